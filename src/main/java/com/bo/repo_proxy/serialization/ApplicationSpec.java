package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Application lookup request. A parentId of -1 means the default application folder (99), and
 * extraProperties lists the property names (String) to copy into the result.
 */
public class ApplicationSpec
{
	public int parentId = -1;
	public String appName = "";
	public boolean withACL = false;
	public String licenseProperty = "";
	public Collection extraProperties = new Vector();
}
