package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CCISSpec;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.ConnectionManagementResult;
import com.bo.repo_proxy.serialization.ConnectionSpec;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.SearchPattern;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.sap.connectivity.cis.api.ConnectionFactory;
import com.sap.connectivity.cis.api.ConnectionManager;
import com.sap.connectivity.cis.api.ConnectionManagerFactory;
import com.sap.connectivity.cis.plugin.api.IDataConnection;
import com.sap.connectivity.foundation.api.AuthenticationMode;
import com.sap.connectivity.foundation.api.ConnectivityType;

import java.util.Iterator;
import java.util.Map;

/**
 * Front end over the repository for three connection kinds: relational (2048), common (131072) and
 * CCIS (1048576). Relational and common connections go through InfoStore queries, updaters and
 * exporters. CCIS connections go through the connectivity ConnectionManager, which is opened from
 * the session's default token. Every call first resolves the session from the logon token.
 */
public class ConnectionFacade {
	/**
	 * Encapsulation of the SAP BusinessObjects BI platform
	 */
	private RepositoryProxy _proxy = null;

	/**
	 * Logger
	 */
	private static final ILogger LOGGER = LoggerManager.getLogger(ConnectionFacade.class);

	/**
	 * Constructor: creates a new ConnectionFacade instance
	 * 
	 * @param proxy the SAP BusinessObjects BI platform encapsulation
	 */
	public ConnectionFacade(RepositoryProxy proxy) {
		_proxy = proxy;
	}

	/**
	 * Returns a new connection instance from an IInfoObject
	 * 
	 * @param logonToken the logon token
	 * @param obj a fully initialized IInfoObject instance
	 * @param withACL indicates if the access control list is part of the connection
	 *            description
	 * @return a connection object
	 * @throws Exception in case of error
	 */
	public Connection newConnection(String logonToken, IInfoObject obj, boolean withACL) throws Exception {
		IProperties props = obj.properties();
		int type = RepoProxyConstants.getConnectionType((String) props.getProperty("SI_KIND").getValue());

		// The kind is taken from SI_KIND, not from the Java type. An unknown kind returns null.
		// getConnection passes that null on, and the list methods drop it.
		switch (type) {
		case RepoProxyConstants.DATACONNECTION_TYPE:
			return newDataConnection(logonToken, obj, withACL);
		case RepoProxyConstants.COMMONCONNECTION_TYPE:
			return newCommonConnection(logonToken, obj, withACL);
		case RepoProxyConstants.CCIS_TYPE:
			// Only CCIS objects are cast to IDataConnection, so the query that produced obj must
			// return that interface for this kind.
			IDataConnection idc = (IDataConnection) obj;
			return newCCIS(logonToken, idc, withACL);
		}
		return null;
	}

	/**
	 * Returns an existing connection having a specific ObjectIdentifier. Returns null if
	 * no such connection exists.
	 * 
	 * @param logonToken the logon token
	 * @param connId the connection identifier
	 * @param withACL indicates if the access control list is part of the connection
	 *            description
	 * @return a connection instance
	 * @throws RepoAccessException in case of error
	 */
	public Connection getConnection(String logonToken, ObjectIdentifier connId, boolean withACL) throws RepoAccessException {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND IN "
							+ " ('%s', '%s', '%s') AND %s",
							"SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS",
							"MetaData.DataConnection", "CommonConnection",
							"CCIS.DataConnection", connId.whereClause());
			IInfoObjects objects = info.getInfoStore().query(query);

			// Zero matches and more than one match both give null, so a where clause that is not
			// unique reads as "not found".
			if (objects.size() != 1)
				return null;

			return newConnection(logonToken, (IInfoObject) objects.get(0), withACL);
		}

		catch (SDKException e) {
			// SDK failures keep their exception. Every other failure is reported as
			// ConnectionError with only the cause's text.
			throw new RepoAccessException(e, "ConnectionFacade::getConnection",
					RepoAccessErrors.ConnectionError);
		}

		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.ConnectionError, "ConnectionFacade::getConnection", e.toString());
		}
	}

	/**
	 * Returns the list of existing connections having the given identifiers
	 * 
	 * @param logonToken the logon token
	 * @param cnxIds the connection identifiers
	 * @param withACL indicates if the access control list is part of the connection
	 *            descriptions
	 * @return a list of connection instances
	 * @throws RepoAccessException in case of error
	 */
	public ConnectionList getConnectionList(String logonToken, int[] cnxIds, boolean withACL) throws RepoAccessException {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			ConnectionList cnxList = IResourceFactory.instance().createConnectionList(info.negociatedVersion());
			String filter = "";

			// One id gives " SI_ID = 5" and several give " SI_ID IN (3, 7, 9)". An empty array
			// gives an empty list.
			if (cnxIds.length == 0)
				return cnxList;
			if (cnxIds.length == 1) {
				filter += " SI_ID = ";
				filter += Integer.toString(cnxIds[0]);
			}

			else {
				filter += " SI_ID IN (";
				boolean isFirst = true;

				for (int i = 0; i < cnxIds.length; i++) {
					if (isFirst)
						isFirst = false;

					else
						filter += ", ";
					filter += Integer.toString(cnxIds[i]);
				}

				filter += ")";
			}

			String query = String.format(
					"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND IN "
							+ " ('%s', '%s', '%s') AND %s",
							"SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS",
							"MetaData.DataConnection", "CommonConnection",
							"CCIS.DataConnection", filter);
			IInfoObjects objects = info.getInfoStore().query(query);

			if (null == objects || objects.size() <= 0)
				return cnxList;

			// Objects whose kind newConnection does not map are skipped, so the list can be
			// shorter than the query result.
			for (int i = 0; i < objects.size(); i++) {
				Connection cnx = newConnection(logonToken, (IInfoObject) objects.get(i), withACL);

				if (cnx != null)
					cnxList.add(cnx);
			}

			return cnxList;
		}

		catch (SDKException e) {
			throw new RepoAccessException(e, "ConnectionFacade::getConnections",
					RepoAccessErrors.ConnectionError);
		}

		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.ConnectionError, "ConnectionFacade::getConnections", e.toString());
		}
	}

	/**
	 * Returns the describe list of connections of a specific kind
	 * <p/>
	 * <b>Note<b>: use -1 as connection type to get a list of connections of any kind
	 * (relational, common and CCIS)
	 * 
	 * @param logonToken the logon token
	 * @param cnxType the connection type
	 * @param withACL indicates if the access control list is part of the connections
	 *            description
	 * @return a connection list instance
	 * @throws RepoAccessException in case of error
	 */
	public ConnectionList listAllConnectionsOfType(String logonToken, int cnxType, boolean withACL) throws RepoAccessException {
		try {
			String query;
			String attributes;
			String filter;
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			ConnectionList cnxList = IResourceFactory.instance().createConnectionList(info.negociatedVersion());

			// -1 selects all three kinds with the full attribute list. Any other value gets its
			// attributes and SI_KIND from RepoProxyConstants.
			if (cnxType != RepoProxyConstants.ALL_CONNECTIONS) {
				attributes = RepoProxyConstants.getConnectionAttributes(cnxType);
				filter = String.format("SI_KIND = '%s'", RepoProxyConstants.getConnectionKind(cnxType));
			}
			else {
				attributes = "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS";
				filter = String.format("SI_KIND IN  ('%s', '%s', '%s')",
						"MetaData.DataConnection", "CommonConnection",
						"CCIS.DataConnection");
			}

			query = String.format("SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s", attributes, filter);
			IInfoObjects objects = info.getInfoStore().query(query);

			if (null == objects || objects.size() <= 0)
				return cnxList;

			for (int i = 0; i < objects.size(); i++) {
				Connection cnx = newConnection(logonToken, (IInfoObject) objects.get(i), withACL);

				if (cnx != null)
					cnxList.add(cnx);
			}

			return cnxList;
		}

		catch (SDKException e) {
			throw new RepoAccessException(e, "ConnectionFacade::listAllConnectionsOfType",
					RepoAccessErrors.ConnectionError);
		}

		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.ConnectionError, "ConnectionFacade::listAllConnectionsOfType", e.toString());
		}
	}

	/**
	 * Returns the describe list of relational connections
	 * 
	 * @param logonToken the logon token
	 * @param withACL indicates if the access control list is part of the connections
	 *            description
	 * @return a connection list instance
	 * @throws RepoAccessException in case of error
	 */
	public ConnectionList listAllRelationalConnections(String logonToken, boolean withACL) throws RepoAccessException {
		return listAllConnectionsOfType(logonToken, RepoProxyConstants.DATACONNECTION_TYPE, withACL);
	}

	/**
	 * Returns the describe list of common connections
	 * 
	 * @param logonToken the logon token
	 * @param withACL indicates if the access control list is part of the connections
	 *            description
	 * @return a connection list instance
	 * @throws RepoAccessException in case of error
	 */
	public ConnectionList listAllCommonConnections(String logonToken, boolean withACL) throws RepoAccessException {
		return listAllConnectionsOfType(logonToken, RepoProxyConstants.COMMONCONNECTION_TYPE, withACL);
	}

	/**
	 * Returns the describe list of CCIS connections
	 * 
	 * @param logonToken the logon token
	 * @param withACL indicates if the access control list is part of the connections
	 *            description
	 * @return a connection list instance
	 * @throws RepoAccessException in case of error
	 */
	public ConnectionList listAllCCIS(String logonToken, boolean withACL) throws RepoAccessException {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			ConnectionList cnxList = IResourceFactory.instance().createConnectionList(info.negociatedVersion());
			SearchPattern pattern = new SearchPattern();
			pattern.setObjectKind("CCIS.DataConnection");
			IInfoObjects infoObjects = info.getInfoStore().find(1 + 2 + 4, pattern, null);
			int count = 0;

			for (Iterator<?> it = infoObjects.iterator(); it.hasNext();) {
				IDataConnection idc = (IDataConnection) it.next();

				// Null entries are skipped. Other objects become CCIS descriptions whether or not
				// their connection is available.
				if (idc != null)
					cnxList.add(newCCIS(logonToken, idc, withACL));

				count++;
			}

			return cnxList;
		}

		catch (RepoAccessException e) {
			throw e;
		}

		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.ConnectionError, "ConnectionFacade::listAllCCIS", e.toString());
		}
	}

	/**
	 * Modifies or deletes a connection
	 * 
	 * @param logonToken the logon token
	 * @param connSpec a description of the required action to be done on the connection
	 * @return the result of the operation, holding the connection identifier or -1 for a
	 *         delete operation
	 * @throws Exception in case of error
	 */
	public ConnectionManagementResult manageConnection(String logonToken, ConnectionSpec connSpec) throws Exception {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			ConnectionManagementResult result =
					IResourceFactory.instance().createConnectionManagementResult(info.negociatedVersion());

			// Action 1 updates and action 2 deletes. Any other action throws here, and the
			// Throwable handler below wraps it with connSpec.errorCode().
			switch (connSpec.action()) {
			case ConnectionSpec.UPDATE_ACTION:
				if (connSpec.type() == RepoProxyConstants.CCIS_TYPE) {
					CCISSpec ccis_spec = (CCISSpec) connSpec;
					ConnectionManager connManager =
							ConnectionManagerFactory.getInstance().createFromToken(
									info.getDefaultToken());
					com.sap.connectivity.foundation.api.Connection c =
							ConnectionFactory.getInstance().createConnection(ccis_spec.getNetworkLayer(),
									ccis_spec.getDbName(),
									ccis_spec.getConnectString(),
									ccis_spec.getParamString());
					// The bits are tested in the order 1, 2, 8, 4, and each update overwrites
					// "updated". With mask 3, for example, the rename runs first, then the
					// description update keeps the new name, and only the second call decides the
					// status. A mask of 0 runs no update and yields status 1.
					int actionMask = connSpec.updateAction();
					String name = ((actionMask & ConnectionSpec.UPDATE_NAME_ACTION) != 0) ? ccis_spec.getNewName() : ccis_spec.getName();
					boolean updated = false;
					if ((actionMask & ConnectionSpec.UPDATE_NAME_ACTION) != 0) {
						updated = connManager.update(ccis_spec.getId(), ccis_spec.getNewName(), c);
					}
					if ((actionMask & ConnectionSpec.UPDATE_DESCRIPTION_ACTION) != 0) {
						updated = connManager.update(ccis_spec.getId(),
								name,
								ccis_spec.getDescription(),
								c);
					}
					if ((actionMask & ConnectionSpec.UPDATE_PARENT_CUID_ACTION) != 0) {
						// The folder must be set before this update, since the update is meant to
						// place the connection under the new parent.
						connManager.setCurrentFolder(ccis_spec.getParentId());
						updated = connManager.update(ccis_spec.getId(), name, c);
					}
					if ((actionMask & ConnectionSpec.UPDATE_CONNECTION_ATTRS_ACTION) != 0) {
						updated = connManager.update(ccis_spec.getId(), name, c);
					}
					// Status 0 means the last update reported success, and 1 means it did not.
					result.init(ccis_spec.getId(), (updated) ? 0 : 1);
				} else {
					ConnectionUpdater updater =
							new ConnectionUpdater(info.getInfoStore(), connSpec.type());
					updater.init(connSpec, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
					updater.commit();
					// Non-CCIS updates report 0 here because a failed commit throws instead.
					result.init(updater.getId(), 0);
				}
				break;

			case ConnectionSpec.DELETE_ACTION:
				if (connSpec.type() == RepoProxyConstants.CCIS_TYPE) {
					ConnectionManager connManager =
							ConnectionManagerFactory.getInstance().createFromToken(
									info.getDefaultToken());
					boolean removed = connManager.remove(connSpec.getId());
					// CCIS removal reports 1 when the manager removed nothing. Other kinds always
					// report 0, since failure throws. Both return -1 as the id.
					result.init(-1, (removed) ? 0 : 1);

				} else {
					ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
					deleter.init(connSpec.getId(), RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
					deleter.commit();
					result.init(-1, 0);
				}
				break;

			default:
				throw new Exception("Invalid Connection management action");
			}

			return result;
		}

		catch (RepoAccessException e) {
			throw e;
		}

		catch (SDKException e) {
			// The error code comes from the spec, so each kind of action can report its own
			// failure code.
			throw new RepoAccessException(e, "UniverseFacade::manageConnection", connSpec.errorCode());
		}

		catch (Throwable e) {
			throw new RepoAccessException(connSpec.errorCode(), "UniverseFacade::manageConnection", e.toString());
		}
	}

	/**
	 * Exports a connection by creating a new object within the repository
	 * 
	 * @param logonToken the logon token
	 * @param cnx the connection to be exported
	 * @param overwrite if the connection already exists, it will be overwritten when
	 *            overwrite is true
	 * @return the object identifier of the newly created connection
	 * @throws RepoAccessException in case of error
	 */
	public int exportConnection(String logonToken, Connection cnx, boolean overwrite) throws RepoAccessException {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

			if (cnx.type() == RepoProxyConstants.CCIS_TYPE) {
				ConnectionManager connManager =
						ConnectionManagerFactory.getInstance().createFromToken(info.getDefaultToken());
				CCIS conn = (CCIS) cnx;
				com.sap.connectivity.foundation.api.Connection c =
						ConnectionFactory.getInstance().createConnection(conn.getNetworkLayer(),
								conn.getDbName(),
								conn.getConnectString(),
								conn.getParamString());
				// The folder is set before any lookup, so the name lookup in find() below searches
				// the target parent folder.
				connManager.setCurrentFolder(conn.getParentId());
				if (overwrite) {
					// Overwrite order: a positive id that exists is updated in place and keeps its
					// id. Otherwise a non-empty name that exists is updated and its UID is copied
					// into cnx. Otherwise a new connection is added and its new id is stored in
					// cnx.
					if (((conn.getId() > 0) && connManager.contains(conn.getId()))) {
						connManager.update(conn.getId(), conn.getName(), conn.getDescription(), c);
						return conn.getId();
					} else if (((!conn.getName().equals("")) && connManager.contains(conn.getName()))) {
						ConnectionManager.Entry entry = connManager.find(connManager.getCurrentFolder(), conn.getName());
						connManager.update(entry.getUID(), conn.getName(), conn.getDescription(), c);
						cnx.setId(entry.getUID());
						return cnx.getId();
					} else {
						cnx.setId(connManager.add(conn.getName(), conn.getDescription(), c));
						return cnx.getId();
					}

				} else {
					// Without overwrite, a match by id or by name writes nothing. The call returns
					// the id of the matched connection.
					if ((((conn.getId() > 0) && connManager.contains(conn.getId()))) ||
							(((!conn.getName().equals("")) && connManager.contains(conn.getName())))) {
						return ((conn.getId() > 0) && connManager.contains(conn.getId())) ? cnx.getId()
								: connManager.find(connManager.getCurrentFolder(), conn.getName()).getUID();

					} else {
						// An empty name is never matched by name, so it always falls through to
						// add().
						cnx.setId(connManager.add(conn.getName(), conn.getDescription(), c));
						return cnx.getId();
					}
				}

			} else {

				// Relational and common connections are written by ConnectionExport, which
				// receives the overwrite flag.
				ConnectionExport exporter = new ConnectionExport(info.getInfoStore(), info.getPluginMgr(),
						cnx.type(), overwrite);
				exporter.init(cnx, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
				exporter.commit();

				return exporter.getId();
			}
		}

		catch (RepoAccessException e) {
			throw e;
		}

		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::exportConnection", RepoAccessErrors.ConnectionExportError);
		}

		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.ConnectionExportError, "UniverseFacade::exportConnection", e.toString());
		}
	}

	/**
	 * Returns a new relational connection instance from an IInfoObject
	 * 
	 * @param logonToken the logon token
	 * @param obj a fully initialized IInfoObject instance
	 * @param withACL denotes if the resulting connection include or not its access
	 *            control list.
	 * @return a connection instance
	 */
	private Connection newDataConnection(String logonToken, IInfoObject obj, boolean withACL) throws Exception {
		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
		DataConnection cnx = IResourceFactory.instance().createDataConnection(info.negociatedVersion());

		IProperties props = obj.properties();
		cnx.id = obj.getID();
		cnx.cuid = obj.getCUID();
		cnx.name = obj.getTitle();
		cnx.description = obj.getDescription();
		cnx.parentId = obj.getParentID();
		cnx.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
		cnx.ownerName = Query.getStringValue(props, "SI_OWNER");
		cnx.ownerId = Query.getIntValue(props, "SI_OWNERID");
		cnx.author = Query.getStringValue(props, "SI_METADATA_AUTHOR");

		cnx.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
		cnx.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

		IProperty property = props.getProperty("SI_METADATA_PROPERTIES");

		// Without SI_METADATA_PROPERTIES, the connect string, network layer, parameters, RDBMS
		// name and SSO flag keep the values the factory gave them.
		if (property != null) {
			IProperties metadataProperties = (IProperties) property.getValue();
			String attributes = Query.getStringValue(metadataProperties, "SI_METADATA_BVCONN_ATTRIBUTES");
			DataConnectionAttributes dcAttrs = new DataConnectionAttributes(attributes);

			cnx.connect = dcAttrs.connect;
			cnx.networkLayer = dcAttrs.networkLayer;
			cnx.param = dcAttrs.param;
			cnx.rdbmsName = dcAttrs.rdbmsName;
			cnx.useSso = dcAttrs.useSso;
		}

		// Rights are fetched only on request, since that costs an extra repository lookup per
		// object.
		if (withACL)
			cnx.setRights(RightsHelper.getObjectRights(info, obj));

		return cnx;
	}

	/**
	 * Returns a new connection instance from an IInfoObject with field filled from
	 * CMS Connection objects
	 * 
	 * @param logonToken the logon token
	 * @param obj a fully initialized IInfoObject instance
	 * @return a connection instance
	 */
	public Connection newCommonConnection(String logonToken, IInfoObject obj, boolean withACL) throws Exception {
		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
		CommonConnection cnx = IResourceFactory.instance().createCommonConnection(info.negociatedVersion());

		// System object properties
		IProperties props = obj.properties();
		cnx.setId(obj.getID());
		cnx.setCuid(obj.getCUID());
		cnx.setName(obj.getTitle());
		cnx.setDescription(obj.getDescription());
		cnx.setParentId(obj.getParentID());
		cnx.setProviderCaption(Query.getStringValue(props, "SI_PROVIDER_CAPTION"));
		cnx.setCatalogCaption(Query.getStringValue(props, "SI_CATALOG_CAPTION"));
		cnx.setCubeCaption(Query.getStringValue(props, "SI_CUBE_CAPTION"));
		cnx.setServer(Query.getStringValue(props, "SI_SERVER"));
		cnx.setUserName(Query.getStringValue(props, "SI_MD_USERNAME"));
		// The password is copied as the repository returns it.
		cnx.setPassword(Query.getStringValue(props, "SI_MD_PASSWORD"));
		// The parameter map is built from the SI_CONNECTION_PARAMETERS entries, keyed by SI_NAME
		// with SI_VALUE as value.
		cnx.setConnectionParameters(Query.getHashMap(obj,
				"SI_CONNECTION_PARAMETERS", "SI_NAME", "SI_VALUE"));
		cnx.setConnectionType(Query.getStringValue(props, "SI_CONNECTION_TYPE"));

		if (withACL)
			cnx.setRights(RightsHelper.getObjectRights(info, obj));

		return cnx;
	}

	private void copyInLsi(Connection connection) throws RepoAccessException {
	}

	/**
	 * Returns a new connection instance from an IDataConnection
	 * 
	 * @param logonToken the logon token
	 * @param idc a fully initialized IDataConnection instance
	 * @param withACL indicates if the access control list is part of the connection
	 *            description
	 * @return a connection instance
	 * @throws Exception
	 */
	private Connection newCCIS(String logonToken, IDataConnection idc, boolean withACL) throws Exception {
		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
		CCIS cnx = IResourceFactory.instance().createCCIS(info.negociatedVersion());

		cnx.setId(idc.getID());
		cnx.setCuid(idc.getCUID());
		cnx.setName(idc.getTitle());
		cnx.setDescription(idc.getDescription());
		cnx.setParentId(idc.getParentID());
		cnx.setParentCuid(idc.getParentCUID());
		cnx.setOwnerName(idc.getOwner());
		cnx.setOwnerId(idc.getOwnerID());
		cnx.setLastUpdateDate(Query.getDateInSeconds(idc.properties(), "SI_UPDATE_TS"));
		cnx.setConnectionAvailable(idc.isConnectionAvailable());
		cnx.setClientParams(idc.getClientParams());
		cnx.setURI(idc.getURI().toString());

		/*
		 * Connection available: read its settings directly
		 */
		if (cnx.isConnectionAvailable()) {
			cnx.setNetworkLayer(idc.getConnection().NetworkLayer());
			cnx.setDbName(idc.getConnection().DataBase());
			cnx.setConnectString(idc.getConnection().ConnectString());
			cnx.setParamString(idc.getConnection().ParamString());

			com.sap.connectivity.foundation.api.Connection.PropertySet properties =
					idc.getConnection().Properties();

			// SSO is true only when AUTHENTICATION_MODE is present and is the CallerImpersonation
			// enum instance itself. The test is by identity, not by equals.
			cnx.setUsesSso(properties.containsKey("AUTHENTICATION_MODE") &&
					properties.get("AUTHENTICATION_MODE").ObjectValue() == AuthenticationMode.CallerImpersonation);

			// OLAP is decided by comparing the property's string value to the OLAP constant's
			// name.
			cnx.setOlap(properties.containsKey("CONNECTIVITY_TYPE") &&
					properties.get("CONNECTIVITY_TYPE").StringValue().equals(ConnectivityType.OLAP.toString()));

		} else {
			/*
			 * Connection not available: fill what we can from the client parameters
			 */
			Map<String, String> clientparams = idc.getClientParams();
			// NETWORKLAYER and DBMS must be present in the client parameters; a missing key throws
			// NullPointerException here. The connect and parameter strings stay unset on this
			// path.
			cnx.setNetworkLayer(clientparams.get("NETWORKLAYER").toString());
			cnx.setDbName(clientparams.get("DBMS").toString());

			// Here both flags compare strings, because the client parameters hold only text.
			cnx.setUsesSso(clientparams.containsKey("AUTHENTICATION_MODE") &&
					clientparams.get("AUTHENTICATION_MODE").equals(AuthenticationMode.CallerImpersonation.toString()));

			cnx.setOlap(clientparams.containsKey("CONNECTIVITY_TYPE") &&
					clientparams.get("CONNECTIVITY_TYPE").equals(ConnectivityType.OLAP.toString()));
		}

		// Rights are read from idc itself, the same object the description was built from.
		if (withACL)
			cnx.setRights(RightsHelper.getObjectRights(info, idc));

		return cnx;
	}

	/**
	 * Get a label from a CMS auth mode id
	 */
	private static String getAuthenticationModeFromCMS(String cmsAuthModeId) {
		// Ids outside "0" to "4" return the empty string. A null id throws NullPointerException.
		String authMode = "";
		if (cmsAuthModeId.equals("0")) {
			authMode = "BO User";
		}
		if (cmsAuthModeId.equals("1")) {
			authMode = "Prompt";
		}
		if (cmsAuthModeId.equals("2")) {
			authMode = "SSO";
		}
		if (cmsAuthModeId.equals("3")) {
			authMode = "User Specified";
		}
		if (cmsAuthModeId.equals("4")) {
			authMode = "SNC";
		}
		return authMode;
	}

}
