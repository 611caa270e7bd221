/*
 * Builds paged indexes of repository objects for a folder, a category or a name search. Each
 * method composes a query on CI_INFOOBJECTS, passes it with the page sizes to the traversal
 * logic's getQueryIndex, and wraps the result together with the session in a QIndex. All three
 * exclude container kinds, return null for an empty index and turn any failure into a
 * RepoAccessException with IndexInfoError.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.client.logic.ITraversalLogic;
import com.crystaldecisions.client.logic.TraversalLogic;
import com.crystaldecisions.sdk.exception.SDKException;

public class IndexFacade {
	private RepositoryProxy _proxy = null;
	
	public IndexFacade(RepositoryProxy theProxy) {
		_proxy=theProxy;
	}
	
	public QIndex getIndexFromFolder(InternalSessionInfo sessionInfo,int iFolderId,int nRecsPerPage,int nPagesPerIndex) throws RepoAccessException 
	{
		String __ID__="IndexFacade::getIndexFromFolder";
		try
		{
			StringBuffer strWhere = null;

			String strExtColumns = "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_OWNER, SI_OBTYPE, SI_SIZE, SI_UPDATE_TS";
			strWhere = new StringBuffer();
			strWhere.append("SI_PARENTID = ");
			strWhere.append(iFolderId);
			strWhere.append(" AND ");
			// Container kinds are excluded, so subfolders, packages and categories under the
			// folder do not appear. For iFolderId 42 the clause reads SI_PARENTID = 42 AND SI_KIND
			// NOT IN (...).
			strWhere.append("SI_KIND NOT IN ('ObjectPackage','Folder','FavoritesFolder','PersonalCategory','Category')");
			
			com.crystaldecisions.client.logic.Query queryObject =
			    new com.crystaldecisions.client.logic.Query(strExtColumns,"CI_INFOOBJECTS", strWhere.toString(), "SI_NAME ASC");

			ITraversalLogic traversalLogic
			    = TraversalLogic.getInstance();
			
			QIndex coIndex = new QIndex(sessionInfo,
				traversalLogic.getQueryIndex(sessionInfo.getInfoStore(), queryObject, nRecsPerPage, nPagesPerIndex));
	
			traversalLogic = null;
			queryObject = null;

			// An empty index is reported as null rather than as an empty QIndex, so callers must
			// check for null before paging.
			if(coIndex == null || coIndex.getSize() <= 0)
				return null;
			
			return coIndex;
		}
		catch(SDKException sdkEx)
		{
			// SDK failures keep the original exception, whereas the Throwable branch below keeps
			// only the toString() text of what it catches.
			throw new RepoAccessException(sdkEx,__ID__,RepoAccessErrors.IndexInfoError);
		}
		catch(Throwable tt)
		{
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,__ID__,tt.toString());
		}
	}

	public QIndex getIndexFromCategory(InternalSessionInfo sessionInfo,int categoryId,int nRecsPerPage,int nPagesPerIndex) throws RepoAccessException 
	{
		String __ID__="IndexFacade::getIndexFromCategory";
		try
		{
			StringBuffer strWhere = null;

			String strExtColumns = "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_OWNER, SI_OBTYPE, SI_SIZE, SI_UPDATE_TS";
			strWhere = new StringBuffer();
			// For categoryId 7 this produces MEMBERS ("SI_NAME='Category-Document'", "SI_ID=7").
			// It selects objects related to that category through the relation named
			// Category-Document rather than by parent folder.
			strWhere.append("MEMBERS (\"SI_NAME='Category-Document'\", \"SI_ID="+ categoryId+"\")");
			strWhere.append(" AND SI_KIND NOT IN ('ObjectPackage','Folder','FavoritesFolder','PersonalCategory','Category')");
			
			com.crystaldecisions.client.logic.Query queryObject =
			    new com.crystaldecisions.client.logic.Query(strExtColumns,"CI_INFOOBJECTS", strWhere.toString(), "SI_NAME ASC");

			ITraversalLogic traversalLogic
			    = TraversalLogic.getInstance();
			
			QIndex coIndex = new QIndex(sessionInfo,
				traversalLogic.getQueryIndex(sessionInfo.getInfoStore(), queryObject, nRecsPerPage, nPagesPerIndex));
	
			traversalLogic = null;
			queryObject = null;

			if(coIndex == null || coIndex.getSize() <= 0)
				return null;
			
			return coIndex;
		}
		catch(SDKException sdkEx)
		{
			throw new RepoAccessException(sdkEx,__ID__,RepoAccessErrors.IndexInfoError);
		}
		catch(Throwable tt)
		{
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,__ID__,tt.toString());
		}
	}
	
	public QIndex getIndexFromSearchString(InternalSessionInfo sessionInfo,String sSearchName,int nRecsPerPage,int nPagesPerIndex) throws RepoAccessException 
	{
		String __ID__="IndexFacade::getIndexFromSearchString";
		try
		{
			StringBuffer strWhere = null;
					
			// An empty string is rejected here and a null one fails on equals; both end in the
			// Throwable branch as an IndexInfoError.
			if(sSearchName.equals("")) throw new Exception("Search string is empty");
			
			String strExtColumns = "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_OWNER, SI_OBTYPE, SI_SIZE, SI_UPDATE_TS";
			strWhere = new StringBuffer();
			// Percent signs on both sides match the text anywhere in SI_NAME. For example, a
			// search for a'b becomes SI_NAME LIKE '%a''b%'.
			strWhere.append(" SI_NAME LIKE '%");
			// escape quotes so the search text stays inside the string literal
			strWhere.append(sSearchName.replace("'", "''"));
			strWhere.append("%' ");
			strWhere.append(" AND SI_KIND NOT IN ('ObjectPackage','Folder','FavoritesFolder','PersonalCategory','Category')");
			
			com.crystaldecisions.client.logic.Query queryObject =
			    new com.crystaldecisions.client.logic.Query(strExtColumns,"CI_INFOOBJECTS", strWhere.toString(), "SI_KIND, SI_NAME ASC");

			ITraversalLogic traversalLogic
			    = TraversalLogic.getInstance();
			
			QIndex coIndex = new QIndex(sessionInfo,
				traversalLogic.getQueryIndex(sessionInfo.getInfoStore(), queryObject, nRecsPerPage, nPagesPerIndex));
	
			traversalLogic = null;
			queryObject = null;

			if(coIndex == null || coIndex.getSize() <= 0)
				return null;
			
			return coIndex;
		}
		catch(SDKException sdkEx)
		{
			throw new RepoAccessException(sdkEx,__ID__,RepoAccessErrors.IndexInfoError);
		}
		catch(Throwable tt)
		{
			throw new RepoAccessException(RepoAccessErrors.IndexInfoError,__ID__,tt.toString());
		}
	}
	
}
