// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.properties;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IProperties extends java.util.Map<Object, Object>
{
	IProperty getProperty(Object nameOrId);

	IProperty add(String name, Object value, int flags);

	void setProperty(String name, String value);

	void setProperty(String name, int value);

	void setProperty(String name, boolean value);

	boolean getBoolean(String name) throws SDKException;

	IProperties getProperties(String name);
}
