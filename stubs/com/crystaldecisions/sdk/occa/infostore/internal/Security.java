// Stand-in for the repository server's outside SDK: access entries and effective rights of an object.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IEffectivePrincipal;
import com.crystaldecisions.sdk.occa.infostore.IEffectiveRights;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IPluginBasedRightIDs;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.IRole;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Rights of an object. Each object lists explicit entries (principal, right, granted or
 * denied). A member of Administrators holds every right; anyone else holds a right when the
 * nearest level (the object, then each parent) with an entry for the user or one of its groups
 * grants it and none there denies it. No entry at any level means denied.
 */
public class Security implements ISecurityInfo, ISecurityInfo2, IObjectPrincipals, IPluginBasedRightIDs
{
	/** The rights every kind of object knows: add, view, edit, schedule, delete, copy. */
	static final int[] GENERAL_RIGHTS = { 1, 3, 6, 8, 22, 61 };

	/** The rights of its own plugin an object knows, taken from bit 16 up with its type. */
	static final int[] PLUGIN_RIGHTS = { 3, 6, 8 };

	private static final Map<Integer, String> NAMES = new HashMap<Integer, String>();

	static
	{
		NAMES.put(1, "Add objects to the folder");
		NAMES.put(3, "View objects");
		NAMES.put(6, "Edit objects");
		NAMES.put(8, "Schedule objects");
		NAMES.put(22, "Delete objects");
		NAMES.put(61, "Copy objects");
	}

	private final InfoObject _obj;

	Security(InfoObject obj)
	{
		_obj = obj;
	}

	/** Whether a principal holds a right on an object. */
	static boolean isGranted(int principalId, InfoObject obj, int rightId)
	{
		return Boolean.TRUE.equals(decide(principalId, obj, principals(principalId), rightId));
	}

	/**
	 * The right as the principal's groups on the object, then the parents of the object decide it
	 * for a principal, or null if they don't. Members of Administrators inherit every right.
	 */
	static Boolean inherited(int principalId, InfoObject obj, int rightId)
	{
		return decide(principalId, obj, Repository.get().groupsOf(principalId), rightId);
	}

	/**
	 * True for a member of Administrators; else the entries of these principals on the object,
	 * then those of the principal or its groups on the nearest parent that names the right.
	 */
	private static Boolean decide(int principalId, InfoObject obj, Set<Integer> onObject, int rightId)
	{
		Repository repository = Repository.get();
		if (repository.isAdministrator(principalId))
			return true;
		Boolean granted = decide(obj, onObject, rightId);
		Set<Integer> principals = principals(principalId);
		for (InfoObject level = repository.stored(obj.getParentID()); granted == null && level != null;
			level = repository.stored(level.getParentID()))
			granted = decide(level, principals, rightId);
		return granted;
	}

	private static Set<Integer> principals(int principalId)
	{
		Set<Integer> principals = new HashSet<Integer>(Repository.get().groupsOf(principalId));
		principals.add(principalId);
		return principals;
	}

	/** Null when no entry of the level names the right for these principals; a deny wins. */
	private static Boolean decide(InfoObject level, Set<Integer> principals, int rightId)
	{
		Boolean granted = null;
		for (Integer principal : principals)
		{
			InfoObject.AclEntry entry = level._acl.get(principal);
			if (entry != null && entry.rights.containsKey(rightId))
				granted = (granted == null ? true : granted) && entry.rights.get(rightId);
		}
		return granted;
	}

	private int userId()
	{
		return _obj._session.getUserID();
	}

	private List<RightID> known()
	{
		List<RightID> rights = new ArrayList<RightID>();
		for (int id : GENERAL_RIGHTS)
			rights.add(new RightID(id, ""));
		for (int id : PLUGIN_RIGHTS)
			rights.add(new RightID((_obj.plugin().type << 16) | id, _obj.getKind()));
		return rights;
	}

	public IRightID[] getKnownRights()
	{
		return known().toArray(new IRightID[0]);
	}

	public boolean[] checkRights(int[] rightIds, boolean useCache)
	{
		boolean[] granted = new boolean[rightIds.length];
		for (int i = 0; i < rightIds.length; i++)
			granted[i] = isGranted(userId(), _obj, rightIds[i]);
		return granted;
	}

	public boolean checkRight(RightDescriptor right, boolean useCache)
	{
		return isGranted(userId(), _obj, right.id);
	}

	public boolean[] checkRights(RightDescriptor[] rights, boolean useCache)
	{
		boolean[] granted = new boolean[rights.length];
		for (int i = 0; i < rights.length; i++)
			granted[i] = checkRight(rights[i], useCache);
		return granted;
	}

	public IPluginBasedRightIDs getKnownRightsByPlugin()
	{
		return this;
	}

	public Map<String, Set<IRightID>> getPluginRights()
	{
		Map<String, Set<IRightID>> rights = new LinkedHashMap<String, Set<IRightID>>();
		for (RightID right : known())
		{
			if (!rights.containsKey(right.getRightPluginKind()))
				rights.put(right.getRightPluginKind(), new LinkedHashSet<IRightID>());
			rights.get(right.getRightPluginKind()).add(right);
		}
		return rights;
	}

	public ObjectPrincipal getAnyPrincipal(int principalId)
	{
		return Repository.get().isPrincipal(principalId) ? new ObjectPrincipal(principalId) : null;
	}

	public IObjectPrincipals getObjectPrincipals()
	{
		return this;
	}

	public IObjectPrincipal add(int principalId) throws SDKException
	{
		if (!Repository.get().isPrincipal(principalId))
			throw new SDKException("no user or group with id " + principalId);
		if (!_obj._acl.containsKey(principalId))
			_obj._acl.put(principalId, new InfoObject.AclEntry());
		return new ObjectPrincipal(principalId);
	}

	public IObjectPrincipal get(int principalId)
	{
		return _obj._acl.containsKey(principalId) ? new ObjectPrincipal(principalId) : null;
	}

	public Iterator iterator()
	{
		List<Object> principals = new ArrayList<Object>();
		for (Integer principalId : _obj._acl.keySet())
			principals.add(new ObjectPrincipal(principalId));
		return principals.iterator();
	}

	/** A principal as this object sees it: its explicit entry, and what the parents give it. */
	class ObjectPrincipal implements IObjectPrincipal, IEffectivePrincipal
	{
		private final int _id;

		ObjectPrincipal(int id)
		{
			_id = id;
		}

		private InfoObject.AclEntry entry()
		{
			InfoObject.AclEntry entry = _obj._acl.get(_id);
			return entry != null ? entry : new InfoObject.AclEntry();
		}

		public int getID()
		{
			return _id;
		}

		public String getName()
		{
			return Repository.get().stored(_id).getTitle();
		}

		public IRole getRole()
		{
			return new RightID(entry().role, "");
		}

		public void setRole(IRole role)
		{
			if (_obj._acl.containsKey(_id))
				_obj._acl.get(_id).role = role.getID();
		}

		public boolean isInherited()
		{
			return !_obj._acl.containsKey(_id);
		}

		public Rights getRights()
		{
			return new Rights(entry());
		}

		public ISecurityRights getInheritedRights()
		{
			InfoObject.AclEntry inherited = new InfoObject.AclEntry();
			for (RightID right : known())
			{
				Boolean granted = inherited(_id, _obj, right.getID());
				if (granted != null)
					inherited.rights.put(right.getID(), granted);
			}
			return new Rights(inherited, true);
		}
	}

	/** The rights of one access entry; changes to an explicit entry are kept on commit. */
	static class Rights implements ISecurityRights, IEffectiveRights
	{
		private final InfoObject.AclEntry _entry;
		private final boolean _inherited;

		Rights(InfoObject.AclEntry entry)
		{
			this(entry, false);
		}

		Rights(InfoObject.AclEntry entry, boolean inherited)
		{
			_entry = entry;
			_inherited = inherited;
		}

		public ISecurityRight get(int rightId)
		{
			return _entry.rights.containsKey(rightId) ? new Right(_entry, rightId, _inherited) : null;
		}

		public ISecurityRight add(int rightId)
		{
			if (!_entry.rights.containsKey(rightId))
				_entry.rights.put(rightId, true);
			return new Right(_entry, rightId, _inherited);
		}

		public Iterator iterator()
		{
			List<Object> rights = new ArrayList<Object>();
			for (Integer rightId : _entry.rights.keySet())
				rights.add(new Right(_entry, rightId, _inherited));
			return rights.iterator();
		}

		public int size()
		{
			return _entry.rights.size();
		}
	}

	static class Right implements ISecurityRight
	{
		private final InfoObject.AclEntry _entry;
		private final int _id;
		private final boolean _inherited;

		Right(InfoObject.AclEntry entry, int id, boolean inherited)
		{
			_entry = entry;
			_id = id;
			_inherited = inherited;
		}

		public int getID()
		{
			return _id;
		}

		public boolean isGranted()
		{
			return _entry.rights.get(_id);
		}

		public void setGranted(boolean granted)
		{
			_entry.rights.put(_id, granted);
		}

		public boolean isInherited()
		{
			return _inherited;
		}

		/** No right the stand-in knows applies to the owner only. */
		public boolean isOwner()
		{
			return false;
		}

		public String getDescription(Locale locale)
		{
			String name = NAMES.get(_id & 0xFFFF);
			return (_id >> 16 == 0 ? "" : "Plugin ") + (name != null ? name : "Right " + (_id & 0xFFFF));
		}
	}

	/** A right an object knows, or a role (which is an id too). */
	static class RightID implements IRightID, IRole
	{
		private final int _id;
		private final String _kind;

		RightID(int id, String kind)
		{
			_id = id;
			_kind = kind;
		}

		public int getID()
		{
			return _id;
		}

		public String getRightPluginKind()
		{
			return _kind;
		}

		public boolean isOwner()
		{
			return false;
		}
	}
}
