/*
 * Deletes one InfoStore object in two steps. init looks the object up and marks it for deletion
 * inside the collection the query returned, and commit sends that collection to the InfoStore.
 * init must run before commit, because commit uses the collection that init stores.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class ObjectDeleter
{
    private IInfoStore	_infoStore = null;
    private IInfoObjects _iObjs = null;

    public ObjectDeleter(IInfoStore infoStore)
    {
        _infoStore = infoStore;
    }

    public void init(int objId, int objType) throws Exception
    {
        init(new ObjectIdentifier(objId), objType);
    }

    public void init(ObjectIdentifier objId, int objType) throws Exception
    {
        InfoObjectHolder  iObjHolder  = new InfoObjectHolder();
        InfoObjectsHolder iObjsHolder = new InfoObjectsHolder();
        Query query = new Query(_infoStore);
        // If the object is not found, init throws before anything is marked for deletion.
        boolean isFound = query.getObjectById(objId, objType, iObjHolder, iObjsHolder);
        if(!isFound) throw new Exception("Object to be deleted has not been found");
        _iObjs = iObjsHolder.value;
        _iObjs.delete(iObjHolder.value);
    }

    public void commit() throws Exception
    {
        _infoStore.commit(_iObjs);
    }
}
