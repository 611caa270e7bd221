// Stand-in for the repository server's outside SDK: CCIS connections kept as repository objects.
package com.sap.connectivity.cis.api;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.SearchPattern;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;
import com.sap.connectivity.foundation.api.Connection;

/**
 * Adds, finds, updates and removes CCIS.DataConnection objects. New connections go to the
 * current folder, the Connections folder unless another was set; an update moves the
 * connection to a folder set before it.
 */
public class ConnectionManager
{
	private static final String CONNECTIONS_FOLDER_CUID = "AZVXOgKIBEdOkiXzUuybja4";

	public static class Entry
	{
		private final int _uid;

		Entry(int uid)
		{
			_uid = uid;
		}

		public int getUID()
		{
			return _uid;
		}
	}

	private final IInfoStore _infoStore;
	private int _folder = -1;

	ConnectionManager(IInfoStore infoStore)
	{
		_infoStore = infoStore;
	}

	private IInfoObjects connections() throws SDKException
	{
		SearchPattern pattern = new SearchPattern();
		pattern.setObjectKind("CCIS.DataConnection");
		return _infoStore.find(2, pattern, null);
	}

	private IInfoObject connection(int id) throws SDKException
	{
		for (Object obj : connections())
			if (((IInfoObject)obj).getID() == id)
				return (IInfoObject)obj;
		return null;
	}

	public void setCurrentFolder(int folderId)
	{
		_folder = folderId;
	}

	public int getCurrentFolder() throws SDKException
	{
		if (_folder > 0)
			return _folder;
		SearchPattern pattern = new SearchPattern();
		pattern.setObjectKind("Folder");
		for (Object obj : _infoStore.find(2, pattern, null))
			if (((IInfoObject)obj).getCUID().equals(CONNECTIONS_FOLDER_CUID))
				return ((IInfoObject)obj).getID();
		throw new SDKException("no Connections folder");
	}

	public boolean contains(int id) throws SDKException
	{
		return connection(id) != null;
	}

	public boolean contains(String name) throws SDKException
	{
		return find(getCurrentFolder(), name) != null;
	}

	public Entry find(int folderId, String name) throws SDKException
	{
		for (Object obj : connections())
			if (((IInfoObject)obj).getParentID() == folderId && ((IInfoObject)obj).getTitle().equals(name))
				return new Entry(((IInfoObject)obj).getID());
		return null;
	}

	private static void define(IInfoObject obj, Connection connection)
	{
		IProperties props = obj.properties();
		props.setProperty("SI_CONNECTION_NETWORKLAYER", connection.NetworkLayer());
		props.setProperty("SI_CONNECTION_DATABASE", connection.DataBase());
		props.setProperty("SI_CONNECTION_CONNECTSTRING", connection.ConnectString());
		props.setProperty("SI_CONNECTION_PARAMSTRING", connection.ParamString());
		IProperties params = props.getProperties("SI_CONNECTION_CLIENTPARAMS");
		if (params == null)
			params = (IProperties)props.add("SI_CONNECTION_CLIENTPARAMS", null, SDKPropertyBag.BAG).getValue();
		params.setProperty("NETWORKLAYER", connection.NetworkLayer());
		params.setProperty("DBMS", connection.DataBase());
	}

	public int add(String name, String description, Connection connection) throws SDKException
	{
		IInfoObjects objects = _infoStore.newInfoObjectCollection();
		IInfoObject obj = objects.add(_infoStore.getPluginMgr().getPluginInfo("CrystalEnterprise.CCIS.DataConnection"));
		obj.setTitle(name);
		obj.setDescription(description);
		obj.setParentID(getCurrentFolder());
		define(obj, connection);
		_infoStore.commit(objects);
		return obj.getID();
	}

	public boolean update(int id, String name, Connection connection) throws SDKException
	{
		IInfoObject obj = connection(id);
		if (obj == null)
			return false;
		return update(id, name, obj.getDescription(), connection);
	}

	public boolean update(int id, String name, String description, Connection connection) throws SDKException
	{
		IInfoObject obj = connection(id);
		if (obj == null)
			return false;
		obj.setTitle(name);
		obj.setDescription(description);
		if (_folder > 0)
			obj.setParentID(_folder);
		define(obj, connection);
		IInfoObjects objects = _infoStore.newInfoObjectCollection();
		objects.add(obj);
		_infoStore.commit(objects);
		return true;
	}

	public boolean remove(int id) throws SDKException
	{
		IInfoObject obj = connection(id);
		if (obj == null)
			return false;
		IInfoObjects objects = _infoStore.newInfoObjectCollection();
		objects.delete(obj);
		_infoStore.commit(objects);
		return true;
	}
}
