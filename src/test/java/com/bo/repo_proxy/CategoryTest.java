/*
 * Exercises the category facade end to end: root categories, whole corporate and personal trees,
 * one level of children, and lookups by id, cuid, name or several ids. It also covers documents
 * filed in or outside categories, and manageCategory creating, renaming, moving, deleting and
 * refusing. The helpers build a CategorySpec or an FCDocument from a few arguments. proxy, info,
 * unique, userSession and expectError are inherited from RepoFixture. Each test creates its own
 * objects under names from unique and then asserts by name or id.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.ObjectIdentifier;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class CategoryTest extends RepoFixture
{
	private CategoryFacade categories()
	{
		return proxy.getCategoryFacade();
	}

	/**
	 * Returns the categId of the management result. Tests compare it with the id they passed for
	 * an update and expect -1 after a deletion.
	 */
	private int manage(InternalSessionInfo session, int type, int action, int categId, int parentId, String name, String newName) throws Exception
	{
		CategorySpec spec = new CategorySpec();
		spec.type = type;
		spec.action = action;
		spec.categId = categId;
		spec.parentId = parentId;
		spec.name = name;
		spec.newName = newName;
		// Derived from name, so an update that passes an empty name also sets the description to
		// "about ", as the rename test asserts.
		spec.description = "about " + name;
		return categories().manageCategory(session, spec).categId;
	}

	/** A new corporate (type 1) or personal (type 2) category of the session user. */
	private int category(InternalSessionInfo session, int type, int parentId, String name) throws Exception
	{
		// Action 4 creates; categId is -1 because no category exists yet.
		return manage(session, type, 4, -1, parentId, name, "");
	}

	/** A full client document in the public root, published through the document facade. */
	private int document(String name, int[] corporate, int[] personal) throws Exception
	{
		FCDocument doc = new FCDocument();
		doc.name = name;
		doc.parentId = RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID;
		doc.corpCategIds = corporate;
		doc.favCategIds = personal;
		// The content is the bytes of "rep"; the returned id is what later assertions compare with
		// docId and docIds.
		return proxy.getDocumentFacade().exportDocument(info, doc, 3, new ByteArrayInputStream("rep".getBytes()));
	}

	private static List<String> names(CategoryList list)
	{
		List<String> names = new ArrayList<String>();
		// Collection order is kept, so tests can compare whole lists with Arrays.asList.
		for (Object categ : list.collection)
			names.add(((Category)categ).name);
		return names;
	}

	@Test
	public void rootCategoriesOfBothTypes() throws Exception
	{
		Category root = categories().getRootCategoryInfo(info, true);
		// The corporate root is expected at id 45 with the view right granted, its map entry being
		// the Byte 1.
		assertEquals(45, root.categId);
		assertEquals("Categories", root.name);
		assertEquals(Byte.valueOf((byte)1), root.categRights.items.get(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));

		String user = unique("owner");
		InternalSessionInfo session = userSession(user);
		// A fresh user's personal root is named after the user, sits under 47, is owned by that
		// user and has no children yet.
		Category personal = categories().getRootFavoriteCategoryInfo(session, false);
		assertEquals(user, personal.name);
		assertEquals(47, personal.parentId);
		assertEquals(session.getUserId(), personal.ownerId);
		assertEquals("Personal Categories", personal.path);
		assertFalse(personal.hasChildItems);
	}

	@Test
	public void wholeTreesListEveryLevelAndOnlyTheUsersPersonalCategories() throws Exception
	{
		String top = unique("top"), sub = unique("sub");
		int topId = category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, top);
		category(info, RepoProxyConstants.PUBLIC_CATEGORY, topId, sub);
		CategoryList corporate = categories().getCategoryList(info, false);
		assertTrue(names(corporate).containsAll(Arrays.asList(top, sub)));
		// The sub-category's path is the root name followed by its parent, e.g. "Categories/"
		// followed by top's name.
		for (Object categ : corporate.collection)
			if (((Category)categ).name.equals(sub))
				assertEquals("Categories/" + top, ((Category)categ).path);

		InternalSessionInfo session = userSession(unique("user"));
		int root = categories().getRootFavoriteCategoryInfo(session, false).categId;
		String mine = unique("mine"), below = unique("below");
		// The inner call creates mine under the personal root, and its id becomes the parent of
		// below, giving two levels.
		category(session, RepoProxyConstants.FAVORITE_CATEGORY, category(session, RepoProxyConstants.FAVORITE_CATEGORY, root, mine), below);
		String other = unique("other");
		InternalSessionInfo otherSession = userSession(unique("user"));
		category(otherSession, RepoProxyConstants.FAVORITE_CATEGORY, categories().getRootFavoriteCategoryInfo(otherSession, false).categId, other);
		// Exactly mine then below: the list covers both levels, and the other user's category must
		// not show up.
		assertEquals(Arrays.asList(mine, below), names(categories().getFavoriteCategoryList(session, false)));
	}

	@Test
	public void childCategoriesOfOneLevel() throws Exception
	{
		int top = category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, unique("top"));
		String sub = unique("sub");
		// deeper sits two levels below top, so a one-level listing of top must return sub alone.
		category(info, RepoProxyConstants.PUBLIC_CATEGORY, category(info, RepoProxyConstants.PUBLIC_CATEGORY, top, sub), unique("deeper"));
		assertEquals(Arrays.asList(sub), names(categories().getChildCategoryList(info, top, false)));

		String user = unique("user");
		InternalSessionInfo session = userSession(user);
		int root = categories().getRootFavoriteCategoryInfo(session, false).categId;
		String mine = unique("mine");
		category(session, RepoProxyConstants.FAVORITE_CATEGORY, root, mine);
		assertEquals(Arrays.asList(mine), names(categories().getChildFavoriteCategoryList(session, root, false)));
		// the personal roots of all users, whoever asks
		List<String> roots = names(categories().getChildRootCategoryList(info, RepoProxyConstants.FAVORITE_ROOT_CATEGORY_ID, false));
		assertTrue(roots.contains(user) && roots.contains("Administrator"));
	}

	@Test
	public void oneCategoryByIdCuidOrNameAndSeveralById() throws Exception
	{
		String name = unique("one");
		int id = category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, name);
		Category byId = categories().getCategoryInfo(info, id, true);
		assertEquals(name, byId.name);
		assertEquals("about " + name, byId.description);
		assertEquals(45, byId.parentId);
		// The same id must come back both from the cuid read off the first lookup and from the
		// pair of parent id and name.
		assertEquals(id, categories().getCategoryInfoFromCuid(info, byId.cuid, false).categId);
		assertEquals(id, categories().getCategoryInfo(info, new ObjectIdentifier(RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, name), false).categId);

		InternalSessionInfo session = userSession(unique("user"));
		int mine = category(session, RepoProxyConstants.FAVORITE_CATEGORY, categories().getRootFavoriteCategoryInfo(session, false).categId, unique("mine"));
		assertEquals(mine, categories().getFavoriteCategoryInfo(session, new ObjectIdentifier(mine), false).categId);

		LongCollection ids = new LongCollection();
		// Three ids are asked for but 2 results are expected, so the lookup must skip 987654321
		// instead of failing.
		ids.collection = new int[] { id, mine, 987654321 };
		assertEquals(2, categories().getCategoryInfos(info, ids, false).collection.size());
		// personal lookups keep the categories the session user owns
		CategoryList own = categories().getFavoriteCategoryInfos(session, ids, false);
		assertEquals(1, own.collection.size());
		// Of id and mine, only mine is owned by the session user, so it is the single result.
		assertEquals(mine, ((Category)own.collection.iterator().next()).categId);
	}

	@Test
	public void documentsOfACategoryFollowTheDocumentsCategorySets() throws Exception
	{
		int corporate = category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, unique("corp"));
		// The personal category is made by info, under info's own personal root.
		int personal = category(info, RepoProxyConstants.FAVORITE_CATEGORY, categories().getRootFavoriteCategoryInfo(info, false).categId, unique("fav"));
		String inBoth = unique("both"), inCorporate = unique("corp");
		int both = document(inBoth, new int[] { corporate }, new int[] { personal });
		document(inCorporate, new int[] { corporate }, new int[0]);
		// Three documents: one in both categories, one in the corporate one only and one in none.
		document(unique("none"), new int[0], new int[0]);

		DocumentList docs = categories().getDocumentsInCategory(info, corporate, RepoProxyConstants.PUBLIC_CATEGORY, false);
		// Only the two documents filed under the corporate category are listed, not the
		// uncategorized one.
		assertEquals(2, docs.collection.size());
		assertTrue(names(docs).containsAll(Arrays.asList(inBoth, inCorporate)));
		// The personal category holds one document, both, and the link is checked from both sides:
		// the document's favCategIds and the category's docIds.
		FCDocument doc = (FCDocument)categories().getDocumentsInCategory(info, new ObjectIdentifier(personal), RepoProxyConstants.FAVORITE_CATEGORY, true).collection.iterator().next();
		assertEquals(both, doc.docId);
		assertArrayEquals(new int[] { personal }, doc.favCategIds);
		assertArrayEquals(new int[] { both }, categories().getFavoriteCategoryInfo(info, personal, false).docIds);
	}

	@Test
	public void uncategorizedDocumentsIncludeThoseWhoseLastCategoryWasDeleted() throws Exception
	{
		int categ = category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, unique("doomed"));
		String loose = unique("loose"), filed = unique("filed");
		document(loose, new int[0], new int[0]);
		document(filed, new int[] { categ }, new int[0]);
		List<String> uncategorized = names(categories().getDocumentsUncategorized(info, false));
		assertTrue(uncategorized.contains(loose));
		assertFalse(uncategorized.contains(filed));

		// Deleting the only category of filed (action 2) must turn that document uncategorized.
		manage(info, RepoProxyConstants.PUBLIC_CATEGORY, 2, categ, -1, "", "");
		assertTrue(names(categories().getDocumentsUncategorized(info, false)).contains(filed));
	}

	@Test
	public void manageCategoryCreatesRenamesMovesAndDeletes() throws Exception
	{
		int first = category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, unique("first"));
		int second = category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, unique("second"));
		String renamed = unique("renamed");
		// Action 1 with parent second and newName renamed moves and renames first in one call and
		// keeps its id.
		assertEquals(first, manage(info, RepoProxyConstants.PUBLIC_CATEGORY, 1, first, second, "", renamed));
		Category moved = categories().getCategoryInfo(info, first, false);
		assertEquals(renamed, moved.name);
		assertEquals(second, moved.parentId);
		assertEquals("about ", moved.description);

		// deleting a category deletes the categories under it
		assertEquals(-1, manage(info, RepoProxyConstants.PUBLIC_CATEGORY, 2, second, -1, "", ""));
		// gone is a fresh variable in each iteration, so the lambdas may capture it; both ids must
		// now fail lookup with CategoryInfoError.
		for (int gone : new int[] { first, second })
			expectError(RepoAccessErrors.CategoryInfoError, () -> categories().getCategoryInfo(info, gone, false));
	}

	@Test
	public void manageCategoryRefusesADuplicateCreateAndAnUnknownType() throws Exception
	{
		String name = unique("twice");
		category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, name);
		// Creating the same name twice under the same parent is refused with
		// CategoryManagementError.
		expectError(RepoAccessErrors.CategoryManagementError, () -> category(info, RepoProxyConstants.PUBLIC_CATEGORY, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, name));
		// Type 3 is neither corporate nor personal and is refused the same way.
		expectError(RepoAccessErrors.CategoryManagementError, () -> category(info, 3, RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID, unique("bad")));
	}
}
