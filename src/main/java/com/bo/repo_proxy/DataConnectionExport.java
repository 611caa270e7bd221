/*
 * Creates or overwrites a data connection object in the repository. createNewObject adds one
 * object of the data connection plugin type to a new collection. updateMetadata sets the parent,
 * owner, name, author and description, then stores the connection attributes, serialized by
 * DataConnectionAttributes, in a nested property bag. When the spec gives no parent,
 * getParentFolderId finds the folder named Connections with a query.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataConnection;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

// Class used to export a data connection
//
@Deprecated
public class DataConnectionExport extends ObjectExport
{
    public DataConnectionExport(IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite)
    {
        super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.DATACONNECTION_TYPE), overwrite);
    }

    protected boolean createNewObject(final InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
    {
        IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
        
        iObjs.value = infoStore().newInfoObjectCollection();
        iObj.value = iObjs.value.add(pluginInfo);

        return true;
    }

    protected boolean updateMetadata(IExportable exportable) throws Exception
    {
        // The exportable must be a DataConnection, or the cast throws ClassCastException.
        DataConnection cnx = (DataConnection) exportable;

        // A parentId of -1 means the parent is looked up. This also changes the parentId on the
        // passed-in connection.
        if (cnx.parentId == -1)
            cnx.parentId = getParentFolderId();

        obj().setParentID(cnx.parentId);
        
        IProperties props = obj().properties();
		Query.putProperty(props, "SI_NAME", cnx.name);
		Query.putProperty(props, "SI_OWNER", cnx.ownerName);
		Query.putProperty(props, "SI_OWNERID", cnx.ownerId);
		Query.putProperty(props, "SI_METADATA_AUTHOR", cnx.author);
		Query.putProperty(props, "SI_DESCRIPTION", cnx.description);

		// A null or empty parentCuid leaves SI_PARENT_CUID unwritten, so the numeric parent set
		// above is the only placement.
		if (cnx.parentCuid != null && !cnx.parentCuid.equals(""))
			Query.putProperty(props, "SI_PARENT_CUID", cnx.parentCuid);
	    
		
		// Each export replaces all five attributes at once.
		DataConnectionAttributes attrs = new DataConnectionAttributes();
		attrs.connect = cnx.connect;
		attrs.param = cnx.param;
		attrs.rdbmsName = cnx.rdbmsName;
		attrs.networkLayer = cnx.networkLayer;
		attrs.useSso = cnx.useSso;
		String serializedAttrs = attrs.toString();

		// The username, attributes and kind are written inside the SI_METADATA_PROPERTIES bag, not
		// onto the top-level properties.
		IProperty attrBag = Query.addPropertyBag(props, "SI_METADATA_PROPERTIES");
		IProperties attrProps = (IProperties) attrBag.getValue();
		
	    Query.putProperty(attrProps, "SI_METADATA_BVCONN_USERNAME", "");
	    Query.putProperty(attrProps, "SI_METADATA_BVCONN_ATTRIBUTES", serializedAttrs);
	    Query.putProperty(attrProps, "SI_METADATA_BVCONN_KIND", 7); // 7 = magic number
        
        return true;
    }

    /**
     * Builds the clause SI_PARENT_FOLDER='<root folder id>' AND SI_NAME='Connections' and asks
     * Query for one application object that matches it.
     */
    protected int getParentFolderId() throws Exception
    {
        StringBuffer whereClause = new StringBuffer();
        whereClause.append("SI_PARENT_FOLDER='");
        whereClause.append(Integer.toString(RepoProxyConstants.CONNECTION_ROOT_FOLDER_PARENT_ID));
        whereClause.append("' AND ");
        whereClause.append("SI_NAME='");
        whereClause.append("Connections");        
        whereClause.append("'");
        
        Query query = new Query(infoStore());
        IInfoObject iObj = query.getObjectWithWhereClause(whereClause.toString(), RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
        
        // When nothing matches, the method returns -1, so updateMetadata keeps -1 as the parentId
        // and passes it to setParentID unchanged.
        if (iObj == null)
            return -1;
        
        return iObj.getID();
    }    
}
