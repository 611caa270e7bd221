package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

/**
 * Application object as seen by a user or group. extraProperties maps a property name to its
 * ObjectPropertyValue.
 */
public class Application
{
	public void setHasRights(boolean hasRights)
	{
		this.hasRights = hasRights;
	}

	public int id = -1;
	public String name = "";
	public String description = "";
	public String cuid = "";
	public int repoObjectType = 0;
	public ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public boolean hasRights = false;
	public boolean hasLicenses = false;
	public MapStringSerializable extraProperties = IResourceFactory.instance().createMapStringObjectPropertyValue(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
}
