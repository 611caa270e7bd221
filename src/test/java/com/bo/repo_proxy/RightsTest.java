/*
 * Verifies how the session facade reports and copies access rights: single right checks,
 * per-object rights matrices, ACL principal lists, copies of ACLs between objects of different
 * kinds, and explanations of inherited rights. Each test builds groups, users and a folder or
 * document hierarchy with the fixture. It sets explicit grants or denials through the SDK with
 * setRight, then reads the outcome through the facade, often from a session opened as the affected
 * user. A right specific to one object kind carries that kind's id in the upper 16 bits.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPrincipalRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.SecurityRight;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.Repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Rights checks, rights matrices, ACLs and their copies, and inherited rights. */
public class RightsTest extends RepoFixture
{
	private static final int VIEW = 3, EDIT = 6, DELETE = 22;
	/**
	 * Object type ids of full client and Webi documents. Shifted left by 16 and ORed with a right
	 * id, they form a kind-specific right, so (8 << 16) | 3 = 524291 is the full client view right
	 * and (9 << 16) | 3 = 589827 is the Webi one.
	 */
	private static final int FULL_CLIENT = 8, WEBI = 9;

	private SessionFacade facade()
	{
		return proxy.getSessionFacade();
	}

	/** A new object with a unique name built on the given one; returns its id. */
	private int createObject(String progId, String name, int parentId) throws Exception
	{
		return newObject(progId, unique(name), parentId).getID();
	}

	private String logonAs(String name) throws Exception
	{
		return logon(name, "pw").logonToken();
	}

	/**
	 * Wraps an object id as an info-object descriptor; ObjectDesc is an inner class, so it must be
	 * created through a facade instance.
	 */
	private SessionFacade.ObjectDesc doc(int id)
	{
		return facade().new ObjectDesc(new ObjectIdentifier(id), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
	}

	/**
	 * Returns a copy of the listed principal's map from right id to byte, where 1 is granted and 0
	 * denied; null means the principal is not in the list, which tests use to check absence.
	 */
	private Map<Integer, Byte> rightsOf(PrincipalList principals, int principalId)
	{
		for (Object p : principals.collection)
			if (((Principal)p).principalId == principalId)
				return new HashMap<Integer, Byte>(((Principal)p).rights.items);
		return null;
	}

	@Test
	public void checkRightOfUserOnObject() throws Exception
	{
		String user = unique("reader");
		int group = createGroup(unique("readers"));
		createUser(user, "pw", group);
		int folder = createObject("CrystalEnterprise.Folder", "f", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		// The user has no explicit rights: view is granted and edit denied to its group, and
		// delete is never set, so checkRight answers false for delete.
		setRight(folder, group, VIEW, true);
		setRight(folder, group, EDIT, false);
		String userToken = logonAs(user);

		assertTrue(facade().checkObjectRight(userToken, new ObjectIdentifier(folder), VIEW, "", null, null, true).isGranted());
		// checkObjectRight reports the checked object's id and a denied result for edit rather
		// than raising an error.
		assertEquals(folder, facade().checkObjectRight(userToken, new ObjectIdentifier(folder), EDIT, "", null, null, true).getObjId());
		assertFalse(facade().checkObjectRight(userToken, new ObjectIdentifier(folder), EDIT, "", null, null, true).isGranted());
		assertTrue(facade().checkRight(userToken, new ObjectIdentifier(folder), VIEW, "", null, null, true));
		assertFalse(facade().checkRight(userToken, new ObjectIdentifier(folder), DELETE, "", null, null, true));
	}

	@Test
	public void missingObjectHasNoRightsNorAcl() throws Exception
	{
		// No object carries this CUID: the right check, the rights matrix and setPrincipals raise
		// SecurityInfoError, while getObjectPrincipalsById returns a list whose objId is -1.
		final ObjectIdentifier missing = new ObjectIdentifier(unique("noSuchCuid"));
		expectError(RepoAccessErrors.SecurityInfoError, () -> facade().checkObjectRight(token, missing, VIEW, "", null, null, true));
		expectError(RepoAccessErrors.SecurityInfoError, () -> facade().getObjectRights(token, missing, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		expectError(RepoAccessErrors.SecurityInfoError, () -> facade().setPrincipals(token, facade().new ObjectDesc(missing, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE), new PrincipalList()));
		assertEquals(-1, facade().getObjectPrincipalsById(token, missing, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE).objId);
	}

	@Test
	public void rightsMatrixOfObject() throws Exception
	{
		String user = unique("reader");
		int group = createGroup(unique("readers"));
		int userId = createUser(user, "pw", group);
		int folder = createObject("CrystalEnterprise.Folder", "f", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		int doc = createObject("CrystalEnterprise.Webi", "d", folder);
		// View is granted on the folder and reaches the document by inheritance; edit is granted
		// and delete denied on the document itself.
		setRight(folder, group, VIEW, true);
		setRight(doc, group, EDIT, true);
		setRight(doc, group, DELETE, false);
		String userToken = logonAs(user);

		ObjectRights byId = facade().getObjectRights(userToken, doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
		assertEquals(doc, byId.getObjectId());
		assertEquals(WEBI, byId.getRepoObjectType());
		assertTrue(byId.isSystemRightGranted(VIEW));
		assertTrue(byId.isSystemRightGranted(EDIT));
		// getRight gives Boolean.FALSE for the denied delete, while the Administrator gets TRUE
		// for it; the matrix read by CUID equals the one read by id.
		assertEquals(Boolean.FALSE, byId.getRight(DELETE));
		String cuid = facade().getObjectsInfoObject(token, doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE).getCUID();
		assertEquals(byId.items, facade().getObjectRights(userToken, new ObjectIdentifier(cuid), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE).items);
		assertEquals(Boolean.TRUE, facade().getObjectRights(token, doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE).getRight(DELETE));

		// the Administrator asks for the user's rights and gets those the user sees
		IInfoObject obj = new Query(info.getInfoStore()).getObjectById(doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
		// Given the user's id and 0, getObjectRightsByUser yields the same matrix the user's own
		// session saw.
		assertEquals(byId.items, facade().getObjectRightsByUser(info, obj, userId, 0).items);

		// With 1, only the two rights set on the document itself are reported, so view, which is
		// set on the folder, is null; with 0, the inherited view is included along with the denied
		// delete and the Webi kind.
		ObjectRights explicit = facade().getObjectRightsByPrincipal(info, obj, group, 1);
		assertEquals(2, explicit.items.size());
		assertEquals(Boolean.TRUE, explicit.getRight(EDIT));
		assertNull(explicit.getRight(VIEW));
		ObjectRights effective = facade().getObjectRightsByPrincipal(info, obj, group, 0);
		assertEquals(Boolean.TRUE, effective.getRight(VIEW));
		assertEquals(Boolean.FALSE, effective.getRight(DELETE));
		assertEquals("Webi", effective.getObjectKind());
	}

	@Test
	public void readObjectAcl() throws Exception
	{
		int group = createGroup(unique("readers"));
		int doc = createObject("CrystalEnterprise.Webi", "d", createObject("CrystalEnterprise.Folder", "f", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID));
		setRight(doc, group, VIEW, true);
		setRight(doc, group, EDIT, false);

		// The ACL lists only the group with explicit rights on the document, view as byte 1 and
		// edit as byte 0. The same rights come back when the object is named by CUID or read
		// through extractPrincipals.
		PrincipalList byId = facade().getObjectPrincipalsById(token, doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
		assertEquals(doc, byId.objId);
		assertEquals(WEBI, byId.repoObjectType);
		assertEquals(1, byId.collection.size());
		Principal principal = (Principal)byId.collection.iterator().next();
		assertEquals(group, principal.principalId);
		assertTrue(principal.principalName.startsWith("readers"));
		assertEquals(Byte.valueOf((byte)1), principal.rights.items.get(VIEW));
		assertEquals(Byte.valueOf((byte)0), principal.rights.items.get(EDIT));

		String cuid = facade().getObjectsInfoObject(token, doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE).getCUID();
		assertEquals(rightsOf(byId, group), rightsOf(facade().getObjectPrincipalsById(token, new ObjectIdentifier(cuid), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE), group));
		assertEquals(rightsOf(byId, group), rightsOf(facade().getObjectPrincipalsByCuid(token, cuid, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE), group));
		assertEquals(rightsOf(byId, group), rightsOf(facade().extractPrincipals(token, doc(doc)), group));
		// a missing object gives an empty list
		assertEquals(-1, facade().extractPrincipals(token, doc(-5)).objId);
	}

	@Test
	public void setPrincipalsAddsThemToTheAcl() throws Exception
	{
		int group = createGroup(unique("readers"));
		int doc = createObject("CrystalEnterprise.Webi", "d", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		Principal principal = new Principal();
		principal.principalId = group;
		PrincipalList principals = new PrincipalList();
		principals.collection.add(principal);

		// A principal whose rights map is empty still becomes an ACL entry after setPrincipals.
		facade().setPrincipals(token, doc(doc), principals);
		assertNotNull(rightsOf(facade().getObjectPrincipalsById(token, doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE), group));
	}

	@Test
	public void duplicateRightsConvertsPluginRights() throws Exception
	{
		int group = createGroup(unique("readers"));
		int other = createGroup(unique("readers"));
		int source = createObject("CrystalEnterprise.FullClient", "fc", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		int target = createObject("CrystalEnterprise.Webi", "wid", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		// The source gives the group generic view granted, edit denied and the full client view
		// right 524291, and gives the other group only view; the target already lists the group
		// with delete granted.
		setRight(source, group, VIEW, true);
		setRight(source, group, EDIT, false);
		setRight(source, group, (FULL_CLIENT << 16) | VIEW, true);
		setRight(source, other, VIEW, true);
		setRight(target, group, DELETE, true);

		// After the copy, the target holds the generic rights, keeps its own delete grant, gains
		// 589827 granted and lacks 524291; the other group is still absent.
		facade().duplicateRights(token, doc(source), doc(target), new FC2WIDSecIdConverter(FULL_CLIENT, WEBI));
		PrincipalList acl = facade().getObjectPrincipalsById(token, target, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
		Map<Integer, Byte> rights = rightsOf(acl, group);
		assertEquals(Byte.valueOf((byte)1), rights.get(VIEW));
		assertEquals(Byte.valueOf((byte)0), rights.get(EDIT));
		assertEquals(Byte.valueOf((byte)1), rights.get(DELETE));
		assertEquals(Byte.valueOf((byte)1), rights.get((WEBI << 16) | VIEW));
		assertNull(rights.get((FULL_CLIENT << 16) | VIEW));
		// duplicateRights copies to the principals the target already lists only
		assertNull(rightsOf(acl, other));
	}

	@Test
	public void duplicateRightsAndPrincipalsAddsMissingPrincipals() throws Exception
	{
		int group = createGroup(unique("readers"));
		int source = createObject("CrystalEnterprise.FullClient", "fc", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		int target = createObject("CrystalEnterprise.Webi", "wid", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		int target2 = createObject("CrystalEnterprise.Webi", "wid", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		// The target starts with no principals, so the group must be added; the full client edit
		// right (8 << 16) | 6 = 524294 arrives as the Webi edit right 589830.
		setRight(source, group, EDIT, false);
		setRight(source, group, (FULL_CLIENT << 16) | EDIT, true);
		FC2WIDSecIdConverter converter = new FC2WIDSecIdConverter(FULL_CLIENT, WEBI);

		facade().duplicateRightsAndPrincipals(token, doc(source), doc(target), converter);
		Map<Integer, Byte> rights = rightsOf(facade().getObjectPrincipalsById(token, target, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE), group);
		assertEquals(Byte.valueOf((byte)0), rights.get(EDIT));
		assertEquals(Byte.valueOf((byte)1), rights.get((WEBI << 16) | EDIT));

		String otherToken = logon("Administrator", "").logonToken();
		// The overload taking a second token copies to another target, and reading that target
		// through the second session shows the same rights.
		facade().duplicateRightsAndPrincipals(token, otherToken, doc(source), doc(target2), converter);
		assertEquals(rights, rightsOf(facade().getObjectPrincipalsById(otherToken, target2, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE), group));
	}

	@Test
	public void inheritedRightsExplained() throws Exception
	{
		String user = unique("reader");
		int parentGroup = createGroup(unique("readers"));
		int group = createGroup(unique("readers"), parentGroup);
		int userId = createUser(user, "pw", group);
		int folder = createObject("CrystalEnterprise.Folder", "f", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		int sub = createObject("CrystalEnterprise.Folder", "f", folder);
		// In the chain folder, sub, doc, the parent group is granted view on folder and the user's
		// own group is denied edit on sub, so the user reaches both only through group nesting and
		// folder inheritance.
		int doc = createObject("CrystalEnterprise.Webi", "d", sub);
		setRight(folder, parentGroup, VIEW, true);
		setRight(sub, group, EDIT, false);
		IInfoObject docObj = facade().getObjectsInfoObject(token, doc, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);

		SecurityRight view = new SecurityRight(false, "View objects", false, false, VIEW);
		// For view and the user, the entries cover three principals: the parent group, granted by
		// inheritance and not as owner; the child group, granted through it; and Everyone, not
		// granted.
		List groups = facade().getGroupInheritance(token, docObj, view, userId, 0);
		Map<Integer, SecurityRight> byGroup = new HashMap<Integer, SecurityRight>();
		for (Object o : groups)
			byGroup.put(((ObjectPrincipalRight)o).getPrincipalId(), ((ObjectPrincipalRight)o).getEffectiveRight());
		assertEquals(3, byGroup.size());
		assertTrue(byGroup.get(parentGroup).isGranted());
		assertTrue(byGroup.get(parentGroup).isInherited());
		assertFalse(byGroup.get(parentGroup).isOwner());
		assertTrue(byGroup.get(group).isGranted());
		assertFalse(byGroup.get(Repository.EVERYONE).isGranted());

		SecurityRight edit = new SecurityRight(true, "Edit objects", false, false, EDIT);
		// The last entry is sub, whose explicit edit denial shows, and its sibling array starts
		// with folder's id; the entry before it has no explicit right.
		List folders = facade().getFolderInheritance(token, docObj, 0, edit, group, 1);
		ObjectPrincipalRight last = (ObjectPrincipalRight)folders.get(folders.size() - 1);
		assertEquals(sub, last.getObjectId());
		assertEquals(folder, ((Integer)last.getSibling()[0]).intValue());
		assertFalse(last.getExplicitRight().isGranted());
		assertNull(((ObjectPrincipalRight)folders.get(folders.size() - 2)).getExplicitRight());
		SecurityRight grantedView = new SecurityRight(true, "View objects", false, false, VIEW);
		// For the parent group and view, three entries come back: the first has no effective
		// right, then folder holds the grant, and the last shows it as inherited.
		folders = facade().getFolderInheritance(token, docObj, 0, grantedView, parentGroup, 0);
		assertEquals(3, folders.size());
		assertNull(((ObjectPrincipalRight)folders.get(0)).getEffectiveRight());
		assertEquals(folder, ((ObjectPrincipalRight)folders.get(1)).getObjectId());
		assertTrue(((ObjectPrincipalRight)folders.get(1)).getEffectiveRight().isGranted());
		assertTrue(((ObjectPrincipalRight)folders.get(2)).getEffectiveRight().isInherited());

		// getRightsInheritance for the user gives the document's matrix: view granted, edit denied
		// and delete unset.
		ObjectRights inherited = facade().getRightsInheritance(token, docObj, VIEW, userId, 0);
		assertEquals(doc, inherited.getObjectId());
		assertEquals(Boolean.TRUE, inherited.getRight(VIEW));
		assertEquals(Boolean.FALSE, inherited.getRight(EDIT));
		assertNull(inherited.getRight(DELETE));
	}
}
