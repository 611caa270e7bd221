/*
 * Publishes a full-client document through ObjectExport. init passes the literal "FullClient" to
 * the base init. createNewObject adds one object of the document plugin type to a new collection.
 * updateMetadata hands the spec to an FCDocumentPluginWrapper built around obj() and the session
 * info.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class FCDocumentExport extends ObjectExport
{
    private InternalSessionInfo _sessionInfo = null;

    public FCDocumentExport(InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite)
    {
        super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.FC_DOCTYPE), overwrite);
        _sessionInfo = info;
    }

    public boolean init(IExportable objSpec, int objType) throws Exception
    {
        return (init(objSpec, objType, "FullClient"));
    }

    /**
     * Builds a new one-object collection whose object is of the plugin type for FC_DOCTYPE.
     */
    protected boolean createNewObject(final InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
    {
        IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());

        iObjs.value = infoStore().newInfoObjectCollection();
        iObj.value = iObjs.value.add(pluginInfo);

        return true;
    }

    protected boolean updateMetadata(IExportable exportable) throws Exception
    {
        FCDocumentPluginWrapper docWrapper = new FCDocumentPluginWrapper(_sessionInfo, obj());
        
        // isInbox from the base class decides the path: inbox targets go through
        // updateMetadataInbox and all others through updateMetadata. Both receive the spec cast to
        // FCAbstractObject.
        if (!isInbox())
            docWrapper.updateMetadata((FCAbstractObject) exportable);
        else
            docWrapper.updateMetadataInbox((FCAbstractObject) exportable);

        return true;
    }
}
