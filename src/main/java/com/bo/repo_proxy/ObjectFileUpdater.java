/*
 * Finds one existing repository object by id, CUID, or parent id and name, then adds, replaces or
 * removes its files through ObjectFile. Each constructor builds an ObjectIdentifier and runs the
 * same lookup, so a missing object makes construction fail rather than a later call. commit writes
 * back the collection returned by that same query.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class ObjectFileUpdater {
	
	public ObjectFileUpdater(IInfoStore infoStore, int objId, int objType) throws Exception
	{
		init(infoStore, objType, new ObjectIdentifier(objId));
	}

	public ObjectFileUpdater(IInfoStore infoStore, String cuid, int objType) throws Exception
	{
		init(infoStore, objType, new ObjectIdentifier(cuid));
	}
	
	public ObjectFileUpdater(IInfoStore infoStore, int parentId, String name, int objType) throws Exception
	{
		init(infoStore, objType, new ObjectIdentifier(parentId, name));
	}
	
	public ObjectFileUpdater(IInfoStore infoStore, ObjectIdentifier ident, int objType) throws Exception
	{
		init(infoStore, objType, ident);
	}
	
	private void init(IInfoStore infoStore, int objType, ObjectIdentifier ident) throws Exception
	{
		_infoStore = infoStore;
		InfoObjectHolder objHolder = new InfoObjectHolder();
		InfoObjectsHolder objsHolder = new InfoObjectsHolder();
		Query query = new Query(infoStore);
		
		// The query fills both holders on a match; a false result throws, so _iObj and _iObjs are
		// set only after a match.
		if (query.getObjectWithWhereClause(ident.whereClause(), objType, objHolder, objsHolder) == false)
			throw new Exception("IInfoObject has not been found");
		_iObj = objHolder.value;
		_iObjs = objsHolder.value;
	}
	
	public boolean updateFile(ObjectFile objFile, boolean overwrite) throws Exception
	{
		// An index of -1 makes ObjectFile look the file up by its name and extension.
		return updateFile(-1, objFile, overwrite);
	}

	public boolean updateFile(int index, ObjectFile objFile, boolean overwrite) throws Exception
	{
		return objFile.updateObject(index, _iObj, overwrite);
	}
	
	public boolean removeFile(ObjectFile objFile) throws Exception
	{
		return removeFile(-1, objFile);
	}
	
	public boolean removeFile(int index, ObjectFile objFile) throws Exception
	{
		return objFile.removeObject(index, _iObj);
	}
	
	public boolean commit() throws Exception
	{
		_infoStore.commit(_iObjs);
		return true;
	}
	
	private IInfoObject _iObj = null;
	private IInfoObjects _iObjs = null;
	private IInfoStore _infoStore = null;
}
