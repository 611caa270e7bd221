package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FolderSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * 
 * Folder export class. Override Base Export Class, to create a new InfoObject 
 * and handle metadata for folder.
 * 
 */
public class FolderExport extends ObjectExport
{
	
	/*---------------------------------------------------------------------
	 | Constructor for Base Export Class.
	 +--------------------------------------------------------------------*/
	public FolderExport(
		IInfoStore iStore,
		IPluginMgr plgmgr,
		String progId,
		boolean overwrite)
	{
		// progId is passed through unchanged and decides which plugin createNewObject builds from.
		super(iStore, plgmgr, progId, overwrite);
	}

	
	/*-------------------------------------------------------------
	 |	createNewObject
	 |
	 |	Create a new object and sets the object variable.
	 |
	 |	On Entry:
	 |		iObjs			InfoObjects collection to query.
	 |		iObj			Initialized InfoObject to fill in.
	 |
	 |	On Exit:
	 |		true or false
	 +------------------------------------------------------------*/
	@Override
	protected boolean createNewObject( 
		InfoObjectsHolder iObjs, 
		InfoObjectHolder iObj)
	throws Exception
	{
		// Get plugin information object and create new local infoObject using
		// plugin
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		// A fresh collection holds the single new folder, and both are returned through the
		// holders.
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);
		return (true);
	}


	/*-------------------------------------------------------------
	 |  updateMetadata
	 |
	 |  Sets parent, title and description of the folder
	 |
	 |  On exit: true or false
	 +------------------------------------------------------------*/
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception
	{
		FolderSpec folderSpec = (FolderSpec) exportable;
		// Moves or places the folder under parentId on every update, not only on creation.
		obj().setParentID(folderSpec.parentId);
		// newName wins only when it is non-null and non-empty; otherwise the original name is
		// kept. For example, newName "" with name "A" gives title "A".
		obj().setTitle(folderSpec.newName !=null && !folderSpec.newName.equals("")?folderSpec.newName : folderSpec.name);
		obj().setDescription(folderSpec.description);
		return (true);
	}
	
}
