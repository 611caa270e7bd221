/*
 * Writes connection records into a repository info store as info objects, with the prog ID derived
 * from the connection type at construction picking the behaviour. One step builds a new collection
 * holding a single object of that plugin kind. Another copies the exportable's fields onto the
 * current object returned by obj(). Whenever a connection has no parent, it fills one in with the
 * ID of the Connections folder, found by a query in getParentFolderId.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.DataConnection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public class ConnectionExport extends ObjectExport {
	// Constructor
	public ConnectionExport(IInfoStore store, IPluginMgr pluginMgr, int cnxType,
							boolean overwrite) {
		// The cnxType is turned into a prog ID here; that ID later chooses the plugin in
		// createNewObject and the branch in updateMetadata.
		super(store, pluginMgr, RepoProxyConstants.progId(cnxType), overwrite);
	}

	protected boolean createNewObject(InfoObjectsHolder iObjs,
									  InfoObjectHolder iObj)
			throws Exception {
		// The plugin found for the stored prog ID decides what kind of info object is added. Both
		// holders are filled, so the caller gets the new collection and the single object inside
		// it.
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);
		return true;
	}

	protected boolean updateMetadata(IExportable exportable) throws Exception {
		// Only these three prog IDs are handled; any other returns false.
		if (progId() == "CrystalEnterprise.MetaData.DataConnection") {
			DataConnection cnx = (DataConnection)exportable;
			// A parentId of -1 means no folder was given, so the Connections folder ID is written
			// back onto the connection. That ID can itself be -1 if the folder is not found.
			if (cnx.parentId == -1) cnx.parentId = getParentFolderId();
			obj().setParentID(cnx.parentId);
			IProperties props = obj().properties();
			Query.putProperty(props, "SI_NAME", cnx.name);
			Query.putProperty(props, "SI_OWNER", cnx.ownerName);
			Query.putProperty(props, "SI_OWNERID", cnx.ownerId);
			Query.putProperty(props, "SI_METADATA_AUTHOR", cnx.author);
			Query.putProperty(props, "SI_DESCRIPTION", cnx.description);
			// SI_PARENT_CUID is written only for a non-null, non-empty CUID, so a blank value
			// leaves the property untouched.
			if (cnx.parentCuid != null && !cnx.parentCuid.equals(""))
				Query.putProperty(props, "SI_PARENT_CUID", cnx.parentCuid);
			DataConnectionAttributes attrs = new DataConnectionAttributes();
			attrs.connect = cnx.connect;
			attrs.param = cnx.param;
			attrs.rdbmsName = cnx.rdbmsName;
			attrs.networkLayer = cnx.networkLayer;
			attrs.useSso = cnx.useSso;
			// The five attributes are packed into one string by DataConnectionAttributes. It goes
			// into the SI_METADATA_PROPERTIES bag beside an empty user name and a kind of 7.
			String serializedAttrs = attrs.toString();
			IProperty attrBag =
				Query.addPropertyBag(props, "SI_METADATA_PROPERTIES");
			IProperties attrProps = (IProperties)attrBag.getValue();
			Query.putProperty(attrProps, "SI_METADATA_BVCONN_USERNAME", "");
			Query.putProperty(attrProps, "SI_METADATA_BVCONN_ATTRIBUTES",
							  serializedAttrs);
			Query.putProperty(attrProps, "SI_METADATA_BVCONN_KIND", 7);
		} else if (progId() == "CrystalEnterprise.CCIS.DataConnection") {
			CCIS cnx = (CCIS)exportable;
			// Here the folder ID is stored only on the connection; nothing is written to the info
			// object.
			if (cnx.getParentId() == -1) 
				cnx.setParentId(getParentFolderId());
		} else if (progId() == "CrystalEnterprise.CommonConnection") {
			CommonConnection cnx = (CommonConnection)exportable;
			// Same default folder as above. The connection carries no parent CUID of its own, so
			// SI_PARENT_CUID follows the parent set here.
			if (cnx.getParentId() == -1)
				cnx.setParentId(getParentFolderId());
			obj().setParentID(cnx.getParentId());
			IProperties props = obj().properties();
			Query.putProperty(props, "SI_NAME", cnx.getName());
			Query.putProperty(props, "SI_DESCRIPTION", cnx.getDescription());
			Query.putProperty(props, "SI_PROVIDER_CAPTION", cnx.getProviderCaption());
			Query.putProperty(props, "SI_CATALOG_CAPTION", cnx.getCatalogCaption());
			Query.putProperty(props, "SI_CUBE_CAPTION", cnx.getCubeCaption());
			Query.putProperty(props, "SI_SERVER", cnx.getServer());
			Query.putProperty(props, "SI_MD_USERNAME", cnx.getUserName());
			// The password is stored in the packed form the connection holds.
			Query.putProperty(props, "SI_MD_PASSWORD", cnx.getEncryptedPassword());
			Query.putProperty(props, "SI_CONNECTION_TYPE", cnx.getConnectionType());
			// A fresh bag of entries "1".."n" {SI_NAME, SI_VALUE}, so an overwrite drops the old
			// parameters.
			IProperties params = (IProperties)
				props.add("SI_CONNECTION_PARAMETERS", null, 134217728).getValue();
			// The counter starts at 0 and is pre-incremented, so two parameters get the keys "1"
			// and "2", in the key set's iteration order.
			int i = 0;
			for (Object key : cnx.getConnectionParameters().items.keySet()) {
				IProperties pair = (IProperties)
					Query.addPropertyBag(params, Integer.toString(++i)).getValue();
				// Each key is cast to String, and its value is fetched by that same key through
				// getConnectionParameter.
				Query.putProperty(pair, "SI_NAME", (String)key);
				Query.putProperty(pair, "SI_VALUE",
								  cnx.getConnectionParameter((String)key));
			}
		} else {
			return false;
		}
		return true;
	}

	// Methods for getting the ID of the "folder" to which the connection
	// object is being exported into.
	protected int getParentFolderId() throws Exception {
		// For a root parent ID of 5, the clause reads SI_PARENT_FOLDER='5' AND
		// SI_NAME='Connections', matched against application objects.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("SI_PARENT_FOLDER='");
		whereClause.append(Integer.toString(RepoProxyConstants.CONNECTION_ROOT_FOLDER_PARENT_ID));
		whereClause.append("' AND SI_NAME='");
		whereClause.append("Connections");
		whereClause.append("'");
		Query query = new Query(infoStore());
		IInfoObject iObj =
				query.getObjectWithWhereClause(whereClause.toString(), RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
		// Returns -1 when no matching folder exists; the DataConnection and CommonConnection
		// branches then store that value as the parent ID unchanged.
		if (iObj == null) return -1;
		return iObj.getID();
	}
}
