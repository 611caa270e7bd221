/*
 * The only constructor sets all five fields, so the initializers' defaults never survive, and a
 * null argument stays null.
 */
package com.bo.repo_proxy.serialization;

/**
 * One stored query of a PQuery. timestamp holds local seconds.
 */
public class QueryDescription
{
	public QueryDescription(String pluginVersion, String serialization, int timestamp, String type, String value)
	{
		this.pluginVersion = pluginVersion;
		this.serialization = serialization;
		this.timestamp = timestamp;
		this.type = type;
		this.value = value;
	}

	public String pluginVersion = "";
	public String serialization = "";
	public int timestamp = 0;
	public String type = "";
	public String value = "";
}
