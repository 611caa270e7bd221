/*
 * Holds one connection's repository data in private fields behind getters and setters, and reports
 * CCIS_TYPE as its type. Numeric fields default to -1, strings to empty and flags to false. The
 * rights and client-parameter holders are created per instance by the resource factory at the
 * current marshalling version. The client parameters can be replaced as a whole or merged from a
 * plain Map.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

import java.util.Map;

public class CCIS implements Connection
{
	private int id = -1;
	private String cuid = "";
	private String name = "";
	private int parentId = -1;
	private String parentCuid = "";
	private String ownerName = "";
	private int ownerId = -1;
	private String description = "";
	private String networkLayer = "";
	private String dbName = "";
	private String connectString = "";
	private String paramString = "";
	private boolean usesSso = false; //single sign-on
	private boolean isOlap = false;
	private int creationDate = -1;
	private int lastUpdateDate = -1;
	private int repoObjectType = -1;
	private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	/**
	 * Replaced outright by the MapStringString setter but only added to by the Map setter, so the
	 * overload that runs decides whether earlier entries survive.
	 */
	private MapStringString clientParams = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	private String uri = "";
	private boolean isConnectionAvailable = false;
	
	public int type(){ return RepoProxyConstants.CCIS_TYPE; }

	/**
	 * Returns a constant empty string; there is no field behind it.
	 */
	public String getExt() { return ""; }

	public int getId()
	{
		return this.id;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public String getCuid()
	{
		return this.cuid;
	}

	public void setCuid(String cuid)
	{
		this.cuid = cuid;
	}
	
	public String getName()
	{
		return this.name;
	}
	
	public void setName(String name)
	{
		this.name = name;
	} 
	
	public int getParentId()
	{
		return this.parentId;
	}
	
	public void setParentId(int parentId)
	{
		this.parentId = parentId;
	}

	public String getParentCuid()
	{
		return this.parentCuid;
	}
	
	public void setParentCuid(String parentCuid)
	{
		this.parentCuid = parentCuid;
	}
	
	public String getOwnerName()
	{
		return this.ownerName;
	}
	
	public void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}
	
	public int getOwnerId()
	{
		return this.ownerId;
	}
	
	public void setOwnerId(int ownerId)
	{
		this.ownerId = ownerId;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public void setDescription(String description)
	{
		this.description = description;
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
	
	public String getConnectString()
	{
		return this.connectString;
	}
	
	public void setConnectString(String connectString)
	{
		this.connectString = connectString;
	} 
	
	public String getParamString()
	{
		return this.paramString;
	}
	
	public void setParamString(String paramString)
	{
		this.paramString = paramString;
	}
	
	public boolean usesSso()
	{
		return this.usesSso;
	}
	
	public void setUsesSso(boolean usesSso)
	{
		this.usesSso = usesSso;
	}
	
	public boolean isOlap()
	{
		return this.isOlap;
	}
	
	public void setOlap(boolean isOlap)
	{
		this.isOlap = isOlap;
	}
	
	public int getCreationDate()
	{
		return this.creationDate;
	}
	
	public void setCreationDate(int creationDate)
	{
		this.creationDate = creationDate;
	}
	
	public int getLastUpdateDate()
	{
		return this.lastUpdateDate;
	}
	
	public void setLastUpdateDate(int lastUpdateDate)
	{
		this.lastUpdateDate = lastUpdateDate;
	}

	public int getRepoObjectType()
	{
		return this.repoObjectType;
	}

	public void setRepoObjectType(int repoObjectType)
	{
		this.repoObjectType = repoObjectType;
	}

	/**
	 * Returns this same object, so changes made through it alter this connection's rights.
	 */
	public ObjectRights getRights()
	{
		return this.rights;
	}
	
	public void setRights(ObjectRights rights)
	{
		this.rights = rights;
	}

	/**
	 * Swaps in the given holder by reference, so later edits to the argument show up here. A null
	 * argument makes getClientParams return null and makes a later Map-based call fail when it
	 * dereferences clientParams.
	 */
	public void setClientParams(MapStringString clientParams)
	{
		this.clientParams = clientParams; 
	}
	
	/**
	 * Copies the given entries into the existing holder's items with putAll, so keys missing from
	 * the argument keep their values and matching keys take the new ones; {a=1} merged with {a=2,
	 * b=3} gives {a=2, b=3}.
	 */
	public void setClientParams(Map clientParams)
	{
		this.clientParams.items.putAll(clientParams);
	}
	
	/**
	 * Returns the live holder, not a copy, so callers that edit it change this connection.
	 */
	public MapStringString getClientParams()
	{
		return this.clientParams;
	}
	
	public void setURI(String uri)
	{
		this.uri = uri;
	}
	
	public String getURI()
	{
		return this.uri;
	}
	
	public void setConnectionAvailable(boolean isConnectionAvailable)
	{
		this.isConnectionAvailable=isConnectionAvailable;
	}
	public boolean isConnectionAvailable()
	{
		return this.isConnectionAvailable;
	}
}
