package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IDeliverToInboxPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.ISendable;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * Base for exporting one repository object. A subclass supplies creation and metadata. init or
 * initNoCreate must succeed before any file, commit, inbox or id call, since those use the object
 * and collection set there.
 */
public abstract class ObjectExport {
	/**
	 * Constructors
	 */
	
		public ObjectExport(IInfoStore infoStore, 
												IPluginMgr plgMgr, 
												String progId,
												boolean overwrite)
		{
			// Overwrite decides whether an existing match may be reused or makes init fail. Inbox
			// mode stays off until initInbox switches it on.
			_infoStore = infoStore;
			_pluginMgr = plgMgr;
			_overwrite = overwrite;
			_progId = progId;
			_isInbox = false;
		}
		
	/**
	 * public init methods
	 */
	
		/**
		 * Initialize the object.
		 * 
		 * @param objSpec the object specification
		 * @param objType the type of the object
		 * @return 		- <b>true</b> if the object has beeen correctly initialized
		 * 						- <b>false</b> otherwise
		 * @throws Exception
		 */
		public boolean init(IExportable objSpec, int objType) throws Exception
		{
			// An empty kind adds no SI_KIND filter to the lookup.
			return init(objSpec, objType, "");
		}
		
		
		/**
		 * Initialize the object.
		 * 
		 * @param objSpec the object specification
		 * @param objType the type of the object
		 * @param kind the kind of the object
		 * @return 	- <b>true</b> if the object has beeen correctly initialized
		 * 					- <b>false</b> otherwise
		 * @throws Exception
		 */
		public boolean init(IExportable objSpec, int objType, String kind) throws Exception
		{
			return init(objSpec, objType, kind, false);
		}
		
		/**
		 * Initialize the object but the object MUST ALREADY exists
		 * if it is not the case, an exceptions will be thrown.
		 * 
		 * @param objId 	the object specification
		 * @param objType 	the type of the object
		 * @return 			- <b>true</b> if the object has beeen correctly initialized
		 * 					- <b>false</b> otherwise
		 * @throws Exception
		 */
		public boolean initNoCreate(ObjectIdentifier objId, int objType) throws Exception
		{
			// Looks up an existing object by id, CUID or name and parent. It never creates one.
			Query query = new Query(infoStore());
			InfoObjectHolder iObjHolder = new InfoObjectHolder();
			InfoObjectsHolder iObjsHolder = new InfoObjectsHolder(); 
			String whereClause = buildWhereClause(objId, objType, _overwrite);
			boolean isFound = false;
			
			// An empty clause skips the query, so isFound stays false and the method throws below.
			if ((whereClause != null) && (!whereClause.equals("")))
			{
				try
				{
					isFound = query.getObjectWithWhereClause(whereClause, objType, iObjHolder, iObjsHolder);
				}
				catch (Query.QueryException e)
				{
					// OBJECT_NOT_FOUND is treated as "no match"; any other error is thrown.
					if (e.getCode() == Query.QueryException.OBJECT_NOT_FOUND)
						isFound = false;
					else
						throw e;
				}
			}
			if (isFound == false)
				throw new Exception("the InfoObject doesn't exist");
			// A found object is accepted only when overwrite is set. Without overwrite this method
			// always throws.
			if (_overwrite == false)
				throw new Exception("the object already exists");
			_iObj = iObjHolder.value;
			_iObjs = iObjsHolder.value;
			return true;
		}
				
		/**
		 * Initialize the object
		 * 
		 * @throws an exception -> that's mean that the creation has failed
		 * 
		 * @return - <b>true</b> if the object was correctly initialized 
		 * 			- <b>false</b> otherwise
		 */
		public boolean init(IExportable objSpec, int objType, String kind, boolean bInbox) throws Exception
		{
			// Inbox mode skips the lookup and the id checks, and always creates a new object.
			if (bInbox == true)
				return initInbox(objSpec, objType, kind);
			// At least one of id and parent id must be set, or the lookup would be filtered by
			// prog id (and kind) alone.
			if (objSpec.getId() == -1 && objSpec.getParentId() == -1)
					throw new Exception("the object id or parent id must be set");
			Query query = new Query(infoStore());
			InfoObjectHolder iObjHolder = new InfoObjectHolder();
			InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
			String whereClause = buildWhereClause(objSpec, objType, _overwrite, kind);
			boolean isFound = false;
			
			
			if ((whereClause != null) && (!whereClause.equals("")))
			{
				try
				{
					isFound = query.getObjectWithWhereClause(whereClause, objType, iObjHolder, iObjsHolder);
				}
				catch (Query.QueryException e)
				{
					// OBJECT_NOT_FOUND means "no match", so a new object is created below; any other
					// error is thrown.
					if (e.getCode() == Query.QueryException.OBJECT_NOT_FOUND)
						isFound = false;
					else
						throw e;
				}
			}
			if (isFound == false)
			{
				// The subclass fills both holders. The new object is added to the collection that
				// commit later saves.
				createNewObject(iObjsHolder, iObjHolder);
			}
			else if (_overwrite == false)
				throw new Exception("the object already exists");
			// These must be set before updateMetadata, because subclasses reach the object through
			// obj().
			_iObj = iObjHolder.value;
			_iObjs = iObjsHolder.value;
			// A metadata failure throws, but the new object is already in the collection and is
			// only written by commit.
			if (updateMetadata(objSpec) == false)
				throw new Exception("Object metadata update has failed");
			return true;
		}
		
	/**
	 * public update methods
	 */
		
		/**
		 * Update the file of the object.
		 * 
		 * @param objFile the object file specification
		 * @param overwrite - <b>true</b> overwrite the file is it already exists
		 * 					- <b>false</b> does not overwrite it
		 * 
		 * @return 	- <b>true</b> if the file has been correctly updated
		 * 			- <b>false</b> otherwise
		 * 
		 * @throws Exception
		 */
		public boolean updateFile(ObjectFile objFile, boolean overwrite) throws Exception
		{
			return updateFile(-1, objFile, overwrite);
		}
		
		/**
		 * Update the file of the object.
		 * 
		 * @param objFile the object file specification
		 * @param overwrite - <b>true</b> overwrite the file is it already exists
		 * 					- <b>false</b> does not overwrite it
		 * 
		 * @return 	- <b>true</b> if the file has been correctly updated
		 * 			- <b>false</b> otherwise
		 * 
		 * @throws Exception
		 */
		public boolean updateFile(int index, ObjectFile objFile, boolean overwrite) throws Exception
		{
			// An index of -1 makes ObjectFile find the file by its name and extension.
			return objFile.updateObject(index, _iObj, overwrite);
		}
		
	/**
	 * public removeFile methods
	 */
		
		/**
		 * @brief delete the file of the object.
		 * 
		 * @param objFile the object file specification
		 * 
		 * @return 	- <b>true</b> if the file has been correctly deleted
		 * 			- <b>false</b> otherwise
		 * 
		 * @throws Exception
		 */
		public boolean removeFile(ObjectFile objFile) throws Exception
		{
			return removeFile(-1, objFile);
		}
		
	
		/**
		 * @brief delete the file of the object.
		 * 
		 * @param index the index of the IFile to be removed
		 * @param objFile the object file specification
		 * 
		 * @return 	- <b>true</b> if the file has been correctly deleted
		 * 			- <b>false</b> otherwise
		 * 
		 * @throws Exception
		 */
		public boolean removeFile(int index, ObjectFile objFile) throws Exception
		{
			return objFile.removeObject(index, _iObj);
		}
		
		/**
		 * @brief commit the object to the repository
		 * 
		 * @return 	- <b>true</b> if the object has been correctly commited
		 * 			- <b>false</b> otherwise
		 */
		public boolean commit() throws Exception
		{
			// Saves every change to the object (metadata and files) in one call. Nothing is
			// written before this.
			_infoStore.commit(_iObjs);
			return true;
		}
		
		
		/**
		 * @brief deliver the object to a set of Inboxes
		 * 	
		 * @param userGroupIds the set of inboxes id to deliver to
		 */
		public boolean deliverToInbox(LongCollection userGroupIds) throws Exception
		{
			// An empty list is rejected before the object is touched.
			if (userGroupIds.collection.length == 0)
				throw new Exception("Invalid user ids list");
			ISendable sendable = (_iObj instanceof ISendable) ? (ISendable) _iObj : null;
			if (sendable == null)
			{
				System.out.println("ObjectExport::deliverToInbox():Not Sendable");
				return false;
			}
			try
			{
				// The principals are added to the object's own list, then the whole collection is
				// delivered.
				IDeliverToInboxPrincipals inboxIDs = sendable.getDeliverToInboxPrincipals();
				for (int i = 0; i < userGroupIds.collection.length; i++)
					inboxIDs.add(new Integer(userGroupIds.collection[i]));
				_infoStore.deliverToInbox(_iObjs);
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				throw e;
			}
			return true;
		}
		
		/**
		 * get the Id of the object which has been created or used
		 * 
		 * @return the object ID
		 * @throws Exception
		 */
		public int getId() throws Exception
		{
			// Null until init or initNoCreate has succeeded.
			if (_iObj == null)
				throw new Exception("Object to export is null");
			return _iObj.getID();
		}
		
		/**
		 * get the CUID of the object which has been created or used
		 * 
		 * @return the object CUID
		 * @throws Exception
		 */
		public String getCuid() throws Exception
		{
			if (_iObj == null)
				throw new Exception("Object to export is null");
			return _iObj.getCUID();
		}
		
		public boolean isInbox() throws Exception
		{
			return (_isInbox);
		}
	
	/**
	 * protected methods
	 */
		/**
		 * Create the object into the repository
		 * @param 	iObjsHolder the IInfoObjects object which will be use to commit the object to the repository
		 * 
		 * @param 	iObjHolder 	the IInfoObject created
		 * 
		 * @throws 	Exception is the creation failed
		 * 
		 * @return 	- <b>true</b> if the object has been correctly created
		 * 			- <b>false</b> otherwise
		 */
		protected abstract boolean createNewObject(InfoObjectsHolder iObjsHolder, 
											InfoObjectHolder iObjHolder) throws Exception;
	
		
		/**
		 * Update the metadata information
		 * @param objSpec the object specification
		 * 
		 * @return - <b>true</b> if the metadata information has been correctly updated
		 * 			- <b>false</b> otherwise
		 * 
		 * @throws Exception
		 */
		protected abstract boolean updateMetadata(IExportable objSpec) throws Exception;

		
	/**
	 * private methods
	 */
	
		private String buildWhereClause(ObjectIdentifier objId, int objType, boolean overwrite) throws Exception
		{
			// The identifier type picks the lookup; any other type gives an empty clause.
			String whereClause = "";
			
			// the identifier type: by id, by cuid, or by name and parent
			if (objId.getType() == ObjectIdentifier.ID_TYPE)
				whereClause = "SI_ID=" + objId.getId();
			else if (objId.getType() == ObjectIdentifier.CUID_TYPE)
				whereClause = "SI_CUID='" + RepoProxyConstants.escape(String.valueOf(objId.getCuid())) + "'";
			else if (objId.getType() == ObjectIdentifier.NAME_TYPE)
				whereClause = "SI_NAME='" + RepoProxyConstants.escape(String.valueOf(objId.getName())) + "' AND SI_PARENTID=" + objId.getParentId();
			return (whereClause);
		}
		
	/**
	 * Overload with no kind filter.
	 */
	protected String buildWhereClause(IExportable exportable, int objType, boolean overwrite) throws Exception
	{
		return buildWhereClause(exportable, objType, overwrite, "");
	}
	
	/**
	 * build the where clause when a kind is set
	 * 
	 * @param exportable 			object specification
	 * @param objType 				the type of the object
	 * @param overwrite 			the overwrite policy
	 * @param kind 
	 * 
	 * @return a string which is the where clause
	 * @trhows Exception
	 */
	protected String buildWhereClause(IExportable exportable, int objType, boolean overwrite, String kind) throws Exception
	{
		String whereClause = "";
		
		// Every clause starts with the prog id filter, so the kind test below always adds " AND ".
		// Example: id 42 and kind "K" give SI_PROGID = '<progId>' AND SI_ID = 42 AND SI_KIND =
		// 'K'.
		whereClause += "SI_PROGID = " + "'" + progId() + "'";
		// An id wins over name and parent. Matching by name needs both a parent id and a non-empty
		// name.
		if (exportable.getId() != -1)
			whereClause += " AND SI_ID = " + exportable.getId();
		else if (exportable.getParentId() != -1 && exportable.getName().equals("") == false)
		{
			whereClause += " AND SI_PARENTID = " + exportable.getParentId();
			// The name is escaped before it is quoted into the clause.
			whereClause += " AND SI_NAME = " + "'"
			                        + RepoProxyConstants.escape(exportable.getName()) + "'";
		}
		if ((kind != null) && (kind.equals("") == false))
		{
			if (whereClause != null && (whereClause.equals("") == false))
				whereClause += " AND ";
			whereClause += "SI_KIND = " + "'" + RepoProxyConstants.escape(kind) + "'";
		}
		return (whereClause);
	}
	
	/**
	 * Creates a fresh object for inbox delivery with no lookup, so overwrite plays no part here.
	 */
	private boolean initInbox(IExportable objSpec, int objType, String kind) throws Exception
	{
		new Query(infoStore());
		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
		
		// Set before createNewObject so the subclass can see through isInbox() that an inbox
		// object is wanted.
		_isInbox = true;
		createNewObject(iObjsHolder, iObjHolder);
		_iObj = iObjHolder.value;
		_iObjs = iObjsHolder.value;
		if (updateMetadata(objSpec) == false)
		{
			throw new Exception("Object metadata update has failed");
		}
		return true;
	}
	
	/**
	 * protected inline method to access private fields
	 */
		protected IInfoStore infoStore() { return (_infoStore);}
		protected IPluginMgr pluginMgr() { return (_pluginMgr); }
		protected IInfoObject obj() { return (_iObj); }
		protected String progId() { return (_progId); }
		
	/**
	 * private fields
	 */
	private IInfoStore 		_infoStore = null;
	private IPluginMgr 		_pluginMgr = null;
	private IInfoObject 	_iObj = null;
	private IInfoObjects 	_iObjs = null;
	private boolean 		_overwrite = false;
	private String			_progId = "";
	private boolean			_isInbox = false;
}
