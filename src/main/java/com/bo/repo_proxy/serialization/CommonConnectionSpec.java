/*
 * Carries a requested change to a common connection: action chooses update or delete, updateAction
 * the fields to update, and the public fields hold the identifying and new values. errorCode maps
 * action as CCISSpec does: 1 gives ConnectionUpdateError, 2 gives ConnectionDeletionError and any
 * other value gives ConnectionManagementError. getCuid returns an empty string even when
 * parentCuid is set.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoAccessErrors;
import com.bo.repo_proxy.RepoProxyConstants;

public class CommonConnectionSpec implements ConnectionSpec
{
	public CommonConnectionSpec()
	{		
	}
	
	public int getParentId()
	{
		return this.parentId;
	}

	public int getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	public String getExt() { return ""; }

	public String getCuid() { return "";}

	public int errorCode()
	{
		switch(action)
		{
			case ConnectionSpec.UPDATE_ACTION:
				return (RepoAccessErrors.ConnectionUpdateError);
				
			case ConnectionSpec.DELETE_ACTION:
				return (RepoAccessErrors.ConnectionDeletionError);
				
			default:
				return (RepoAccessErrors.ConnectionManagementError);
		}
	}

	public void action(int value)
	{
		this.action = value;
	}

	public int action()
	{
		return this.action;
	}

	public int type()
	{
		return (RepoProxyConstants.COMMONCONNECTION_TYPE);
	}

	public int updateAction()
	{
		return this.updateAction;
	}

	public int action        = 0;
	public int updateAction  = 0;
	public int lastUpdateDate = -1;
	public int id     = -1;
	public String name           = "";
	public String newName        = "";
	public String description    = "";
	public int parentId          = -1;
	public String parentCuid          = "";

}
