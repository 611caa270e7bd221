package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

/**
 * Category request. As in DocumentAction, action 1 updates (creating the category if it is
 * missing) and 2 deletes; action 4 creates and fails if the category already exists.
 */
public class CategorySpec implements IExportable
{
	public int getId() { return categId; }
	public int getParentId() { return parentId; }
	public String getName() { return name; }
	/**
	 * The spec carries no cuid or extension, so both are always empty.
	 */
	public String getCuid() { return ""; }
	public String getExt() { return ""; }

	public boolean overwrite()
	{
		return (action == 1);
	}

	public int type = 0;
	public int action = 0;
	public int categId = -1;
	public int parentId = -1;
	public String name = "";
	public String newName = "";
	public String description = "";
}
