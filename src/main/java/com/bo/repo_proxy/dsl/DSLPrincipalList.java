/*
 * ItemList that also carries an object id and a repository object type.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ItemList;

public class DSLPrincipalList extends ItemList {
	
	private int objId;
	private int repoObjectType;

	/**
	 * Both extra values start at -1 until their setters are called.
	 */
	public DSLPrincipalList() {
		super();
		this.objId = -1;
		this.repoObjectType = -1;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public int getObjId() {
		return objId;
	}

	public void setRepoObjectType(int repoObjectType) {
		this.repoObjectType = repoObjectType;
	}

	public int getRepoObjectType() {
		return repoObjectType;
	}

}
