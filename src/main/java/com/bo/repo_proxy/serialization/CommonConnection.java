/*
 * Holds one common connection's identity, captions, credentials, rights and key-value parameter
 * holder behind getters and setters, and reports COMMONCONNECTION_TYPE as its type. The password
 * is stored exactly as set and is passed through the default StringHandler's unpack only when read
 * with getPassword, while getEncryptedPassword returns it untouched. Parameters can be added one
 * at a time, merged from a HashMap, or replaced by a whole holder.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;
import com.crystaldecisions.celib.stringhandler.StringHandler;
import com.crystaldecisions.celib.stringhandler.StringHandlerFactory;

import java.util.HashMap;

public class CommonConnection implements Connection
{
	private int id = -1;
	private int parentId = -1;
	private String name = "";
	private String cuid = "";
	private String description = "";
	private String catalogCaption = "";
	private String server = "";
	private String providerCaption = "";
	private String cubeCaption = "";
	private String userName = "";
	private String password = "";
	private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	private MapStringString connectionParameters = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	private String connectionType = "";
	
	/**
	 * Adds one entry to the current holder's items, or overwrites the entry already under that
	 * key.
	 */
	public void addConnectionParameter(String paramKey, String paramValue)
	{
		connectionParameters.items.put(paramKey, paramValue);
	}
	
	/**
	 * The key must have an entry, because the looked-up value is dereferenced directly to call
	 * toString.
	 */
	public String getConnectionParameter(String key)
	{
		return connectionParameters.items.get(key).toString();
	}
	
	public String getCuid()
	{
		return this.cuid;
	}

	public String getExt() { return ""; }
	
	public int getId()
	{
		return this.id;
	}
	
	public String getName()
	{
		return this.name;
	} 
	
	public int getParentId()
	{
		return this.parentId;
	}
	
	public String getDescription()
	{
		return this.description;
	}
	
	public int type()
	{
		return RepoProxyConstants.COMMONCONNECTION_TYPE;
	}

	public String getCatalogCaption()
	{
		return this.catalogCaption;
	}
	
	public void setCatalogCaption(String catalogCaption)
	{
		this.catalogCaption = catalogCaption;
	}

	public String getServer()
	{
		return this.server;
	}
	
	public void setServer(String server)
	{
		this.server = server;
	}

	public String getProviderCaption()
	{
		return this.providerCaption;
	}
	
	public void setProviderCaption(String providerCaption)
	{
		this.providerCaption = providerCaption;
	}

	public String getCubeCaption()
	{
		return this.cubeCaption;
	}
	
	public void setCubeCaption(String cubeCaption)
	{
		this.cubeCaption = cubeCaption;
	}

	public String getUserName()
	{
		return this.userName;
	}
	
	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	/**
	 * An empty stored value returns an empty string without calling the handler; any other value
	 * is unpacked again on every call, and nothing is cached.
	 */
	public String getPassword()
	{
		String decryptedPassword = "";
		
		if (!"".equals(password))
		{
			StringHandler handler = StringHandlerFactory.getDefaultStringHandler();
			decryptedPassword = handler.unpack(password);
		}

		return decryptedPassword;
	}
	
	public String getEncryptedPassword()
	{
		return this.password;
	}

	/**
	 * Stores the value as given; getPassword unpacks it later, so callers pass the packed form.
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Returns the live holder, so edits made through it change this connection.
	 */
	public MapStringString getConnectionParameters()
	{
		return this.connectionParameters;
	}
	
	/**
	 * Merges into the existing holder with putAll and keeps keys absent from the argument; the
	 * MapStringString overload instead replaces the holder by reference.
	 */
	public void setConnectionParameters(HashMap connectionParameters)
	{
		this.connectionParameters.items.putAll(connectionParameters);
	}
	
	public void setConnectionParameters(MapStringString connectionParameters)
	{
		this.connectionParameters = connectionParameters;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setParentId(int parentId)
	{
		this.parentId = parentId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setCuid(String cuid)
	{
		this.cuid = cuid;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public ObjectRights getRights()
	{
		return this.rights;
	}
	
	public void setRights(ObjectRights rights)
	{
		this.rights = rights;
	}
	
	public void setConnectionType(String connectionType)
	{
		this.connectionType = connectionType;
	}
	
	public String getConnectionType()
	{
		return this.connectionType;
	}
}
