/*
 * Tests the DSL facade against a small repository tree that createUniverse() rebuilds before every
 * test. The setup makes a folder and subfolder under Universes, a group chain with one member user
 * and an outsider, a common connection, and metadata files (data and business security profiles,
 * the two option files and a universe) that refer to each other by id lists. create() commits each
 * object with its properties and, for metadata files, a fixed content blob; put() turns Java
 * arrays and maps into the nested property bags the reader expects. Each test reads through dsl()
 * and compares results with the info objects created here, by id, CUID or list order.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bo.repo_proxy.dsl.BSOFile;
import com.bo.repo_proxy.dsl.BSPFile;
import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.dsl.DSLFileImportSpec;
import com.bo.repo_proxy.dsl.DSLFileList;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSOFile;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.dsl.impl.DSLFileImpl;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.ItemList;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.NodeObject;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.QueryDescription;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

public class DSLTest extends RepoFixture
{
	/**
	 * The plugin kind used for every DSL file; create() attaches content only to objects of this
	 * kind.
	 */
	private static final String MDF = "CrystalEnterprise.DSL.MetaDataFile";

	/**
	 * Ids of the setup objects; set by createUniverse() before each test.
	 */
	private int universesFolder, folder, subFolder, user, group, parentGroup, other;
	private String folderName, subFolderName, userName;
	private IInfoObject unx, dspUser, dspGroup, dspOther, bspUser, bspOther, dso, bso, cnx;
	/**
	 * The blob each DSL file carries; tests compare read-back content against it.
	 */
	private final byte[] content = "universe content".getBytes();

	/**
	 * A universe in Universes/folder/subFolder with its connection, profiles and options beside it;
	 * user belongs to group, group to parentGroup.
	 */
	@Before
	public void createUniverse() throws Exception
	{
		// Setup order matters: parents exist before their children, groups before their members,
		// and profiles and options before the universe whose bags list their ids.
		universesFolder = appObject("SI_CUID = '" + RepoProxyConstants.escape(RepoProxyConstants.Folders.UNIVERSES_FOLDER.getCuid()) + "'").getID();
		folderName = unique("dslFolder");
		subFolderName = unique("dslSub");
		folder = create("CrystalEnterprise.Folder", folderName, universesFolder).getID();
		subFolder = create("CrystalEnterprise.Folder", subFolderName, folder).getID();
		parentGroup = createGroup(unique("dslParentGroup"));
		group = createGroup(unique("dslGroup"), parentGroup);
		userName = unique("dslUser");
		// user joins group, which itself sits in parentGroup, so the user reaches dspGroup only
		// through that chain.
		user = createUser(userName, "pw", group);
		other = createUser(unique("dslOther"), "pw");
		cnx = create("CrystalEnterprise.CommonConnection", unique("cnx"),
			appObject("SI_CUID = '" + RepoProxyConstants.escape(RepoProxyConstants.Folders.CONNECTIONS_FOLDER.getCuid()) + "'").getID(), "SI_SERVER", "dbhost");
		// dspUser alone names the connection, which the secured-connection test relies on.
		dspUser = dslFile("DSL.DataSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(user), "SI_SL_DSP_CONNECTION_CHILDREN", ids(cnx.getID()));
		dspGroup = dslFile("DSL.DataSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(parentGroup));
		dspOther = dslFile("DSL.DataSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(other));
		// bspUser names both group and user, giving the principals test its two entries.
		bspUser = dslFile("DSL.BusinessSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(group, user));
		bspOther = dslFile("DSL.BusinessSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(other));
		dso = dslFile("DSL.DataSecurityOptions");
		bso = dslFile("DSL.BusinessSecurityOptions");
		unx = dslFile("DSL.Universe", "SI_SL_VERSION_NUMBER", 3, "SI_SL_BUSINESS_NAME", "Sales",
			"SI_SL_CONTENT_IDS", new Map[] { record("SI_TYPE", "layer", "SI_VALUE", "L1") },
			"SI_SL_PARAMETER_SET", new Map[] { record("SI_SL_PARAMETER_NAME", "ROWS", "SI_SL_PARAMETER_VALUE", "10") },
			"SI_SL_UNIVERSE_TO_CONNECTIONS", ids(cnx.getID()),
			"SI_SL_DSPS", ids(dspUser.getID(), dspGroup.getID(), dspOther.getID()),
			"SI_SL_BSPS", ids(bspUser.getID(), bspOther.getID()), "SI_SL_DSOS", ids(dso.getID()), "SI_SL_BSOS", ids(bso.getID()),
			"SI_LIMITS", record("1555", record(Integer.toString(info.getUserId()), 2)));
	}

	private IInfoObject dslFile(String specificKind, Object... props) throws Exception
	{
		// Prepends the SI_SPECIFIC_KIND pair so the kind is set like any other property.
		Object[] all = new Object[props.length + 2];
		all[0] = "SI_SPECIFIC_KIND";
		all[1] = specificKind;
		System.arraycopy(props, 0, all, 2, props.length);
		// substring(4) drops the "DSL." prefix, so "DSL.Universe" becomes the name stem
		// "Universe"; every file goes into subFolder.
		return create(MDF, unique(specificKind.substring(4)), subFolder, all);
	}

	/** Commits a new object with its properties (name, value pairs) and, for DSL files, content. */
	private IInfoObject create(String progId, String name, int parentId, Object... props) throws Exception
	{
		IInfoStore store = info.getInfoStore();
		IInfoObjects objs = store.newInfoObjectCollection();
		IInfoObject obj = objs.add(store.getPluginMgr().getPluginInfo(progId));
		obj.setTitle(name);
		obj.setParentID(parentId);
		// props alternate name and value, so an odd length would index past the end.
		for (int i = 0; i < props.length; i += 2)
			put(obj.properties(), (String)props[i], props[i + 1]);
		if (progId.equals(MDF))
			obj.getFiles().addStreamingFile(content.length, null, "unx", name, "frs://" + name).putContent(content);
		// A single commit stores the object, its properties and its file together.
		store.commit(objs);
		return obj;
	}

	/** Plain values as they are; an int[] as an id list, a Map as a bag, a Map[] as numbered bags. */
	private static void put(IProperties props, String name, Object value)
	{
		// An int[] becomes an id bag: SI_TOTAL holds the count and the ids sit under keys counted
		// from 1, so ids(7, 9) gives SI_TOTAL=2, "1"=7, "2"=9.
		if (value instanceof int[])
		{
			IProperties bag = (IProperties)Query.addPropertyBag(props, name).getValue();
			int[] ids = (int[])value;
			Query.putProperty(bag, "SI_TOTAL", ids.length);
			for (int i = 0; i < ids.length; i++)
				Query.putProperty(bag, Integer.toString(i + 1), ids[i]);
		}
		else if (value instanceof Map)
		{
			// A Map becomes a nested bag, with each value handled again by put(), so maps may
			// nest.
			IProperties bag = (IProperties)Query.addPropertyBag(props, name).getValue();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>)value).entrySet())
				put(bag, entry.getKey().toString(), entry.getValue());
		}
		else if (value instanceof Map[])
		{
			// A Map[] becomes a bag whose entries "1", "2", ... are nested bags, one per map.
			IProperties bag = (IProperties)Query.addPropertyBag(props, name).getValue();
			for (int i = 0; i < ((Map[])value).length; i++)
				put(bag, Integer.toString(i + 1), ((Map[])value)[i]);
		}
		else
			props.add(name, value, 0);
	}

	/**
	 * Varargs helper that returns its arguments as an int[], so put() treats them as an id list.
	 */
	private static int[] ids(int... ids)
	{
		return ids;
	}

	/**
	 * Pairs alternate key and value; HashMap gives no order, and put() stores the entries as bag
	 * properties.
	 */
	private static Map<?, ?> record(Object... pairs)
	{
		Map<Object, Object> record = new HashMap<Object, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			record.put(pairs[i], pairs[i + 1]);
		return record;
	}

	private IInfoObject appObject(String where) throws Exception
	{
		// The condition is appended unquoted, so callers escape any literal themselves; the first
		// row is taken.
		return (IInfoObject)info.getInfoStore().query("SELECT SI_ID, SI_CUID FROM CI_APPOBJECTS WHERE " + where).get(0);
	}

	private static List<Object> items(ItemList list)
	{
		return new ArrayList<Object>(list.collection);
	}

	private static List<String> cuids(ItemList list)
	{
		List<String> cuids = new ArrayList<String>();
		// Items must be DSL files, common connections or light universes; anything else fails the
		// last cast.
		for (Object item : list.collection)
			cuids.add(item instanceof DSLFile ? ((DSLFile)item).getCuid() : item instanceof CommonConnection
				? ((CommonConnection)item).getCuid() : ((DSLLightUniverse)item).getCuid());
		return cuids;
	}

	private static List<String> cuids(IInfoObject... objs)
	{
		List<String> cuids = new ArrayList<String>();
		for (IInfoObject obj : objs)
			cuids.add(obj.getCUID());
		return cuids;
	}

	private DSLFacade dsl()
	{
		return proxy.getDSLFacade();
	}

	private String path()
	{
		// The path the reader is expected to report for files in subFolder, with a leading slash.
		return "/Universes/" + folderName + "/" + subFolderName;
	}

	// jobs

	@Test
	public void dslFileAndUniverseComeWithContentPathAndRights() throws Exception
	{
		DSLUniverse universe = (DSLUniverse)dsl().getDSLFile(token, unx.getCUID(), true);
		assertEquals(unx.getID(), universe.getId());
		assertEquals(unx.getTitle(), universe.getName());
		assertEquals(3, universe.getVersion());
		assertEquals("Sales", universe.getBusinessName());
		assertEquals("L1", universe.getContentIds().items.get("layer"));
		assertEquals("10", universe.getParameterSet().items.get("ROWS"));
		assertEquals(path(), universe.getPath());
		// Parent ids run from the top ancestor down to the direct parent.
		assertArrayEquals(new int[] { 95, universesFolder, folder, subFolder }, universe.getParentIds());
		assertArrayEquals(content, universe.getBlob());
		assertArrayEquals(new int[] { cnx.getID() }, universe.getConnectionIds());
		assertEquals(Byte.valueOf((byte)1), universe.getRights().items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		assertEquals(2, universe.getAccessLevel());
		assertTrue(Math.abs(universe.getLastUpdateTime().getTime() - System.currentTimeMillis()) < 60000);
		// Creation time is compared in local seconds, while last update time above is compared as
		// a Date in milliseconds.
		assertTrue(Math.abs(((DSLFileImpl)universe).getCreationTime() - localSecondsNow()) < 60);

		assertArrayEquals(content, dsl().getDSLUniverse(token, unx.getCUID(), false).getBlob());
		DSLFileImportSpec spec = new DSLFileImportSpec();
		spec.itemId = new ObjectIdentifier(unx.getCUID());
		// Importing by CUID returns the same universe.
		assertEquals(unx.getTitle(), dsl().importDSLUniverse(token, spec).getName());
		assertTrue(dsl().getDSLFile(token, dspUser.getCUID(), false) instanceof DSPFile);
		IInfoObject top = create(MDF, unique("top"), 95, "SI_SPECIFIC_KIND", "DSL.DataSecurityOptions");
		// A file created directly under id 95 lists that id as its only parent.
		assertArrayEquals(new int[] { 95 }, dsl().getDSLFile(token, top.getCUID(), false).getParentIds());
	}

	@Test
	public void universeIsFoundByPathAndInItsFolder() throws Exception
	{
		// The path passed here drops the leading slash that path() carries.
		DSLUniverse byPath = dsl().getDSLUniverseByPath(token, path().substring(1) + "/" + unx.getTitle(), false);
		assertEquals(unx.getCUID(), byPath.getCuid());
		String subFolderCuid = appObject("SI_ID = " + subFolder).getCUID();
		assertEquals(unx.getID(), dsl().getDSLUniverseFileInFolder(token, subFolderCuid, unx.getTitle(), false).getId());
	}

	@Test
	public void fileListsHoldEachTypeAndAllUniverses() throws Exception
	{
		List<Object> all = items(dsl().getDSLFileList(token, new ObjectIdentifier(subFolder), -1, false));
		// Eight files: three DSPs at 0 to 2, two BSPs at 3 and 4, then DSO, BSO and the universe
		// at 5, 6 and 7, so the list is grouped by kind in that order.
		assertEquals(8, all.size());
		assertTrue(all.get(0) instanceof DSPFile && all.get(3) instanceof BSPFile && all.get(5) instanceof DSOFile
			&& all.get(6) instanceof BSOFile && all.get(7) instanceof DSLUniverse);
		String subFolderCuid = appObject("SI_ID = " + subFolder).getCUID();
		// The folder may be given by CUID as well as by id; filtering by the BSP type keeps the
		// two BSPs in creation order.
		assertEquals(cuids(bspUser, bspOther), cuids(dsl().getDSLFileList(token, new ObjectIdentifier(subFolderCuid), RepoProxyConstants.BSP_DSLTYPE, false)));
		assertEquals(cuids(unx), cuids(dsl().getDSLFileList(token, new ObjectIdentifier(subFolder), RepoProxyConstants.DSL_UNIVERSE_TYPE, false)));
		assertTrue(cuids(dsl().getAllDSLUniverses(token, false)).contains(unx.getCUID()));
	}

	@Test
	public void lightUniversesCarryNoContent() throws Exception
	{
		// A light universe holds metadata such as path, version, connection ids and owner, without
		// the blob.
		DSLLightUniverse light = dsl().getDSLLightUniverse(token, new ObjectIdentifier(unx.getCUID()), true);
		assertEquals(unx.getTitle(), light.getName());
		assertEquals(subFolder, light.getParentId());
		assertEquals(path(), light.getPath());
		assertEquals(3, light.getVersion());
		assertArrayEquals(new int[] { cnx.getID() }, light.getConnIds());
		assertEquals("10", light.getParameterSet().items.get("ROWS"));
		assertEquals(info.getUserId(), light.getOwnerId());
		assertTrue(Math.abs(light.getLastUpdateDate() - localSecondsNow()) < 60);
		assertEquals(Byte.valueOf((byte)1), light.getRights().items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		assertEquals(cuids(unx), cuids(dsl().getDSLLightUniverses(token, new ObjectIdentifier(subFolder), false)));
		assertTrue(cuids(dsl().getAllDSLLightUniverses(token, false)).contains(unx.getCUID()));
	}

	@Test
	public void securityProfilesAndOptionsOfAUniverse() throws Exception
	{
		DSLFileList dsps = dsl().getDataSecurityProfiles(token, unx.getCUID(), false);
		// Profiles come back in the order the universe's SI_SL_DSPS bag lists them.
		assertEquals(cuids(dspUser, dspGroup, dspOther), cuids(dsps));
		assertTrue(items(dsps).get(0) instanceof DSPFile);
		assertEquals(cuids(bspUser, bspOther), cuids(dsl().getBusinessSecurityProfiles(token, unx.getCUID(), false)));
		assertEquals(dso.getCUID(), dsl().getDataSecurityOptions(token, unx.getCUID(), false).getCuid());
		assertArrayEquals(content, dsl().getBusinessSecurityOptions(token, unx.getCUID(), false).getBlob());
	}

	@Test
	public void sessionUserGetsTheProfilesOfItselfAndItsGroups() throws Exception
	{
		String userToken = logon(userName, "pw").logonToken();
		// The user gets dspUser directly and dspGroup through group's membership in parentGroup;
		// dspOther names only the other user and is left out.
		assertEquals(cuids(dspUser, dspGroup), cuids(dsl().getDataSecurityProfileForSessionUser(userToken, unx.getCUID(), false)));
		// bspOther names only the other user, so the user gets just bspUser.
		assertEquals(cuids(bspUser), cuids(dsl().getBusinessSecurityProfileForSessionUser(userToken, unx.getCUID(), false)));
	}

	@Test
	public void principalsOfAProfileAndAncestorGroups() throws Exception
	{
		Map<Integer, DSLPrincipal> principals = new HashMap<Integer, DSLPrincipal>();
		for (Object principal : items(dsl().getPrincipalsByFile(token, bspUser.getCUID(), false)))
			principals.put(((DSLPrincipal)principal).getId(), (DSLPrincipal)principal);
		assertEquals(2, principals.size());
		// Each principal carries its own kind flag.
		assertTrue(principals.get(group).isUserGroup() && principals.get(user).isUser());
		assertArrayEquals(new int[] { parentGroup }, principals.get(group).getUserGroups());
		// The count of groups the user belongs to is asserted as two.
		assertEquals(2, principals.get(user).getUserGroups().length);

		List<Integer> ancestors = new ArrayList<Integer>();
		for (Object principal : items(dsl().getAncestorGroups(token, user, false)))
			ancestors.add(((DSLPrincipal)principal).getId());
		// Sorting makes the comparison independent of the order the facade returns groups in.
		java.util.Collections.sort(ancestors);
		assertEquals(java.util.Arrays.asList(1, parentGroup, group), ancestors); // 1: Everyone
	}

	@Test
	public void securedConnectionsOfUniverseAndProfile() throws Exception
	{
		List<Object> cnxs = items(dsl().getDSLUniverseConnections(token, unx.getCUID(), -1, false));
		assertEquals(1, cnxs.size());
		assertEquals(cnx.getTitle(), ((CommonConnection)cnxs.get(0)).getName());
		assertEquals("dbhost", ((CommonConnection)cnxs.get(0)).getServer());
		// dspUser names only the common connection, so asking for common connections returns it.
		assertEquals(cuids(cnx), cuids(dsl().getDataSecurityProfileConnections(token, dspUser.getCUID(), RepoProxyConstants.COMMONCONNECTION_TYPE, false)));
		// Asking for the data connection type yields an empty list, as the profile names only a
		// common connection.
		assertTrue(dsl().getDataSecurityProfileConnections(token, dspUser.getCUID(), RepoProxyConstants.DATACONNECTION_TYPE, false).isEmpty());
	}

	@Test
	public void pQueriesWithTheirQueries() throws Exception
	{
		Map<?, ?> query = record("SI_PLUGIN_VERSION", "1.0", "SI_SERIALIZATION", "xml", "SI_TIMESTAMP", new Date(1714557600000L), "SI_TYPE", "sql",
			"SI_VALUE", "SELECT 1");
		IInfoObject pq = create("CrystalEnterprise.pQuery", unique("pq"), RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, "SI_CONNECTION", record("SI_VALUE", cnx.getCUID()),
			"SI_QUERIES", new Map[] { query });

		PQuery read = dsl().getPQuery(token, pq.getCUID(), false);
		assertEquals(pq.getTitle(), read.getName());
		assertEquals(cnx.getCUID(), read.getConnectionCuid());
		QueryDescription description = (QueryDescription)items(read.getQueryDescriptions()).get(0);
		assertEquals("SELECT 1", description.value);
		// The stored Date is read back as epoch seconds plus the default zone's offset at that
		// instant; an offset of 3600000 ms would add 3600.
		assertEquals(1714557600 + TimeZone.getDefault().getOffset(1714557600000L) / 1000, description.timestamp);
		boolean listed = false;
		for (Object item : items(dsl().getAllPQueries(token, false)))
			listed |= ((PQuery)item).getCuid().equals(pq.getCUID());
		assertTrue(listed);
	}

	@Test
	public void itemTreeNestsFoldersAndItemsAsTheRepository() throws Exception
	{
		// The tree starts at folder, with key -1, the universe type and the result expected below.
		ItemTree tree = dsl().getTree(token, folder, -1, RepoProxyConstants.DSL_UNIVERSE_TYPE, false);
		ItemTreeNode root = tree.getRoot();
		assertEquals(folder, ((NodeObject)root.getUserObject()).getId());
		assertEquals(folderName, ((NodeObject)root.getUserObject()).getName());
		assertEquals(1, root.getChildCount());
		ItemTreeNode sub = (ItemTreeNode)root.getChildAt(0);
		assertEquals(subFolderName, ((NodeObject)sub.getUserObject()).getName());
		// Even with the universe type passed, all eight files are expected under subFolder, the
		// universe last at index 7.
		assertEquals(8, sub.getChildCount());
		NodeObject universe = (NodeObject)((ItemTreeNode)sub.getChildAt(7)).getUserObject();
		assertEquals(unx.getCUID(), universe.getCuid());
		assertEquals(4096, universe.getType());

		// Id 0 with a folder key roots the tree at that well-known folder; type 0 lists folders
		// only.
		ItemTree universes = dsl().getTree(token, 0, RepoProxyConstants.Folders.UNIVERSES_FOLDER.getKey(), 0, false);
		assertEquals(universesFolder, ((NodeObject)universes.getRoot().getUserObject()).getId());
		boolean found = false;
		for (int i = 0; i < universes.getRoot().getChildCount(); i++)
		{
			ItemTreeNode child = (ItemTreeNode)universes.getRoot().getChildAt(i);
			// folder must appear as a child holding exactly one leaf, the subfolder, with no files
			// below it under type 0.
			found |= ((NodeObject)child.getUserObject()).getId() == folder && child.getChildCount() == 1 && child.getChildAt(0).isLeaf();
		}
		assertTrue(found);
	}

	@Test
	public void cuidGivesTheIdOfItsObject() throws Exception
	{
		assertEquals(unx.getID(), dsl().getIdFromCuid(token, unx.getCUID(), RepoProxyConstants.DSL_UNIVERSE_TYPE));
		assertEquals(cnx.getID(), dsl().getIdFromCuid(token, cnx.getCUID(), -1));
		// A CUID checked against a type it does not have yields -1; type -1 accepts any kind.
		assertEquals(-1, dsl().getIdFromCuid(token, unx.getCUID(), RepoProxyConstants.COMMONCONNECTION_TYPE));
	}

	@Test
	public void rawContentOfADSLFile() throws Exception
	{
		assertArrayEquals(content, dsl().getBlob(token, dspOther.getCUID()));
	}

	// rules

	@Test
	public void otherKindsAndUnknownCuidsGiveNothing() throws Exception
	{
		assertNull(dsl().getDSLFile(token, "AUnknownCuid", false));
		// Asking for a kind the CUID is not gives null rather than an error, as with unknown
		// CUIDs.
		assertNull(dsl().getDSLUniverse(token, dspUser.getCUID(), false));
		assertNull(dsl().getDSLLightUniverse(token, new ObjectIdentifier(dso.getCUID()), false));
		assertNull(dsl().getDataSecurityOptions(token, dspUser.getCUID(), false));
		assertNull(dsl().getPQuery(token, unx.getCUID(), false));
		assertEquals(-1, dsl().getIdFromCuid(token, "AUnknownCuid", -1));
		// getBlob throws DSLError for an unknown CUID, where most lookups return null.
		expectError(RepoAccessErrors.DSLError, () -> dsl().getBlob(token, "AUnknownCuid"));
		try
		{
			// A missing folder on the path raises RepoAccessException with DSLError instead of
			// returning null.
			dsl().getDSLUniverseByPath(token, "Universes/" + folderName + "/nofolder/" + unx.getTitle(), false);
			fail("a path to no folder finds no universe");
		}
		catch (RepoAccessException e)
		{
			assertEquals(RepoAccessErrors.DSLError, e.errorCode());
		}
	}

	@Test
	public void treeOfFoldersOnlyAndFavoritesRootNamedAfterItsRootFolder() throws Exception
	{
		// Type 0 keeps only folders, so subFolder has no children and is a leaf.
		ItemTreeNode root = dsl().getTree(token, folder, -1, 0, false).getRoot();
		assertEquals(1, root.getChildCount());
		assertEquals(subFolder, ((NodeObject)((ItemTreeNode)root.getChildAt(0)).getUserObject()).getId());
		assertTrue(root.getChildAt(0).isLeaf());

		NodeObject favorites = (NodeObject)dsl().getTree(token, 0, RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey(), -1, false)
			.getRoot().getUserObject();
		// The favorites root is named "User Folders" and has parent id -1.
		assertEquals("User Folders", favorites.getName());
		assertEquals(-1, favorites.getParentid());
	}
}
