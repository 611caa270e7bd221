/*
 * An ItemList plus an object id and object type, both starting at -1.
 */
package com.bo.repo_proxy.serialization;

public class PrincipalList extends ItemList {
	public PrincipalList() {}

    public int objId           = -1 ;
	public int repoObjectType  = -1 ;
}
