/*
 * Exercises the index facade, which splits a folder's, a category's or a search's documents into
 * numbered pages grouped into linked indexes. Helpers create a folder, a public category and full
 * client documents through the proxy's facades using the fixture's Administrator session. Each
 * test then reads pages and walks the indexes with getNext, getPrev and getIndexFromPage. Names
 * are created out of alphabetical order, so the page assertions show the sort order.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.PdfDocument;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

public class IndexTest extends RepoFixture
{
	private IndexFacade indexes()
	{
		return proxy.getIndexFacade();
	}

	/**
	 * Creates a folder under the given parent through the folder facade and returns the id it
	 * reports; the spec's type and action values are passed as they stand.
	 */
	private int folder(int parentId, String name) throws Exception
	{
		FolderSpec spec = new FolderSpec();
		spec.type = 1;
		spec.action = 4;
		spec.parentId = parentId;
		spec.name = name;
		return proxy.getFolderFacade().manageFolder(info, spec).folderId;
	}

	private int category(String name) throws Exception
	{
		CategorySpec spec = new CategorySpec();
		spec.type = RepoProxyConstants.PUBLIC_CATEGORY;
		spec.action = 4;
		spec.parentId = RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID;
		spec.name = name;
		return proxy.getCategoryFacade().manageCategory(info, spec).categId;
	}

	/** Full client documents published through the document facade, in the given order. */
	private void documents(int folderId, int[] categIds, String... names) throws Exception
	{
		// Each name becomes one full client document with the bytes of "rep" as content; an empty
		// category array files it in no category.
		for (String name : names)
		{
			FCDocument doc = new FCDocument();
			doc.name = name;
			doc.parentId = folderId;
			doc.corpCategIds = categIds;
			proxy.getDocumentFacade().exportDocument(info, doc, 3, new ByteArrayInputStream("rep".getBytes()));
		}
	}

	@Test
	public void folderIndexPagesTheFolderDocumentsByName() throws Exception
	{
		String base = unique("page");
		int folderId = folder(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, base);
		documents(folderId, new int[0], base + "e", base + "d", base + "c", base + "b", base + "a");
		// A subfolder named "aa" would sort between "a" and "b", so page 1 holding only those two
		// documents shows that folders stay out of the index.
		folder(folderId, base + "aa");

		// The assertions treat the last two arguments as page size and pages per index: 5
		// documents at 2 per page give 3 pages, and 2 pages per index give 2 indexes, with page 3
		// in the second.
		QIndex first = indexes().getIndexFromFolder(info, folderId, 2, 2);
		assertEquals(5, first.getSize());
		assertEquals(2, first.getNumberOfIndexes());
		assertEquals(Arrays.asList(base + "a", base + "b"), names(first.getObjectsFromPage(1)));
		assertEquals(Arrays.asList(base + "e"), names(first.getObjectsFromPage(3)));
		assertEquals(1, ((FCDocument)first.getObjectsFromPage(1).collection.iterator().next()).type());

		QIndex second = first.getNext();
		assertEquals(2, second.getIndexNum());
		assertFalse(second.getHasNext());
		assertNull(second.getNext());
		assertEquals(1, second.getPrev().getIndexNum());
		assertEquals(1, first.getIndexNum());
		assertNull(first.getPrev());

		// getIndexFromPage returns the same object moved to the index holding page 3, so first now
		// reports index 2; getIndex gives null past the last index.
		assertSame(first, first.getIndexFromPage(3));
		assertEquals(2, first.getIndexNum());
		assertNull(first.getIndex(3));
		assertEquals(1, first.getIndex(1).getIndexNum());
	}

	@Test
	public void categoryIndexPagesOnlyTheCategoryDocuments() throws Exception
	{
		String base = unique("filed");
		int categId = category(base);
		int folderId = folder(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, base);
		documents(folderId, new int[] { categId }, base + "c", base + "a", base + "b");
		// An uncategorised document named "0" would sort first, so its absence from page 1 shows
		// that only filed documents are listed.
		documents(folderId, new int[0], base + "0");

		QIndex index = indexes().getIndexFromCategory(info, categId, 2, 1);
		assertEquals(3, index.getSize());
		assertEquals(2, index.getNumberOfIndexes());
		assertEquals(Arrays.asList(base + "a", base + "b"), names(index.getObjectsFromPage(1)));
		// With one page per index, page 2 lives in the second index and is read through getNext.
		assertEquals(Arrays.asList(base + "c"), names(index.getNext().getObjectsFromPage(2)));
	}

	@Test
	public void searchIndexPagesMatchingNamesByKindThenName() throws Exception
	{
		String base = unique("it's");
		newObject("CrystalEnterprise.Pdf", base + "a", RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		documents(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, new int[0], base + "c", base + "b");

		QIndex index = indexes().getIndexFromSearchString(info, base, 10, 1);
		assertEquals(3, index.getSize());
		DocumentList page = index.getObjectsFromPage(1);
		// The Pdf named "a" comes last because the full client documents sort ahead of it by kind,
		// and only then by name.
		assertEquals(Arrays.asList(base + "b", base + "c", base + "a"), names(page));
		assertTrue(page.collection.toArray()[2] instanceof PdfDocument);
	}

	@Test
	public void nothingToPageGivesNoIndexAndAnEmptySearchIsRefused() throws Exception
	{
		// No matching name and an empty folder both give null rather than an index with no pages.
		assertNull(indexes().getIndexFromSearchString(info, unique("nothing"), 10, 1));
		assertNull(indexes().getIndexFromFolder(info, folder(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, unique("empty")), 10, 1));
		try
		{
			indexes().getIndexFromSearchString(info, "", 10, 1);
			fail("an empty search string is refused");
		}
		catch (RepoAccessException e)
		{
			assertEquals(RepoAccessErrors.IndexInfoError, e.errorCode());
		}
	}
}
