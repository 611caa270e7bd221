// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocDataProviders
{
	int count();

	IWebiDocDataProvider item(int index);

	IWebiDocDataProvider add(String name);
}
