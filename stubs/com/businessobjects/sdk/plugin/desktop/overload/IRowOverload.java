// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.overload;

import java.util.Collection;

public interface IRowOverload
{
	int getRestrictedTableID();

	String getRestrictedTableName();

	String getWhereClause();

	Collection getBranchNumbers();
}
