// Stand-in for the repository server's outside SDK: a session's access to the repository's objects.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.SearchPattern;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.Date;

/**
 * Runs each call for one session against that session's repository: queries go to a new
 * QueryEngine, commits and stores go to the repository, and inbox delivery and scheduling store
 * fresh copies with new ids. It also serves as its own plugin manager, looking plugins up in the
 * fixed Plugin table.
 */
public class InfoStore implements IInfoStore, IPluginMgr
{
	private final Session _session;

	InfoStore(Session session)
	{
		_session = session;
	}

	private Repository repository()
	{
		return _session.repository();
	}

	public IInfoObjects query(String query) throws SDKException
	{
		return new QueryEngine(repository(), _session).run(query);
	}

	public void commit(IInfoObjects objects) throws SDKException
	{
		repository().commit((InfoObjects)objects, _session);
	}

	/**
	 * Stores a copy of each new object, with its files, in the inbox of every user its principals
	 * stand for.
	 */
	public void deliverToInbox(IInfoObjects objects) throws SDKException
	{
		Repository repository = repository();
		for (Object o : objects)
		{
			InfoObject obj = (InfoObject)o;
			for (Object principal : obj.getDeliverToInboxPrincipals())
				for (Integer userId : repository.users((Integer)principal))
				{
					InfoObject inbox = null;
					for (InfoObject candidate : repository.children(48))
						if (candidate.getOwnerID() == userId)
							inbox = candidate;
					if (inbox == null)
						throw new SDKException("user " + userId + " has no inbox");
					InfoObject copy = obj.copy(_session);
					copy._props.setProperty("SI_ID", repository.newId());
					copy._props.setProperty("SI_CUID", repository.newCuid());
					copy.setParentID(inbox.getID());
					copy._props.remove("SI_OWNERID");
					repository.store(copy, _session);
				}
		}
	}

	/** Schedules each object: an instance of it is made under it, pending or, when run now, done. */
	public void schedule(IInfoObjects objects) throws SDKException
	{
		Repository repository = repository();
		for (Object o : objects)
		{
			InfoObject obj = (InfoObject)o;
			if (repository.stored(obj.getID()) == null)
				throw new SDKException("no object with id " + obj.getID() + " to schedule");
			InfoObject instance = obj.copy(_session);
			instance._props.setProperty("SI_ID", repository.newId());
			instance._props.setProperty("SI_CUID", repository.newCuid());
			instance.setParentID(obj.getID());
			instance._props.remove("SI_OWNERID");
			instance._props.setProperty("SI_INSTANCE", true);
			instance._props.setProperty("SI_PROGID_MACHINE", obj.getProgID());
			SDKPropertyBag info = instance._props.bag("SI_SCHEDULEINFO");
			instance._props.setProperty("SI_SCHEDULE_STATUS", Boolean.TRUE.equals(info.value("SI_RUN_NOW"))
				|| (info.value("SI_STARTTIME") instanceof Date && !((Date)info.value("SI_STARTTIME")).after(new Date())) ? 1 : 9);
			repository.store(instance, _session);
		}
	}

	/** The objects of a kind in the tables a mask names: 1 info objects, 2 application, 4 system. */
	public IInfoObjects find(int searchMask, SearchPattern pattern, Object sort) throws SDKException
	{
		String[] tables = { Plugin.INFO, Plugin.APP, Plugin.SYSTEM };
		InfoObjects result = new InfoObjects(_session);
		for (InfoObject stored : repository().all())
			for (int i = 0; i < tables.length; i++)
				if ((searchMask & (1 << i)) != 0 && stored._table.equals(tables[i])
					&& (pattern.getObjectKind() == null || stored.getKind().equals(pattern.getObjectKind())))
					result.add(repository().view(stored, _session));
		result._resultSize = result.size();
		return result;
	}

	public IPluginMgr getPluginMgr()
	{
		return this;
	}

	public IInfoObjects newInfoObjectCollection()
	{
		return new InfoObjects(_session);
	}

	public IPluginInfo getPluginInfo(String progId) throws SDKException
	{
		return Plugin.get(progId);
	}
}
