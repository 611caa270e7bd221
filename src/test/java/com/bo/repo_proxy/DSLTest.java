package com.bo.repo_proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import org.junit.Before;
import org.junit.Test;

public class DSLTest extends RepoFixture
{
	private static final String MDF = "CrystalEnterprise.DSL.MetaDataFile";

	private int universesFolder, folder, subFolder, user, group, parentGroup, other;
	private String folderName, subFolderName, userName;
	private IInfoObject unx, dspUser, dspGroup, dspOther, bspUser, bspOther, dso, bso, cnx;
	private final byte[] content = "universe content".getBytes();

	/**
	 * A universe in Universes/folder/subFolder with its connection, profiles and options beside it;
	 * user belongs to group, group to parentGroup.
	 */
	@Before
	public void createUniverse() throws Exception
	{
		universesFolder = ((IInfoObject)info.getInfoStore().query(
			"SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_CUID = '" + RepoProxyConstants.Folders.UNIVERSES_FOLDER.getCuid() + "'").get(0)).getID();
		folderName = unique("dslFolder");
		subFolderName = unique("dslSub");
		folder = create("CrystalEnterprise.Folder", folderName, universesFolder).getID();
		subFolder = create("CrystalEnterprise.Folder", subFolderName, folder).getID();
		userName = unique("dslUser");
		user = createUser(userName, "pw");
		parentGroup = createGroup(unique("dslParentGroup"));
		group = createGroup(unique("dslGroup"), parentGroup);
		addUser(group, user);
		other = createUser(unique("dslOther"), "pw");
		cnx = create("CrystalEnterprise.CommonConnection", unique("cnx"), universesFolder + 1, "SI_SERVER", "dbhost");
		dspUser = dslFile("DSL.DataSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(user), "SI_SL_DSP_CONNECTION_CHILDREN", ids(cnx.getID()));
		dspGroup = dslFile("DSL.DataSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(parentGroup));
		dspOther = dslFile("DSL.DataSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(other));
		bspUser = dslFile("DSL.BusinessSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(group, user));
		bspOther = dslFile("DSL.BusinessSecurityProfile", "SI_SL_PRINCIPAL_CHILDREN", ids(other));
		dso = dslFile("DSL.DataSecurityOptions");
		bso = dslFile("DSL.BusinessSecurityOptions");
		unx = dslFile("DSL.Universe", "SI_SL_VERSION_NUMBER", 3, "SI_SL_BUSINESS_NAME", "Sales",
			"SI_SL_CONTENT_IDS", records("SI_TYPE", "layer", "SI_VALUE", "L1"),
			"SI_SL_PARAMETER_SET", records("SI_SL_PARAMETER_NAME", "ROWS", "SI_SL_PARAMETER_VALUE", "10"),
			"SI_SL_UNIVERSE_TO_CONNECTIONS", ids(cnx.getID()),
			"SI_SL_DSPS", ids(dspUser.getID(), dspGroup.getID(), dspOther.getID()),
			"SI_SL_BSPS", ids(bspUser.getID(), bspOther.getID()), "SI_SL_DSOS", ids(dso.getID()), "SI_SL_BSOS", ids(bso.getID()));
	}

	private IInfoObject dslFile(String specificKind, Object... props) throws Exception
	{
		Object[] all = new Object[props.length + 2];
		all[0] = "SI_SPECIFIC_KIND";
		all[1] = specificKind;
		System.arraycopy(props, 0, all, 2, props.length);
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
		for (int i = 0; i < props.length; i += 2)
			put(obj.properties(), (String)props[i], props[i + 1]);
		if (progId.equals(MDF))
			obj.getFiles().addStreamingFile(content.length, null, "unx", name, "frs://" + name).putContent(content);
		store.commit(objs);
		return obj;
	}

	/** Integer and String values as they are; an int[] as an id list; a Map[] as numbered records. */
	private static void put(IProperties props, String name, Object value)
	{
		if (value instanceof int[])
		{
			IProperties bag = (IProperties)Query.addPropertyBag(props, name).getValue();
			int[] ids = (int[])value;
			Query.putProperty(bag, "SI_TOTAL", ids.length);
			for (int i = 0; i < ids.length; i++)
				Query.putProperty(bag, Integer.toString(i + 1), ids[i]);
		}
		else if (value instanceof Map[])
		{
			IProperties bag = (IProperties)Query.addPropertyBag(props, name).getValue();
			Map<?, ?>[] records = (Map[])value;
			for (int i = 0; i < records.length; i++)
			{
				IProperties record = (IProperties)Query.addPropertyBag(bag, Integer.toString(i + 1)).getValue();
				for (Map.Entry<?, ?> entry : records[i].entrySet())
					put(record, entry.getKey().toString(), entry.getValue());
			}
		}
		else
			props.add(name, value, 0);
	}

	private static int[] ids(int... ids)
	{
		return ids;
	}

	private static Map<?, ?>[] records(Object... pairs)
	{
		Map<Object, Object> record = new HashMap<Object, Object>();
		for (int i = 0; i < pairs.length; i += 2)
			record.put(pairs[i], pairs[i + 1]);
		return new Map[] { record };
	}

	private void addUser(int groupId, int userId) throws Exception
	{
		IInfoObjects groups = info.getInfoStore().query("SELECT SI_ID FROM CI_SYSTEMOBJECTS WHERE SI_ID = " + groupId);
		((com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup)groups.get(0)).getUsers().add(userId);
		info.getInfoStore().commit(groups);
	}

	private static List<Object> items(ItemList list)
	{
		return new ArrayList<Object>(list.collection);
	}

	private static List<String> cuids(ItemList list)
	{
		List<String> cuids = new ArrayList<String>();
		for (Object item : list.collection)
			cuids.add(item instanceof DSLFile ? ((DSLFile)item).getCuid() : item instanceof DSLPrincipal
				? ((DSLPrincipal)item).getCuid() : item instanceof CommonConnection ? ((CommonConnection)item).getCuid()
				: ((DSLLightUniverse)item).getCuid());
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
		assertArrayEquals(new int[] { 95, universesFolder, folder, subFolder }, universe.getParentIds());
		assertArrayEquals(content, universe.getBlob());
		assertArrayEquals(new int[] { cnx.getID() }, universe.getConnectionIds());
		assertEquals(Byte.valueOf((byte)1), universe.getRights().items.get(3));

		assertArrayEquals(content, dsl().getDSLUniverse(token, unx.getCUID(), false).getBlob());
		DSLFileImportSpec spec = new DSLFileImportSpec();
		spec.itemId = new ObjectIdentifier(unx.getCUID());
		assertEquals(unx.getTitle(), dsl().importDSLUniverse(token, spec).getName());
		assertTrue(dsl().getDSLFile(token, dspUser.getCUID(), false) instanceof DSPFile);
	}

	@Test
	public void universeIsFoundByPathAndInItsFolder() throws Exception
	{
		DSLUniverse byPath = dsl().getDSLUniverseByPath(token, path().substring(1) + "/" + unx.getTitle(), false);
		assertEquals(unx.getCUID(), byPath.getCuid());
		String subFolderCuid = ((IInfoObject)info.getInfoStore().query("SELECT SI_CUID FROM CI_APPOBJECTS WHERE SI_ID = " + subFolder).get(0)).getCUID();
		assertEquals(unx.getID(), dsl().getDSLUniverseFileInFolder(token, subFolderCuid, unx.getTitle(), false).getId());
	}
}
