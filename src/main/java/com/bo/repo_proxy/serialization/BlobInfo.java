/*
 * Plain holder that locates a stored file by object identifier, position, and frs name, path and
 * extension; position and type start at fixed defaults.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.ResourceFactory;

public class BlobInfo
{
	public ObjectIdentifier objectId = ResourceFactory.instance().createObjectIdentifier(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int filePosition = 1;
	public String frsFileExt = "";
	public String frsFileName = "";
	public String frsFilePath = "";
	public int objType = 3;
};
