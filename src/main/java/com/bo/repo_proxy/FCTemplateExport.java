package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * Full Client template export class. It creates Full Client templates in the repository.
 */
public class FCTemplateExport extends ObjectExport
{
	private InternalSessionInfo _sessionInfo = null;
	/*---------------------------------------------------------------------
	 | Constructor for Base Export Class.
	 +--------------------------------------------------------------------*/
	public FCTemplateExport( InternalSessionInfo info, IInfoStore iStore, IPluginMgr plgmgr, boolean overwrite)
	{
		// Uses the same prog id as FCTemplateUpdater, so both operate on the same object type.
		super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.FCTEMPLATE_DOCTYPE), overwrite);
		_sessionInfo = info;
	}

	
	/*---------------------------------------------------------------------
	 |	init
	 |
	 |	Initializes object to export.
	 |
	 |	On Exit: returns true of false
	 +--------------------------------------------------------------------*/
	@Override
	public boolean init( IExportable objSpec, int objType)
	throws Exception
	{
		// Restricts the object to export to the "FullClientTemplate" kind.
		return init(objSpec, objType, "FullClientTemplate");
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
		// A fresh collection holds the single new object. Both are handed back through the
		// holders, so the caller receives the collection and the object together.
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);
		return (true);
	}

	/*-------------------------------------------------------------
	 |  updateMetadata
	 |
	 |  Update metadata for template
	 |
	 |  On exit: true or false
	 +------------------------------------------------------------*/
	@Override
	protected boolean updateMetadata
		(IExportable exportable) throws Exception
	{
		FCDocumentPluginWrapper docWrapper = new FCDocumentPluginWrapper(_sessionInfo, obj());
		// Casts to FCAbstractObject, unlike the updaters, which expect FCAbstractObjectSpec. Any
		// other exportable throws ClassCastException.
		docWrapper.updateMetadata((FCAbstractObject) exportable);
		return (true);
	}
}
