// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocProperty
{
	String getName();

	String getValue();

	void setValue(String value);
}
