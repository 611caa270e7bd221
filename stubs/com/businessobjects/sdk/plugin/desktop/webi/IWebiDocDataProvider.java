// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocDataProvider
{
	String getID();

	void setID(String id);

	String getName();

	String getDataSourceID();

	void setDataSourceID(String id);

	String getDataSourceName();

	void setDataSourceName(String name);
}
