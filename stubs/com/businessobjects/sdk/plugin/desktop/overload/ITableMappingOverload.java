// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.overload;

public interface ITableMappingOverload
{
	int getOriginalTableID();

	String getOriginalTableName();

	int getReplacementTableID();

	String getReplacementTableName();
}
