// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocProperties
{
	int count();

	IWebiDocProperty item(int index);

	IWebiDocProperty add(String name);
}
