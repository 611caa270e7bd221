/*
 * Updates existing WI document objects from a WIDocumentSpec by handing the metadata to
 * WIDocumentPluginWrapper with the stored session info. Unlike the exporter, it sets no title or
 * parent itself, passes no plugin manager and refuses to create objects.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

/**
 *  The WIDocument updater class
 */
public class WIDocumentUpdater extends ObjectExport {	

	public WIDocumentUpdater(InternalSessionInfo info, IInfoStore iStore) 
	{
		super(iStore, null, RepoProxyConstants.progId(RepoProxyConstants.WI_DOCTYPE), true);  
		_sessionInfo = info;        	
	}

	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception 			{
		// Always throws, so no new document object is ever produced here.
		throw new Exception("(WIDocumentUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new FCDocument");
	}

	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception
	{
		WIDocumentSpec docSpec = (WIDocumentSpec)exportable;

		WIDocumentPluginWrapper docWrapper = new WIDocumentPluginWrapper(_sessionInfo, obj(), infoStore());    
		docWrapper.updateMetadata(docSpec);

		return true;
	}


	private InternalSessionInfo _sessionInfo = null;

}
