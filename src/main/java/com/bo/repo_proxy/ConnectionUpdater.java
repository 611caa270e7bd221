/*
 * Edits the properties of a repository connection object that ObjectExport already holds, and
 * never creates one. The constructor fixes the progId from the connection type, passes no plugin
 * manager and sets overwrite to true. createNewObject always throws, so only updateMetadata can
 * change anything. updateMetadata casts the exportable to the spec type for the progId and writes
 * into obj() only the properties whose bits are set in the spec's updateAction mask.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CommonConnectionSpec;
import com.bo.repo_proxy.serialization.ConnectionSpec;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

// This class is used to update the metadata (name, description, parent, attributes) of an existing connection
public class ConnectionUpdater extends ObjectExport
{
    public ConnectionUpdater(IInfoStore iStore, int cnxType)
    {
        // A null plugin manager is enough here because this class never builds a new object, which
        // is the step that asks for plugin info.
        super(iStore, null, RepoProxyConstants.progId(cnxType), true);
    }

    protected boolean createNewObject(final InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
    {
        // Throwing instead of returning false makes any attempt to create a connection through
        // this class fail with this message.
        throw new Exception("(ConnectionUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new Connection");
    }

    /**
     * Each bit is tested on its own, so a mask of 3 (1 and 2) renames the connection and sets its
     * description but leaves the parent and attributes alone. A mask of 0 writes nothing and still
     * returns true for a known progId. The exportable must be the spec type for the progId, or the
     * cast throws ClassCastException.
     */
    protected boolean updateMetadata(IExportable exportable) throws Exception
    {
        // The DataConnection and CommonConnection progIds write properties. The CCIS progId returns
        // true without changing anything, and any other progId returns false.
        if (progId() == "CrystalEnterprise.MetaData.DataConnection")
        {
            DataConnectionSpec connSpec = (DataConnectionSpec) exportable;

            IProperties props = obj().properties();
            int actionMask = connSpec.updateAction;

            // Possible update action must be summarized here
            // 1 = name, 2 = description, 8 = parent, 4 = attributes
            if ((actionMask & ConnectionSpec.UPDATE_NAME_ACTION) != 0)
                Query.putProperty(props, "SI_NAME", connSpec.newName);
            if ((actionMask & ConnectionSpec.UPDATE_DESCRIPTION_ACTION) != 0)
                Query.putProperty(props, "SI_DESCRIPTION", connSpec.description);
            // If the parent bit is set but parentCuid is null or empty, nothing is written, so
            // this path cannot clear the parent.
            if ((actionMask & ConnectionSpec.UPDATE_PARENT_CUID_ACTION) != 0)
                if (connSpec.parentCuid != null && !connSpec.parentCuid.equals(""))
                    Query.putProperty(props, "SI_PARENT_CUID", connSpec.parentCuid);
            if ((actionMask & ConnectionSpec.UPDATE_CONNECTION_ATTRS_ACTION) != 0)
            {
                // All five attributes are rebuilt from the spec and replace the stored ones
                // together, including any the caller left at their defaults.
                DataConnectionAttributes attrs = new DataConnectionAttributes();
                attrs.connect = connSpec.connect;
                attrs.param = connSpec.param;
                attrs.rdbmsName = connSpec.rdbmsName;
                attrs.networkLayer = connSpec.networkLayer;
                attrs.useSso = connSpec.useSso;
                String serializedAttrs = attrs.toString();

                // The three entries below go inside the SI_METADATA_PROPERTIES bag, whose value is
                // cast to IProperties, not onto the object's top-level properties.
                IProperty attrBag = Query.addPropertyBag(props, "SI_METADATA_PROPERTIES");
                IProperties attrProps = (IProperties) attrBag.getValue();

                // Every attribute update resets the stored username inside the bag to empty.
                Query.putProperty(attrProps, "SI_METADATA_BVCONN_USERNAME", "");
                Query.putProperty(attrProps, "SI_METADATA_BVCONN_ATTRIBUTES", serializedAttrs);
                Query.putProperty(attrProps, "SI_METADATA_BVCONN_KIND", 7); // yes, magic number
            }
        }
        else if (progId() == "CrystalEnterprise.CommonConnection")
        {
            // A common connection has no attributes here: bits 1, 2 and 8 as above
            CommonConnectionSpec connSpec = (CommonConnectionSpec) exportable;
            IProperties props = obj().properties();
            if ((connSpec.updateAction & ConnectionSpec.UPDATE_NAME_ACTION) != 0)
                Query.putProperty(props, "SI_NAME", connSpec.newName);
            if ((connSpec.updateAction & ConnectionSpec.UPDATE_DESCRIPTION_ACTION) != 0)
                Query.putProperty(props, "SI_DESCRIPTION", connSpec.description);
            // This is the same parent rule as the data connection branch, written as a single
            // condition.
            if ((connSpec.updateAction & ConnectionSpec.UPDATE_PARENT_CUID_ACTION) != 0 && connSpec.parentCuid != null && !connSpec.parentCuid.equals(""))
                Query.putProperty(props, "SI_PARENT_CUID", connSpec.parentCuid);
        }
        else if (progId() == "CrystalEnterprise.CCIS.DataConnection")
        {
            // to do: later...
        }
        else
        {
            // An unknown progId returns false before any property is written.
            return false;
        }

        return true;
    }
}
