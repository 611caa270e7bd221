/*
 * Carries a requested change to a connection. action selects update or delete, updateAction holds
 * a bit mask of the attributes to update, and the other public fields hold the identifying and new
 * values. errorCode turns the action into a repository error code. updateAction can be set only
 * through its public field.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoAccessErrors;
import com.bo.repo_proxy.RepoProxyConstants;

public class CCISSpec implements ConnectionSpec
{
	public CCISSpec()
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

	/**
	 * Always empty, even when parentCuid is set; there is no cuid field.
	 */
	public String getCuid() { return "";}

	/**
	 * Maps action to an error code: UPDATE_ACTION (1) gives ConnectionUpdateError and
	 * DELETE_ACTION (2) gives ConnectionDeletionError. Any other value, including the 0 of a spec
	 * whose action was never set, gives ConnectionManagementError.
	 */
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
		return (RepoProxyConstants.CCIS_TYPE);
	}

	/**
	 * Read-only accessor; callers set the mask by assigning the public field, and
	 * UPDATE_NAME_ACTION | UPDATE_DESCRIPTION_ACTION gives 3.
	 */
	public int updateAction()
	{
		return this.updateAction;
	}

	/**
	 * Expected to hold ConnectionSpec.UPDATE_ACTION or DELETE_ACTION; the default 0 matches
	 * neither.
	 */
	public int action        = 0;
	public int updateAction  = 0;
	public int lastUpdateDate = -1;
	public int id     = -1;
	public String name           = "";
	public String newName        = "";
	public String description    = "";
	public int parentId          = -1;
	public String connectString  = "";
	public String networkLayer  = "";
	public String dbName  = "";
	public String paramString  = "";
	/**
	 * Exposed through isUseSso and setUseSso, not through the usesSso name that CCIS uses.
	 */
	public boolean useSso =false;
	public boolean isOlap=false;

	public String parentCuid          = "";

	public void setId(int id)
	{
		this.id = id;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setParentId(int parentId)
	{
		this.parentId = parentId;
	}
	
	public int getLastUpdateDate() { return this.lastUpdateDate; }   

	public void setLastUpdateDate(int lastUpdateDate) { this.lastUpdateDate = lastUpdateDate;}
	
	public String getNewName()
	{
		return this.newName;
	}
	
	public void setNewName(String newName)
	{
		this.newName = newName;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
	}	
	
	public String getConnectString()
	{
		return this.connectString;
	}
	
	public void setConnectString(String connectString)
	{
		this.connectString = connectString;
	}
	
	public String getNetworkLayer()
	{
		return this.networkLayer;
	}
	
	public void setNetworkLayer(String networkLayer)
	{
		this.networkLayer = networkLayer;
	}
	
	public String getDbName()
	{
		return this.dbName;
	}
	
	public void setDbName(String dbName)
	{
		this.dbName = dbName;
	}

	public String getParamString()
	{
		return this.paramString;
	}
	
	public void setParamString(String paramString)
	{
		this.paramString = paramString;
	}
	
	public boolean isUseSso()
	{
		return this.useSso;
	}
	
	public void setUseSso(boolean useSso)
	{
		this.useSso = useSso;
	}
	
	public boolean isOlap()
	{
		return this.isOlap;
	}
	
	public void setOlap(boolean isOlap)
	{
		this.isOlap = isOlap;
	}
	
	public String getParentCuid()
	{
		return this.parentCuid;
	}
	
	public void setParentCuid(String parentCuid)
	{
		this.parentCuid = parentCuid;
	}
}
