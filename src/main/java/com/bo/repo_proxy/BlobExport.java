/*
 * Plugs into ObjectExport with an empty progId and the given overwrite flag; both of its hooks
 * return false without creating any object or changing metadata.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class BlobExport extends ObjectExport {

	//
	//	PUBLIC
	//
	
	//	ctor
	public BlobExport( InternalSessionInfo info, 
							 IInfoStore iStore, IPluginMgr plgmgr, 
							 boolean overwrite) {
		super(iStore, plgmgr, "", overwrite);
	}
	
	//
	//	PROTECTED
	//
	

	
	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception {
		// Leaves iObjs and iObj as they were passed in.
		return false;
	}


	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		return false;
	}

}
