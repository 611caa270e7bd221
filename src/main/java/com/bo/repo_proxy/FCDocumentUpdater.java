package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

// Class is used to update Full Client Documents
public class FCDocumentUpdater extends ObjectExport
{
	private InternalSessionInfo _sessionInfo = null;
	
	/*---------------------------------------------------------------------
	 | Constructor		Class.
	 +--------------------------------------------------------------------*/
	public FCDocumentUpdater(InternalSessionInfo info, IInfoStore iStore)
	{
		// No plugin manager is passed and overwrite is fixed to true. This class never creates
		// objects, because createNewObject always throws.
		super(iStore, null, RepoProxyConstants.progId(RepoProxyConstants.FC_DOCTYPE), true);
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
		// Restricts the object to export to the "FullClient" kind.
		return init(objSpec, objType, "FullClient");
	}


	
	/*-------------------------------------------------------------
	 |	createNewObject
	 |
	 |	Creation is not allowed for updaters; always throws.
	 |
	 |	On Entry:
	 |		iObjs			InfoObjects collection to query.
	 |		iObj			Initialized InfoObject to fill in.
	 +------------------------------------------------------------*/
	@Override
	protected boolean createNewObject( 
		InfoObjectsHolder iObjs, 
		InfoObjectHolder iObj)
	throws Exception
	{
		// Updaters work only on existing objects, so reaching creation is always an error.
		throw new Exception("(FCDocumentUpdater::createNewObject) No creation allowed here. Please use the exportDocument API to create a new FCDocument");
	}

	
	/*-------------------------------------------------------------
	 |  updateMetadata
	 |
	 |  Update metadata
	 |
	 |  On exit: true or false
	 +------------------------------------------------------------*/
	@Override
	protected boolean updateMetadata
		(IExportable exportable) throws Exception
	{
		FCDocumentPluginWrapper docWrapper = new FCDocumentPluginWrapper(_sessionInfo, obj());
		// The exportable must be an FCAbstractObjectSpec, otherwise the cast throws
		// ClassCastException.
		docWrapper.updateMetadata((FCAbstractObjectSpec) exportable);
		return (true);
	}

	
}
