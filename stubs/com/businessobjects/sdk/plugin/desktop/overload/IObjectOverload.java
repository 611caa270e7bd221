// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.overload;

public interface IObjectOverload
{
	int getObjectID();

	String getObjectName();
}
