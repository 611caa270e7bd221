package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CategorySpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public class CategoryExport extends ObjectExport {

	//
	//	PUBLIC
	//
	
	//	ctor
	public CategoryExport( IInfoStore iStore, IPluginMgr plgmgr, 
						 			String progId, boolean overwrite) {
		super(iStore, plgmgr, progId, overwrite);
	}
	
	//
	//	PROTECTED
	//
	
	// create new object in a new IInfoObjects collection
	// return true if need to continue to modify and save
	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj) throws Exception {
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);
		return true;
	}
	
	// update new object metadata here
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception {
		CategorySpec categSpec = (CategorySpec) exportable;
		obj().setParentID( categSpec.parentId  );
		obj().setTitle( categSpec.newName == null || categSpec.newName.equals("") ? categSpec.name : categSpec.newName );
		obj().setDescription( categSpec.description );
		return true;
	}

}
