// Stand-in for the repository server's outside SDK: the repository itself, in memory, one per JVM.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.exception.ServerExceptionCode;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds the objects, the users' passwords, the sessions and the audit events. It starts with the
 * content of a freshly installed server: the system folders, the cluster object, the
 * destination plugins, the application objects, the groups Everyone and Administrators and the
 * user Administrator (empty password). New users get their favorites folder, inbox and
 * personal category when they are committed.
 */
public class Repository
{
	public static final String NULL_PARENT_CUID = "AXNWWTizCNNBrOt2AVUPfyE";
	public static final int EVERYONE = 1;
	public static final int ADMINISTRATORS = 2;
	public static final int ADMINISTRATOR = 12;

	/** Properties the repository computes for every copy it hands out; they are never stored. */
	private static final List<String> DERIVED = Arrays.asList("SI_PARENT_CUID", "SI_PARENT_FOLDER",
		"SI_PARENT_FOLDER_CUID", "SI_PATH", "SI_CHILDREN", "SI_HAS_CHILDREN", "SI_USERGROUPS", "SI_DOCUMENTS",
		"SI_FILES", "SI_DERIVEDUNIVERSE");

	private static final List<String> CONTAINERS = Arrays.asList("Folder", "FavoritesFolder", "Inbox", "Category",
		"PersonalCategory");

	private static final Repository INSTANCE = new Repository();

	/**
	 * Objects, passwords, sessions and audit events live only in these in-memory collections, so
	 * each JVM starts again from the content seeded by the constructor and loses every commit when
	 * it ends, unlike the real server, which keeps its repository in a database.
	 */
	private final Map<Integer, InfoObject> _objects = new TreeMap<Integer, InfoObject>();
	private final Map<Integer, String> _passwords = new HashMap<Integer, String>();
	private final List<Session> _sessions = new ArrayList<Session>();
	private final List<Audit.Event> _events = new ArrayList<Audit.Event>();
	private final SecureRandom _random = new SecureRandom();
	private int _nextId = 1000;

	public static Repository get()
	{
		return INSTANCE;
	}

	private Repository()
	{
		seed(4, "Server", "localhost", 0, null);
		seed(18, "Folder", "User Folders", 0, "AWigQI18AAZJoXfRHLzWJ2c");
		seed(19, "Folder", "Users", 0, "AXhmigik4CBKra9ZYzR2ezE")._table = Plugin.SYSTEM;
		seed(20, "Folder", "User Groups", 0, "AW7cVzZFpgFGjOVUdCiOpfE")._table = Plugin.SYSTEM;
		seed(23, "Folder", "Root Folder", 0, "ASHnC0S_Pw5LhKFbZ.iA_j4");
		seed(29, "Folder", "Destinations", 0, null)._table = Plugin.SYSTEM;
		seed(45, "Folder", "Categories", 0, "AaIf8uqN5AZAn7jke7q8ffw");
		seed(47, "Folder", "Personal Categories", 0, "ATI2BcB9RGBFuBi5s1TwL7k");
		seed(48, "Folder", "Inbox", 0, "AVmJiqdOvoRBoU1vQCZydFE");
		seed(95, "Folder", "Root Folder 95", 0, "AXvZXmnw0m5FlCfZzIxMzBI")._table = Plugin.APP;
		seed(99, "Folder", "Root Folder 99", 0, "AWItAeqx.FpBgqTpFH8LqwE")._table = Plugin.APP;
		seed(newId(), "Folder", "Universes", 95, "AWcPjwbDdBxPoXPBOUCsKkk")._table = Plugin.APP;
		seed(newId(), "Folder", "Connections", 95, "AZVXOgKIBEdOkiXzUuybja4")._table = Plugin.APP;
		stored(4)._props.setProperty("SI_GUID", newCuid());
		stored(4)._props.setProperty("SI_PRODUCT_VERSION", "12.0");
		String[] destinations = { "Managed", "DiskUnmanaged", "Ftp", "Smtp" };
		for (String destination : destinations)
			seed(newId(), destination, "CrystalEnterprise." + destination, 29, null)._props.bag("SI_DEST_SCHEDULEOPTIONS");
		InfoObject webi = seed(newId(), "WebIntelligence", "Web Intelligence", 99, null);
		webi._props.setProperty("SI_MIN_WEBI_CLIENT_VERSION", "12.0");
		webi._props.setProperty("SI_CMS_VERSION", "12.0");
		webi._props.setProperty("SI_WEBI_SERIALIZATION_VERSION", "12.0");
		webi._props.setProperty("SI_ENABLE_AUDIT", false);
		webi._props.bag("SI_BOMM_INTEGRATION_SERVICE");
		seed(newId(), "Application", "Application", 99, null)._props.setProperty("SI_ENABLE_AUDIT", false);
		seed(newId(), "CustomMappedAttribute", "Custom Mapped Attributes", 0, null)._props.bag("SI_ATTRIBUTES");
		seed(EVERYONE, "UserGroup", "Everyone", 20, null);
		seed(ADMINISTRATORS, "UserGroup", "Administrators", 20, null);
		seed(ADMINISTRATOR, "User", "Administrator", 19, null);
		addUser(stored(ADMINISTRATOR), "");
		new IdSet(stored(ADMINISTRATORS)._props, "SI_GROUP_MEMBERS").add(ADMINISTRATOR);
	}

	private InfoObject seed(int id, String kind, String name, int parentId, String cuid)
	{
		try
		{
			InfoObject obj = InfoObject.create(Plugin.get(kind));
			obj._props.setProperty("SI_ID", id);
			obj._props.setProperty("SI_CUID", cuid != null ? cuid : newCuid());
			obj._props.setProperty("SI_NAME", name);
			obj._props.setProperty("SI_PARENTID", parentId);
			obj._props.setProperty("SI_OWNERID", ADMINISTRATOR);
			obj._props.set("SI_CREATION_TIME", new Date());
			obj._props.set("SI_UPDATE_TS", new Date());
			if (parentId != 0)
				obj._table = stored(parentId)._table.equals(Plugin.APP) && kind.equals("Folder") ? Plugin.APP : obj._table;
			_objects.put(id, obj);
			return obj;
		}
		catch (SDKException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Gives a user its password, its favorites folder, inbox and personal category, and Everyone. */
	private void addUser(InfoObject user, String password)
	{
		_passwords.put(user.getID(), password);
		user._props.setProperty("SI_CHANGEPASSWORD", true);
		user._props.setProperty("SI_FORCE_PASSWORD_CHANGE", false);
		user._props.bag("SI_DATA");
		seed(newId(), "FavoritesFolder", user.getTitle(), 18, null)._props.setProperty("SI_OWNERID", user.getID());
		seed(newId(), "Inbox", user.getTitle(), 48, null)._props.setProperty("SI_OWNERID", user.getID());
		seed(newId(), "PersonalCategory", user.getTitle(), 47, null)._props.setProperty("SI_OWNERID", user.getID());
		new IdSet(stored(EVERYONE)._props, "SI_GROUP_MEMBERS").add(user.getID());
	}

	synchronized int newId()
	{
		return _nextId++;
	}

	String newCuid()
	{
		String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789._";
		StringBuilder cuid = new StringBuilder("A");
		for (int i = 0; i < 22; i++)
			cuid.append(chars.charAt(_random.nextInt(chars.length())));
		return cuid.toString();
	}

	public synchronized InfoObject stored(int id)
	{
		return _objects.get(id);
	}

	synchronized List<InfoObject> all()
	{
		return new ArrayList<InfoObject>(_objects.values());
	}

	synchronized List<InfoObject> children(int id)
	{
		List<InfoObject> children = new ArrayList<InfoObject>();
		for (InfoObject obj : _objects.values())
			if (obj.getParentID() == id)
				children.add(obj);
		return children;
	}

	// users and groups

	boolean isPrincipal(int id)
	{
		InfoObject obj = stored(id);
		return obj != null && (obj.getKind().equals("User") || obj.getKind().equals("UserGroup"));
	}

	synchronized Set<Integer> directGroups(int id)
	{
		Set<Integer> groups = new HashSet<Integer>();
		for (InfoObject obj : _objects.values())
			if (obj.getKind().equals("UserGroup")
				&& (obj.getUsers().contains(id) || obj.getSubGroups().contains(id)))
				groups.add(obj.getID());
		return groups;
	}

	/** Every group a user or group belongs to, directly or through other groups. */
	synchronized Set<Integer> groupsOf(int id)
	{
		Set<Integer> groups = new HashSet<Integer>();
		List<Integer> pending = new ArrayList<Integer>(directGroups(id));
		while (!pending.isEmpty())
		{
			Integer group = pending.remove(0);
			if (groups.add(group))
				pending.addAll(directGroups(group));
		}
		return groups;
	}

	boolean isAdministrator(int principalId)
	{
		return principalId == ADMINISTRATORS || groupsOf(principalId).contains(ADMINISTRATORS);
	}

	/** The users a user or group stands for. */
	synchronized Set<Integer> users(int principalId)
	{
		Set<Integer> users = new HashSet<Integer>();
		InfoObject principal = stored(principalId);
		if (principal != null && principal.getKind().equals("User"))
			users.add(principalId);
		else if (principal != null && principal.getKind().equals("UserGroup"))
		{
			for (Object member : principal.getUsers())
				users.addAll(users((Integer)member));
			for (Object group : principal.getSubGroups())
				users.addAll(users((Integer)group));
		}
		return users;
	}

	synchronized InfoObject user(String name)
	{
		for (InfoObject obj : _objects.values())
			if (obj.getKind().equals("User") && obj.getTitle().equalsIgnoreCase(name))
				return obj;
		return null;
	}

	synchronized int authenticate(String name, String password) throws SDKException
	{
		InfoObject user = user(name);
		if (user == null || !_passwords.get(user.getID()).equals(password == null ? "" : password))
			throw new SDKException("Enterprise authentication could not log you on: wrong user name or password");
		if (Boolean.FALSE.equals(user._props.value("SI_ENABLED")))
			throw new SDKException("the account of " + name + " is disabled");
		return user.getID();
	}

	synchronized void setPassword(int userId, String oldPassword, String newPassword) throws SDKException
	{
		if (!_passwords.get(userId).equals(oldPassword))
			throw new SDKException("the old password is wrong");
		_passwords.put(userId, newPassword);
	}

	// sessions and audit

	synchronized void add(Session session)
	{
		_sessions.add(session);
	}

	synchronized Session session(String tokenOrSerialized)
	{
		// Sessions are never taken out of this list, and a token or serialized session matches for
		// as long as its session is logged on, unlike real logon tokens, which stop working once
		// their validity time runs out.
		for (Session session : _sessions)
			if (session.isLoggedOn()
				&& (session.getDefaultToken().equals(tokenOrSerialized) || session.getSerializedSession().equals(tokenOrSerialized)))
				return session;
		return null;
	}

	synchronized void audit(Audit.Event event)
	{
		// Events are only appended to this list for auditEvents to read back; nothing goes to an
		// auditing database as it does on the real server.
		_events.add(event);
	}

	/** The audit events sent to the audit service so far. */
	public synchronized List<Audit.Event> auditEvents()
	{
		return new ArrayList<Audit.Event>(_events);
	}

	// reading and writing objects

	/** A copy of a stored object for a session, with the properties derived from its place. */
	synchronized InfoObject view(InfoObject stored, Session session)
	{
		InfoObject obj = stored.copy(session);
		SDKPropertyBag props = obj._props;
		InfoObject parent = stored(obj.getParentID());
		props.setProperty("SI_PARENT_CUID", parent != null ? parent.getCUID() : NULL_PARENT_CUID);
		InfoObject folder = parent;
		while (folder != null && !CONTAINERS.contains(folder.getKind()))
			folder = stored(folder.getParentID());
		props.setProperty("SI_PARENT_FOLDER", folder != null ? folder.getID() : 0);
		props.setProperty("SI_PARENT_FOLDER_CUID", folder != null ? folder.getCUID() : NULL_PARENT_CUID);
		List<InfoObject> path = new ArrayList<InfoObject>();
		for (InfoObject level = parent; level != null; level = stored(level.getParentID()))
			if (CONTAINERS.contains(level.getKind()))
				path.add(level);
		SDKPropertyBag pathBag = props.bag("SI_PATH");
		pathBag.setProperty("SI_NUM_FOLDERS", path.size());
		for (int i = 0; i < path.size(); i++)
		{
			pathBag.setProperty("SI_FOLDER_ID" + (i + 1), path.get(i).getID());
			pathBag.setProperty("SI_FOLDER_NAME" + (i + 1), path.get(i).getTitle());
		}
		if (!obj._files.isEmpty())
		{
			SDKPropertyBag files = props.bag("SI_FILES");
			files.setProperty("SI_NUM_FILES", obj._files.size());
			for (int i = 0; i < obj._files.size(); i++)
			{
				files.setProperty("SI_FILE" + (i + 1), obj._files.get(i).name);
				files.setProperty("SI_VALUE" + (i + 1), obj._files.get(i).bytes.length);
			}
		}
		int children = children(obj.getID()).size();
		props.setProperty("SI_CHILDREN", children);
		props.setProperty("SI_HAS_CHILDREN", children != 0);
		InfoObject owner = stored(obj.getOwnerID());
		if (owner != null && owner.getKind().equals("User"))
			props.setProperty("SI_OWNER", owner.getTitle());
		if (isPrincipal(obj.getID()))
			BagList.write(props.bag("SI_USERGROUPS"), new ArrayList<Object>(directGroups(obj.getID())));
		if (obj.getKind().equals("Category") || obj.getKind().equals("PersonalCategory"))
		{
			List<Object> documents = new ArrayList<Object>();
			for (InfoObject doc : _objects.values())
				if (doc.getCorporateCategories().contains(obj.getID()) || doc.getPersonalCategories().contains(obj.getID()))
					documents.add(doc.getID());
			BagList.write(props.bag("SI_DOCUMENTS"), documents);
		}
		if (obj.getKind().equals("Universe"))
		{
			// the universes built on this one, read back from their SI_COREUNIVERSE at every read
			List<Object> derived = new ArrayList<Object>();
			for (InfoObject unv : _objects.values())
				if (BagList.values((SDKPropertyBag)unv._props.getProperties("SI_COREUNIVERSE")).contains(obj.getID()))
					derived.add(unv.getID());
			BagList.write(props.bag("SI_DERIVEDUNIVERSE"), derived);
		}
		return obj;
	}

	/** Stores new and changed objects, and removes deleted ones with everything under them. */
	synchronized void commit(List<Object> objects, Session session) throws SDKException
	{
		for (Object o : objects)
		{
			InfoObject obj = (InfoObject)o;
			if (obj._deleted)
			{
				remove(obj.getID());
				continue;
			}
			store(obj, session);
		}
	}

	private void remove(int id)
	{
		for (InfoObject child : children(id))
			remove(child.getID());
		_objects.remove(id);
		_passwords.remove(id);
		for (InfoObject obj : _objects.values())
			for (String categories : new String[] { "SI_CORPORATE_CATEGORIES", "SI_PERSONAL_CATEGORIES" })
				if (obj._props.value(categories) != null)
					new IdSet(obj._props, categories).remove(id);
	}

	synchronized void store(InfoObject obj, Session session) throws SDKException
	{
		boolean isNew = !_objects.containsKey(obj.getID());
		if (isNew && obj._props.value("SI_PARENTID") == null)
			obj.setParentID(obj.getKind().equals("User") ? 19 : obj.getKind().equals("UserGroup") ? 20 : 0);
		InfoObject old = _objects.get(obj.getID());
		Object parentCuid = obj._props.value("SI_PARENT_CUID");
		// a SI_PARENT_CUID changed while SI_PARENTID was kept moves the object under the object of that CUID
		if (old != null && parentCuid != null && old.getParentID() == obj.getParentID() && stored(old.getParentID()) != null
			&& !parentCuid.equals(stored(old.getParentID()).getCUID()))
		{
			InfoObject target = null;
			for (InfoObject candidate : _objects.values())
				if (candidate.getCUID().equals(parentCuid))
					target = candidate;
			if (target == null)
				throw new SDKException("no object has the parent CUID " + parentCuid);
			obj.setParentID(target.getID());
		}
		InfoObject parent = stored(obj.getParentID());
		boolean root = !isNew && obj.getParentID() == 0 && stored(obj.getID()).getParentID() == 0;
		boolean below = false;
		for (InfoObject level = parent; level != null && !below; level = stored(level.getParentID()))
			below = level.getID() == obj.getID();
		if (!root && (parent == null || below))
			throw new SDKException("the parent " + obj.getParentID() + " of " + obj.getTitle() + " does not exist");
		for (InfoObject sibling : children(obj.getParentID()))
			if (sibling.getID() != obj.getID() && sibling.getKind().equals(obj.getKind())
				&& !obj.getTitle().isEmpty() && sibling.getTitle().equalsIgnoreCase(obj.getTitle())
				&& !Boolean.TRUE.equals(sibling._props.value("SI_INSTANCE")) && !Boolean.TRUE.equals(obj._props.value("SI_INSTANCE")))
				throw new SDKException("an object named " + obj.getTitle() + " already exists in this folder",
					ServerExceptionCode.ERROR_INFOSTORE_OBJECT_DUP_NAME);
		Date now = new Date();
		if (isNew)
		{
			obj._props.set("SI_CREATION_TIME", now);
			if (obj._props.value("SI_OWNERID") == null)
				obj._props.setProperty("SI_OWNERID", session.getUserID());
		}
		obj._props.set("SI_UPDATE_TS", now);
		if (obj.getKind().equals("Folder") && !root)
			obj._table = parent._table;
		Object password = obj._props.value("SI_PASSWORD");
		obj._props.remove("SI_PASSWORD");
		InfoObject stored = obj.copy((Session)null);
		for (String name : DERIVED)
			stored._props.remove(name);
		stored._new = false;
		stored._session = null;
		_objects.put(obj.getID(), stored);
		if (isNew && obj.getKind().equals("User"))
			addUser(stored, password == null ? "" : password.toString());
		else if (password != null && obj.getKind().equals("User"))
			_passwords.put(obj.getID(), password.toString());
		obj._new = false;
	}
}
