// Stand-in for the repository server's outside SDK: a collection of objects, as queries return them.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.util.ArrayList;

/** New objects get their id and CUID when they are added; deleted ones go at commit. */
public class InfoObjects extends ArrayList<Object> implements IInfoObjects
{
	final Session _session;
	int _resultSize = 0;

	InfoObjects(Session session)
	{
		_session = session;
	}

	public IInfoObject add(IPluginInfo plugin)
	{
		InfoObject obj = InfoObject.create((Plugin)plugin);
		obj._session = _session;
		obj._new = true;
		obj._props.setProperty("SI_ID", _session.repository().newId());
		obj._props.setProperty("SI_CUID", _session.repository().newCuid());
		add(obj);
		return obj;
	}

	public void delete(IInfoObject object)
	{
		((InfoObject)object)._deleted = true;
		if (!contains(object))
			add(object);
	}

	/** The number of objects the query matched, before TOP cut the list. */
	public int getResultSize()
	{
		return _resultSize;
	}
}
