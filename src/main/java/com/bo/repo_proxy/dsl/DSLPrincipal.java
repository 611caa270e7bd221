/*
 * Holds a repository principal with its id, cuid, name, kind string, sub-group and user-group id
 * arrays, and effective rights. The kind string alone decides isUserGroup and isUser. Only the
 * exact value "UserGroup" counts as a group, and anything else, including the empty default,
 * counts as a user.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.serialization.ObjectRights;

public class DSLPrincipal {
	
	private int id;
	private String cuid;
	private String name;
	private String kind;
	private int[] subGroups;
	private int[] userGroups;
	private ObjectRights effectiveRights;
	
	/**
	 * Defaults are id -1, empty strings, and empty arrays, so callers can loop over groups without
	 * null checks. Rights are a fresh ObjectRights built by the resource factory at the current
	 * marshalling version.
	 */
	public DSLPrincipal() {
		super();
		this.id = -1;
		this.cuid = "";
		this.name = "";
		this.kind = "";
		this.subGroups = new int[0];
		this.userGroups = new int[0];
		this.effectiveRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	}

	public ObjectRights getEffectiveRights() {
		return effectiveRights;
	}

	public void setEffectiveRights(ObjectRights effectiveRights) {
		this.effectiveRights = effectiveRights;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public String getCuid() {
		return cuid;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getKind() {
		return kind;
	}

	/**
	 * Keeps the caller's array itself, not a copy, and setSubGroups does the same.
	 */
	public void setUserGroups(int[] userGroups) {
		this.userGroups = userGroups;
	}

	public int[] getUserGroups() {
		return userGroups;
	}

	public void setSubGroups(int[] subGroups) {
		this.subGroups = subGroups;
	}

	public int[] getSubGroups() {
		return subGroups;
	}
	
	/**
	 * Case-sensitive equals on kind, so "usergroup" counts as a user, and a kind set to null makes
	 * this throw NullPointerException.
	 */
	public boolean isUserGroup(){
		return (kind.equals("UserGroup"));
	}
	
	/**
	 * Plain negation, so every principal is exactly one of user or group.
	 */
	public boolean isUser(){
		return (!isUserGroup());			
	}
				
	
	
}
