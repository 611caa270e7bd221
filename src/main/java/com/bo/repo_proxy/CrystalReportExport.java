/*
 * Publishes a Crystal Report through ObjectExport. createNewObject builds a new collection that
 * holds one object of the report plugin type. updateMetadata sets that object's title and parent
 * folder from the CrystalReport spec.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CrystalReport;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class CrystalReportExport extends ObjectExport
{
    private InternalSessionInfo _sessionInfo = null;

    public CrystalReportExport(InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite)
    {
        super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.CRYSTALREPORT_DOCTYPE), overwrite);
        _sessionInfo = info;
    }

    protected boolean createNewObject(final InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
    {
        IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());

        iObjs.value = infoStore().newInfoObjectCollection();
        // The holders carry results back to the caller, who gets both the new collection and its
        // single member.
        iObj.value = iObjs.value.add(pluginInfo);

        return true;
    }

    protected boolean updateMetadata(IExportable exportable) throws Exception
    {
        CrystalReport docSpec = (CrystalReport) exportable;

        // Update Document specific metadata
        obj().setTitle(docSpec.getName());
        obj().setParentID(docSpec.getParentId());

        return true;
    }
}
