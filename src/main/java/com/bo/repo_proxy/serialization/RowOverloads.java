package com.bo.repo_proxy.serialization;

/**
 * One row restriction of a universe overload.
 */
public class RowOverloads
{
	public int rowId = -1;
	public String rowName = "";
	public String whereClause = "";
	public int[] branchIds = new int[0];
}
