// Stand-in for the repository server's outside SDK: paging of query results.
package com.crystaldecisions.client.logic;

/** A query to page through: its columns, table, condition and order. */
public class Query
{
	private final String _text;

	public Query(String columns, String table, String where, String orderBy)
	{
		_text = "SELECT " + columns + " FROM " + table + " WHERE " + where + " ORDER BY " + orderBy;
	}

	@Override
	public String toString()
	{
		return _text;
	}
}
