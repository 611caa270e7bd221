/*
 * Exercises the folder facade, taken from the fixture's proxy, against a live repository session.
 * The tests cover root lookups, whole trees, child lists, single and batch lookups, path and cuid
 * resolution, rights views, inbox document counts, folder management and the error codes each
 * refused call raises. Most tests first build their own folders through manage, which fills a
 * FolderSpec and hands it to manageFolder. They then read those folders back through the facade's
 * getters and compare ids, paths, names and parent chains. Management always runs on the fixture's
 * info session, while the favorite and inbox checks also open separate user sessions.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import org.junit.Test;

public class FolderTest extends RepoFixture
{
	/**
	 * Folder type codes, passed both as FolderSpec.type and as the type argument of the typed
	 * lookups. They are distinct powers of two; 16, used in the refusal tests, matches none of
	 * them.
	 */
	private static final int PUBLIC = 1, FAVORITE = 2, INBOX = 4, UNIVERSES = 8;

	/**
	 * Asks the proxy for the facade on every call rather than holding it in a field, so each test
	 * uses whatever the fixture's proxy returns at that moment.
	 */
	private FolderFacade folders()
	{
		return proxy.getFolderFacade();
	}

	/** Creates a folder of a type through manageFolder and returns its id. */
	private int create(int type, int parentId, String name) throws Exception
	{
		// Passes action 4, the create path in these tests, with -1 as folderId because no folder
		// exists yet, and with an empty newName and description.
		return manage(type, 4, -1, parentId, name, "", "").folderId;
	}

	/**
	 * Copies each argument one-to-one into a new FolderSpec and returns the facade's result
	 * unchanged. Other tests reuse it with action 1 to rename, move or describe a folder, and with
	 * action 2 to delete one.
	 */
	private FolderManagementResult manage(int type, int action, int folderId, int parentId,
		String name, String newName, String description) throws Exception
	{
		FolderSpec spec = new FolderSpec();
		spec.type = type;
		spec.action = action;
		spec.folderId = folderId;
		spec.parentId = parentId;
		spec.name = name;
		spec.newName = newName;
		spec.description = description;
		return folders().manageFolder(info, spec);
	}

	/**
	 * Scans the list linearly and returns null when no folder has that id. A caller that
	 * dereferences the result then fails with a NullPointerException rather than an assertion
	 * message. The cast is needed because the loop reads elements as Object.
	 */
	private static Folder find(FolderList list, int id)
	{
		for (Object folder : list.collection)
			if (((Folder)folder).folderId == id)
				return (Folder)folder;
		return null;
	}

	/**
	 * Relies on the collection's iteration order; tests use it to check that the root comes first.
	 * Throws NoSuchElementException on an empty list.
	 */
	private static Folder first(FolderList list)
	{
		return (Folder)list.collection.iterator().next();
	}

	/**
	 * Checks each root getter on the admin session for its fixed id, path and parent. Only the
	 * first call passes true, and only that result's rights map is inspected. The universe root
	 * reports a single-element parentIds array rather than a longer chain.
	 */
	@Test
	public void rootFolderOfEachType() throws Exception
	{
		Folder root = folders().getRootFolderInfo(info, true);
		assertEquals(23, root.folderId);
		assertEquals("Root Folder", root.folderPath);
		// Rights map values are Byte, so the expectation must be boxed as a Byte; an Integer 1
		// would not be equal to it.
		assertEquals(Byte.valueOf((byte)1), root.folderRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		Folder favorites = folders().getRootFavoriteFolderInfo(info, false);
		assertEquals("User Folders/Administrator", favorites.folderPath);
		assertEquals(18, favorites.parentId);
		Folder inbox = folders().getRootInboxFolder(info, false);
		assertEquals("Inbox/Administrator", inbox.folderPath);
		assertEquals(48, inbox.parentId);
		Folder universes = folders().getRootUniverseFolder(info, false);
		assertEquals(RepoProxyConstants.Folders.UNIVERSES_FOLDER.getCuid(), universes.cuid);
		assertEquals("Root Folder 95/Universes", universes.folderPath);
		assertArrayEquals(new int[] { 95 }, universes.parentIds);
		Folder connections = folders().getRootConnectionFolder(info, false);
		assertEquals("Root Folder 95/Connections", connections.folderPath);
		assertEquals(95, connections.parentId);
	}

	/**
	 * Builds a two-level public branch a/b and expects the full list to start at the root. Only a
	 * flags hasChildItems, and b's parentIds runs root, a. The same pattern is repeated for
	 * universes, and for favorites and inbox under a fresh user.
	 */
	@Test
	public void wholeTreeOfEachType() throws Exception
	{
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("a"));
		int b = create(PUBLIC, a, unique("b"));
		FolderList list = folders().getFolderList(info, false);
		assertEquals(23, first(list).folderId);
		Folder folderA = find(list, a), folderB = find(list, b);
		assertTrue(folderA.hasChildItems);
		assertFalse(folderB.hasChildItems);
		assertEquals("Root Folder/" + folderA.folderName + "/" + folderB.folderName, folderB.folderPath);
		assertArrayEquals(new int[] { 23, a }, folderB.parentIds);
		assertEquals(a, folderB.parentId);

		Folder universes = folders().getRootUniverseFolder(info, false);
		int u = create(UNIVERSES, universes.folderId, unique("u"));
		FolderList universeList = folders().getUniverseFolderList(info, false);
		assertEquals(universes.folderId, first(universeList).folderId);
		assertEquals(universes.folderPath + "/" + find(universeList, u).folderName, find(universeList, u).folderPath);

		// With a new user, each of the favorite and inbox lists is expected to hold exactly that
		// user's root plus the one child created here, giving the sizes of 2.
		InternalSessionInfo user = userSession(unique("tree"));
		Folder favRoot = folders().getRootFavoriteFolderInfo(user, false);
		int f = create(FAVORITE, favRoot.folderId, "mine");
		FolderList favorites = folders().getFavoriteFolderList(user, false);
		assertEquals(2, favorites.collection.size());
		assertEquals(favRoot.folderPath + "/mine", find(favorites, f).folderPath);
		Folder inboxRoot = folders().getRootInboxFolder(user, false);
		int i = create(INBOX, inboxRoot.folderId, "sub");
		FolderList inboxes = folders().getInboxFolderList(user, false);
		assertEquals(2, inboxes.collection.size());
		assertEquals(inboxRoot.folderId, find(inboxes, i).parentId);
	}

	/**
	 * Child lists return direct children only. Lookup by int id and by cuid must give the same
	 * count. Then each typed child getter is checked to find a folder created under its root.
	 */
	@Test
	public void childFoldersOfEachType() throws Exception
	{
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("a"));
		int b = create(PUBLIC, a, "b");
		int c = create(PUBLIC, a, "c");
		// The grandchild keeps a's child count at 2 but makes b, and not c, report hasChildItems.
		create(PUBLIC, b, "deeper");
		FolderList byId = folders().getChildFolderList(info, a, false);
		assertEquals(2, byId.collection.size());
		assertTrue(find(byId, b).hasChildItems);
		assertFalse(find(byId, c).hasChildItems);
		Folder folderA = folders().getFolderInfo(info, a, false);
		assertEquals(2, folders().getChildFolderList(info, new ObjectIdentifier(folderA.cuid), false).collection.size());

		Folder fav = folders().getRootFavoriteFolderInfo(info, false);
		int f = create(FAVORITE, fav.folderId, unique("f"));
		assertEquals(fav.folderPath + "/" + folders().getFolderInfo(info, f, false).folderName,
			find(folders().getChildFavoriteFolderList(info, fav.folderId, false), f).folderPath);
		Folder inbox = folders().getRootInboxFolder(info, false);
		// The user's own inbox root is looked up as a child of the shared inbox root id, and its
		// path must match the one returned by getRootInboxFolder.
		assertEquals(inbox.folderPath, find(folders().getChildInboxFolderList(info, RepoProxyConstants.INBOX_ROOT_FOLDER_ID, false), inbox.folderId).folderPath);
		Folder universes = folders().getRootUniverseFolder(info, false);
		int u = create(UNIVERSES, universes.folderId, unique("u"));
		assertEquals(universes.folderId, find(folders().getChildUniverseFolderList(info, new ObjectIdentifier(universes.cuid), false), u).parentId);
		Folder connections = folders().getRootConnectionFolder(info, false);
		// The connection subfolder is created with the UNIVERSES type code, since the test defines
		// no separate code for connections.
		int k = create(UNIVERSES, connections.folderId, unique("k"));
		FolderList connectionChildren = folders().getChildConnectionFolderList(info, connections.folderId, false);
		assertEquals(connections.folderPath + "/" + find(connectionChildren, k).folderName, find(connectionChildren, k).folderPath);
	}

	/**
	 * An action 1 update with an empty newName keeps the name and only sets the description. The
	 * same folder must then resolve from a plain id, a cuid, a parent id with a name, a combined
	 * identifier carrying a cuid and a "Folder" kind, and an id with an explicit type.
	 */
	@Test
	public void oneFolderInEveryForm() throws Exception
	{
		String name = unique("one");
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name);
		manage(PUBLIC, 1, a, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name, "", "described");
		Folder byId = folders().getFolderInfo(info, a, true);
		assertEquals("Root Folder/" + name, byId.folderPath);
		assertEquals("described", byId.description);
		assertEquals("Administrator", byId.ownerName);
		// Only positivity is checked, since the exact creation time depends on when the test runs.
		assertTrue(byId.creationDate > 0);
		assertEquals(a, folders().getFolderInfo(info, new ObjectIdentifier(byId.cuid), false).folderId);
		assertEquals(a, folders().getFolderInfo(info, new ObjectIdentifier(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name), false).folderId);
		ObjectIdentifier combined = new ObjectIdentifier();
		combined.setCombinedType();
		combined.setCuid(byId.cuid);
		combined.addKind("Folder");
		assertEquals(a, folders().getFolderInfo(info, combined, false).folderId);
		assertEquals(a, folders().getFolderInfo(info, a, PUBLIC, false).folderId);

		Folder fav = folders().getRootFavoriteFolderInfo(info, false);
		assertEquals(fav.folderPath, folders().getFavoriteFolderInfo(info, fav.folderId, false).folderPath);
		Folder inbox = folders().getRootInboxFolder(info, false);
		assertEquals(inbox.cuid, folders().getInboxFolderInfo(info, new ObjectIdentifier(inbox.cuid), false).cuid);
		Folder universes = folders().getRootUniverseFolder(info, false);
		int u = create(UNIVERSES, universes.folderId, unique("u"));
		assertEquals(universes.folderId, folders().getUniverseFolderInfo(info, u, false).parentId);
		assertEquals(universes.folderId, folders().getFolderInfo(info, u, UNIVERSES, false).parentId);
	}

	@Test
	public void severalFoldersById() throws Exception
	{
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("a"));
		int b = create(PUBLIC, a, "b");
		LongCollection ids = new LongCollection();
		// 999999 stands for an id with no folder. The batch lookup is expected to drop it quietly
		// and return the other two, with no error.
		ids.collection = new int[] { a, b, 999999 };
		FolderList list = folders().getFoldersInfo(info, ids, false);
		assertEquals(2, list.collection.size());
		assertEquals(a, find(list, b).parentId);
		Folder universes = folders().getRootUniverseFolder(info, false);
		ids.collection = new int[] { universes.folderId };
		assertEquals(universes.folderPath, first(folders().getUniverseFolderInfos(info, ids, false)).folderPath);
		// The favorite root and the inbox root go in one collection. Both typed batch getters are
		// expected to return two folders for it.
		ids.collection = new int[] { folders().getRootFavoriteFolderInfo(info, false).folderId, folders().getRootInboxFolder(info, false).folderId };
		assertEquals(2, folders().getFavoriteFoldersInfo(info, ids, false).collection.size());
		assertEquals(2, folders().getInboxFoldersInfo(info, ids, false).collection.size());
	}

	/**
	 * Two nested folders both named "same" make the path lookup walk segment by segment. For
	 * example, from the public root "/top/same/same" reaches c, whose parentIds is {23, a, b}.
	 * From a, "/same" reaches b.
	 */
	@Test
	public void folderByPathOrCuid() throws Exception
	{
		String top = unique("top");
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, top);
		int b = create(PUBLIC, a, "same");
		int c = create(PUBLIC, b, "same");
		Folder byPath = folders().getFolderByPath(info, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, "/" + top + "/same/same", false);
		assertEquals(c, byPath.folderId);
		assertArrayEquals(new int[] { 23, a, b }, byPath.parentIds);
		assertEquals(b, folders().getFolderFromPath(info, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE, a, "/same", false).folderId);
		assertEquals(c, folders().getFolderFromCuid(info, byPath.cuid, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE, false).folderId);
	}

	/**
	 * Grants the group Edit on the universe root, grants View on a, and denies View on c. The root
	 * then shows Edit 1 and no View entry at all, so the result is null rather than 0. b, with
	 * nothing set on it, shows View 1 and Edit 1, and c shows View 0 for its explicit deny.
	 */
	@Test
	public void foldersWithAPrincipalsRights() throws Exception
	{
		int group = createGroup(unique("readers"));
		int root = folders().getRootUniverseFolder(info, false).folderId;
		setRight(root, group, RepoProxyConstants.SecurityID.SEC_ID_EditRight, true);
		int a = create(UNIVERSES, root, unique("a"));
		int b = create(UNIVERSES, a, "b");
		int c = create(UNIVERSES, a, "c");
		create(UNIVERSES, b, "deeper");
		setRight(a, group, RepoProxyConstants.SecurityID.SEC_ID_ViewRight, true);
		setRight(c, group, RepoProxyConstants.SecurityID.SEC_ID_ViewRight, false);
		Folder rootFolder = folders().getRootFolderWithRights(info, UNIVERSES, group);
		assertEquals(root, rootFolder.folderId);
		assertEquals(Byte.valueOf((byte)1), rootFolder.folderRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_EditRight));
		assertNull(rootFolder.folderRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		FolderList children = folders().getChildFolderListWithRights(info, new ObjectIdentifier(a), UNIVERSES, group);
		Folder folderB = find(children, b), folderC = find(children, c);
		assertEquals(Byte.valueOf((byte)1), folderB.folderRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		assertEquals(Byte.valueOf((byte)1), folderB.folderRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_EditRight));
		assertEquals(Byte.valueOf((byte)0), folderC.folderRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		assertEquals(folders().getUniverseFolderInfo(info, a, false).folderPath + "/b", folderB.folderPath);
		assertTrue(folderB.hasChildItems);
		assertFalse(folderC.hasChildItems);
		assertEquals("Administrator", folderC.ownerName);
	}

	/**
	 * Commits one new info object of the given plugin kind under parentId, with its read flag set.
	 * A fresh collection ensures only this object is committed.
	 */
	private void addDocument(String progId, int parentId, boolean read) throws Exception
	{
		IInfoStore store = info.getInfoStore();
		IInfoObjects objs = store.newInfoObjectCollection();
		IInfoObject doc = objs.add(store.getPluginMgr().getPluginInfo(progId));
		doc.setTitle(unique("doc"));
		doc.setParentID(parentId);
		doc.setMarkedAsRead(read);
		store.commit(objs);
	}

	/**
	 * Of the five documents, one is already read and one sits in the "sub" subfolder. Neither is
	 * expected to count. The mask ORs document type flags: WI with PDF yields 2 (one unread of
	 * each kind at the inbox root), and XLS alone yields 1.
	 */
	@Test
	public void unreadDocumentsInTheUsersInbox() throws Exception
	{
		InternalSessionInfo user = userSession(unique("reader"));
		int inbox = folders().getRootInboxFolder(user, false).folderId;
		addDocument("CrystalEnterprise.Webi", inbox, true);
		addDocument("CrystalEnterprise.Webi", inbox, false);
		addDocument("CrystalEnterprise.Pdf", inbox, false);
		addDocument("CrystalEnterprise.Excel", inbox, false);
		addDocument("CrystalEnterprise.Webi", create(INBOX, inbox, "sub"), false);
		assertEquals(2, folders().getInboxDocumentCount(user, RepoProxyConstants.WI_DOCTYPE | RepoProxyConstants.PDF_DOCTYPE));
		assertEquals(1, folders().getInboxDocumentCount(user, RepoProxyConstants.XLS_DOCTYPE));
	}

	/**
	 * Walks one folder through its life cycle. The rename returns the same id. A second update
	 * with an empty newName and parent b both moves the folder and sets its description, so its
	 * path becomes b's path plus the renamed name.
	 */
	@Test
	public void createRenameMoveDescribeAndDeleteAFolder() throws Exception
	{
		String name = unique("managed");
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name);
		int b = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("target"));
		assertEquals(a, manage(PUBLIC, 1, a, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name, name + "-renamed", "").folderId);
		assertEquals(name + "-renamed", folders().getFolderInfo(info, a, false).folderName);
		manage(PUBLIC, 1, a, b, name + "-renamed", "", "moved here");
		Folder moved = folders().getFolderInfo(info, a, false);
		assertEquals(b, moved.parentId);
		assertEquals("moved here", moved.description);
		assertEquals(folders().getFolderInfo(info, b, false).folderPath + "/" + name + "-renamed", moved.folderPath);
		// Deleting b returns -1. Both lookups then raise FolderInfoError, meaning a, now inside b,
		// went with it.
		assertEquals(-1, manage(PUBLIC, 2, b, -1, "", "", "").folderId);
		expectError(RepoAccessErrors.FolderInfoError, () -> folders().getFolderInfo(info, a, false));
		expectError(RepoAccessErrors.FolderInfoError, () -> folders().getFolderInfo(info, b, false));
	}

	/**
	 * Each refused request must raise its own code. These are a duplicate name under the same
	 * parent, a parent id with no folder, an update of b passing a's name, deleting an unknown id,
	 * creating with type 16, and action 3.
	 */
	@Test
	public void duplicateMissingParentAndUnknownFolderEndInTheCodesError() throws Exception
	{
		String name = unique("dup");
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name);
		expectError(RepoAccessErrors.FolderCreationError, () -> manage(PUBLIC, 4, -1, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name, "", ""));
		expectError(RepoAccessErrors.FolderCreationError, () -> manage(PUBLIC, 4, -1, 999999, unique("orphan"), "", ""));
		int b = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("other"));
		expectError(RepoAccessErrors.FolderUpdateError, () -> manage(PUBLIC, 1, b, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name, "", ""));
		expectError(RepoAccessErrors.FolderDeletionError, () -> manage(PUBLIC, 2, 999999, -1, "", "", ""));
		expectError(RepoAccessErrors.FolderCreationError, () -> manage(16, 4, -1, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("x"), "", ""));
		expectError(RepoAccessErrors.FolderManagementError, () -> manage(PUBLIC, 3, a, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name, "", ""));
		// a folder can't move under its own subtree
		int grandchild = create(PUBLIC, create(PUBLIC, a, "2024"), "Q1");
		expectError(RepoAccessErrors.FolderUpdateError, () -> manage(PUBLIC, 1, a, grandchild, name, "", ""));
		// The parent still being 23 shows the refused move left a where it was.
		assertEquals(23, folders().getFolderInfo(info, a, false).parentId);
	}

	/**
	 * For a document inside b, the chain lists root, a and b with matching names, so the document
	 * itself is excluded. For folder a, the chain ends with a itself, giving {23, a}.
	 */
	@Test
	public void ancestorPathOfAnObject() throws Exception
	{
		String name = unique("anc");
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name);
		int b = create(PUBLIC, a, "b");
		addDocument("CrystalEnterprise.Pdf", b, false);
		IInfoObjects docs = info.getInfoStore().query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_PARENTID = " + b);
		Query.Path docPath = folders().getObjectsParentFolders(info, (IInfoObject)docs.get(0));
		assertArrayEquals(new int[] { 23, a, b }, docPath.parentIds);
		assertArrayEquals(new String[] { "Root Folder", name, "b" }, docPath.items);
		IInfoObjects folder = info.getInfoStore().query("SELECT SI_ID FROM CI_INFOOBJECTS WHERE SI_ID = " + a);
		assertArrayEquals(new int[] { 23, a }, folders().getObjectsParentFolders(info, (IInfoObject)folder.get(0)).parentIds);
	}

	/**
	 * One matching kind among several is enough for a lookup by id. A name lookup restricted to a
	 * kind the folder lacks raises FolderInfoError, even though the name exists under that parent.
	 */
	@Test
	public void identifierKindsFilterTheLookup() throws Exception
	{
		int a = create(PUBLIC, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("kinds"));
		ObjectIdentifier twoKinds = new ObjectIdentifier();
		twoKinds.setCombinedType();
		twoKinds.setId(a);
		twoKinds.addKind("FavoritesFolder");
		twoKinds.addKind("Folder");
		assertEquals(a, folders().getFolderInfo(info, twoKinds, false).folderId);
		ObjectIdentifier otherKind = new ObjectIdentifier();
		otherKind.setCombinedType();
		otherKind.setName(folders().getFolderInfo(info, a, false).folderName, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		otherKind.addKind("Inbox");
		expectError(RepoAccessErrors.FolderInfoError, () -> folders().getFolderInfo(info, otherKind, false));
	}

	/**
	 * Deleting a user's favorite root through the admin session makes that user's favorite list
	 * raise the no-access warning code rather than FolderInfoError. The other cases expect
	 * FolderInfoError: an internal list of the connections folder, a typed lookup with code 16, an
	 * empty id collection, and a document type mask of 0.
	 */
	@Test
	public void refusedTypesAndInputsEndInTheCodesError() throws Exception
	{
		InternalSessionInfo user = userSession(unique("nofav"));
		manage(PUBLIC, 2, folders().getRootFavoriteFolderInfo(user, false).folderId, -1, "", "", "");
		expectError(RepoAccessErrors.FolderNoAuthorizedAccessWarning, () -> folders().getFavoriteFolderList(user, false));
		expectError(RepoAccessErrors.FolderInfoError, () -> folders().internalGetFolderList(info, RepoProxyConstants.Folders.CONNECTIONS_FOLDER, false));
		int connections = folders().getRootConnectionFolder(info, false).folderId;
		expectError(RepoAccessErrors.FolderInfoError, () -> folders().getFolderInfo(info, connections, 16, false));
		expectError(RepoAccessErrors.FolderInfoError, () -> folders().getFoldersInfo(info, new LongCollection(), false));
		expectError(RepoAccessErrors.FolderInfoError, () -> folders().getInboxDocumentCount(info, 0));
	}
}
