// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IDataProvider
{
	String getID();

	String getName();
}
