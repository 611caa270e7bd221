/*
 * Exports a text document into the repository: the superclass gets the text document type's prog
 * id, a new object is made from that plugin in a fresh collection, and its title and parent come
 * from the TxtDocument.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.TxtDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class TxtDocumentExport extends ObjectExport{
	private InternalSessionInfo _sessionInfo = null;
	public TxtDocumentExport(InternalSessionInfo sessionInfo, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite) {
		super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.TXT_DOCTYPE), overwrite);
		_sessionInfo = sessionInfo;
	}
	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception
	{
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);
		return true;
	}
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception
	{
		// The cast throws ClassCastException for any exportable that is not a TxtDocument.
		TxtDocument docSpec = (TxtDocument)exportable;
		obj().setTitle(docSpec.name);
		obj().setParentID(docSpec.parentId);
		return true;
	}

}
