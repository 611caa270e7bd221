package com.bo.repo_proxy.serialization;

/**
 * Repository item carried by an ItemTreeNode. parentid is the id of the folder holding it.
 */
public class NodeObject
{
	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setCuid(String cuid)
	{
		this.cuid = cuid;
	}

	public int getParentid()
	{
		return parentid;
	}

	public void setParentid(int parentid)
	{
		this.parentid = parentid;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public String getName()
	{
		return name;
	}

	public String getCuid()
	{
		return cuid;
	}

	public int getType()
	{
		return type;
	}

	private int id = -1;
	private String name = "";
	private String cuid = "";
	private int parentid = -1;
	private int type = 0;
}
