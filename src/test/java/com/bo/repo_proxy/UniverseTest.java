/*
 * Drives the universe facade end to end. It covers publishing universe files, listing and fetching
 * them in light and full form by several kinds of identifier, downloading files and lists of
 * values in chunks, reading overloads, and updating or deleting universes through manageUniverse.
 * Set-up uses the same InfoStore calls the proxy makes: folders below the universe folder found by
 * cuid, connections, and overload objects with SI_TOTAL-counted property bags. Each test publishes
 * into its own uniquely named folder, so counts are not disturbed by other tests. Most tests use
 * the fixture's Administrator session info. The rights and overload tests log on a plain user and
 * pass that user's registered session instead.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.LightUniverseList;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseImportSpec;
import com.bo.repo_proxy.serialization.UniverseList;
import com.bo.repo_proxy.serialization.UniverseManagementResult;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.internal.Repository;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Test;

public class UniverseTest extends RepoFixture
{
	private UniverseFacade facade()
	{
		return proxy.getUniverseFacade();
	}

	// set-up through the SDK calls the project itself makes

	private IInfoObject fetch(int id) throws Exception
	{
		// get(0) throws when no application object has that id, so a missing object fails here
		// rather than later.
		return (IInfoObject)info.getInfoStore().query("SELECT * FROM CI_APPOBJECTS WHERE SI_ID = " + id).get(0);
	}

	private int folderByCuid(String cuid) throws Exception
	{
		// The cuid is escaped before it is spliced into the quoted literal.
		return ((IInfoObject)info.getInfoStore().query("SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_CUID = '" + RepoProxyConstants.escape(cuid) + "'").get(0)).getID();
	}

	private int newFolder() throws Exception
	{
		// Every folder is created below the universe folder with a unique title, so listings of it
		// hold only this test's universes.
		return newObject("CrystalEnterprise.Folder", unique("unvFolder"), folderByCuid(RepoProxyConstants.UNIVERSE_FOLDER_CUID)).getID();
	}

	/**
	 * Produces a fixed byte pattern. For seed 1 it starts 1, 32, 63, and at i=9 the value 280
	 * wraps to 24 through the byte cast. Different seeds give different contents, so a mix-up
	 * between files shows in the comparison.
	 */
	private static byte[] bytes(int size, int seed)
	{
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++)
			data[i] = (byte)(i * 31 + seed);
		return data;
	}

	/**
	 * Sets the short name to "sn_" plus the name, which the short-name lookups later rely on. Each
	 * core universe is given by id only.
	 */
	private Universe spec(int folderId, String name, int... coreIds)
	{
		Universe unv = new Universe();
		unv.parentId = folderId;
		unv.name = name;
		unv.description = "about " + name;
		unv.setShortName("sn_" + name);
		for (int coreId : coreIds)
		{
			CoreUniverse core = new CoreUniverse();
			core.id = coreId;
			unv.coreUniverses.add(core);
		}
		return unv;
	}

	private int publish(int folderId, String name, byte[] data, int... coreIds) throws Exception
	{
		// The declared size is the array length, so the facade reads the whole stream. The return
		// value is the new universe's id.
		return facade().exportUniverse(info, spec(folderId, name, coreIds), data.length, new ByteArrayInputStream(data));
	}

	private static byte[] read(BlobChunks chunks) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Drains every chunk in order, so a comparison with the source also checks the chunk
		// boundaries.
		while (chunks.hasMoreChunks())
			out.write(chunks.getNextChunk());
		return out.toByteArray();
	}

	private static IProperties bag(IProperties parent, String name)
	{
		// Adds a bag-typed property with no value and returns the bag that was created.
		return (IProperties)parent.add(name, null, SDKPropertyBag.BAG).getValue();
	}

	/** A numbered list of records, each record given as name/value pairs. */
	private static void records(IProperties parent, String name, Object[]... records)
	{
		IProperties list = bag(parent, name);
		list.setProperty("SI_TOTAL", records.length);
		for (int i = 0; i < records.length; i++)
		{
			IProperties record = bag(list, Integer.toString(i + 1));
			for (int j = 0; j < records[i].length; j += 2)
				if (records[i][j + 1] instanceof int[])
					ids(record, (String)records[i][j], (int[])records[i][j + 1]);
				else
					record.add((String)records[i][j], records[i][j + 1], 0);
		}
	}

	private static void ids(IProperties parent, String name, int... ids)
	{
		IProperties list = bag(parent, name);
		list.setProperty("SI_TOTAL", ids.length);
		for (int i = 0; i < ids.length; i++)
			list.setProperty(Integer.toString(i + 1), ids[i]);
	}

	/**
	 * Matches light or full universes by name and returns null when there is no match, which the
	 * rights test uses to prove a universe is hidden.
	 */
	private static Object find(Iterable<?> list, String name)
	{
		for (Object item : list)
		{
			Object itemName = item instanceof LightUniverse ? ((LightUniverse)item).name : ((Universe)item).name;
			if (name.equals(itemName))
				return item;
		}
		return null;
	}

	// jobs

	@Test
	public void folderListsItsUniversesLightAndFull() throws Exception
	{
		int folder = newFolder();
		String folderCuid = fetch(folder).getCUID();
		String a = unique("unvA"), b = unique("unvB");
		int idA = publish(folder, a, bytes(10, 1));
		publish(folder, b, bytes(10, 2));

		// With two universes in the new folder, the count shows that both were listed and nothing
		// else was.
		LightUniverseList light = facade().getLightUniverseList(info, folder, true);
		assertEquals(2, light.collection.size());
		LightUniverse lightA = (LightUniverse)find(light.collection, a);
		assertEquals(idA, lightA.id);
		assertEquals("sn_" + a, lightA.shortName);
		// The Administrator's rights map holds the view right with the value 1.
		assertEquals(Byte.valueOf((byte)1), lightA.unvRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		// Naming the folder by cuid yields the same list as naming it by id.
		assertEquals(2, facade().getLightUniverseList(info, new ObjectIdentifier(folderCuid), false).collection.size());

		UniverseList full = facade().getUniverseList(info, folder, false);
		assertEquals(2, full.collection.size());
		Universe fullA = (Universe)find(full.collection, a);
		// The spec set no extension, and the stored universe reports "unv" with a single remote
		// path of name plus ".unv".
		assertEquals("unv", fullA.ext);
		assertEquals(Arrays.asList(a + ".unv"), fullA.remotePaths);
		assertTrue(fullA.path, fullA.path.endsWith("/Universes/" + fetch(folder).getTitle()));
		assertEquals(2, facade().getUniverseList(info, new ObjectIdentifier(folderCuid), false).collection.size());
	}

	@Test
	public void allUniversesComeWithTheirFolderPaths() throws Exception
	{
		int folder = newFolder();
		String name = unique("unvAll");
		int id = publish(folder, name, bytes(10, 3));
		// The path runs from the root folder through Universes down to the test folder's title.
		String folderPath = "Root Folder 95/Universes/" + fetch(folder).getTitle();

		LightUniverse light = (LightUniverse)find(facade().getAllLightUniverseList(info, false).collection, name);
		assertEquals(id, light.id);
		assertEquals(folderPath, light.path);
		Universe full = (Universe)find(facade().getAllUniverseList(info, true).collection, name);
		assertEquals(id, full.unvId);
		assertEquals(folderPath, full.path);
		// The physical path is the same folder path with a leading slash, which the path above
		// lacks.
		assertEquals("/" + folderPath, full.physicalPath);
		// An empty ObjectIdentifier lists universes from every folder, so this universe is found
		// among them.
		assertEquals(id, ((Universe)find(facade().getUniverseList(info, new ObjectIdentifier(), false).collection, name)).unvId);
	}

	@Test
	public void skeletonsCarryAPrincipalsRights() throws Exception
	{
		int folder = newFolder();
		String name = unique("unvSkel");
		int id = publish(folder, name, bytes(10, 4));
		int user = createUser(unique("skelUser"), "pw");
		// View is granted to the user on the folder, with no setGranted call. Edit is explicitly
		// denied on the universe itself. The skeleton with rights then reports 1 for view and 0
		// for edit.
		IInfoObjects folders = info.getInfoStore().query("SELECT * FROM CI_APPOBJECTS WHERE SI_ID = " + folder);
		((IInfoObject)folders.get(0)).getSecurityInfo().getObjectPrincipals().add(user).getRights().add(RepoProxyConstants.SecurityID.SEC_ID_ViewRight);
		info.getInfoStore().commit(folders);
		IInfoObjects unvs = info.getInfoStore().query("SELECT * FROM CI_APPOBJECTS WHERE SI_ID = " + id);
		((IInfoObject)unvs.get(0)).getSecurityInfo().getObjectPrincipals().add(user).getRights().add(RepoProxyConstants.SecurityID.SEC_ID_EditRight).setGranted(false);
		info.getInfoStore().commit(unvs);

		// The plain skeleton carries at least id, name and cuid.
		LightUniverse skel = (LightUniverse)facade().getAllUniverseSkel(info, new ObjectIdentifier(folder), false).collection.iterator().next();
		assertEquals(id, skel.id);
		assertEquals(name, skel.name);
		assertEquals(fetch(id).getCUID(), skel.cuid);
		LightUniverse withRight = (LightUniverse)facade().getAllUniverseSkelWithRight(info, new ObjectIdentifier(folder), user).collection.iterator().next();
		assertEquals(Byte.valueOf((byte)1), withRight.unvRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		assertEquals(Byte.valueOf((byte)0), withRight.unvRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_EditRight));
	}

	@Test
	public void oneUniverseLightWithCoreUniversesAndDatesInSeconds() throws Exception
	{
		int folder = newFolder();
		int core = publish(folder, unique("core"), bytes(10, 5));
		String name = unique("unvLight");
		int id = publish(folder, name, bytes(10, 6), core);

		LightUniverse unv = facade().getLightUniverseInfo(info, id, false);
		assertEquals(name, unv.name);
		assertEquals("about " + name, unv.description);
		assertEquals("Administrator", unv.owner);
		assertEquals(core, ((CoreUniverse)unv.coreUniverses.iterator().next()).id);
		Universe full = facade().getUniverseInfo(info, id, false);
		assertTrue(full.creationDate > 0);
		// For a just-published universe, creation and last update differ by at most 2.
		assertTrue(Math.abs(full.creationDate - unv.lastUpdateDate) <= 2);
		// The light and full forms report the same last update.
		assertEquals(full.lastUpdateDate, unv.lastUpdateDate);
	}

	@Test
	public void oneUniverseFullByEveryKindOfIdentifier() throws Exception
	{
		int folder = newFolder();
		String coreName = unique("core");
		int core = publish(folder, coreName, bytes(10, 7));
		String name = unique("unvFull");
		int id = publish(folder, name, bytes(10, 8), core);
		IInfoObject cnx = newObject("CrystalEnterprise.CommonConnection", unique("cnx"), folderByCuid(RepoProxyConstants.CONNECTIONS_FOLDER_CUID));
		UniverseSpec spec = new UniverseSpec();
		spec.action = 1;
		spec.unvId = id;
		spec.updateActionMask = UniverseUpdater.UPDATE_CONNECTION_ACTION;
		spec.connIds = new int[] { cnx.getID() };
		// Action 1 with only the connection bit set attaches the new connection and leaves the
		// other fields untouched.
		facade().manageUniverse(info, spec);
		String cuid = fetch(id).getCUID();

		Universe unv = facade().getUniverseInfo(info, id, false);
		assertEquals(cuid, unv.cuid);
		assertEquals(core, ((CoreUniverse)unv.coreUniverses.iterator().next()).id);
		assertTrue(((CoreUniverse)unv.coreUniverses.iterator().next()).path.endsWith(fetch(folder).getTitle()));
		assertEquals(cnx.getID(), ((CommonConnection)unv.connectionList.collection.iterator().next()).getId());
		// The core universe lists this universe among its derived ones, so the link is recorded in
		// both directions.
		Universe coreUnv = facade().getUniverseInfoFromCuid(info, fetch(core).getCUID(), false);
		assertEquals(id, ((DerivedUniverse)coreUnv.derivedUniverses.iterator().next()).id);

		assertEquals(id, facade().getUniverseInfo(info, new ObjectIdentifier(cuid), false).unvId);
		// A folder id together with a name selects the universe by its name in that folder.
		assertEquals(id, facade().getUniverseInfo(info, new ObjectIdentifier(folder, name), false).unvId);
		// As these two assertions show, -1 makes the string match as a short name and -2 makes it
		// match as a plain name.
		assertEquals(id, facade().getUniverseInfo(info, new ObjectIdentifier(-1, "sn_" + name), false).unvId);
		assertEquals(id, facade().getUniverseInfo(info, new ObjectIdentifier(-2, name), false).unvId);
		assertEquals(id, facade().getUniverseInfoFromName(info, folder, name, false).unvId);
		assertEquals(id, facade().getUniverseInfoByShortName(info, "sn_" + name, false).unvId);
		LongCollection ids = new LongCollection();
		ids.collection = new int[] { id };
		// getUniversesInfo takes a WSTK-serialized LongCollection. With a single id it returns
		// that universe.
		WSTKDataOutputStream out = new WSTKDataOutputStream();
		out.writeStruct(ids);
		assertEquals(name, facade().getUniversesInfo(info, out.toByteArray(), false).name);
	}

	@Test
	public void universeFileDownloadsInChunks() throws Exception
	{
		String name = unique("unvFile");
		byte[] data = bytes(300000, 9);
		int id = publish(newFolder(), name, data);
		UniverseImportSpec spec = new UniverseImportSpec();
		spec.itemId = new ObjectIdentifier(id);
		spec.unvName = name;
		spec.unvExt = "unv";
		BlobChunks chunks = facade().importUniverse(info, spec);
		assertEquals(id, chunks.getObjectId());
		// read concatenates every chunk, so equality with the 300000-byte source shows that
		// nothing is lost or reordered across chunk boundaries.
		assertArrayEquals(data, read(chunks));
	}

	@Test
	public void listsOfValuesAreAddedReplacedReadAndRemoved() throws Exception
	{
		int id = publish(newFolder(), unique("unvLov"), bytes(10, 10));
		byte[] first = bytes(2000, 11), second = bytes(3000, 12);
		// The list is stored under the name plus ".lov", and the count returned is 1.
		assertEquals(1, facade().exportLov(info, id, "cities", first.length, new ByteArrayInputStream(first)));
		assertEquals(Arrays.asList("cities.lov"), facade().getLightUniverseInfo(info, id, false).lovNames);
		assertArrayEquals(first, read(facade().importLov(info, id, "cities.lov")));

		// The trailing true makes this export replace the existing cities list, as the following
		// read of the second content shows.
		facade().exportLov(info, id, "cities", second.length, new ByteArrayInputStream(second), true);
		assertArrayEquals(second, read(facade().importLov(info, new ObjectIdentifier(id), "cities.lov")));
		// Removal takes the base name without the ".lov" suffix.
		assertEquals(1, facade().removeLov(info, id, "cities"));
		assertTrue(facade().getUniverseInfo(info, id, false).lovNames.isEmpty());
	}

	@Test
	public void userGetsTheAggregatedOverloadsOfItsGroups() throws Exception
	{
		int id = publish(newFolder(), unique("unvOver"), bytes(10, 13));
		String cuid = fetch(id).getCUID();
		int group = createGroup(unique("overGroup"));
		String userName = unique("overUser");
		int user = createUser(userName, "pw", group);
		IInfoObject cnx = newObject("CrystalEnterprise.CommonConnection", unique("cnx"), folderByCuid(RepoProxyConstants.CONNECTIONS_FOLDER_CUID));

		IInfoStore store = info.getInfoStore();
		IInfoObjects objs = store.newInfoObjectCollection();
		IInfoObject rows = objs.add(store.getPluginMgr().getPluginInfo("CrystalEnterprise.Overload"));
		rows.setParentID(id);
		rows.setTitle(unique("rows"));
		// The row and object restrictions are attached to the group. The user receives them only
		// through its membership.
		ids(rows.properties(), "SI_PRINCIPALS", group);
		records(rows.properties(), "SI_ROW_RESTRICTIONS", new Object[] { "SI_TABLE_ID", 4, "SI_TABLE_NAME", "SALES",
			"SI_WHERE_CLAUSE", "REGION='EU'", "SI_BRANCHES", new int[] { 2, 5 } });
		records(rows.properties(), "SI_OBJECT_RESTRICTIONS", new Object[] { "SI_OBJECT_ID", 7 }, new Object[] { "SI_OBJECT_NAME", "Margin" });
		rows.properties().setProperty("SI_LIMIT_RESULT_SET_SIZE_OVERLOADED", true);
		rows.properties().setProperty("SI_LIMIT_RESULT_SET_SIZE", true);
		rows.properties().setProperty("SI_MAX_RESULT_SET_SIZE", 500);
		IInfoObject tables = objs.add(store.getPluginMgr().getPluginInfo("CrystalEnterprise.Overload"));
		tables.setParentID(id);
		tables.setTitle(unique("tables"));
		// The table mappings, the connection and the time limit are attached to the user directly.
		ids(tables.properties(), "SI_PRINCIPALS", user);
		records(tables.properties(), "SI_TABLE_MAPPINGS", new Object[] { "SI_ORIGINAL_TABLE_NAME", "SALES", "SI_REPLACEMENT_TABLE_NAME", "SALES_EU" },
			new Object[] { "SI_ORIGINAL_TABLE_ID", 3, "SI_REPLACEMENT_TABLE_ID", 9 });
		tables.properties().setProperty("SI_CONNECTION", cnx.getID());
		tables.properties().setProperty("SI_SUBQUERIES_ALLOWED_OVERLOADED", true);
		// the later overload sets the time limit, with its value
		tables.properties().setProperty("SI_LIMIT_EXECUTION_TIME_OVERLOADED", true);
		tables.properties().setProperty("SI_LIMIT_EXECUTION_TIME", true);
		tables.properties().setProperty("SI_MAX_EXECUTION_TIME", 60);
		store.commit(objs);

		// Overloads are read through the plain user's own registered session.
		InternalSessionInfo userInfo = proxy.getSessionRegistry(logon(userName, "pw").logonToken());
		UniverseOverloads over = facade().getUniverseOverloadsFromId(userInfo, id, false);
		assertEquals(id, over.unvId);
		RowOverloads row = (RowOverloads)over.rowOverloads.iterator().next();
		assertEquals(4, row.rowId);
		assertEquals("REGION='EU'", row.whereClause);
		assertArrayEquals(new int[] { 2, 5 }, row.branchIds);
		// Object restrictions are split by key: the record with SI_OBJECT_ID lands in the id array
		// and the record with SI_OBJECT_NAME in the name array.
		assertArrayEquals(new int[] { 7 }, over.ObjRestById);
		assertArrayEquals(new String[] { "Margin" }, over.ObjRestByName);
		assertEquals("SALES_EU", over.TmapRestByName.items.get("SALES"));
		assertEquals(9, over.TmapRestById.items.get(3));
		assertEquals(cnx.getID(), over.nCnxId);
		assertTrue(over.bOverVolLimit);
		assertEquals(500, over.nMaxLine);
		assertEquals(60, over.nMaxTime);
		assertTrue(over.bOverSubQuery);
		// SI_SUBQUERIES_ALLOWED is never set, so only the overload flag is true and the value
		// stays false.
		assertFalse(over.bSubQuery);
		assertEquals(1, facade().getUniverseOverloadsFromCuid(userInfo, cuid, true).rowOverloads.size());
		// The Administrator is named by no overload and gets null rather than an empty result.
		assertNull(facade().getUniverseOverloadsFromId(info, new ObjectIdentifier(id), false));
	}

	@Test
	public void publishNewThenOverwriteByCuid() throws Exception
	{
		int folder = newFolder();
		String name = unique("unvPub");
		byte[] first = bytes(1000, 14), second = bytes(2000, 15);
		int id = publish(folder, name, first);
		String cuid = fetch(id).getCUID();

		Universe again = spec(folder, unique("renamed"));
		again.cuid = cuid;
		again.ext = "unw";
		// The cuid selects the existing universe. The new name and the "unw" extension replace the
		// old ones, and the same id comes back.
		assertEquals(id, facade().exportUniverse(info, again, second.length, new ByteArrayInputStream(second), true, true));
		Universe unv = facade().getUniverseInfo(info, id, false);
		assertEquals(again.name, unv.name);
		assertEquals(Arrays.asList(again.name + ".unw"), unv.remotePaths);
		UniverseImportSpec spec = new UniverseImportSpec();
		spec.itemId = new ObjectIdentifier(cuid);
		spec.unvExt = "unw";
		assertArrayEquals(second, read(facade().importUniverse(info, spec)));
		// The folder still holds one universe, so the overwrite did not create a second object.
		assertEquals(1, facade().getLightUniverseList(info, folder, false).collection.size());
	}

	@Test
	public void manageUniverseAppliesEachUpdateBitAndDeletes() throws Exception
	{
		int folder = newFolder(), other = newFolder();
		int core = publish(folder, unique("core"), bytes(10, 16));
		int id = publish(folder, unique("unvManaged"), bytes(10, 17));
		int cnx = newObject("CrystalEnterprise.CommonConnection", unique("cnx"), folderByCuid(RepoProxyConstants.CONNECTIONS_FOLDER_CUID)).getID();
		UniverseSpec spec = new UniverseSpec();
		spec.action = 1;
		spec.unvId = id;
		// 0x3F sets the six low bits, and the assertions below check the six matching fields:
		// name, description, parent, locker, connections and core universes.
		spec.updateActionMask = 0x3F;
		spec.name = unique("newName");
		spec.description = "new description";
		spec.parentId = other;
		spec.lockerId = Repository.ADMINISTRATOR;
		spec.connIds = new int[] { cnx };
		spec.coreUniverseIds = new int[] { core };
		UniverseManagementResult result = facade().manageUniverse(info, spec);
		assertEquals(id, result.unvId);

		Universe unv = facade().getUniverseInfo(info, id, false);
		assertEquals(spec.name, unv.name);
		assertEquals("new description", unv.description);
		assertEquals(other, unv.parentId);
		assertEquals(spec.lockerId, unv.lockerId);
		assertEquals(cnx, ((CommonConnection)unv.connectionList.collection.iterator().next()).getId());
		assertEquals(core, ((CoreUniverse)unv.coreUniverses.iterator().next()).id);

		UniverseSpec delete = new UniverseSpec();
		delete.action = 2;
		delete.unvId = id;
		// A deletion reports -1 as the universe id, and later lookups of the old id fail.
		assertEquals(-1, facade().manageUniverse(info, delete).unvId);
		expectError(RepoAccessErrors.UniverseInfoError, () -> facade().getUniverseInfo(info, id, false));
	}

	// rules and error paths

	@Test
	public void plainUserListsOnlyTheUniversesItMayUse() throws Exception
	{
		int granted = newFolder(), closed = newFolder();
		String seen = unique("unvSeen"), hidden = unique("unvHidden");
		publish(granted, seen, bytes(10, 18));
		publish(closed, hidden, bytes(10, 19));
		String userName = unique("unvUser");
		int user = createUser(userName, "pw");
		// The plugin type goes into the high 16 bits and 8 into the low bits. A type of 3, for
		// example, gives 0x30008, or 196616.
		int right = (info.getInfoStore().getPluginMgr().getPluginInfo("CrystalEnterprise.Universe").getType() << 16) | 8;
		IInfoObjects folders = info.getInfoStore().query("SELECT * FROM CI_APPOBJECTS WHERE SI_ID = " + granted);
		((IInfoObject)folders.get(0)).getSecurityInfo().getObjectPrincipals().add(user).getRights().add(right);
		info.getInfoStore().commit(folders);

		UniverseList list = facade().getAllUniverseList(proxy.getSessionRegistry(logon(userName, "pw").logonToken()), true);
		Universe unv = (Universe)find(list.collection, seen);
		// The plain user sees the universe in the granted folder with that right set, and with
		// edit reported as 0.
		assertEquals(Byte.valueOf((byte)1), unv.unvRights.items.get(right));
		assertEquals(Byte.valueOf((byte)0), unv.unvRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_EditRight));
		// The universe in the folder without a grant is missing from the user's list altogether.
		assertNull(find(list.collection, hidden));
	}

	@Test
	public void relativePathToACoreInAFolderBelowNamesOnlyTheFoldersBelow() throws Exception
	{
		int folder = newFolder();
		IInfoObject below = newObject("CrystalEnterprise.Folder", unique("unvBelow"), folder);
		int core = publish(below.getID(), unique("core"), bytes(10, 26));
		Universe unv = facade().getUniverseInfo(info, publish(folder, unique("unvDerived"), bytes(10, 27), core), false);
		// extractRelativePath fills relativePath on the core universes of the passed object in
		// place.
		facade().extractRelativePath(info, unv);
		// The core sits one folder below the derived universe, so the path names only that
		// subfolder.
		assertEquals("./" + below.getTitle() + "/", ((CoreUniverse)unv.coreUniverses.iterator().next()).relativePath);
	}

	@Test
	public void lookupsFallBackInOrderAndReportMisses() throws Exception
	{
		int folder = newFolder();
		String name = unique("unvLookup");
		int id = publish(folder, name, bytes(10, 20));
		ObjectIdentifier combined = new ObjectIdentifier();
		combined.setCombinedType();
		combined.setCuid("AnoSuchCuid");
		combined.setId(id);
		// The combined identifier carries an unknown cuid but a valid id, and the lookup still
		// finds the universe through the id.
		assertEquals(id, facade().getUniverseInfo(info, combined, false).unvId);

		expectError(RepoAccessErrors.UniverseInfoError, () -> facade().getUniverseInfo(info, new ObjectIdentifier("AnoSuchCuid"), false));
		expectError(RepoAccessErrors.UniverseInfoError, () -> facade().getLightUniverseInfo(info, -5, false));
		// folder + 1 is not the folder that holds the universe, so the lookup by name fails.
		expectError(RepoAccessErrors.UniverseInfoError, () -> facade().getUniverseInfoFromName(info, folder + 1, name, false));
		expectError(RepoAccessErrors.UniverseInfoError, () -> facade().getUniverseInfoByShortName(info, "", false));
	}

	@Test
	public void fileLookupsFallBackOnTheExtensionAndReportMisses() throws Exception
	{
		byte[] data = bytes(500, 21);
		int id = publish(newFolder(), unique("unvExt"), data);
		UniverseImportSpec spec = new UniverseImportSpec();
		spec.itemId = new ObjectIdentifier(id);
		spec.unvName = "otherName";
		spec.unvExt = "UNV";
		// The item id decides which file is read. A different name and the upper-case "UNV" still
		// return the published data.
		assertArrayEquals(data, read(facade().importUniverse(info, spec)));

		spec.unvExt = "unw";
		// No file with the "unw" extension exists, so the download fails.
		expectError(RepoAccessErrors.UniverseImportError, () -> facade().importUniverse(info, spec));
		expectError(RepoAccessErrors.UniverseImportError, () -> facade().importUniverse(info, id));
		expectError(RepoAccessErrors.LovImportError, () -> facade().importLov(info, id, "missing.lov"));
		expectError(RepoAccessErrors.LovExportError, () -> facade().exportLov(info, -5, "x", 1, new ByteArrayInputStream(new byte[1])));
		try
		{
			facade().exportUniverseOverloads(info, id, new UniverseOverloads());
			fail("writing overloads has no implementation");
		}
		catch (RepoAccessNoImplementationException e)
		{
			assertEquals(RepoAccessErrors.UniverseOverloadsExportError, e.errorCode());
		}
	}

	@Test
	public void publishRefusesAnExistingUniverseOrAMissingCore() throws Exception
	{
		int folder = newFolder();
		String name = unique("unvTwice");
		int id = publish(folder, name, bytes(10, 22));
		// Publishing the same name into the same folder again is refused.
		expectError(RepoAccessErrors.UniverseExportError, () -> publish(folder, name, bytes(10, 23)));
		expectError(RepoAccessErrors.UniverseExportError, () -> publish(folder, unique("unvNoCore"), bytes(10, 24), -5));
		// Neither refused publish left an object behind, so the folder still holds only the first
		// universe.
		assertEquals(1, facade().getLightUniverseList(info, folder, false).collection.size());

		Universe metadataOnly = spec(folder, name);
		metadataOnly.description = "metadata only";
		// Size 0, a null stream and the flags true, false update only the metadata. The remote
		// path stays that of the original file.
		assertEquals(id, facade().exportUniverse(info, metadataOnly, 0, null, true, false));
		Universe unv = facade().getUniverseInfo(info, id, false);
		assertEquals("metadata only", unv.description);
		assertEquals(Arrays.asList(name + ".unv"), unv.remotePaths);
	}

	@Test
	public void manageUniverseRefusesUnknownUniversesCoresAndActions() throws Exception
	{
		int id = publish(newFolder(), unique("unvRefused"), bytes(10, 25));
		UniverseSpec unknown = new UniverseSpec();
		unknown.action = 1;
		unknown.unvId = -5;
		unknown.updateActionMask = UniverseUpdater.UPDATE_NAME_ACTION;
		unknown.name = unique("x");
		// An unknown universe id makes an update fail with UniverseUpdateError.
		expectError(RepoAccessErrors.UniverseUpdateError, () -> facade().manageUniverse(info, unknown));
		UniverseSpec noCore = new UniverseSpec();
		noCore.action = 1;
		noCore.unvId = id;
		noCore.updateActionMask = UniverseUpdater.UPDATE_CORE_UNIVERSE_ACTION;
		noCore.coreUniverseIds = new int[] { -5 };
		expectError(RepoAccessErrors.UniverseUpdateError, () -> facade().manageUniverse(info, noCore));
		noCore.action = 0;
		// Action 0 is neither update nor delete, so it fails with UniverseManagementError instead.
		expectError(RepoAccessErrors.UniverseManagementError, () -> facade().manageUniverse(info, noCore));
		unknown.action = 2;
		expectError(RepoAccessErrors.UniverseDeletionError, () -> facade().manageUniverse(info, unknown));
		// The refused core update left the universe with no core universes.
		assertTrue(facade().getLightUniverseInfo(info, id, false).coreUniverses.isEmpty());
	}
}
