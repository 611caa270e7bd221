/*
 * The query description list is created with the object and never replaced. addQueryDescription
 * appends to it and getQueryDescriptions returns that same list, so a caller holding it sees later
 * additions. The other fields are plain setter and getter pairs with -1 and empty defaults.
 */
package com.bo.repo_proxy.serialization;

/**
 * Stored query object: its connection and the QueryDescription entries it holds.
 */
public class PQuery
{
	public void setId(int id)
	{
		this.id = id;
	}

	public void setCuid(String cuid)
	{
		this.cuid = cuid;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setConnectionCuid(String connectionCuid)
	{
		this.connectionCuid = connectionCuid;
	}

	/**
	 * Appends, keeping the order of the calls.
	 */
	public void addQueryDescription(QueryDescription qd)
	{
		queryDescriptions.add(qd);
	}

	public int getId()
	{
		return id;
	}

	public String getCuid()
	{
		return cuid;
	}

	public String getName()
	{
		return name;
	}

	public String getConnectionCuid()
	{
		return connectionCuid;
	}

	public QueryDescriptionList getQueryDescriptions()
	{
		return queryDescriptions;
	}

	private int id = -1;
	private String cuid = "";
	private String name = "";
	private String connectionCuid = "";
	private QueryDescriptionList queryDescriptions = new QueryDescriptionList();
}
