/*
 * Reads public and personal (favorite) categories from the Crystal Enterprise info store, and
 * writes or deletes them on request. The public methods turn an int id or a CUID into an
 * ObjectIdentifier, pick a category type and pass them to the internal methods. Those build a
 * query string, run it through Query, and turn each returned IInfoObject into a Category via
 * internalExtractCategory, with result objects made by IResourceFactory for the session's
 * negotiated version. Listing every category of a type first finds that type's root and then
 * queries below it. Every failure reaches the caller as a RepoAccessException.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategoryManagementResult;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

public class CategoryFacade
{
	/**
	 * Owning proxy, used here only to reach its document facade for the document lookups near the
	 * end of the class.
	 */
	private RepositoryProxy _proxy = null;

	public CategoryFacade(RepositoryProxy proxy)
	{
		_proxy = proxy;
	}

	// private api
	private Category extractCategory(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception
	{
		// Non-root form: it reads SI_DOCUMENTS, so the caller's query must select that property,
		// either by name or through SELECT *.
		return internalExtractCategory(info, iObj, false, withACL);
	}

	private Category extractRootCategory(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception
	{
		// Root form: it skips SI_DOCUMENTS because the root query in internalGetRootCategoryInfo
		// does not select it.
		return internalExtractCategory(info, iObj, true, withACL);
	}

	private Category internalExtractCategory(InternalSessionInfo info, IInfoObject iObj, boolean isRoot, boolean withACL) throws Exception
	{
		// The factory builds the Category class that matches the version negotiated for this
		// session, so a client receives the shape it expects.
		Category categ = IResourceFactory.instance().createCategory(info.negociatedVersion());
		IProperties props = iObj.properties();
		IProperty property;
		categ.name = Query.getStringValue(props, "SI_NAME");
		categ.cuid = Query.getStringValue(props, "SI_CUID");
		categ.categId = Query.getIntValue(props, "SI_ID");
		categ.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
		categ.parentId = Query.getIntValue(props, "SI_PARENT_FOLDER");
		categ.ownerName = Query.getStringValue(props, "SI_OWNER");
		categ.ownerId = Query.getIntValue(props, "SI_OWNERID");
		categ.description = Query.getStringValue(props, "SI_DESCRIPTION");
		categ.keywords = Query.getStringValue(props, "SI_KEYWORD");
		// SI_CHILDREN is read as a count; any non-zero value sets the flag, so 0 gives false and 3
		// gives true.
		categ.hasChildItems = (Query.getIntValue(props, "SI_CHILDREN") != 0);

		property = props.getProperty("SI_PATH");
		// extractPath splits SI_PATH into the display path and the ids of the parent folders, and
		// the two are stored side by side on the category.
		Query.Path path = Query.extractPath(property);
		categ.path = path.path;
		categ.parentIds = path.parentIds;

		// Only non-root categories get their document id list.
		if (!isRoot)
			categ.docIds = new LongCollectionExtractor(iObj, "SI_DOCUMENTS").get();

		categ.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
		categ.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");
		// Rights are worked out for the session's user id and written into the category's own
		// rights holder, which is then tagged with the category id and object type so it can be
		// matched to its object later.
		if (withACL)
		{
			Query.extractRights(info.getUserId(), iObj, categ.categRights.items);
			categ.categRights.setObjectId(categ.categId);
			categ.categRights.setRepoObjectType(categ.repoObjectType);
		}
		return categ;
	}

	public Category getRootCategoryInfo(InternalSessionInfo info, boolean withACL) throws RepoAccessException
	{
		// Resolves the fixed public root folder.
		return internalGetRootCategoryInfo(info, RepoProxyConstants.PUBLIC_CATEGORY, withACL);
	}

	public Category getRootFavoriteCategoryInfo(InternalSessionInfo info, boolean withACL) throws RepoAccessException
	{
		// Resolves the personal root category of the session user.
		return internalGetRootCategoryInfo(info, RepoProxyConstants.FAVORITE_CATEGORY, withACL);
	}

	public Category internalGetRootCategoryInfo(InternalSessionInfo info, int categType, boolean withACL) throws RepoAccessException
	{
		try
		{
			StringBuffer whereClause = new StringBuffer();
			// Each type selects its root differently: the public root is a Folder with a fixed id,
			// while the personal root is the PersonalCategory under a fixed parent whose name
			// equals the user name.
			switch (categType)
			{
				case RepoProxyConstants.PUBLIC_CATEGORY:
					// public categories hang under a fixed root folder
					whereClause.append("SI_PROGID = '");
					whereClause.append("CrystalEnterprise.Folder");
					whereClause.append("' AND SI_ID = ");
					whereClause.append(Integer.toString(RepoProxyConstants.PUBLIC_ROOT_CATEGORY_ID));
					break;
				case RepoProxyConstants.FAVORITE_CATEGORY:
					// personal root category: named after the user, under a fixed parent
					whereClause.append("SI_PROGID = '");
					whereClause.append("CrystalEnterprise.PersonalCategory");
					whereClause.append("' AND SI_PARENTID = ");
					whereClause.append(Integer.toString(RepoProxyConstants.FAVORITE_ROOT_CATEGORY_ID));
					whereClause.append(" AND SI_NAME = '");
					// The user name sits inside a quoted literal, so it is passed through escape
					// before it is appended.
					whereClause.append(RepoProxyConstants.escape(info.getUserName()));
					whereClause.append("'");
					break;
				default:
					throw new Exception("Invalid category type");
			}
			// Query the info store
			Query query = new Query(info.getInfoStore());
			query.append("SELECT ");
			query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
			query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS");
			query.append(" FROM CI_INFOOBJECTS WHERE ");
			query.append(whereClause.toString());

            IInfoObjects iObjs = query.execute();

			// A null result and a result that is not exactly one object fail the same way, so no
			// match and two same-named personal roots both throw.
			if (iObjs == null)
				throw new Exception("Root category IInfoObject has not been found");

			if (iObjs.size() != 1)
				throw new Exception("Root category IInfoObject has not been found");

			IInfoObject iObj = (IInfoObject) iObjs.get(0);

			return extractRootCategory(info, iObj, withACL);
		}
		catch (RepoAccessException e)
		{
			// Errors already raised as RepoAccessException, including those from nested calls,
			// pass through unchanged so their original location is kept.
			throw e;
		}
		catch (SDKException e)
		{
			// SDK failures are wrapped with the original exception kept as the cause.
			throw new RepoAccessException(e, "CategoryFacade::internalGetRootCategoryInfo",
		                                  RepoAccessErrors.CategoryInfoError);
		}
		catch (Throwable e)
		{
			// Everything else, including the plain Exceptions thrown above for a bad type or a
			// missing object, becomes a CategoryInfoError that carries the message text.
			throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetRootCategoryInfo", e.toString());
		}
	}

	public CategoryList internalGetCategoryList(InternalSessionInfo info, int categType, boolean withACL) throws RepoAccessException
	{
		try
		{
			StringBuffer whereClause = new StringBuffer();

			// Get The category root
			Category rootCateg = internalGetRootCategoryInfo(info, categType, withACL);

			switch (categType)
			{
				case RepoProxyConstants.PUBLIC_CATEGORY:
					// Public listing takes every Category or Folder that has the root as ancestor,
					// so folders are returned together with categories.
					whereClause.append("SI_ANCESTOR = ");
					whereClause.append(Integer.toString(rootCateg.categId));

					whereClause.append(" AND (SI_PROGID = '");
					whereClause.append("CrystalEnterprise.Category");
					whereClause.append("' OR SI_PROGID = '");
					whereClause.append("CrystalEnterprise.Folder");
					whereClause.append("')");
					break;
				case RepoProxyConstants.FAVORITE_CATEGORY:
					// Favorite listing takes only PersonalCategory objects below the user's root.
					whereClause.append("SI_ANCESTOR = ");
					whereClause.append(Integer.toString(rootCateg.categId));
					whereClause.append(" AND SI_PROGID = '");
					whereClause.append("CrystalEnterprise.PersonalCategory");
					whereClause.append("'");
					break;

				default:
					throw new Exception("Invalid category type");
			}

			// Query the info store
			Query query = new Query(info.getInfoStore());
			// Results are capped at TOP_SELECTED_VALUE objects; any beyond that are not returned.
			query.append("SELECT TOP ");
			query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			query.append(" * FROM CI_INFOOBJECTS WHERE ");
			query.append(whereClause.toString());

			// For favorites, the listing is narrowed to objects owned by the session user; when no
			// user info is available, the owner filter is left out and the query runs without it.
			if (categType == RepoProxyConstants.FAVORITE_CATEGORY)
			{
				IUserInfo userInfo = info.getUserInfo();
				if (userInfo != null)
				{
					int userId = userInfo.getUserID();
					query.append(" AND SI_OWNERID = ");
					query.append(Integer.toString(userId));
				}
			}

            IInfoObjects iObjs = query.execute();

			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");

			CategoryList categs = IResourceFactory.instance().createCategoryList(info.negociatedVersion());

			// SELECT * returns SI_DOCUMENTS, which extractCategory needs.
			for (int i = 0; i < iObjs.size(); ++i)
				categs.collection.add(extractCategory(info, (IInfoObject) iObjs.get(i), withACL));

			return categs;
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "CategoryFacade::internalGetCategoryList",
		                                  RepoAccessErrors.CategoryInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetCategoryList", e.toString());
		}
	}

	/**
	 * Lists categories selected by parentId's parent clause. The owner filter applies only to type
	 * 2 and only when specificUser is set: the public internalGetChildCategoryList passes true and
	 * internalGetFavoriteCategoryList passes false.
	 */
	private CategoryList internalGetChildCategoryList(InternalSessionInfo info, ObjectIdentifier parentId,
	        int categType, boolean withACL, boolean specificUser) throws RepoAccessException
	{
		try
		{
			// The type decides which progId the children must have; an unknown type throws before
			// any query is built.
			String progId = "";
			switch (categType)
			{
				case RepoProxyConstants.PUBLIC_CATEGORY:
					progId = "CrystalEnterprise.Category";
					break;
				case RepoProxyConstants.FAVORITE_CATEGORY:
					progId = "CrystalEnterprise.PersonalCategory";
					break;

				default:
					throw new Exception("Invalid category type");
			}

			Query query = new Query(info.getInfoStore());
			query.append("SELECT TOP ");
			query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
			query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
			// SI_DOCUMENTS is selected explicitly because extractCategory reads it for each child.
			query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_DOCUMENTS");
			query.append(" FROM CI_INFOOBJECTS");
			query.append(" WHERE SI_PROGID='" + progId + "' AND ");
			// ObjectIdentifier supplies the clause that matches children of the given parent,
			// whether it was built from an id or a CUID.
			query.append(parentId.parentWhereClause());

			if (categType == RepoProxyConstants.FAVORITE_CATEGORY)
			{
				// The owner filter is added only for favorites, only when specificUser is true and
				// only when user info exists.
				if (specificUser)
				{
					IUserInfo userInfo = info.getUserInfo();
					if (userInfo != null)
					{
						int userId = userInfo.getUserID();
						query.append(" AND SI_OWNERID = ");
						query.append(Integer.toString(userId));
					}
				}
			}

            IInfoObjects iObjs = query.execute();

			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");

			CategoryList categs = IResourceFactory.instance().createCategoryList(info.negociatedVersion());

			for (int i = 0; i < iObjs.size(); ++i)
				categs.collection.add(extractCategory(info, (IInfoObject) iObjs.get(i), withACL));

			return categs;
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "CategoryFacade::internalGetChildCategoryList",
		                                  RepoAccessErrors.CategoryInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetChildCategoryList", e.toString());
		}
	}

	public CategoryList internalGetFavoriteCategoryList(InternalSessionInfo info, ObjectIdentifier parentId, int categType, boolean withACL)
	        throws RepoAccessException
	{
		// Runs without the owner filter.
		return internalGetChildCategoryList(info, parentId, categType, withACL, false);
	}

	public CategoryList internalGetChildCategoryList(InternalSessionInfo info, ObjectIdentifier parentId, int categType, boolean withACL)
	        throws RepoAccessException
	{
		// Runs with the owner filter for favorites.
		return internalGetChildCategoryList(info, parentId, categType, withACL, true);
	}

	public Category internalGetCategoryInfo(InternalSessionInfo info, ObjectIdentifier categId,
	                                        int categType, boolean withACL) throws RepoAccessException
	{
		try
		{

			// Query the info store
			Query query = new Query(info.getInfoStore());
			query.append("SELECT ");
			query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
			query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_CATEGORY_HAS_CHILDREN, SI_DOCUMENTS");
			query.append(" FROM CI_INFOOBJECTS WHERE ");
			// The lookup goes by categId's where clause alone; categType plays no part in the
			// query, so public and favorite lookups run the same statement.
			query.append(categId.whereClause());

            IInfoObjects iObjs = query.execute();

			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");

			IResourceFactory.instance().createCategory(info.negociatedVersion());
			// Zero matches or more than one match are both reported as not found.
			if (iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");

			IInfoObject iObj = (IInfoObject) iObjs.get(0);

			return extractCategory(info, iObj, withACL);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "CategoryFacade::internalGetCategoryInfo",
		                                  RepoAccessErrors.CategoryInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetCategoryInfo", e.toString());
		}
	}

	public CategoryList internalGetCategoryInfos(InternalSessionInfo info, LongCollection ids, int categType, boolean withACL) throws RepoAccessException
	{
		try
		{
			// Query the info store
			Query query = new Query(info.getInfoStore());
			query.append("SELECT ");
			query.append(" SI_OBTYPE, SI_ID, SI_CUID, SI_NAME, SI_PARENT_FOLDER, SI_PARENTID, SI_CHILDREN, SI_DESCRIPTION, SI_FLAGS, SI_KEYWORD, SI_OWNER, SI_OWNERID,");
			query.append(" SI_PATH, SI_CREATION_TIME, SI_UPDATE_TS, SI_INSTANCE, SI_IS_SCHEDULABLE, SI_SCHEDULE_STATUS, SI_CATEGORY_HAS_CHILDREN, SI_DOCUMENTS");
			query.append(" FROM CI_INFOOBJECTS WHERE SI_ID IN (");

			// An empty id list throws here, before the query runs, since an empty IN list cannot
			// be sent.
			if (ids.collection.length == 0)
				throw new Exception("invalid category ids list");

			{
				// Ids are joined with commas: for ids 5 and 9 the clause reads SI_ID IN (5, 9).
				boolean isFirst = true;
				for (int i = 0; i < ids.collection.length; ++i)
				{
					if (!isFirst)
						query.append(", ");
					else
						isFirst = false;
					query.append(Integer.toString(ids.collection[i]));
				}
			}

			query.append(")");

			// For favorites, the owner filter is appended after the IN list, again only when user
			// info exists.
			if (categType == RepoProxyConstants.FAVORITE_CATEGORY)
			{
				IUserInfo userInfo = info.getUserInfo();
				if (userInfo != null)
				{
					int userId = userInfo.getUserID();
					query.append(" AND SI_OWNERID = ");
					query.append(Integer.toString(userId));
				}
			}

            IInfoObjects iObjs = query.execute();

			// Unlike the single lookups, a null result here gives an empty list instead of an
			// error.
			if (iObjs == null)
				return IResourceFactory.instance().createCategoryList(info.negociatedVersion());

			CategoryList categs = IResourceFactory.instance().createCategoryList(info.negociatedVersion());

			// Ids that matched no object are simply missing from the returned list, so its size
			// can be smaller than ids.collection.length.
			for (int i = 0; i < iObjs.size(); ++i)
				categs.collection.add(extractCategory(info, (IInfoObject) iObjs.get(i), withACL));

			return categs;
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "CategoryFacade::internalGetCategoryInfos",
		                                  RepoAccessErrors.CategoryInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.CategoryInfoError, "CategoryFacade::internalGetCategoryInfos", e.toString());
		}

	}

	public CategoryList getCategoryList(InternalSessionInfo info, boolean withACL) throws RepoAccessException
	{
		return internalGetCategoryList(info, RepoProxyConstants.PUBLIC_CATEGORY, withACL);
	}

	public CategoryList getChildCategoryList(InternalSessionInfo info, int parentId, boolean withACL) throws RepoAccessException
	{
		// The int overloads wrap the id in an ObjectIdentifier and forward to the identifier form.
		return getChildCategoryList(info, new ObjectIdentifier(parentId), withACL);
	}

	public CategoryList getChildCategoryList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) throws RepoAccessException
	{
		return internalGetChildCategoryList(info, parentId, RepoProxyConstants.PUBLIC_CATEGORY, withACL);
	}

	public CategoryList getChildRootCategoryList(InternalSessionInfo info, int parentId, boolean withACL) throws RepoAccessException
	{
		return getChildRootCategoryList(info, new ObjectIdentifier(parentId), withACL);
	}

	public CategoryList getChildRootCategoryList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) throws RepoAccessException
	{
		// Lists the favorite children of the given parent without filtering on the owner.
		return internalGetFavoriteCategoryList(info, parentId, RepoProxyConstants.FAVORITE_CATEGORY, withACL);
	}

	public Category getCategoryInfo(InternalSessionInfo info, int categId, boolean withACL) throws RepoAccessException
	{
		return getCategoryInfo(info, new ObjectIdentifier(categId), withACL);
	}

	public Category getCategoryInfoFromCuid(InternalSessionInfo info, String cuid, boolean withACL) throws RepoAccessException
	{
		return getCategoryInfo(info, new ObjectIdentifier(cuid), withACL);
	}

	public Category getCategoryInfo(InternalSessionInfo info, ObjectIdentifier categId, boolean withACL) throws RepoAccessException
	{
		// Single lookups through this entry point are tagged with the public type.
		return internalGetCategoryInfo(info, categId, RepoProxyConstants.PUBLIC_CATEGORY, withACL);
	}

	public CategoryList getCategoryInfos(InternalSessionInfo info, LongCollection categIds, boolean withACL) throws RepoAccessException
	{
		return internalGetCategoryInfos(info, categIds, RepoProxyConstants.PUBLIC_CATEGORY, withACL);
	}

	/**
	 * Lists every personal category under the user's root. The private five-argument
	 * internalGetChildCategoryList lists the children of a given parent.
	 */
	public CategoryList getFavoriteCategoryList(InternalSessionInfo info, boolean withACL) throws RepoAccessException
	{
		return internalGetCategoryList(info, RepoProxyConstants.FAVORITE_CATEGORY, withACL);
	}

	public CategoryList getChildFavoriteCategoryList(InternalSessionInfo info, int parentId, boolean withACL) throws RepoAccessException
	{
		return getChildFavoriteCategoryList(info, new ObjectIdentifier(parentId), withACL);
	}

	public CategoryList getChildFavoriteCategoryList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL) throws RepoAccessException
	{
		return internalGetChildCategoryList(info, parentId, RepoProxyConstants.FAVORITE_CATEGORY, withACL);
	}

	public Category getFavoriteCategoryInfo(InternalSessionInfo info, int categId, boolean withACL) throws RepoAccessException
	{
		return getFavoriteCategoryInfo(info, new ObjectIdentifier(categId), withACL);
	}

	public Category getFavoriteCategoryInfo(InternalSessionInfo info, ObjectIdentifier categId, boolean withACL) throws RepoAccessException
	{
		return internalGetCategoryInfo(info, categId, RepoProxyConstants.FAVORITE_CATEGORY, withACL);
	}

	public CategoryList getFavoriteCategoryInfos(InternalSessionInfo info, LongCollection categIds, boolean withACL) throws RepoAccessException
	{
		return internalGetCategoryInfos(info, categIds, RepoProxyConstants.FAVORITE_CATEGORY, withACL);
	}

	public DocumentList getDocumentsInCategory(InternalSessionInfo info, int categId, int categType, boolean withACL)
	        throws RepoAccessException
	{
		return getDocumentsInCategory(info, new ObjectIdentifier(categId), categType, withACL);
	}

	public DocumentList getDocumentsInCategory(InternalSessionInfo info, ObjectIdentifier categId, int categType, boolean withACL)
	        throws RepoAccessException
	{
		// The category is fetched without rights, since only its docIds are used; withACL is
		// applied to the documents instead.
		Category categ = internalGetCategoryInfo(info, categId, categType, false);
		return _proxy.getDocumentFacade().internalGetDocumentsSkeletonInfo(info, categ.docIds, withACL);
	}

	public DocumentList getDocumentsUncategorized(InternalSessionInfo info, boolean withACL) throws RepoAccessException
	{
		// Goes straight to the document facade's two-argument form, with no category query here.
		return _proxy.getDocumentFacade().internalGetDocumentsSkeletonInfo(info, withACL);
	}

	public CategoryManagementResult manageCategory(InternalSessionInfo info, CategorySpec spec) throws RepoAccessException
	{
		try
		{
			String progId = "";
			// The type is checked before the action, so a delete with an unknown type is rejected
			// as well.
			switch (spec.type)
			{
				case RepoProxyConstants.PUBLIC_CATEGORY:
					progId = "CrystalEnterprise.Category";
					break;
				case RepoProxyConstants.FAVORITE_CATEGORY:
					progId = "CrystalEnterprise.PersonalCategory";
					break;

				default:
					throw new Exception("Invalid category type");
			}

			// Stays -1 for a delete, so the result then carries -1 as its id.
			int objId = -1;

			switch (spec.action)
			{
				// Actions 1 and 4 share one path: the exporter receives the spec and its overwrite
				// flag, and any difference between them is up to the exporter.
				case 1:
				case 4:
				{
					CategoryExport exporter = new CategoryExport(info.getInfoStore(), info.getPluginMgr(), progId, spec.overwrite());

					// init must run before commit, and getId is read only after commit has written
					// the object.
					exporter.init(spec, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
					exporter.commit();
					objId = exporter.getId();
				}
				break;
				case 2:
				{
					// Init
					ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
					// The delete targets spec.categId.
					deleter.init(spec.categId, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE);
					// perform
					deleter.commit();
				}
				break;

				default:
					// Any other action code throws, and the outer handler turns it into a
					// CategoryManagementError.
					throw new Exception("Invalid category management action");
			}

			CategoryManagementResult result = IResourceFactory.instance().createCategoryManagementResult(info.negociatedVersion());
			// The result carries the object id and a fixed 0 as its second value.
			result.init(objId, 0);
			return result;
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			// Management failures use CategoryManagementError instead of the CategoryInfoError
			// used by the read methods.
			throw new RepoAccessException(e, "CategoryFacade::manageCategory", RepoAccessErrors.CategoryManagementError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.CategoryManagementError, "CategoryFacade::manageCategory", e.toString());
		}
	}
}
