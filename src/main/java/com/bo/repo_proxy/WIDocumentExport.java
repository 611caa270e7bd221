/*
 * Creates document objects of the WI document type and fills them from a WIDocument. A new plugin
 * object is made for each export, and its metadata is written through WIDocumentPluginWrapper
 * using the session info stored by the constructor. After that, its title and parent are set from
 * the document's name and parent id.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIDocument;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 *  The WIDocument exporter class
 */
public class WIDocumentExport extends ObjectExport {	

	public WIDocumentExport(InternalSessionInfo info,
			IInfoStore          iStore, 
			IPluginMgr          plgmgr,
			boolean             overwrite)  
	{
		super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.WI_DOCTYPE), overwrite);  
		_sessionInfo = info;
	}



	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj)
			throws Exception 
			{
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());        
		iObjs.value = infoStore().newInfoObjectCollection();        
		iObj.value = iObjs.value.add(pluginInfo);        
		return true;
			}


	////////////////////////////////////////////////////
	//  Implement template methods for updating properties of infoObject
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception
	{
		WIDocument docSpec = (WIDocument)exportable;

		WIDocumentPluginWrapper docWrapper = new WIDocumentPluginWrapper(_sessionInfo, obj(), infoStore());    
		docWrapper.updateMetadata(docSpec);

		// Title and parent are set after the wrapper's update, on the object the wrapper returns.
		docWrapper.get().setTitle(docSpec.name);
		docWrapper.get().setParentID(docSpec.parentId);        

		return true;
	}


	private InternalSessionInfo _sessionInfo = null;
}
