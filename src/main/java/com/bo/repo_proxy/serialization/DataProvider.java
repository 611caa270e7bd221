package com.bo.repo_proxy.serialization;

/**
 * Data provider of a full client document. lastRefreshDate holds local seconds.
 */
public class DataProvider
{
	public String name = "";
	public int dpType = 0;
	public String source = "";
	public String sourceId = "";
	public int rows = 0;
	public String lastAccessDate = "";
	public boolean partialResult = false;
	public int lastRefreshDate = 0;
	public int refreshDuration = 0;
}
