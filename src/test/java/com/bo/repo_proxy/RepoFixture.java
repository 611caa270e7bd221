package com.bo.repo_proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;

/**
 * A proxy with an Administrator session on the in-memory repository. The repository lives as
 * long as the JVM, so every test names what it makes with unique().
 */
public abstract class RepoFixture
{
	private static final AtomicInteger COUNTER = new AtomicInteger();

	protected RepositoryProxy proxy;
	protected String token;
	protected InternalSessionInfo info;

	@Before
	public void openAdministratorSession() throws Exception
	{
		proxy = new RepositoryProxy();
		token = logon("Administrator", "").logonToken();
		info = proxy.getSessionRegistry(token);
	}

	protected static String unique(String prefix)
	{
		return prefix + COUNTER.incrementAndGet();
	}

	protected SessionInfo logon(String user, String password) throws Exception
	{
		return proxy.getSessionFacade().openSession(new SessionSpec().userName(user).userPass(password).authMode("secEnterprise"));
	}

	/** Adds a user or group as an administrator's tool would, with its groups; returns its id. */
	protected int createPrincipal(String progId, String name, String password, int... groups) throws Exception
	{
		IInfoStore store = info.getInfoStore();
		IInfoObjects objs = store.newInfoObjectCollection();
		IInfoObject obj = objs.add(store.getPluginMgr().getPluginInfo(progId));
		obj.setTitle(name);
		if (password != null)
			obj.properties().setProperty("SI_PASSWORD", password);
		store.commit(objs);
		for (int group : groups)
		{
			IInfoObjects groupObjs = store.query("SELECT SI_ID FROM CI_SYSTEMOBJECTS WHERE SI_ID = " + group);
			IInfoObject groupObj = (IInfoObject)groupObjs.get(0);
			if (progId.endsWith("UserGroup"))
				((com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup)groupObj).getSubGroups().add(obj.getID());
			else
				((com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup)groupObj).getUsers().add(obj.getID());
			store.commit(groupObjs);
		}
		return obj.getID();
	}

	protected int createUser(String name, String password, int... groups) throws Exception
	{
		return createPrincipal("CrystalEnterprise.User", name, password, groups);
	}

	protected int createGroup(String name, int... parentGroups) throws Exception
	{
		return createPrincipal("CrystalEnterprise.UserGroup", name, null, parentGroups);
	}

	/** Adds a user with the password "pw" and opens its session. */
	protected InternalSessionInfo userSession(String user) throws Exception
	{
		createUser(user, "pw");
		return proxy.getSessionRegistry(logon(user, "pw").logonToken());
	}

	/** Commits a new object of a prog id under a parent through the SDK; returns it. */
	protected IInfoObject newObject(String progId, String name, int parentId) throws Exception
	{
		IInfoStore store = info.getInfoStore();
		IInfoObjects objs = store.newInfoObjectCollection();
		IInfoObject obj = objs.add(store.getPluginMgr().getPluginInfo(progId));
		obj.setTitle(name);
		obj.setParentID(parentId);
		store.commit(objs);
		return obj;
	}

	/** Gives a principal an explicit right on an object, granted or denied, through the SDK. */
	protected void setRight(int objId, int principalId, int rightId, boolean granted) throws Exception
	{
		IInfoStore store = info.getInfoStore();
		IInfoObjects objs = store.query("SELECT SI_ID FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID = " + objId);
		((IInfoObject)objs.get(0)).getSecurityInfo().getObjectPrincipals().add(principalId).getRights().add(rightId).setGranted(granted);
		store.commit(objs);
	}

	protected interface Call
	{
		void run() throws Exception;
	}

	/** Runs a call that must fail with a RepoAccessException of this error code. */
	protected static void expectError(int errorCode, Call call) throws Exception
	{
		try
		{
			call.run();
			fail("error " + errorCode + " expected");
		}
		catch (RepoAccessException e)
		{
			assertEquals(e.toString(), errorCode, e.errorCode());
		}
	}

	/** Now in local seconds, as the proxy gives dates. */
	protected static int localSecondsNow()
	{
		long now = System.currentTimeMillis();
		return (int)((now + TimeZone.getDefault().getOffset(now)) / 1000);
	}

	protected static List<String> names(DocumentList list)
	{
		List<String> names = new ArrayList<String>();
		for (Object doc : list.collection)
			names.add(((Document)doc).getName());
		return names;
	}
}
