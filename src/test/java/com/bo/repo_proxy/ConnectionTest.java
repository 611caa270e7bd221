/*
 * Tests the connection facade against a live repository, from export through lookup, listing,
 * update and deletion. Each test builds relational, common or CCIS connections with the static
 * builders, exports them through facade(), then reads them back by id, CUID, parent-and-name or
 * through list calls. Names come from unique(), so tests do not collide with each other or with
 * earlier runs. connectionsFolder() and createFolder() query and create folders directly in the
 * info store, so assertions can compare against ids and CUIDs the facade never returned. Update
 * and delete tests reuse one spec object, switching its action or mask between calls.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CCISSpec;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.CommonConnectionSpec;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.ConnectionManagementResult;
import com.bo.repo_proxy.serialization.ConnectionSpec;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.celib.stringhandler.StringHandlerFactory;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;

public class ConnectionTest extends RepoFixture
{
	// reading

	@Test
	public void relationalConnectionWithEmptyAndMarkupFieldsReadsBackByIdCuidAndName() throws Exception
	{
		// The connect string holds '&' and '<' so that the round trip shows markup characters
		// survive storage unescaped.
		DataConnection cnx = relational(unique("rel"), connectionsFolder());
		cnx.connect = "DSN=sales;OPT=a&b<c";
		// An empty param must come back as "" rather than null.
		cnx.param = "";
		int id = facade().exportConnection(token, cnx, false);

		DataConnection byId = (DataConnection)facade().getConnection(token, new ObjectIdentifier(id), true);
		assertEquals(cnx.name, byId.name);
		assertEquals("described", byId.description);
		assertEquals(connectionsFolder(), byId.parentId);
		assertEquals("DSN=sales;OPT=a&b<c", byId.connect);
		assertEquals("", byId.param);
		assertEquals("ODBC", byId.networkLayer);
		assertEquals("MS SQL Server", byId.rdbmsName);
		assertTrue(byId.useSso);
		// The rights map is keyed by boxed Integer security ids, so the lookup boxes the constant;
		// a stored 1 means the view right is granted.
		assertEquals(Byte.valueOf((byte)1), byId.rights.items.get(Integer.valueOf(RepoProxyConstants.SecurityID.SEC_ID_ViewRight)));
		// The stored date is compared in seconds, within a minute of export, against
		// localSecondsNow().
		assertTrue(Math.abs(byId.lastUpdateDate - localSecondsNow()) < 60);

		// The same object must be found by CUID and by parent-plus-name, not only by numeric id.
		assertEquals(id, facade().getConnection(token, new ObjectIdentifier(byId.cuid), false).getId());
		assertEquals(id, facade().getConnection(token, new ObjectIdentifier(connectionsFolder(), cnx.name), false).getId());
		// An unknown name under an existing folder yields null rather than an error.
		assertNull(facade().getConnection(token, new ObjectIdentifier(connectionsFolder(), unique("none")), false));
	}

	@Test
	public void commonConnectionsExportIntoTheConnectionsFolderAndASubfolderAndReadBack() throws Exception
	{
		// Exports once into the Connections folder itself and once into a fresh subfolder;
		// createFolder returns {id, cuid}, so element 0 is parsed as the id.
		int[] parents = { connectionsFolder(), Integer.parseInt(createFolder(unique("folder"))[0]) };
		for (int parent : parents)
		{
			CommonConnection cnx = common(unique("common"), parent);
			int id = facade().exportConnection(token, cnx, false);
			// The password is expected as plain text although common() stores it packed, so the
			// reader returns it unpacked. The parameters are expected as LOCALE then TIMEOUT
			// because fields() sorts them, even though common() adds TIMEOUT first.
			String expected = id + "|" + cnx.getName() + "|common described|" + parent
				+ "|olap.example|MSOLAP|Sales|Cube|reader|s3cret|Xmla|{LOCALE=fr, TIMEOUT=60}";

			Connection byId = facade().getConnection(token, new ObjectIdentifier(id), false);
			assertEquals(expected, fields(byId));
			assertEquals(expected, fields(facade().getConnection(token, new ObjectIdentifier(((CommonConnection)byId).getCuid()), false)));
			// Stays null if the new id is absent from the listing, which makes the assertion below
			// fail.
			String listed = null;
			for (Iterator<?> it = facade().listAllCommonConnections(token, false).getIterator(); it.hasNext();)
			{
				Connection each = (Connection)it.next();
				if (each.getId() == id)
					listed = fields(each);
			}
			assertEquals(expected, listed);
		}
	}

	@Test
	public void ccisConnectionExportsThroughTheManagerAndReadsBack() throws Exception
	{
		CCIS cnx = ccis(unique("ccis"), "AUTHENTICATION_MODE=CallerImpersonation;CONNECTIVITY_TYPE=OLAP");
		int id = facade().exportConnection(token, cnx, false);
		// Exporting a CCIS writes the new id back into the object passed in.
		assertEquals(id, cnx.getId());

		CCIS back = (CCIS)facade().getConnection(token, new ObjectIdentifier(id), true);
		assertEquals(cnx.getName(), back.getName());
		assertEquals("ccis described", back.getDescription());
		assertEquals(connectionsFolder(), back.getParentId());
		// ccis() sets no parent, so the export places the connection in the Connections folder and
		// the reader reports that folder's CUID.
		assertEquals(RepoProxyConstants.CONNECTIONS_FOLDER_CUID, back.getParentCuid());
		// Availability, SSO and OLAP follow from the param string built above; the next test shows
		// that empty params turn SSO off.
		assertTrue(back.isConnectionAvailable());
		assertEquals("JDBC", back.getNetworkLayer());
		assertEquals("HANA", back.getDbName());
		assertEquals("jdbc:sap://h:30015", back.getConnectString());
		assertTrue(back.usesSso());
		assertTrue(back.isOlap());
		assertEquals("Administrator", back.getOwnerName());
		assertTrue(Math.abs(back.getLastUpdateDate() - localSecondsNow()) < 60);
		assertEquals(Byte.valueOf((byte)1), back.getRights().items.get(Integer.valueOf(RepoProxyConstants.SecurityID.SEC_ID_ViewRight)));
	}

	@Test
	public void unavailableCcisConnectionIsDescribedByItsClientParameters() throws Exception
	{
		// An empty param string plus an empty network layer make the connection unavailable.
		CCIS cnx = ccis(unique("ccis"), "");
		cnx.setNetworkLayer("");
		int id = facade().exportConnection(token, cnx, false);

		CCIS back = (CCIS)facade().getConnection(token, new ObjectIdentifier(id), false);
		assertFalse(back.isConnectionAvailable());
		assertEquals("HANA", back.getDbName());
		// The connect string set by ccis() is not returned for an unavailable connection, although
		// the database name still is.
		assertEquals("", back.getConnectString());
		assertFalse(back.usesSso());
	}

	@Test
	public void connectionListReadsEveryKindItNames() throws Exception
	{
		int rel = facade().exportConnection(token, relational(unique("rel"), connectionsFolder()), false);
		int common = facade().exportConnection(token, common(unique("common"), connectionsFolder()), false);
		int ccis = facade().exportConnection(token, ccis(unique("ccis"), ""), false);

		List<Integer> types = new ArrayList<Integer>();
		// One call fetches mixed kinds by id, and each item reports its own type code.
		for (Iterator<?> it = facade().getConnectionList(token, new int[] { rel, common, ccis }, false).getIterator(); it.hasNext();)
			types.add(((Connection)it.next()).type());
		assertEquals(3, types.size());
		// The three kinds must report three distinct type codes.
		assertTrue(types.contains(2048) && types.contains(131072) && types.contains(1048576));
		// Asking for a single id returns a collection of exactly one.
		assertEquals(1, facade().getConnectionList(token, new int[] { common }, false).collection.size());
	}

	// listing

	@Test
	public void listsOfAKindHoldThatKindOnly() throws Exception
	{
		int rel = facade().exportConnection(token, relational(unique("rel"), connectionsFolder()), false);
		int common = facade().exportConnection(token, common(unique("common"), connectionsFolder()), false);
		int ccis = facade().exportConnection(token, ccis(unique("ccis"), ""), false);

		// Each per-kind list must contain its own connection and none of the other two kinds.
		List<Integer> relational = ids(facade().listAllRelationalConnections(token, true));
		assertTrue(relational.contains(rel));
		assertFalse(relational.contains(common) || relational.contains(ccis));
		List<Integer> commons = ids(facade().listAllCommonConnections(token, false));
		assertTrue(commons.contains(common));
		assertFalse(commons.contains(rel) || commons.contains(ccis));
		List<Integer> ccisList = ids(facade().listAllCCIS(token, false));
		assertTrue(ccisList.contains(ccis));
		assertFalse(ccisList.contains(rel) || ccisList.contains(common));
		// Type -1 lists every kind, so all three new ids must be present among any others.
		assertTrue(ids(facade().listAllConnectionsOfType(token, -1, false)).containsAll(java.util.Arrays.asList(rel, common, ccis)));
		// Listing by the CCIS type code must equal listAllCCIS item for item, in the same order.
		assertEquals(ccisList, ids(facade().listAllConnectionsOfType(token, RepoProxyConstants.CCIS_TYPE, false)));
	}

	// export rules

	@Test
	public void relationalExportOverwritesOnlyWhenAsked() throws Exception
	{
		DataConnection cnx = relational(unique("rel"), connectionsFolder());
		int id = facade().exportConnection(token, cnx, false);

		cnx.connect = "DSN=other";
		// Re-exporting an existing name without overwrite fails with ConnectionExportError and
		// leaves the stored connect string untouched.
		expectError(RepoAccessErrors.ConnectionExportError, () -> facade().exportConnection(token, cnx, false));
		assertEquals("DSN=sales", ((DataConnection)facade().getConnection(token, new ObjectIdentifier(id), false)).connect);

		// With overwrite, the same id comes back and the new connect string is stored.
		assertEquals(id, facade().exportConnection(token, cnx, true));
		assertEquals("DSN=other", ((DataConnection)facade().getConnection(token, new ObjectIdentifier(id), false)).connect);
	}

	@Test
	public void commonExportOverwritesOnlyWhenAskedAndDefaultsToTheConnectionsFolder() throws Exception
	{
		CommonConnection cnx = common(unique("common"), Integer.parseInt(createFolder(unique("folder"))[0]));
		int id = facade().exportConnection(token, cnx, false);

		// LOCALE is removed and TIMEOUT changed from 60 to 90, so the read-back below shows
		// whether the stored parameters were replaced or merged.
		cnx.setServer("other.example");
		cnx.getConnectionParameters().items.remove("LOCALE");
		cnx.addConnectionParameter("TIMEOUT", "90");
		expectError(RepoAccessErrors.ConnectionExportError, () -> facade().exportConnection(token, cnx, false));
		CommonConnection back = (CommonConnection)facade().getConnection(token, new ObjectIdentifier(id), false);
		assertEquals("olap.example", back.getServer());
		// After the failed export the stored parameter still holds the old value, so nothing was
		// partly written.
		assertEquals("60", back.getConnectionParameter("TIMEOUT"));

		assertEquals(id, facade().exportConnection(token, cnx, true));
		back = (CommonConnection)facade().getConnection(token, new ObjectIdentifier(id), false);
		assertEquals("other.example", back.getServer());
		// Only TIMEOUT=90 remains, so an overwrite replaces the whole parameter set instead of
		// merging it with the old one.
		assertEquals("{TIMEOUT=90}", back.getConnectionParameters().items.toString());

		// With the id set, the export targets that object; a parent id of -1 then moves it into
		// the Connections folder.
		cnx.setId(id);
		cnx.setParentId(-1);
		assertEquals(id, facade().exportConnection(token, cnx, true));
		assertEquals(connectionsFolder(), ((CommonConnection)facade().getConnection(token, new ObjectIdentifier(id), false)).getParentId());
	}

	@Test
	public void ccisExportFindsAnExistingConnectionByName() throws Exception
	{
		String name = unique("ccis");
		int id = facade().exportConnection(token, ccis(name, ""), false);

		CCIS again = ccis(name, "");
		again.setConnectString("jdbc:sap://other:30015");
		// A CCIS with an existing name and no overwrite raises no error here, but the stored
		// connect string stays the same.
		facade().exportConnection(token, again, false);
		assertEquals("jdbc:sap://h:30015", ((CCIS)facade().getConnection(token, new ObjectIdentifier(id), false)).getConnectString());

		assertEquals(id, facade().exportConnection(token, again, true));
		// The overwrite export finds the existing object by name and writes its id into the new
		// object.
		assertEquals(id, again.getId());
		assertEquals("jdbc:sap://other:30015", ((CCIS)facade().getConnection(token, new ObjectIdentifier(id), false)).getConnectString());
	}

	// update and delete

	@Test
	public void relationalConnectionIsUpdatedMovedAndDeleted() throws Exception
	{
		int id = facade().exportConnection(token, relational(unique("rel"), connectionsFolder()), false);
		String[] folder = createFolder(unique("folder"));
		DataConnectionSpec spec = new DataConnectionSpec();
		spec.action(ConnectionSpec.UPDATE_ACTION);
		// UPDATE_ALL applies every spec field; the parent is given by CUID (folder[1]).
		spec.updateAction = ConnectionSpec.UPDATE_ALL;
		spec.id = id;
		spec.newName = unique("renamed");
		spec.description = "new description";
		spec.parentCuid = folder[1];
		spec.connect = "DSN=new";
		spec.networkLayer = "OLE DB";

		ConnectionManagementResult result = facade().manageConnection(token, spec);
		assertEquals(id, result.connId);
		assertEquals(0, result.status);
		DataConnection back = (DataConnection)facade().getConnection(token, new ObjectIdentifier(id), false);
		assertEquals(spec.newName, back.name);
		assertEquals("new description", back.description);
		assertEquals(Integer.parseInt(folder[0]), back.parentId);
		assertEquals("DSN=new", back.connect);
		assertEquals("OLE DB", back.networkLayer);
		// The spec never sets rdbmsName, yet UPDATE_ALL writes it too, so the earlier value reads
		// back as empty.
		assertEquals("", back.rdbmsName);

		// The same spec, still holding the id, is switched to delete.
		spec.action(ConnectionSpec.DELETE_ACTION);
		assertEquals(0, facade().manageConnection(token, spec).status);
		assertNull(facade().getConnection(token, new ObjectIdentifier(id), false));
	}

	@Test
	public void updateMaskTouchesOnlyItsFieldsAndFailuresCarryTheSpecCode() throws Exception
	{
		int id = facade().exportConnection(token, relational(unique("rel"), connectionsFolder()), false);
		DataConnectionSpec spec = new DataConnectionSpec();
		spec.action(ConnectionSpec.UPDATE_ACTION);
		// The mask names only the description, so newName is ignored even though it is set.
		spec.updateAction = ConnectionSpec.UPDATE_DESCRIPTION_ACTION;
		spec.id = id;
		spec.newName = unique("ignored");
		spec.description = "only this";
		facade().manageConnection(token, spec);
		DataConnection back = (DataConnection)facade().getConnection(token, new ObjectIdentifier(id), false);
		assertEquals("only this", back.description);
		assertFalse(spec.newName.equals(back.name));
		assertEquals("DSN=sales", back.connect);

		spec.updateAction = ConnectionSpec.UPDATE_PARENT_CUID_ACTION;
		// A parent CUID that matches no object makes the update fail with the spec's update error
		// code.
		spec.parentCuid = "AnoSuchCuid";
		expectError(RepoAccessErrors.DataConnectionUpdateError, () -> facade().manageConnection(token, spec));
		// Offsets the id well past the one just created, to aim at an id that holds no object.
		spec.id = id + 100000;
		expectError(RepoAccessErrors.DataConnectionUpdateError, () -> facade().manageConnection(token, spec));
		spec.action(ConnectionSpec.DELETE_ACTION);
		expectError(RepoAccessErrors.DataConnectionDeletionError, () -> facade().manageConnection(token, spec));
		// Action 0 is neither update nor delete and maps to the general management error.
		spec.action(0);
		expectError(RepoAccessErrors.DataConnectionManagementError, () -> facade().manageConnection(token, spec));
	}

	@Test
	public void commonConnectionIsRenamedMovedAndDeleted() throws Exception
	{
		int id = facade().exportConnection(token, common(unique("common"), connectionsFolder()), false);
		String[] folder = createFolder(unique("folder"));
		CommonConnectionSpec spec = new CommonConnectionSpec();
		spec.action(ConnectionSpec.UPDATE_ACTION);
		// Update flags are bits, combined with OR; server is outside the mask and must stay
		// unchanged.
		spec.updateAction = ConnectionSpec.UPDATE_NAME_ACTION | ConnectionSpec.UPDATE_DESCRIPTION_ACTION
			| ConnectionSpec.UPDATE_PARENT_CUID_ACTION;
		spec.id = id;
		spec.newName = unique("renamed");
		spec.description = "moved";
		spec.parentCuid = folder[1];

		assertEquals(id, facade().manageConnection(token, spec).connId);
		CommonConnection back = (CommonConnection)facade().getConnection(token, new ObjectIdentifier(id), false);
		assertEquals(spec.newName, back.getName());
		assertEquals("moved", back.getDescription());
		assertEquals(Integer.parseInt(folder[0]), back.getParentId());
		assertEquals("olap.example", back.getServer());

		spec.action(ConnectionSpec.DELETE_ACTION);
		assertEquals(0, facade().manageConnection(token, spec).status);
		assertNull(facade().getConnection(token, new ObjectIdentifier(id), false));
	}

	@Test
	public void ccisConnectionIsUpdatedMovedAndDeletedThroughTheManager() throws Exception
	{
		CCIS cnx = ccis(unique("ccis"), "");
		int id = facade().exportConnection(token, cnx, false);
		String[] folder = createFolder(unique("folder"));
		CCISSpec spec = new CCISSpec();
		spec.action(ConnectionSpec.UPDATE_ACTION);
		spec.updateAction = ConnectionSpec.UPDATE_ALL;
		// CCISSpec is filled through setters and takes both the current and the new name; the
		// parent is given by numeric id rather than CUID.
		spec.setId(id);
		spec.setName(cnx.getName());
		spec.setNewName(unique("renamed"));
		spec.setDescription("new description");
		spec.setParentId(Integer.parseInt(folder[0]));
		spec.setNetworkLayer("ODBC");
		spec.setDbName("Oracle");

		ConnectionManagementResult result = facade().manageConnection(token, spec);
		assertEquals(0, result.status);
		CCIS back = (CCIS)facade().getConnection(token, new ObjectIdentifier(id), false);
		assertEquals(spec.getNewName(), back.getName());
		assertEquals("new description", back.getDescription());
		assertEquals(Integer.parseInt(folder[0]), back.getParentId());
		assertEquals("ODBC", back.getNetworkLayer());
		assertEquals("Oracle", back.getDbName());

		spec.action(ConnectionSpec.DELETE_ACTION);
		assertEquals(0, facade().manageConnection(token, spec).status);
		assertNull(facade().getConnection(token, new ObjectIdentifier(id), false));
		// Deleting the already-deleted connection reports status 1 instead of throwing.
		assertEquals(1, facade().manageConnection(token, spec).status);
	}

	// helpers

	private ConnectionFacade facade()
	{
		return proxy.getConnectionFacade();
	}

	/**
	 * Builds a relational connection with fixed field values that the reading tests assert on; the
	 * caller chooses the name and parent.
	 */
	private static DataConnection relational(String name, int parentId)
	{
		DataConnection cnx = new DataConnection();
		cnx.name = name;
		cnx.parentId = parentId;
		cnx.description = "described";
		cnx.connect = "DSN=sales";
		cnx.networkLayer = "ODBC";
		cnx.rdbmsName = "MS SQL Server";
		cnx.useSso = true;
		return cnx;
	}

	/**
	 * Leaves the parent unset, so exports land in the Connections folder; the param string decides
	 * availability, SSO and OLAP.
	 */
	private static CCIS ccis(String name, String paramString)
	{
		CCIS cnx = new CCIS();
		cnx.setName(name);
		cnx.setDescription("ccis described");
		cnx.setNetworkLayer("JDBC");
		cnx.setDbName("HANA");
		cnx.setConnectString("jdbc:sap://h:30015");
		cnx.setParamString(paramString);
		return cnx;
	}

	/**
	 * Collects ids in the list's iteration order, so callers may compare two lists for equal
	 * order.
	 */
	private static List<Integer> ids(ConnectionList list)
	{
		List<Integer> ids = new ArrayList<Integer>();
		for (Iterator<?> it = list.getIterator(); it.hasNext();)
			ids.add(((Connection)it.next()).getId());
		return ids;
	}

	private int connectionsFolder() throws Exception
	{
		// The CUID is escaped before it is placed in the quoted SQL literal; the first row is
		// taken, so the folder must exist.
		IInfoObjects objs = info.getInfoStore().query(
			"SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_CUID='" + RepoProxyConstants.escape(RepoProxyConstants.CONNECTIONS_FOLDER_CUID) + "'");
		return ((IInfoObject)objs.get(0)).getID();
	}

	/** A folder under the Connections folder, as {id, cuid}. */
	private String[] createFolder(String name) throws Exception
	{
		// Creates the folder directly in the info store rather than through the facade.
		IInfoObject obj = newObject("CrystalEnterprise.Folder", name, connectionsFolder());
		return new String[] { Integer.toString(obj.getID()), obj.getCUID() };
	}

	/** A common connection with its captions, packed password and two parameters. */
	private static CommonConnection common(String name, int parentId)
	{
		CommonConnection cnx = new CommonConnection();
		cnx.setName(name);
		cnx.setParentId(parentId);
		cnx.setDescription("common described");
		cnx.setServer("olap.example");
		cnx.setProviderCaption("MSOLAP");
		cnx.setCatalogCaption("Sales");
		cnx.setCubeCaption("Cube");
		cnx.setUserName("reader");
		// The password is stored packed by the default string handler; readers are expected to
		// return it unpacked.
		cnx.setPassword(StringHandlerFactory.getDefaultStringHandler().pack("s3cret"));
		cnx.setConnectionType("Xmla");
		cnx.addConnectionParameter("TIMEOUT", "60");
		cnx.addConnectionParameter("LOCALE", "fr");
		return cnx;
	}

	/** The fields of a common connection the reader fills, joined by "|", its parameters sorted. */
	private static String fields(Connection c)
	{
		CommonConnection cnx = (CommonConnection)c;
		// Copying the parameters into a TreeMap sorts them by key, so the string is the same
		// whatever order they were added in.
		return cnx.getId() + "|" + cnx.getName() + "|" + cnx.getDescription() + "|" + cnx.getParentId() + "|" + cnx.getServer()
			+ "|" + cnx.getProviderCaption() + "|" + cnx.getCatalogCaption() + "|" + cnx.getCubeCaption() + "|" + cnx.getUserName()
			+ "|" + cnx.getPassword() + "|" + cnx.getConnectionType() + "|" + new TreeMap<Object, Object>(cnx.getConnectionParameters().items);
	}
}
