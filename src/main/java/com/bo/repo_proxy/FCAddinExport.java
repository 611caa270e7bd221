package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

// This Class implements the creation of a new document in the repository
// and attach new properties to the ObjectExport object
//
public class FCAddinExport extends ObjectExport
{
    private InternalSessionInfo _sessionInfo = null;

    public FCAddinExport(InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite)
    {
        super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.FCADDIN_DOCTYPE), overwrite);
        _sessionInfo = info;
    }

    /**
     * The session info passed here is not forwarded. Init always uses the type name
     * "FullClientAddin".
     */
    public boolean init(InternalSessionInfo info, IExportable objSpec, int objType) throws Exception
    {
        return (init(objSpec, objType, "FullClientAddin"));
    }

    /**
     * Builds a new one-object collection whose object is of the plugin type for FCADDIN_DOCTYPE.
     */
    protected boolean createNewObject(final InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
    {
        IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());

        iObjs.value = infoStore().newInfoObjectCollection();
        iObj.value = iObjs.value.add(pluginInfo);

        return true;
    }

    /**
     * The spec must be an FCAbstractObject, since the wrapper writes its metadata onto the current
     * object.
     */
    protected boolean updateMetadata(IExportable exportable) throws Exception
    {
        FCDocumentPluginWrapper docWrapper = new FCDocumentPluginWrapper(_sessionInfo, obj());
        docWrapper.updateMetadata((FCAbstractObject) exportable);

        return true;
    }
}
