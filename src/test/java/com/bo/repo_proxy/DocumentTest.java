/*
 * Exercises the document facade against a live repository supplied by the fixture. Each test
 * creates its own folders, categories, universes or users, publishes documents through
 * exportDocument, then reads them back through listing, search, info, download, scheduling and
 * management calls and compares the result. Small builders fill document objects with known
 * values, so a read can be checked field by field. Query helpers inspect the stored info objects
 * directly to confirm what the facade wrote. Most tests publish into a fresh folder with a unique
 * name, so their listings see only their own documents, and failures are checked through the error
 * code carried by RepoAccessException.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bo.repo_proxy.serialization.AgnosticDocument;
import com.bo.repo_proxy.serialization.BlobInfo;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.CrystalReport;
import com.bo.repo_proxy.serialization.DPRelationInfo;
import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.Document;
import com.bo.repo_proxy.serialization.DocumentFindSpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.EffectiveDataProvider;
import com.bo.repo_proxy.serialization.EffectiveDocProperty;
import com.bo.repo_proxy.serialization.EffectivePrompt;
import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCAddinSpec;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.FCTemplateSpec;
import com.bo.repo_proxy.serialization.LegacyObjectIdentifier;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.Prompt;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.TxtDocument;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.bo.repo_proxy.serialization.XlsDocument;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.internal.Repository;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.TreeMap;

import org.junit.Test;

/**
 * Relies on the fixture for proxy, the session info, newObject, unique, createUser, createGroup,
 * logon, localSecondsNow and expectError.
 */
public class DocumentTest extends RepoFixture
{
	private DocumentFacade docs()
	{
		return proxy.getDocumentFacade();
	}

	private IInfoObject object(String where) throws Exception
	{
		// Queries all three CMS tables so that documents, universes, categories and system objects
		// can all be found by the same helper.
		IInfoObjects objs = info.getInfoStore().query("SELECT * FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " + where);
		// Exactly one object must match; the where clause doubles as the failure message, so a
		// missing or ambiguous object shows which lookup failed.
		assertEquals(where, 1, objs.size());
		return (IInfoObject)objs.get(0);
	}

	private int folder() throws Exception
	{
		// Creates a new folder with a unique title under the public root. Documents published into
		// it are isolated from other tests' listings.
		return newObject("CrystalEnterprise.Folder", unique("folder"), RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID).getID();
	}

	private int publish(Document doc, byte[] bytes) throws Exception
	{
		// The byte count is taken from the array, so the declared size always matches the stream
		// the facade reads.
		return docs().exportDocument(info, doc, bytes.length, new ByteArrayInputStream(bytes));
	}

	private byte[] download(ObjectIdentifier id) throws Exception
	{
		// Pulls every chunk until hasMoreChunks is false and concatenates them. An empty blob
		// gives an empty array.
		BlobChunks chunks = docs().importDocument(info, id);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (chunks.hasMoreChunks())
			out.write(chunks.getNextChunk());
		return out.toByteArray();
	}

	/**
	 * Fills the fields shared by all full-client kinds and returns the same instance with its own
	 * type, so callers keep FCDocument, FCAddin or FCTemplate. The values are fixed so that
	 * documentInfoByIdCuidAndLegacyId can compare every one of them. size is set to 3 whatever
	 * bytes are later published.
	 */
	private <T extends FCAbstractObject> T fc(T doc, int parentId, String name)
	{
		doc.parentId = parentId;
		doc.name = name;
		doc.comments = "the comments";
		doc.subject = "the subject";
		doc.description = "the description";
		doc.keywords = "alpha beta";
		doc.size = 3;
		doc.revision = 4;
		doc.refreshOnOpen = true;
		DataProvider dp = new DataProvider();
		dp.name = "dp1";
		dp.source = "efashion";
		dp.rows = 42;
		// lastRefreshDate is in seconds here; documentInfoByIdCuidAndLegacyId checks that it is
		// stored as 5000 × 1000 ms shifted by the local zone offset.
		dp.lastRefreshDate = 5000;
		doc.dpInfos.add(dp);
		// One prompt with two values, so hasPrompts should read back true and the values keep
		// their order.
		doc.prompts.add(prompt("Year?", "2001", "2002"));
		return doc;
	}

	/**
	 * Builds a prompt whose values keep the given order; calling it with no values gives an empty
	 * value list, which the processing-info update relies on.
	 */
	private static Prompt prompt(String name, String... values)
	{
		Prompt prompt = new Prompt();
		prompt.name = name;
		prompt.values.addAll(Arrays.asList(values));
		return prompt;
	}

	/**
	 * Sets only the few Webi fields the tests compare; size 5 is deliberately different from the 8
	 * bytes published later, to show the stored size comes from the stream.
	 */
	private WIDocument webi(int parentId, String name)
	{
		WIDocument doc = new WIDocument();
		doc.parentId = parentId;
		doc.name = name;
		doc.keywords = "webi words";
		doc.author = "the author";
		doc.size = 5;
		return doc;
	}

	/**
	 * Reads a private field through reflection. getDeclaredField sees only fields declared on the
	 * runtime class itself, not inherited ones, so the name must be declared on that exact class.
	 */
	private Object field(Object obj, String name) throws Exception
	{
		java.lang.reflect.Field field = obj.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(obj);
	}

	/** The names of a list's documents, sorted, each with its class. */
	private String namesWithClasses(DocumentList list)
	{
		// A TreeMap sorts by document name, so the string is independent of the order the facade
		// returns. Two documents with the same name would collapse into one entry, with the later
		// class winning.
		TreeMap<String, String> names = new TreeMap<String, String>();
		for (Object doc : list.collection)
			names.put(((Document)doc).getName(), doc.getClass().getSimpleName());
		return names.toString();
	}

	// jobs

	@Test
	public void folderListsItsDocumentsOfTheKindsOfTheMask() throws Exception
	{
		// Publishes one object of each supported kind with names prefixed a to h, so the sorted
		// map reads in a fixed order.
		int folder = folder();
		publish(fc(new FCDocument(), folder, "a-fc"), "x".getBytes());
		publish(webi(folder, "b-webi"), "x".getBytes());
		publish(fc(new FCAddin(), folder, "c-addin"), "x".getBytes());
		publish(fc(new FCTemplate(), folder, "d-template"), "x".getBytes());
		// The txt extension makes this read back as TxtDocument;
		// folderSkeletonsCarryAPrincipalsRightsInTheAskedOrder publishes one without an extension
		// and gets AgnosticDocument.
		TxtDocument txt = new TxtDocument("e-txt");
		txt.parentId = folder;
		txt.ext = "txt";
		publish(txt, "x".getBytes());
		CrystalReport report = new CrystalReport();
		report.setName("f-report");
		report.setParentId(folder);
		publish(report, "x".getBytes());
		// Excel and PDF objects are created directly in the store rather than through publish, and
		// must still be listed as XlsDocument and PdfDocument.
		newObject("CrystalEnterprise.Excel", "g-xls", folder);
		newObject("CrystalEnterprise.Pdf", "h-pdf", folder);

		// The broad mask must return all eight kinds, each mapped to its own serialization class.
		assertEquals("{a-fc=FCDocument, b-webi=WIDocument, c-addin=FCAddin, d-template=FCTemplate, e-txt=TxtDocument, "
			+ "f-report=CrystalReport, g-xls=XlsDocument, h-pdf=PdfDocument}",
			namesWithClasses(docs().getDocumentList(info, folder, 0x60003f, true)));
		// The overload that takes an ObjectIdentifier filters to the Webi kind only.
		assertEquals("{b-webi=WIDocument}", namesWithClasses(docs().getDocumentList(info, new ObjectIdentifier(folder), RepoProxyConstants.WI_DOCTYPE, false)));
		// Type bits combine with OR: the TXT and Crystal Report bits together return exactly those
		// two documents.
		assertEquals("{e-txt=TxtDocument, f-report=CrystalReport}",
			namesWithClasses(docs().internalGetDocumentList(info, new ObjectIdentifier(folder), RepoProxyConstants.TXT_DOCTYPE | RepoProxyConstants.CRYSTALREPORT_DOCTYPE, false)));
	}

	@Test
	public void namedDocumentExistsOnlyInItsFolderAndOfItsType() throws Exception
	{
		int folder = folder();
		// The name contains an apostrophe, so the existence query must cope with a quote inside
		// the name.
		publish(webi(folder, "It's here"), "x".getBytes());
		assertTrue(docs().isDocumentExist(info, new ObjectIdentifier(folder), RepoProxyConstants.WI_DOCTYPE, "It's here"));
		// Mask 0 matches any type, and the differing letter case still matches, so the name
		// comparison is case-insensitive.
		assertTrue(docs().isDocumentExist(info, new ObjectIdentifier(folder), 0, "it's HERE"));
		// The same name under the full-client mask is not found, because the object is a Webi
		// document.
		assertFalse(docs().isDocumentExist(info, new ObjectIdentifier(folder), RepoProxyConstants.FC_DOCTYPE, "It's here"));
		// A fresh, empty folder does not see the document even with the right type and name.
		assertFalse(docs().isDocumentExist(info, new ObjectIdentifier(folder()), RepoProxyConstants.WI_DOCTYPE, "It's here"));
	}

	@Test
	public void findDocumentsByPropertiesAndCategoriesUnderAnAncestor() throws Exception
	{
		int top = folder();
		// first is published one level below top, so a folder search from top must reach into
		// subfolders.
		int sub = newObject("CrystalEnterprise.Folder", unique("sub"), top).getID();
		int category = newObject("CrystalEnterprise.Category", unique("categ"), RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID).getID();
		FCDocument first = fc(new FCDocument(), sub, "first");
		first.keywords = "red green";
		first.corpCategIds = new int[] { category };
		publish(first, "x".getBytes());
		FCDocument second = fc(new FCDocument(), top, "second");
		second.comments = "nothing green here";
		publish(second, "x".getBytes());
		publish(webi(top, "third"), "x".getBytes());

		// Keyword search for RED finds first, whose keywords are red green: the match ignores case
		// and descends to sub. second has green only in its comments.
		assertEquals("{first=FCDocument}", namesWithClasses(find(top, DocumentFindSpec.eFindByFolder, DocumentFindSpec.eSI_KEYWORD, "RED", DocumentFindSpec.eContain)));
		// Searching comments for green finds only second; first has green only in its keywords,
		// which are not searched here.
		assertEquals("{second=FCDocument}", namesWithClasses(find(top, DocumentFindSpec.eFindByFolder, DocumentFindSpec.eSI_COMMENTS, "green", DocumentFindSpec.eContain)));
		// eDoNotContain inverts the test: every document under top whose name lacks sec, including
		// the Webi one, is returned.
		assertEquals("{first=FCDocument, third=WIDocument}", namesWithClasses(find(top, DocumentFindSpec.eFindByFolder, DocumentFindSpec.eSI_NAME, "sec", DocumentFindSpec.eDoNotContain)));
		// Category search ignores the property value and returns only the document filed under
		// that corporate category.
		assertEquals("{first=FCDocument}", namesWithClasses(find(top, DocumentFindSpec.eFindByPublicCategory, DocumentFindSpec.eNoProperty, "", DocumentFindSpec.eContain, category)));
	}

	private DocumentList find(int ancestor, int findBy, int property, String value, int condition, Integer... categories) throws Exception
	{
		// The spec always searches full-client and Webi types with a limit of 10, which is above
		// the three documents these tests publish.
		DocumentFindSpec spec = new DocumentFindSpec(ancestor, findBy, RepoProxyConstants.FC_DOCTYPE | RepoProxyConstants.WI_DOCTYPE, false, 10);
		// categories becomes an empty list when none are passed, which the folder searches use.
		spec.setFindProperty(property, value, condition, Arrays.asList(categories), 0);
		return docs().findDocuments(info, spec);
	}

	@Test
	public void categoryNamesOfADocument() throws Exception
	{
		// Two corporate categories with the same prefix get different unique titles, so both names
		// appear in the result.
		int first = newObject("CrystalEnterprise.Category", unique("corp"), RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID).getID();
		int second = newObject("CrystalEnterprise.Category", unique("corp"), RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID).getID();
		IInfoObject personal = newObject("CrystalEnterprise.PersonalCategory", unique("mine"), RepoProxyConstants.FAVORITE_ROOT_CATEGORY_ID);
		FCDocument doc = fc(new FCDocument(), folder(), "categorized");
		doc.corpCategIds = new int[] { first, second };
		doc.favCategIds = new int[] { personal.getID() };
		int id = publish(doc, "x".getBytes());
		// The corporate list is sorted before comparison because the order returned is not
		// asserted.
		List<String> corporate = docs().getCategoriesList(info, RepoProxyConstants.PUBLIC_CATEGORY, id);
		Collections.sort(corporate);
		// Expected names are read from the store by id, so the check does not depend on the unique
		// suffixes.
		assertEquals(Arrays.asList(object("SI_ID=" + first).getTitle(), object("SI_ID=" + second).getTitle()), corporate);
		// The favourite lookup returns only the personal category, not the corporate ones.
		assertEquals(Arrays.asList(personal.getTitle()), docs().getCategoriesList(info, RepoProxyConstants.FAVORITE_CATEGORY, id));
	}

	@Test
	public void documentInfoByIdCuidAndLegacyId() throws Exception
	{
		int folder = folder();
		int id = publish(fc(new FCDocument(), folder, "info"), "x".getBytes());
		// The true flag asks for full details; the assertions below cover every field set by fc.
		FCDocument doc = (FCDocument)docs().getDocumentInfo(info, id, true);
		assertEquals("info", doc.name);
		assertEquals(folder, doc.parentId);
		assertEquals("the description", doc.description);
		assertEquals("the comments", doc.comments);
		assertEquals("the subject", doc.subject);
		assertEquals("alpha beta", doc.keywords);
		assertEquals(3, doc.size);
		assertEquals(4, doc.revision);
		assertTrue(doc.refreshOnOpen);
		assertTrue(doc.hasPrompts);
		Prompt prompt = (Prompt)doc.prompts.iterator().next();
		// Name and values are joined into one string to compare both at once.
		assertEquals("Year?[2001, 2002]", prompt.name + prompt.values);
		DataProvider dp = (DataProvider)doc.dpInfos.iterator().next();
		assertEquals("dp1 efashion 42 5000", dp.name + " " + dp.source + " " + dp.rows + " " + dp.lastRefreshDate);
		// The stored refresh date is the seconds value treated as local time: 5000 s becomes
		// 5,000,000 ms, minus the default zone's offset at that instant. In a zone one hour ahead
		// of UTC the offset is 3,600,000, so 1,400,000 is expected.
		assertEquals(5000000L - TimeZone.getDefault().getOffset(5000000L), ((IFullClientDataProvider)((IFullClientBase)object("SI_ID=" + id))
			.getFullClientDataProviders().iterator().next()).getLastRefreshDate().getTime());
		// Dates in the document are local seconds, so they are compared with the fixture's local
		// now, allowing a minute for the run.
		int localNow = localSecondsNow();
		assertTrue(Math.abs(doc.creationDate - localNow) < 60 && doc.lastUpdateDate >= doc.creationDate);
		assertTrue(Math.abs(doc.lastPrintDate - localNow) < 60);
		// The document is owned by the administrator because the fixture's session publishes it.
		assertEquals(Repository.ADMINISTRATOR, doc.ownerId);
		assertEquals("Administrator", doc.ownerName);
		assertTrue(doc.isSchedulable);
		assertTrue(doc.docRights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_EditRight));
		// Looking up by CUID must resolve to the same numeric id.
		assertEquals(id, docs().getDocumentInfo(info, new ObjectIdentifier(doc.cuid), false).getId());

		// Stores a legacy id seven above the real one directly in the object, so the legacy lookup
		// can only succeed by reading that property, not by SI_ID.
		IInfoObjects objs = info.getInfoStore().query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID=" + id);
		((IInfoObject)objs.get(0)).properties().setProperty("SI_E65_ID", id + 7);
		info.getInfoStore().commit(objs);
		final int legacyId = id + 7;
		// An anonymous subclass with an initializer block sets _legacyObjId, the field the legacy
		// lookup reads.
		LegacyObjectIdentifier legacy = new LegacyObjectIdentifier()
		{
			{
				_legacyObjId = legacyId;
			}
		};
		assertEquals("info", docs().getLegacyDocumentInfo(info, legacy, false).getName());
	}

	@Test
	public void severalDocumentsByTheirIds() throws Exception
	{
		int folder = folder();
		int fcId = publish(fc(new FCDocument(), folder, "one"), "x".getBytes());
		int webiId = publish(webi(folder, "two"), "x".getBytes());
		LongCollection ids = new LongCollection();
		// A LongCollection carries plain int ids in its collection field.
		ids.collection = new int[] { fcId, webiId };
		assertEquals("{one=FCDocument, two=WIDocument}", namesWithClasses(docs().getDocumentsInfo(info, ids, false)));
		// The raw-array overload with true returns only the ids given.
		assertEquals("{two=WIDocument}", namesWithClasses(docs().getDocumentsInfo(info, new int[] { webiId }, true)));
		assertEquals("{one=FCDocument, two=WIDocument}", namesWithClasses(docs().internalGetDocumentsSkeletonInfo(info, ids.collection, false)));
		List<Integer> orphans = new ArrayList<Integer>();
		// The id-less overload is expected to include the full-client document but not the Webi
		// one; the list is gathered by id to check membership.
		for (Object doc : docs().internalGetDocumentsSkeletonInfo(info, false).collection)
			orphans.add(((Document)doc).getId());
		assertTrue(orphans.contains(fcId));
		assertFalse(orphans.contains(webiId));
	}

	@Test
	public void downloadGivesThePublishedBytesInChunks() throws Exception
	{
		// 300,000 bytes from a fixed seed give a repeatable, non-trivial payload large enough to
		// need several chunks.
		byte[] bytes = new byte[300000];
		new Random(9).nextBytes(bytes);
		int id = publish(fc(new FCDocument(), folder(), "big"), bytes);
		BlobChunks chunks = docs().importDocument(info, new ObjectIdentifier(id));
		// The total size and object id are known before any chunk is read.
		assertEquals(bytes.length, chunks.getTotalSize());
		assertEquals(id, chunks.getObjectId());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int count = 0;
		for (; chunks.hasMoreChunks(); count++)
			out.write(chunks.getNextChunk());
		// At least two chunks must have been read, so the payload was really split.
		assertTrue(count > 1);
		assertArrayEquals(bytes, out.toByteArray());
	}

	@Test
	public void uploadBlobAddsOrReplacesAFileOnlyWithOverwrite() throws Exception
	{
		int folder = folder();
		int id = publish(fc(new FCDocument(), folder, "blob"), "first".getBytes());
		BlobInfo blob = new BlobInfo();
		blob.objectId = new ObjectIdentifier(id);
		// Position 2 is beyond the document's single file, so with overwrite the blob is added as
		// a second file; 0 means success.
		blob.filePosition = 2;
		blob.frsFileName = "Extra";
		blob.frsFileExt = "txt";
		assertEquals(0, docs().uploadBlob(info, blob, 5, new ByteArrayInputStream("added".getBytes()), true));
		// Position 1 is the existing main file; without the overwrite flag the facade must refuse
		// to replace it.
		blob.filePosition = 1;
		try
		{
			docs().uploadBlob(info, blob, 3, new ByteArrayInputStream("new".getBytes()));
			fail("without overwrite an existing object takes no file");
		}
		catch (RepoAccessException e)
		{
			assertEquals(RepoAccessErrors.DocumentExportError, e.errorCode());
		}
		// The failed upload left the main file unchanged.
		assertEquals("first", new String(download(new ObjectIdentifier(id))));
		// The identifier is now given as folder plus name rather than id, and must resolve to the
		// same document.
		blob.objectId = new ObjectIdentifier(folder, "blob");
		assertEquals(0, docs().uploadBlob(info, blob, 8, new ByteArrayInputStream("replaced".getBytes()), true));
		assertEquals("replaced", new String(download(new ObjectIdentifier(id))));
		IInfoObject obj = object("SI_ID=" + id);
		assertEquals(2, obj.getFiles().size());
		// The added file is stored under its name and extension joined with a dot, in lower case:
		// Extra and txt become extra.txt.
		assertEquals("extra.txt", ((com.crystaldecisions.sdk.occa.infostore.IFile)obj.getFiles().get(1)).getName());
	}

	@Test
	public void publishCreatesThenOverwritesButNeverReplacesWithoutOverwrite() throws Exception
	{
		int folder = folder();
		FCDocument doc = fc(new FCDocument(), folder, "published");
		int id = publish(doc, "one".getBytes());
		try
		{
			// Publishing the same document again without overwrite fails with an export error
			// rather than creating a duplicate.
			publish(doc, "two".getBytes());
			fail("an existing document is not replaced without overwrite");
		}
		catch (RepoAccessException e)
		{
			assertEquals(RepoAccessErrors.DocumentExportError, e.errorCode());
		}
		doc.comments = "new comments";
		// The two true flags overwrite both the metadata and the file; the same id comes back.
		assertEquals(id, docs().exportDocument(info, doc, 3, new ByteArrayInputStream("two".getBytes()), true, true));
		assertEquals("new comments", ((FCDocument)docs().getDocumentInfo(info, id, false)).comments);
		assertEquals("two", new String(download(new ObjectIdentifier(id))));
		assertEquals(id, docs().exportDocument(info, doc, 3, new ByteArrayInputStream("three".getBytes()), true, false));
		assertEquals("a", new String(download(new ObjectIdentifier(id))));
	}

	private FCSchedulInfo schedule(int docId, int runtimeType, long start)
	{
		FCSchedulInfo schedule = new FCSchedulInfo();
		// Builds a one-day window: the end is start plus 86,400,000 ms. Send choice 0 is the
		// default each destination test overrides.
		schedule.m_docType = 1;
		schedule.m_Id = docId;
		schedule.m_runtimeType = runtimeType;
		schedule.m_sendchoice = 0;
		schedule.ds_ulDate = start;
		schedule.de_ulDate = start + 86400000L;
		return schedule;
	}

	/** The newest instance of a document. */
	private IInfoObject lastInstance(int docId) throws Exception
	{
		// Takes the last row returned as the newest instance; each schedule call in these tests
		// adds one instance under the document.
		IInfoObjects objs = info.getInfoStore().query("SELECT * FROM CI_INFOOBJECTS WHERE SI_INSTANCE = 1 AND SI_PARENTID = " + docId);
		return (IInfoObject)objs.get(objs.size() - 1);
	}

	/**
	 * Walks nested property bags by name, one level per argument; each named property must hold a
	 * bag, or the cast fails.
	 */
	private IProperties bag(IProperties props, String... path)
	{
		for (String name : path)
			props = (IProperties)props.getProperty(name).getValue();
		return props;
	}

	@Test
	public void instancesOfADocumentByScheduleStatus() throws Exception
	{
		int id = publish(fc(new FCDocument(), folder(), "scheduled"), "x".getBytes());
		long now = System.currentTimeMillis();
		// Runtime type 1 with a start one minute in the past is expected to run and succeed.
		docs().setSchedulInfo(info, new ObjectIdentifier(id), schedule(id, 1, now - 60000), false);
		// Runtime type 3 starting an hour ahead stays pending.
		docs().setSchedulInfo(info, new ObjectIdentifier(id), schedule(id, 3, now + 3600000), false);
		// Filtering on success status returns just the first instance, flagged as an instance and
		// keeping its document's name.
		DocumentList done = docs().getDocumentInstances(info, new ObjectIdentifier(id), RepoProxyConstants.FC_DOCTYPE | RepoProxyConstants.WI_DOCTYPE, RepoProxyConstants.ScheduleStatus.SUCCESS_SCHEDULE_STATUS, false);
		assertEquals(1, done.collection.size());
		FCDocument instance = (FCDocument)done.collection.iterator().next();
		assertTrue(instance.isInstance);
		assertEquals(RepoProxyConstants.ScheduleStatus.SUCCESS_SCHEDULE_STATUS, instance.scheduleStatus);
		assertEquals("scheduled", instance.name);
		// Status bits combine with OR: pending or failure matches only the second schedule.
		DocumentList pending = docs().getDocumentInstancesList(info, id, RepoProxyConstants.FC_DOCTYPE, RepoProxyConstants.ScheduleStatus.PENDING_SCHEDULE_STATUS | RepoProxyConstants.ScheduleStatus.FAILURE_SCHEDULE_STATUS, false);
		assertEquals(RepoProxyConstants.ScheduleStatus.PENDING_SCHEDULE_STATUS, ((FCDocument)pending.collection.iterator().next()).scheduleStatus);
		assertEquals(1, pending.collection.size());
		// Status 0 applies no status filter, so both instances are returned, matching the
		// childCount of the document.
		assertEquals(2, docs().getDocumentInstances(info, new ObjectIdentifier(id), RepoProxyConstants.FC_DOCTYPE, 0, false).collection.size());
		assertEquals(2, ((FCDocument)docs().getDocumentInfo(info, id, false)).childCount);
	}

	@Test
	public void scheduleSendsToEachDestinationWithItsOptions() throws Exception
	{
		int user = createUser(unique("dest"), "pw");
		int id = publish(fc(new FCDocument(), folder(), "destinations"), "x".getBytes());
		// Four schedules share the document; send choices 1 to 4 select managed inbox, unmanaged
		// disk, FTP and SMTP.
		FCSchedulInfo managed = schedule(id, 1, 0);
		managed.m_sendchoice = 1;
		managed.m_diskFilename = "target";
		RepoUserInfo userInfo = new RepoUserInfo();
		userInfo.id = user;
		managed.inboxdest.userList.add(userInfo);
		FCSchedulInfo disk = schedule(id, 1, 0);
		disk.m_sendchoice = 2;
		disk.m_diskDirectory = "out";
		disk.m_diskFilename = "rep";
		disk.m_diskAddExtension = true;
		disk.m_diskUser = "disk user";
		FCSchedulInfo ftp = schedule(id, 1, 0);
		ftp.m_sendchoice = 3;
		ftp.m_diskDirectory = "in";
		ftp.m_ftpHost = "ftp.host";
		ftp.m_ftpPort = 21;
		FCSchedulInfo smtp = schedule(id, 1, 0);
		smtp.m_sendchoice = 4;
		smtp.m_smtpTo = "to@host";
		smtp.m_smtpSubject = "the report";
		smtp.m_cleanup = true;
		FCSchedulInfo[] schedules = { managed, disk, ftp, smtp };
		String[] destinations = { "Managed", "DiskUnmanaged", "Ftp", "Smtp" };
		// Disk output is directory, slash, filename, then an extension placeholder because
		// m_diskAddExtension is set: out and rep give out/rep.%EXT%.
		String[] expected = { "{SI_TOTAL=1, 1=" + user + "}", "{SI_TOTAL=1, 1=out/rep.%EXT%}", "ftp.host", "{SI_TOTAL=1, 1=to@host}" };
		String[] option = { "SI_DESTINATIONS", "SI_DEST_FILES", "SI_SERVER_NAME", "SI_TO_ADDRESSES" };
		// Each pass schedules once and inspects the newest instance's first destination and the
		// option that destination keeps.
		for (int i = 0; i < schedules.length; i++)
		{
			docs().setSchedulInfo(info, new ObjectIdentifier(id), schedules[i], false);
			IProperties destination = bag(lastInstance(id).properties(), "SI_SCHEDULEINFO", "SI_DESTINATIONS", "1");
			assertEquals("CrystalEnterprise." + destinations[i], destination.getProperty("SI_NAME").getValue());
			IProperties options = bag(destination, "SI_DEST_SCHEDULEOPTIONS");
			assertEquals(expected[i], options.getProperty(option[i]).getValue().toString());
		}
		// Only the SMTP schedule, the last one run, sets m_cleanup, so the last instance carries
		// the cleanup flag.
		assertEquals(true, bag(lastInstance(id).properties(), "SI_SCHEDULEINFO").getProperty("SI_DESTINATION_CLEANUP").getValue());
	}

	@Test
	public void scheduleSetsTheRecurrenceOfEachRuntimeType() throws Exception
	{
		int id = publish(fc(new FCDocument(), folder(), "recurrent"), "x".getBytes());
		// Expected schedule type for runtime types 1 to 10 in order, e.g. runtime type 4 maps to
		// types[3] = 8.
		int[] types = { 0, 1, 2, 8, 4, 5, 6, 7, 8, 0 };
		for (int runtimeType = 1; runtimeType <= types.length; runtimeType++)
		{
			FCSchedulInfo schedule = schedule(id, runtimeType, 0);
			schedule.m_hours = 2;
			schedule.m_days = 3;
			schedule.m_months = 4;
			schedule.m_nthDay = 5;
			schedule.m_xDay = 6;
			// Index 2 of the day list is the only day marked; for runtime type 4 it comes back as
			// one calendar day with SI_DAY_OF_WEEK 4.
			schedule.m_dayList[2] = true;
			docs().setSchedulInfo(info, new ObjectIdentifier(id), schedule, false);
			IProperties scheduleInfo = bag(lastInstance(id).properties(), "SI_SCHEDULEINFO");
			assertEquals("runtime type " + runtimeType, types[runtimeType - 1], scheduleInfo.getProperty("SI_SCHEDULE_TYPE").getValue());
			// Only runtime type 10 runs immediately.
			assertEquals(runtimeType == 10, scheduleInfo.getProperty("SI_RUN_NOW").getValue());
			if (runtimeType == 4)
			{
				assertEquals(1, bag(scheduleInfo, "SI_CALENDAR_RUN_DAYS").getProperty("SI_TOTAL").getValue());
				assertEquals(4, bag(scheduleInfo, "SI_CALENDAR_RUN_DAYS", "1").getProperty("SI_DAY_OF_WEEK").getValue());
			}
			if (runtimeType == 6)
				assertEquals(5, scheduleInfo.getProperty("SI_SCHEDULE_INTERVAL_NTHDAY").getValue());
		}
	}

	@Test
	public void inboxesOfUsersAndGroupsReceiveACopyWithTheFile() throws Exception
	{
		int user = createUser(unique("reader"), "pw");
		int group = createGroup(unique("readers"));
		// member belongs to group, so sending to the group must reach member's inbox as well as
		// user's.
		int member = createUser(unique("member"), "pw", group);
		LongCollection ids = new LongCollection();
		ids.collection = new int[] { user, group };
		FCDocument doc = fc(new FCDocument(), RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("sent"));
		doc.author = "the sender";
		docs().exportDocumentToInbox(info, doc, 3, new ByteArrayInputStream("abc".getBytes()), ids, false);
		WIDocument webi = webi(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("sent"));
		docs().exportDocumentToInbox(info, webi, 3, new ByteArrayInputStream("def".getBytes()), ids, false);
		for (int reader : new int[] { user, member })
		{
			// Each reader's inbox is the single object owned by that reader under parent 48.
			int inbox = object("SI_PARENTID = 48 AND SI_OWNERID = " + reader).getID();
			DocumentList list = docs().getDocumentList(info, inbox, RepoProxyConstants.FC_DOCTYPE | RepoProxyConstants.WI_DOCTYPE, false);
			// Both documents arrive in every inbox with their original unique names and kinds.
			assertEquals("{" + doc.name + "=FCDocument, " + webi.name + "=WIDocument}", namesWithClasses(list));
			for (Object o : list.collection)
			{
				Document received = (Document)o;
				String bytes = new String(download(new ObjectIdentifier(received.getId())));
				if (received instanceof FCDocument)
				{
					// The full-client copy keeps the author and the bytes sent; the Webi copy
					// keeps its own bytes.
					assertEquals("the sender", ((FCDocument)received).author);
					assertEquals("abc", bytes);
				}
				else
					assertEquals("def", bytes);
			}
		}

		// A user whose inbox has been deleted cannot receive a document, so the export fails with
		// an export error.
		int noInbox = createUser(unique("noInbox"), "pw");
		IInfoObjects inboxes = info.getInfoStore().query("SELECT * FROM CI_INFOOBJECTS WHERE SI_PARENTID = 48 AND SI_OWNERID = " + noInbox);
		inboxes.delete((IInfoObject)inboxes.get(0));
		info.getInfoStore().commit(inboxes);
		ids.collection = new int[] { noInbox };
		expectError(RepoAccessErrors.DocumentExportError,
			() -> docs().exportDocumentToInbox(info, fc(new FCDocument(), RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("lost")), 3, new ByteArrayInputStream("x".getBytes()), ids, false));
	}

	private List<String> order(DocumentList list)
	{
		List<String> names = new ArrayList<String>();
		for (Object doc : list.collection)
			names.add(((Document)doc).getName());
		return names;
	}

	@Test
	public void folderSkeletonsCarryAPrincipalsRightsInTheAskedOrder() throws Exception
	{
		int folder = folder();
		publish(fc(new FCDocument(), folder, "b-fc"), "x".getBytes());
		publish(webi(folder, "a-webi"), "x".getBytes());
		TxtDocument txt = new TxtDocument("c-txt");
		txt.parentId = folder;
		publish(txt, "x".getBytes());
		// A subfolder is added so the skeleton lists show that folders are not counted as
		// documents.
		newObject("CrystalEnterprise.Folder", "sub", folder);
		String name = unique("viewer");
		int viewer = createUser(name, "pw");
		IInfoObjects objs = info.getInfoStore().query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = " + folder);
		// Grants the viewer View and explicitly denies Edit on the folder; the documents inherit
		// these rights.
		com.crystaldecisions.sdk.occa.infostore.ISecurityRights rights = ((IInfoObject)objs.get(0)).getSecurityInfo()
			.getObjectPrincipals().add(viewer).getRights();
		rights.add(RepoProxyConstants.SecurityID.SEC_ID_ViewRight);
		rights.add(RepoProxyConstants.SecurityID.SEC_ID_EditRight).setGranted(false);
		info.getInfoStore().commit(objs);

		// The txt document has no extension and is listed as AgnosticDocument.
		assertEquals("{a-webi=WIDocument, b-fc=FCDocument, c-txt=AgnosticDocument}",
			namesWithClasses(docs().getAllDocumentsSkelList(info, new ObjectIdentifier(folder))));
		assertEquals(Arrays.asList("c-txt", "b-fc", "a-webi"),
			order(docs().getAllDocumentsSkelList(info, new ObjectIdentifier(folder), Arrays.asList("SI_NAME desc"))));
		// A second session logged on as the viewer checks rights as seen by that principal.
		InternalSessionInfo viewerInfo = proxy.getSessionRegistry(logon(name, "pw").logonToken());
		DocumentList skeletons = docs().getAllDocumentSkelWithRightsList(viewerInfo, new ObjectIdentifier(folder), viewer,
			Arrays.asList("SI_KIND", "SI_NAME"));
		// Sorting by SI_KIND then SI_NAME gives b-fc, c-txt, a-webi.
		assertEquals(Arrays.asList("b-fc", "c-txt", "a-webi"), order(skeletons));
		for (Object doc : skeletons.collection)
		{
			com.bo.repo_proxy.serialization.ObjectRights docRights = doc instanceof FCDocument ? ((FCDocument)doc).docRights
				: doc instanceof WIDocument ? ((WIDocument)doc).docRights : ((AgnosticDocument)doc).docRights;
			// Every skeleton carries the viewer's inherited rights: View granted, Edit denied.
			assertTrue(docRights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
			assertFalse(docRights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_EditRight));
		}
		DocumentList fullClients = docs().getAllDocumentSkelWithRightsList(viewerInfo, new ObjectIdentifier(folder), RepoProxyConstants.FC_DOCTYPE, viewer);
		assertEquals("{b-fc=FCDocument}", namesWithClasses(fullClients));
		// The full-client skeleton still carries the prompts flag set by fc.
		assertTrue(((FCDocument)fullClients.collection.iterator().next()).hasPrompts);
		// Without a type filter all three documents are returned and the subfolder is left out.
		assertEquals(3, docs().getAllDocumentSkelWithRightsList(viewerInfo, new ObjectIdentifier(folder), viewer).collection.size());
	}

	private int universe(String name) throws Exception
	{
		// Universes are created under the universe folder, found by its CUID escaped for the
		// query.
		return newObject("CrystalEnterprise.Universe", name, object("SI_CUID='" + RepoProxyConstants.escape(RepoProxyConstants.UNIVERSE_FOLDER_CUID) + "'").getID()).getID();
	}

	@Test
	public void manageDocumentUpdatesWhatItsMaskNamesThenDeletes() throws Exception
	{
		int folder = folder();
		int other = folder();
		int category = newObject("CrystalEnterprise.Category", unique("categ"), RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID).getID();
		int universe = universe(unique("unv"));
		int id = publish(fc(new FCDocument(), folder, "managed"), "x".getBytes());
		FCDocumentSpec spec = new FCDocumentSpec();
		spec.action(DocumentAction.UPDATE_ACTION);
		spec.docId = id;
		// UPDATE_NAME_ACTION applies only the new name; the comments in the spec are ignored.
		spec.updateAction = FCDocumentSpec.UPDATE_NAME_ACTION;
		spec.newName = "renamed";
		spec.comments = "not applied";
		assertEquals(id, docs().manageDocument(info, spec).docId);
		FCDocument doc = (FCDocument)docs().getDocumentInfo(info, id, false);
		assertEquals("renamed", doc.name);
		assertEquals("the comments", doc.comments);

		// UPDATE_ALL_ACTION applies every field of the spec, including the move to the other
		// folder.
		spec.updateAction = FCDocumentSpec.UPDATE_ALL_ACTION;
		spec.parentId = other;
		spec.comments = "new comments";
		spec.keywords = "new words";
		spec.revision = 9;
		spec.hasVbaInside = true;
		DataProvider dp = new DataProvider();
		dp.name = "dp2";
		spec.dps.add(dp);
		spec.prompts.add(prompt("Country?", "FR"));
		spec.corpCategIds = new int[] { category };
		spec.isPreCachePdf = true;
		spec.isPromptUserViewing = true;
		spec.unvIds = new int[] { universe };
		spec.isMarkedAsRead = true;
		docs().manageDocument(info, spec);
		doc = (FCDocument)docs().getDocumentInfo(info, id, false);
		assertEquals(other, doc.parentId);
		assertEquals("new comments", doc.comments);
		assertEquals("new words", doc.keywords);
		assertEquals(9, doc.revision);
		assertTrue(doc.hasVbaInside);
		// The data providers and prompts are replaced, not merged: only dp2 remains.
		assertEquals("dp2", ((DataProvider)doc.dpInfos.iterator().next()).name);
		assertEquals(1, doc.dpInfos.size());
		assertEquals("Country?", ((Prompt)doc.prompts.iterator().next()).name);
		assertArrayEquals(new int[] { category }, doc.corpCategIds);
		assertTrue(doc.isPreCachePdf);
		// HTML pre-caching was never set, so it stays off while PDF pre-caching is on.
		assertFalse(doc.isPreCacheHtml);
		assertTrue(doc.isPromptUserViewing);
		assertArrayEquals(new int[] { universe }, doc.unvIds);
		assertTrue(doc.isMarkedAsRead);

		FCAbstractObjectSpec[] kindSpecs = { new FCAddinSpec(), new FCTemplateSpec() };
		FCAbstractObject[] kinds = { new FCAddin(), new FCTemplate() };
		for (int i = 0; i < kinds.length; i++)
		{
			kindSpecs[i].action(DocumentAction.UPDATE_ACTION);
			kindSpecs[i].docId = publish(fc(kinds[i], folder, "kind" + i), "x".getBytes());
			// Add-ins and templates accept a basic-attribute update through their own spec class.
			kindSpecs[i].updateAction = FCAbstractObjectSpec.UPDATE_BASIC_ATTRS_ACTION;
			kindSpecs[i].comments = "kind comments";
			docs().manageDocument(info, kindSpecs[i]);
			assertEquals("kind comments", ((FCAbstractObject)docs().getDocumentInfo(info, kindSpecs[i].docId, false)).comments);
		}

		FCDocumentSpec delete = new FCDocumentSpec();
		delete.action(DocumentAction.DELETE_ACTION);
		delete.docId = id;
		// Deletion returns -1 as the document id, and a later lookup fails with an info error.
		assertEquals(-1, docs().manageDocument(info, delete).docId);
		try
		{
			docs().getDocumentInfo(info, id, false);
			fail("a deleted document is gone");
		}
		catch (RepoAccessException e)
		{
			assertEquals(RepoAccessErrors.DocumentInfoError, e.errorCode());
		}
	}

	@Test
	public void dataSourcesOfADocument() throws Exception
	{
		String unvName = unique("unv");
		int unv = universe(unvName);
		// The metadata file and connection are created under parent 95.
		IInfoObject dsl = newObject("CrystalEnterprise.DSL.MetaDataFile", unique("dsl"), 95);
		IInfoObjects objs = info.getInfoStore().query("SELECT * FROM CI_APPOBJECTS WHERE SI_ID = " + dsl.getID());
		((IInfoObject)objs.get(0)).properties().setProperty("SI_SPECIFIC_KIND", "DSL.Universe");
		info.getInfoStore().commit(objs);
		IInfoObject connection = newObject("CrystalEnterprise.CommonConnection", unique("cnx"), 95);
		IInfoObject pQuery = newObject("CrystalEnterprise.pQuery", unique("pq"), RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		objs = info.getInfoStore().query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = " + pQuery.getID());
		((IProperties)((IInfoObject)objs.get(0)).properties().add("SI_CONNECTION", null, SDKPropertyBag.BAG).getValue())
			.setProperty("SI_VALUE", connection.getCUID());
		info.getInfoStore().commit(objs);

		WIDocument doc = webi(folder(), "sources");
		doc.relationList.add(relation("SI_DSL_UNIVERSE", "DSL.MetaDataFile", dsl.getCUID()));
		doc.relationList.add(relation("SI_COMMONCONNECTION", "CommonConnection", connection.getCUID()));
		doc.unvIds = new int[] { unv };
		int id = publish(doc, "x".getBytes());
		objs = info.getInfoStore().query("SELECT * FROM CI_INFOOBJECTS WHERE SI_ID = " + id);
		((IWebi)objs.get(0)).getWebiObjectRelatives("SI_PQUERY").add(pQuery.getID());
		info.getInfoStore().commit(objs);

		TreeMap<String, Object> sources = new TreeMap<String, Object>();
		// Sources are keyed by class simple name in a TreeMap, so the four kinds compare in sorted
		// order; two sources of one class would keep only the last.
		for (Object source : docs().getDataProvidersByDocument(info, id, true))
			sources.put(source.getClass().getSimpleName(), source);
		assertEquals("[CommonConnection, DSLLightUniverse, LightUniverse, PQuery]", sources.keySet().toString());
		assertEquals(unvName, ((LightUniverse)sources.get("LightUniverse")).name);
		assertEquals(connection.getID(), ((CommonConnection)sources.get("CommonConnection")).getId());
		// These two classes are read through reflection on private fields.
		assertEquals(dsl.getTitle(), field(sources.get("DSLLightUniverse"), "name"));
		assertEquals(connection.getCUID(), field(sources.get("PQuery"), "connectionCuid"));
	}

	private static DPRelationInfo relation(String property, String kind, String cuid)
	{
		DPRelationInfo relation = new DPRelationInfo();
		relation.relationPropertyName = property;
		relation.objKind = kind;
		relation.targetCuid = cuid;
		return relation;
	}

	// rules

	@Test
	public void publishedWebiDocumentReadsBackAsWrittenAndUpdatesItsPrompts() throws Exception
	{
		int category = newObject("CrystalEnterprise.Category", unique("categ"), RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID).getID();
		String unvName = unique("unv");
		int universe = universe(unvName);
		WIDocument doc = webi(folder(), "webi");
		doc.description = "described";
		doc.nbQaawsConnection = 2;
		doc.locale = "fr_FR";
		doc.isPreCacheXls = true;
		doc.corpCategIds = new int[] { category };
		doc.unvCuids.add(object("SI_ID=" + universe).getCUID());
		EffectiveDocProperty property = new EffectiveDocProperty();
		property.name = "color";
		property.value = "blue";
		doc.docProperties.add(property);
		doc.docLocales.add("de_DE");
		EffectiveDataProvider dp = new EffectiveDataProvider();
		dp.DPID = "DP0";
		dp.DSNAME = unvName;
		doc.effectiveDataProviders.add(dp);
		EffectivePrompt effective = new EffectivePrompt();
		effective.pid = "p1";
		effective.question = "Which year?";
		effective.optional = true;
		effective.dpIds.add("DP0");
		doc.effectivePrompts.add(effective);
		// Eight bytes are published so the read size, 8, can be told apart from the 5 set by webi.
		int id = publish(doc, "12345678".getBytes());

		WIDocument read = (WIDocument)docs().getDocumentInfo(info, id, false);
		assertEquals("webi words", read.keywords);
		assertEquals("the author", read.author);
		assertEquals("described", read.description);
		assertEquals(8, read.size);
		assertEquals(2, read.nbQaawsConnection);
		assertTrue(read.isSchedulable);
		assertEquals("fr_FR", read.locale);
		assertTrue(read.isPreCacheXls);
		assertArrayEquals(new int[] { category }, read.corpCategIds);
		assertArrayEquals(new int[] { universe }, read.unvIds);
		// The path ends with the document name under its folder.
		assertTrue(read.path.endsWith("/webi"));
		assertEquals("blue", ((EffectiveDocProperty)read.docProperties.iterator().next()).value);
		assertEquals("[de_DE]", read.docLocales.toString());
		assertEquals(unvName, ((EffectiveDataProvider)read.effectiveDataProviders.iterator().next()).DSNAME);
		EffectivePrompt readPrompt = (EffectivePrompt)read.effectivePrompts.iterator().next();
		assertEquals("Which year?", readPrompt.question);
		assertTrue(readPrompt.optional);
		assertEquals("[DP0]", readPrompt.dpIds.toString());

		WIDocumentSpec spec = new WIDocumentSpec();
		spec.action(DocumentAction.UPDATE_ACTION);
		spec.docId = id;
		spec.updateAction = WIDocumentSpec.UPDATE_ALL_ACTION;
		spec.newName = "webi renamed";
		spec.parentId = read.parentId;
		// UPDATE_ALL needs the parent and owner too; they are set to the current values so the
		// document stays where it is.
		spec.ownerId = Repository.ADMINISTRATOR;
		spec.keywords = "other words";
		spec.hasPrompts = true;
		spec.prompts.add(prompt("Year?", "2001", "2002"));
		spec.prompts.add(prompt("Country?", "FR"));
		spec.isMarkedAsRead = true;
		docs().manageDocument(info, spec);
		read = (WIDocument)docs().getDocumentInfo(info, id, false);
		assertEquals("webi renamed", read.name);
		assertEquals("other words", read.keywords);
		// The spec names no categories, so the full update clears the one set at publish.
		assertEquals(0, read.corpCategIds.length);
		assertTrue(read.hasPrompts);
		assertTrue(read.isMarkedAsRead);
		List<String> prompts = new ArrayList<String>();
		for (Object prompt : read.prompts)
			prompts.add(((Prompt)prompt).name + ((Prompt)prompt).values);
		// Prompts keep the order of the spec and the order of each prompt's values.
		assertEquals(Arrays.asList("Year?[2001, 2002]", "Country?[FR]"), prompts);

		// UPDATE_PROCESSING_INFO_ACTION replaces the prompts: a single Year? with no values.
		spec.updateAction = WIDocumentSpec.UPDATE_PROCESSING_INFO_ACTION;
		spec.prompts.clear();
		spec.prompts.add(prompt("Year?"));
		docs().manageDocument(info, spec);
		Prompt replaced = (Prompt)((WIDocument)docs().getDocumentInfo(info, id, false)).prompts.iterator().next();
		assertEquals("Year?[]", replaced.name + replaced.values);
		// With hasPrompts false the same update removes all prompts.
		spec.hasPrompts = false;
		docs().manageDocument(info, spec);
		assertTrue(((WIDocument)docs().getDocumentInfo(info, id, false)).prompts.isEmpty());
	}

	@Test
	public void zeroUniverseIdsAreSkippedByEveryWriter() throws Exception
	{
		int first = universe(unique("unv"));
		int second = universe(unique("unv"));
		int folder = folder();
		FCDocument doc = fc(new FCDocument(), folder, "fc");
		// A zero id is dropped, leaving only the real universe.
		doc.unvIds = new int[] { 0, first };
		int fcId = publish(doc, "x".getBytes());
		assertArrayEquals(new int[] { first }, ((FCDocument)docs().getDocumentInfo(info, fcId, false)).unvIds);
		WIDocument webi = webi(folder, "webi");
		webi.unvIds = new int[] { 0, first };
		int webiId = publish(webi, "x".getBytes());
		assertArrayEquals(new int[] { first }, ((WIDocument)docs().getDocumentInfo(info, webiId, false)).unvIds);

		FCDocumentSpec fcSpec = new FCDocumentSpec();
		fcSpec.action(DocumentAction.UPDATE_ACTION);
		fcSpec.docId = fcId;
		fcSpec.updateAction = FCDocumentSpec.UPDATE_UNIVERSES_ACTION;
		// The zero is dropped at the end of the array too, in both the full-client and the Webi
		// update.
		fcSpec.unvIds = new int[] { second, 0 };
		docs().manageDocument(info, fcSpec);
		assertArrayEquals(new int[] { second }, ((FCDocument)docs().getDocumentInfo(info, fcId, false)).unvIds);
		WIDocumentSpec webiSpec = new WIDocumentSpec();
		webiSpec.action(DocumentAction.UPDATE_ACTION);
		webiSpec.docId = webiId;
		webiSpec.updateAction = WIDocumentSpec.UPDATE_DATA_PROVIDERS_ACTION;
		webiSpec.unvIds = new int[] { second, 0 };
		docs().manageDocument(info, webiSpec);
		assertArrayEquals(new int[] { second }, ((WIDocument)docs().getDocumentInfo(info, webiId, false)).unvIds);

		int user = createUser(unique("reader"), "pw");
		LongCollection ids = new LongCollection();
		ids.collection = new int[] { user };
		// The inbox export also drops the zero id.
		doc.unvIds = new int[] { second, 0 };
		docs().exportDocumentToInbox(info, doc, 1, new ByteArrayInputStream("x".getBytes()), ids, false);
		int inbox = object("SI_PARENTID = 48 AND SI_OWNERID = " + user).getID();
		FCDocument received = (FCDocument)docs().getDocumentList(info, inbox, RepoProxyConstants.FC_DOCTYPE, false).collection.iterator().next();
		assertArrayEquals(new int[] { second }, received.unvIds);
	}

	@Test
	public void requestsOnMissingOrUnsupportedObjectsEndInTheirErrors() throws Exception
	{
		final int folder = folder();
		final FCDocumentSpec missing = new FCDocumentSpec();
		missing.action(DocumentAction.UPDATE_ACTION);
		// A folder id stands for a document that does not exist, so every call below must fail
		// with the error code of its operation.
		missing.docId = folder;
		missing.updateAction = FCDocumentSpec.UPDATE_NAME_ACTION;
		final FCSchedulInfo webiSchedule = schedule(folder, 1, 0);
		// Doc type 2 on a full-client object fails the scheduling call.
		webiSchedule.m_docType = 2;
		// No recipients are set, so the inbox export fails.
		final LongCollection nobody = new LongCollection();
		expectError(RepoAccessErrors.DocumentInfoError, () -> docs().getDocumentList(info, folder, 0, false));
		expectError(RepoAccessErrors.DocumentInfoError, () -> docs().getDocumentInfo(info, folder, false));
		expectError(RepoAccessErrors.DocumentImportError, () -> docs().importDocument(info, new ObjectIdentifier(folder)));
		// An XlsDocument with no parent or name cannot be published.
		expectError(RepoAccessErrors.DocumentExportError, () -> publish(new XlsDocument(), "x".getBytes()));
		expectError(RepoAccessErrors.DocumentExportError, () -> docs().exportDocumentToInbox(info, fc(new FCDocument(), RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, "none"), 1,
			new ByteArrayInputStream("x".getBytes()), nobody, false));
		expectError(RepoAccessErrors.DocumentManagementError, () -> docs().manageDocument(info, missing));
		expectError(RepoAccessErrors.DocumentSchedulingError, () -> docs().setSchedulInfo(info, new ObjectIdentifier(folder), webiSchedule, false));
	}
}
