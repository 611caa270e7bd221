/*
 * A repository principal with an id, role, name and its own integer-to-byte rights map, created
 * per instance at the current marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class Principal {
	public Principal() {}
	public int       principalId   = 0 ;
	public int       principalRole = 0 ;
	public String    principalName = "";
	public MapIntByte rights;
	{
		rights = IResourceFactory.instance().createMapIntByte( REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION );
	}
}
