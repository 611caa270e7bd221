/*
 * Carries a repository group's id, name, cuid, description, object type, rights and parent group
 * ids.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class RepoGroupInfo {
	
	private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	
	public RepoGroupInfo() {}

	public int			          id = -1;
	public String               name = "";
	public String               cuid = "";
	public String        description = "";
	public int       repoObjectType  ;
	public ObjectRights       rights;
	public int[]     parentGroupIds = new int[0];

	{
		// Runs after the field initializers above it, so the rights object is built with the
		// default current version; a later marshallingVersion(int) call changes only the stored
		// number, not this object.
		rights = IResourceFactory.instance().createObjectRights( marshallingVersion() );
	}
	
	/**
	 * @param version the _marshallingVersion to set
	 */
	public void marshallingVersion(int version) {
		this._marshallingVersion = version;
	}

	/**
	 * @return the _marshallingVersion
	 */
	public int marshallingVersion() {
		return _marshallingVersion;
	}
}
