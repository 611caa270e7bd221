package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

// This class uses the same API as FCDocumentExport and reuse some of it functionalities
// The main functionality is to zap the existing metadata of a given object based on the content
// of FCAbstractObjectSpec object
//
// This class can be used to modify any object stored in the Fullclient Folder including Fullclient Documents
//
public class FCAddinUpdater extends ObjectExport
{
    private InternalSessionInfo _sessionInfo = null;

    /**
     * No plugin manager is passed and overwrite is always true, because this class only rewrites
     * existing objects and never creates one.
     */
    public FCAddinUpdater(InternalSessionInfo info, IInfoStore iStore)
    {
        super(iStore, null, RepoProxyConstants.progId(RepoProxyConstants.FCADDIN_DOCTYPE), true);
        _sessionInfo = info;
    }

    public boolean init(IExportable objSpec, int objType) throws Exception
    {
        return (init(objSpec, objType, "FullClientAddin"));
    }

    protected boolean createNewObject(final InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
    {
        // Always throws, so an object that cannot be found is reported as an error instead of
        // being created.
        throw new Exception("(FCAddinUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new FCDocument");
    }

    /**
     * The spec must be an FCAbstractObjectSpec, not the FCAbstractObject used when exporting.
     */
    protected boolean updateMetadata(IExportable exportable) throws Exception
    {
        FCDocumentPluginWrapper docWrapper = new FCDocumentPluginWrapper(_sessionInfo, obj());
        docWrapper.updateMetadata((FCAbstractObjectSpec) exportable);

        return true;
    }
}
