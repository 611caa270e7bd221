package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
 * Folder request. As in DocumentAction, action 1 updates (creating the folder if it is
 * missing) and 2 deletes; action 4 creates and fails if the folder already exists.
 */
public class FolderSpec implements IExportable
{
	public int getId() { return folderId; }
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

	/**
	 * Any action other than 1, 2 or 4, including the default 0, gives FolderManagementError.
	 */
	public int errorCode()
	{
		switch (action)
		{
			case 1:
				return RepoAccessErrors.FolderUpdateError;
			case 2:
				return RepoAccessErrors.FolderDeletionError;
			case 4:
				return RepoAccessErrors.FolderCreationError;
			default:
				return RepoAccessErrors.FolderManagementError;
		}
	}

	public int type = 0;
	public int action = 0;
	public int folderId = -1;
	public int parentId = -1;
	public String name = "";
	public String newName = "";
	public String description = "";
}
