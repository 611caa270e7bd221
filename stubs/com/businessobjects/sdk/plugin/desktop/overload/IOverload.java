// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.overload;

public interface IOverload extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	int getConnection();

	IRowsOverload getRestrictedRows();

	IObjectsOverload getRestrictedObjects();

	ITableMappingsOverload getTableMappings();

	int getMaxCostEstimation();

	int getMaxExecutionTime();

	int getMaxLongTextObjectsSize();

	int getMaxResultSetSize();

	boolean isComplexOperandsAllowed();

	boolean isComplexOperandsAllowedOverloaded();

	boolean isCostEstimationWarningEnabled();

	boolean isCostEstimationWarningOverloaded();

	boolean isLimitExecutionTimeEnabled();

	boolean isLimitExecutionTimeOverloaded();

	boolean isLimitLongTextObjectsSizeEnabled();

	boolean isLimitLongTextObjectsSizeOverloaded();

	boolean isLimitResultSetSizeEnabled();

	boolean isLimitResultSetSizeOverloaded();

	boolean isMultipleContextSelectionAllowed();

	boolean isMultipleContextSelectionAllowedOverloaded();

	boolean isMultipleSQLStatementsEachContextAllowed();

	boolean isMultipleSQLStatementsEachContextAllowedOverloaded();

	boolean isMultipleSQLStatementsEachMeasureAllowed();

	boolean isMultipleSQLStatementsEachMeasureAllowedOverloaded();

	boolean isPreventCartesianProduct();

	boolean isPreventCartesianProductOverloaded();

	boolean isSubQueriesAllowed();

	boolean isSubQueriesAllowedOverloaded();

	boolean isUnionIntersectMinusAllowed();

	boolean isUnionIntersectMinusAllowedOverloaded();
}
