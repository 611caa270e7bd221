// Stand-in for the repository server's outside SDK: an overload (restriction set) of a universe.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.businessobjects.sdk.plugin.desktop.overload.IObjectsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.HashSet;
import java.util.Set;

/**
 * An overload is a child of its universe. It applies to the principals of its SI_PRINCIPALS and
 * holds row restrictions (SI_ROW_RESTRICTIONS), object restrictions (SI_OBJECT_RESTRICTIONS),
 * table mappings (SI_TABLE_MAPPINGS), a replacement connection (SI_CONNECTION) and query
 * settings: SI_<SETTING> with SI_<SETTING>_OVERLOADED telling whether it overrides the universe.
 */
public class Overload extends InfoObject implements IOverload
{
	/**
	 * Reads a universe overload's restriction lists, connection and query settings straight from
	 * its property bag, using integer for limits and bool for switches. aggregate folds every
	 * overload a user reaches into one copy: the first one found is copied whole, and each later
	 * one adds its restriction records and fills only the settings not yet overridden.
	 */
	private static final String[] LISTS = { "SI_ROW_RESTRICTIONS", "SI_OBJECT_RESTRICTIONS", "SI_TABLE_MAPPINGS" };

	/**
	 * The overloads of a universe that apply to a user or its groups, merged into one: the
	 * restriction lists are joined, and each setting, with the limit that goes with it, comes from
	 * the first overload that overrides it. Null when none applies.
	 */
	static Overload aggregate(InfoObject universe, int userId)
	{
		Repository repository = Repository.get();
		Set<Integer> principals = new HashSet<Integer>(repository.groupsOf(userId));
		principals.add(userId);
		Overload merged = null;
		for (InfoObject obj : repository.children(universe.getID()))
		{
			if (!(obj instanceof Overload))
				continue;
			Set<Object> applies = new HashSet<Object>(new IdSet(obj._props, "SI_PRINCIPALS"));
			applies.retainAll(principals);
			if (applies.isEmpty())
				continue;
			if (merged == null)
			{
				merged = (Overload)obj.copy(universe._session);
				continue;
			}
			for (String list : LISTS)
				for (Object record : BagList.values((SDKPropertyBag)obj._props.getProperties(list)))
					new BagList(merged._props.bag(list), false).add(InfoObject.copy((SDKPropertyBag)record));
			for (Object value : obj._props.values())
			{
				String name = ((com.crystaldecisions.celib.properties.Property)value).getName();
				if (name.endsWith("_OVERLOADED") && Boolean.TRUE.equals(((IProperty)value).getValue())
					&& !merged.bool(merged._props, name))
				{
					String setting = name.substring(0, name.length() - "_OVERLOADED".length());
					merged._props.set(name, Boolean.TRUE);
					merged._props.set(setting, obj._props.value(setting));
					String limit = setting.replace("SI_LIMIT_", "SI_MAX_").replace("SI_COST_ESTIMATION_WARNING", "SI_MAX_COST_ESTIMATION");
					if (!limit.equals(setting))
						merged._props.set(limit, obj._props.value(limit));
				}
			}
			if (merged.getConnection() <= 0)
				merged._props.set("SI_CONNECTION", obj._props.value("SI_CONNECTION"));
		}
		return merged;
	}

	private boolean setting(String name)
	{
		return bool(_props, name);
	}

	public int getConnection()
	{
		return integer("SI_CONNECTION");
	}

	public IRowsOverload getRestrictedRows()
	{
		return new BagItems(_props.bag("SI_ROW_RESTRICTIONS"), "SI_TABLE_NAME");
	}

	public IObjectsOverload getRestrictedObjects()
	{
		return new BagItems(_props.bag("SI_OBJECT_RESTRICTIONS"), "SI_OBJECT_NAME");
	}

	public ITableMappingsOverload getTableMappings()
	{
		return new BagItems(_props.bag("SI_TABLE_MAPPINGS"), "SI_ORIGINAL_TABLE_NAME");
	}

	public int getMaxCostEstimation()
	{
		return integer("SI_MAX_COST_ESTIMATION");
	}

	public int getMaxExecutionTime()
	{
		return integer("SI_MAX_EXECUTION_TIME");
	}

	public int getMaxLongTextObjectsSize()
	{
		return integer("SI_MAX_LONG_TEXT_OBJECTS_SIZE");
	}

	public int getMaxResultSetSize()
	{
		return integer("SI_MAX_RESULT_SET_SIZE");
	}

	public boolean isComplexOperandsAllowed()
	{
		return setting("SI_COMPLEX_OPERANDS_ALLOWED");
	}

	public boolean isComplexOperandsAllowedOverloaded()
	{
		return setting("SI_COMPLEX_OPERANDS_ALLOWED_OVERLOADED");
	}

	public boolean isCostEstimationWarningEnabled()
	{
		return setting("SI_COST_ESTIMATION_WARNING");
	}

	public boolean isCostEstimationWarningOverloaded()
	{
		return setting("SI_COST_ESTIMATION_WARNING_OVERLOADED");
	}

	public boolean isLimitExecutionTimeEnabled()
	{
		return setting("SI_LIMIT_EXECUTION_TIME");
	}

	public boolean isLimitExecutionTimeOverloaded()
	{
		return setting("SI_LIMIT_EXECUTION_TIME_OVERLOADED");
	}

	public boolean isLimitLongTextObjectsSizeEnabled()
	{
		return setting("SI_LIMIT_LONG_TEXT_OBJECTS_SIZE");
	}

	public boolean isLimitLongTextObjectsSizeOverloaded()
	{
		return setting("SI_LIMIT_LONG_TEXT_OBJECTS_SIZE_OVERLOADED");
	}

	public boolean isLimitResultSetSizeEnabled()
	{
		return setting("SI_LIMIT_RESULT_SET_SIZE");
	}

	public boolean isLimitResultSetSizeOverloaded()
	{
		return setting("SI_LIMIT_RESULT_SET_SIZE_OVERLOADED");
	}

	public boolean isMultipleContextSelectionAllowed()
	{
		return setting("SI_MULTIPLE_CONTEXT_SELECTION_ALLOWED");
	}

	public boolean isMultipleContextSelectionAllowedOverloaded()
	{
		return setting("SI_MULTIPLE_CONTEXT_SELECTION_ALLOWED_OVERLOADED");
	}

	public boolean isMultipleSQLStatementsEachContextAllowed()
	{
		return setting("SI_MULTIPLE_SQL_EACH_CONTEXT_ALLOWED");
	}

	public boolean isMultipleSQLStatementsEachContextAllowedOverloaded()
	{
		return setting("SI_MULTIPLE_SQL_EACH_CONTEXT_ALLOWED_OVERLOADED");
	}

	public boolean isMultipleSQLStatementsEachMeasureAllowed()
	{
		return setting("SI_MULTIPLE_SQL_EACH_MEASURE_ALLOWED");
	}

	public boolean isMultipleSQLStatementsEachMeasureAllowedOverloaded()
	{
		return setting("SI_MULTIPLE_SQL_EACH_MEASURE_ALLOWED_OVERLOADED");
	}

	public boolean isPreventCartesianProduct()
	{
		return setting("SI_PREVENT_CARTESIAN_PRODUCT");
	}

	public boolean isPreventCartesianProductOverloaded()
	{
		return setting("SI_PREVENT_CARTESIAN_PRODUCT_OVERLOADED");
	}

	public boolean isSubQueriesAllowed()
	{
		return setting("SI_SUBQUERIES_ALLOWED");
	}

	public boolean isSubQueriesAllowedOverloaded()
	{
		return setting("SI_SUBQUERIES_ALLOWED_OVERLOADED");
	}

	public boolean isUnionIntersectMinusAllowed()
	{
		return setting("SI_UNION_INTERSECT_MINUS_ALLOWED");
	}

	public boolean isUnionIntersectMinusAllowedOverloaded()
	{
		return setting("SI_UNION_INTERSECT_MINUS_ALLOWED_OVERLOADED");
	}
}
