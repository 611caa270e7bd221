package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.RepoAccessErrors;

/**
 * Universe request. action 1 updates the fields whose bit is set in updateActionMask
 * (UniverseUpdater.UPDATE_*_ACTION), 2 deletes.
 */
public class UniverseSpec implements IExportable
{
	public int getId() { return unvId; }
	public int getParentId() { return parentId; }
	public String getName() { return name; }
	/**
	 * The spec carries no cuid or extension, so both are always empty.
	 */
	public String getCuid() { return ""; }
	public String getExt() { return ""; }

	/**
	 * Any action other than 1 or 2, including the default 0, gives UniverseManagementError.
	 */
	public int errorCode()
	{
		switch (action)
		{
			case 1:
				return RepoAccessErrors.UniverseUpdateError;
			case 2:
				return RepoAccessErrors.UniverseDeletionError;
			default:
				return RepoAccessErrors.UniverseManagementError;
		}
	}

	public int action = 0;
	public int updateActionMask = 0;
	public int unvId = -1;
	public int parentId = -1;
	public String name = "";
	public String description = "";
	public int lockerId = -1;
	public int[] connIds = new int[0];
	public int[] coreUniverseIds = new int[0];
}
