/*
 * Changes selected metadata of an existing data connection and never creates one, because
 * createNewObject always throws. updateMetadata reads the bit mask in the DataConnectionSpec and
 * writes into obj() only the properties whose bits are set. The attributes are rebuilt and stored
 * in the nested SI_METADATA_PROPERTIES bag. The logic matches the data connection branch of
 * ConnectionUpdater, but without choosing by progId.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ConnectionSpec;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

// This class is used to update the metadata (name, description, parent, attributes) of a data connection
// 
@Deprecated
public class DataConnectionUpdater extends ObjectExport
{
    public DataConnectionUpdater(IInfoStore iStore)
    {
        // No plugin manager is needed because no object is ever created. Overwrite is fixed to
        // true.
        super(iStore, null, RepoProxyConstants.progId(RepoProxyConstants.DATACONNECTION_TYPE), true);
    }

    protected boolean createNewObject(final InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
    {
        throw new Exception("(DataConnectionUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new DataConnection");
    }

    protected boolean updateMetadata(IExportable exportable) throws Exception
    {
        DataConnectionSpec connSpec = (DataConnectionSpec) exportable;

		IProperties props = obj().properties();
        // For example, a mask of 12 (8 and 4) moves the connection and replaces its attributes,
        // and leaves the name and description untouched.
        int actionMask = connSpec.updateAction;
        
        // Possible update action must be summarized here
        // 1 = name, 2 = description, 8 = parent, 4 = attributes
		if ((actionMask & ConnectionSpec.UPDATE_NAME_ACTION) != 0)
	        Query.putProperty(props, "SI_NAME", connSpec.newName);
		if ((actionMask & ConnectionSpec.UPDATE_DESCRIPTION_ACTION) != 0)
	        Query.putProperty(props, "SI_DESCRIPTION", connSpec.description);
		// If the parent bit is set but parentCuid is null or empty, nothing is written.
		if ((actionMask & ConnectionSpec.UPDATE_PARENT_CUID_ACTION) != 0)
			if (connSpec.parentCuid != null && !connSpec.parentCuid.equals(""))
				Query.putProperty(props, "SI_PARENT_CUID", connSpec.parentCuid);
        if ((actionMask & ConnectionSpec.UPDATE_CONNECTION_ATTRS_ACTION) != 0)
        {
			// All five attributes are replaced together, not only the ones that changed.
			DataConnectionAttributes attrs = new DataConnectionAttributes();
			attrs.connect = connSpec.connect;
			attrs.param = connSpec.param;
			attrs.rdbmsName = connSpec.rdbmsName;
			attrs.networkLayer = connSpec.networkLayer;
			attrs.useSso = connSpec.useSso;			
	        String serializedAttrs = attrs.toString();

	        IProperty attrBag = Query.addPropertyBag(props, "SI_METADATA_PROPERTIES");
	        IProperties attrProps = (IProperties) attrBag.getValue();
	        
	        // Every attribute update resets the stored username to empty.
	        Query.putProperty(attrProps, "SI_METADATA_BVCONN_USERNAME", "");
	        Query.putProperty(attrProps, "SI_METADATA_BVCONN_ATTRIBUTES", serializedAttrs);
	        Query.putProperty(attrProps, "SI_METADATA_BVCONN_KIND", 7); // yes, another magic number
        }
        
        // Returns true even when the mask is 0 and nothing was written.
        return true;
    }
}
