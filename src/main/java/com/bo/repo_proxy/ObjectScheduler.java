package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.AbstractSchedulInfo;
import com.bo.repo_proxy.serialization.SchedulInfo;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

/**
 * Base for scheduling an object that already exists. It never creates one. A subclass supplies the
 * metadata update.
 */
public abstract class ObjectScheduler {
	public ObjectScheduler(	IInfoStore infoStore, 
						IPluginMgr plgMgr, 
						int type,
						boolean overwrite)
	{
		_pluginMgr = plgMgr;
		_infoStore = infoStore;
		_docType = type;
		_overwrite = overwrite;
	}
	
	/**
	 * Initialize the object.
	 * 
	 * @param info the scheduling information
	 * @param objType the type of the object
	 * @return 		- <b>true</b> if the object has beeen correctly initialized
	 * 						- <b>false</b> otherwise
	 * @throws Exception
	 */
	public boolean init(SchedulInfo info, int objType) throws Exception
	{
		return init(info, objType, "");
	}
	
	/**
	 * Initialize the object.
	 * 
	 * @param info the scheduling information
	 * @param objType the type of the object
	 * @param kind the kind of the object
	 * @return 	- <b>true</b> if the object has beeen correctly initialized
	 * 					- <b>false</b> otherwise
	 * @throws Exception
	 */
	public boolean init(SchedulInfo info, int objType, String kind) throws Exception
	{
		Query query = new Query(infoStore());
		InfoObjectHolder iObjHolder = new InfoObjectHolder();
		InfoObjectsHolder iObjsHolder = new InfoObjectsHolder(); 
		String whereClause = buildWhereClause(info, objType, _overwrite, kind);
		boolean isFound = false;
		
		
		// An empty clause means nothing is looked up, and init returns false.
		if ((whereClause != null) && (!whereClause.equals("")))
			isFound = query.getObjectWithWhereClause(whereClause, objType, iObjHolder, iObjsHolder);
		// Unlike ObjectExport, a missing object or overwrite being off returns false instead of
		// throwing.
		if (isFound == false)
			return false;
		if (_overwrite == false)
			return false;
		_iObj = iObjHolder.value;
		_iObjs = iObjsHolder.value;
		// Scheduling info is applied first. Metadata is updated only when that succeeds.
		boolean status = updateSchedulingInfo(info);
		if (status == true) 
			status = updateMetadata(info);
		return status;
	}

	/**
	 * Update the metadata information
	 * @param info the object specification
	 * 
	 * @return - <b>true</b> if the metadata information has been correctly updated
	 * 			- <b>false</b> otherwise
	 * 
	 * @throws Exception
	 */
	protected abstract boolean updateMetadata(SchedulInfo info) throws Exception;

	/**
	 * Default does nothing and reports success. Subclasses override it to apply schedule settings.
	 */
	protected boolean updateSchedulingInfo(SchedulInfo info) throws Exception
	{
		return (true);
	}
	
	/**
	 * @brief schedule the object in the repository
	 * 
	 * @return 	- <b>true</b> if the object has been correctly scheduled
	 * 			- <b>false</b> otherwise
	 */
	public boolean schedule() throws Exception
	{
		// Uses the collection found by init, so it must not run after a failed init.
		_infoStore.schedule(_iObjs);
		return true;
	}

	/**
	 * get the Id of the object which has been used
	 * 
	 * @return the object ID
	 * @throws Exception
	 */
	public int getId() throws Exception
	{
		if (_iObj == null)
			throw new Exception("Object to schedule is null");
		return _iObj.getID();
	}
	
	/**
	 * get the CUID of the object which has been used
	 * 
	 * @return the object CUID
	 * @throws Exception
	 */
	public String getCuid() throws Exception
	{
		if (_iObj == null)
			throw new Exception("Object to schedule is null");
		return _iObj.getCUID();
	}
	
	
	protected IInfoObject obj() { return (_iObj); }
	protected IInfoStore infoStore() { return (_infoStore); }
	protected IPluginMgr pluginMgr() { return (_pluginMgr); }
	
	protected String buildWhereClause(SchedulInfo info, int objType, boolean overwrite) throws Exception
	{
		return buildWhereClause(info, objType, overwrite, "");
	}
	
	/**
	 * build the where clause from the object and parent ids of the scheduling information
	 * 
	 * @param sInfo 				the scheduling information
	 * @param objType 				the type of the object
	 * @param overwrite 			the overwrite policy
	 * @param kind 
	 * 
	 * @return a string which is the where clause
	 * @trhows Exception
	 */
	protected String buildWhereClause(SchedulInfo sInfo, int objType, boolean overwrite, String kind) throws Exception
	{
		AbstractSchedulInfo info = (AbstractSchedulInfo)sInfo;
		String whereClause = "";
		// Both -1 and 0 mean "not set" for ids here.
		if (info.m_Id != -1 && info.m_Id != 0)
		{
			if (info.m_parentId != -1 && info.m_parentId != 0)
			{
				whereClause += "(SI_ID=";
				whereClause += Integer.toString(info.m_Id);
				whereClause += " AND SI_PARENTID=";
				whereClause += Integer.toString(info.m_parentId);
				whereClause += ")";
			}
			else
			{
				whereClause += "SI_ID=";
				whereClause += Integer.toString(info.m_Id);
			}
		}
		// The parent id also matches the parent object itself. For example, id 10 and parent 5
		// give (SI_ID=10 AND SI_PARENTID=5) OR SI_ID=5. Parent 5 alone gives SI_ID=5.
		if (info.m_parentId != -1 && info.m_parentId != 0)
		{
			if (info.m_Id != -1 && info.m_Id != 0)
				whereClause += " OR ";
			whereClause += "SI_ID=";
			whereClause += Integer.toString(info.m_parentId);
		}
		return (whereClause);
	}
	
	
	protected IInfoStore _infoStore;
	protected IPluginMgr _pluginMgr;
	protected boolean _overwrite;
	protected int _docType;
	protected IInfoObject _iObj;
	protected IInfoObjects _iObjs;
}
