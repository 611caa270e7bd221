package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

/**
 * This class wraps raw Business Objects folders and sends them back to the plugin framework
 */
public class FolderFacade
{
    /**
     * This is the constructor.
     * @param proxy	The main facade of the plugin session facades
     */
    public FolderFacade(RepositoryProxy proxy)
    {
        // The proxy is used only to reach the session facade when rights are computed for a
        // principal.
        _proxy = proxy;
    }

    /**
     * This method extract information of a BO folder
     * @param info main and internal plugin session object
     * @param iObj The BO enterprise folder
     * @return The information extracted has a Folder
     * @throws Exception
     */
    private Folder extractFolder(InternalSessionInfo info, IInfoObject iObj, boolean withACL)
    throws Exception
    {
        Folder folder = IResourceFactory.instance().createFolder(info.negociatedVersion());
        IProperties props = iObj.properties();

        folder.folderName = Query.getStringValue(props, "SI_NAME");
        folder.description = Query.getStringValue(props, "SI_DESCRIPTION");
        folder.cuid = Query.getStringValue(props, "SI_CUID");
        folder.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
        folder.folderId = Query.getIntValue(props, "SI_ID");
        folder.parentId = Query.getIntValue(props, "SI_PARENT_FOLDER");
        folder.ownerName= Query.getStringValue(props, "SI_OWNER");
        folder.ownerId = Query.getIntValue(props, "SI_OWNERID");
        // Any non-zero child count, not only 1, marks the folder as having child items.
        folder.hasChildItems = Query.getIntValue(props, "SI_CHILDREN") != 0;

        IProperty property = props.getProperty("SI_PATH");
        Query.Path path = Query.extractPath(property);
        // The full path is the parent path joined to the folder's own name. For a parent path
        // "Sales/2020" and name "Q1" this gives "Sales/2020/Q1". An empty parent path gives just
        // "Q1", with no leading slash.
        folder.folderPath = path.path;
        if(!folder.folderPath.equals(""))
            folder.folderPath += "/";
        folder.folderPath += folder.folderName;

        // The parent ids come from the same SI_PATH property as the path text, so the two stay
        // consistent with each other.
        folder.parentIds = path.parentIds;

        folder.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        folder.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");

        if(withACL)
        {
            // The rights are those of the session user on this object. Setting the object id
            // afterwards ties the rights list back to this folder. Without ACL, folderRights keeps
            // whatever the factory set.
            Query.extractRights(info.getUserId(), iObj, folder.folderRights.items);
            folder.folderRights.setObjectId(folder.folderId);
        }

        iObj = null;
        return folder;
    }

    /**
     * This method extract information of a BO folder with the rights of a principal
     * @param info main and internal plugin session object
     * @param iObj The BO enterprise folder
     * @param principalId The principal whose rights are extracted
     * @return The information extracted has a Folder
     * @throws Exception
     */
    private Folder extractFolderWithRight(InternalSessionInfo info, IInfoObject iObj, int principalId)
    throws Exception
    {
        Folder folder = IResourceFactory.instance().createFolder(info.negociatedVersion());
        IProperties props = iObj.properties();

        folder.folderName = Query.getStringValue(props, "SI_NAME");
        folder.description = Query.getStringValue(props, "SI_DESCRIPTION");
        folder.cuid = Query.getStringValue(props, "SI_CUID");
        folder.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");
        folder.folderId = Query.getIntValue(props, "SI_ID");
        folder.parentId = Query.getIntValue(props, "SI_PARENT_FOLDER");
        folder.ownerName= Query.getStringValue(props, "SI_OWNER");
        folder.ownerId = Query.getIntValue(props, "SI_OWNERID");
        folder.hasChildItems = Query.getIntValue(props, "SI_CHILDREN") != 0;

        IProperty property = props.getProperty("SI_PATH");
        Query.Path path = Query.extractPath(property);
        folder.folderPath = path.path;
        if(!folder.folderPath.equals(""))
            folder.folderPath += "/";
        folder.folderPath += folder.folderName;

        folder.parentIds = path.parentIds;
        folder.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
        folder.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");
	// The rights object returned here replaces the folder's own rights instance rather than
	// filling it.
	ObjectRights folderRights = _proxy.getSessionFacade().getObjectRightsByPrincipal(
			info, iObj, principalId, -1);
	folder.folderRights = folderRights;
        
        iObj = null;
        return folder;
    }

    /**
     * This method gets information from a list of folders of the same type
     * @param info main and internal plugin session object
     * @param folder The type of folder
     * @return A list of Folder
     * @throws RepoAccessException
     */
    public FolderList internalGetFolderList(InternalSessionInfo info, RepoProxyConstants.Folders folder, boolean withACL)
    throws RepoAccessException
    {
        IInfoObjects iObjs;
        FolderList folders;

        try
        {
            // The root folder is looked up first because its id anchors the SI_ANCESTOR filter. It
            // is also placed first in the returned list, ahead of all its descendants. When the
            // user has no access to the root, the warning from internalGetRootFolderInfo
            // propagates unchanged.
            Folder rootFolder = internalGetRootFolderInfo(info, folder, withACL);

            StringBuffer whereClause = new StringBuffer();
            // SI_ANCESTOR selects every descendant at any depth, not only direct children, so the
            // list holds the whole tree under the root. Only public, favorite, inbox and universe
            // types are accepted here. Any other type, connections included, ends in
            // FolderInfoError.
            whereClause.append("SI_ANCESTOR = ");
            whereClause.append(Integer.toString(rootFolder.folderId));
            whereClause.append(" AND ");

            if (folder == RepoProxyConstants.Folders.PUBLIC_FOLDER || folder == RepoProxyConstants.Folders.FAVORITE_FOLDER)
                whereClause.append("SI_PROGID = 'CrystalEnterprise.Folder'");
            else if (folder == RepoProxyConstants.Folders.INBOXES_FOLDER)
                whereClause.append("(SI_PROGID = 'CrystalEnterprise.Folder' OR SI_PROGID='CrystalEnterprise.Inbox')");
            else if (folder == RepoProxyConstants.Folders.UNIVERSES_FOLDER)
                whereClause.append("SI_PROGID = 'CrystalEnterprise.Folder'");
            else
                throw new Exception("Invalid folder type");

            Query query = new Query(info.getInfoStore());
            query.append("SELECT TOP ");
            // The TOP value sets an explicit row cap of 1000000 for this query. Rows beyond that
            // cap are not returned.
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS");
            query.append(" FROM ");
            query.append(RepoProxyConstants.getTableName(folder.getKey()));
            query.append(" WHERE ");
            query.append(whereClause.toString());
            iObjs = query.execute();
            if(iObjs == null)
               throw new Exception("IInfoObject has not been found");

            // The list is created for the version negotiated for this session.
            folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

            if(rootFolder != null)
               folders.collection.add(rootFolder);

            for(int i=0; i<iObjs.size(); i++)
                folders.collection.add(extractFolder(info, (IInfoObject)iObjs.get(i),withACL));
        }
        catch(RepoAccessException ex)
        {
            throw ex;
        }
        catch (SDKException ex)
        {
            throw new RepoAccessException(ex, "FolderFacade::internalGetFolderList", RepoAccessErrors.FolderInfoError);
        }
        catch (Throwable e)
        {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetFolderList", e.toString());
        }

        iObjs = null;
        return folders;
    }

    /**
     * This method gets the list of child folders under a folder of the same type
     * @param info The main and internal plugin session object
     * @param parentId The parent folder unique identifiers
     * @param folder The type of folder
     * @return A list of Folder
     * @throws RepoAccessException
     * @see Folders
     */
    public FolderList internalGetChildFolderList(InternalSessionInfo info, ObjectIdentifier parentId, RepoProxyConstants.Folders folder, boolean withACL)
    throws RepoAccessException
    {
        IInfoObjects iObjs;
        FolderList folders;

        try
        {
            StringBuffer whereClause = new StringBuffer();

            // Public and favorite children also include FavoritesFolder objects, and SI_ID 18 is
            // always left out. Inbox children are limited to Inbox objects. Universe and
            // connection children are limited to plain folders.
            if (folder == RepoProxyConstants.Folders.PUBLIC_FOLDER || folder == RepoProxyConstants.Folders.FAVORITE_FOLDER)
            {
                // parentWhereClause comes from the ObjectIdentifier, so the caller may identify
                // the parent in whatever form that class supports. The type condition is joined to
                // it with AND.
                whereClause.append(parentId.parentWhereClause());
                whereClause.append(" AND SI_PROGID IN ('CrystalEnterprise.Folder','CrystalEnterprise.FavoritesFolder') AND NOT (SI_ID=18)");
            }
            else if (folder == RepoProxyConstants.Folders.INBOXES_FOLDER)
            {
                whereClause.append(parentId.parentWhereClause());
                whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Inbox'");
            }
            else if (folder == RepoProxyConstants.Folders.UNIVERSES_FOLDER || folder == RepoProxyConstants.Folders.CONNECTIONS_FOLDER)
            {
                whereClause.append(parentId.parentWhereClause());
                whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Folder'");
            }
            else
                throw new Exception("Invalid folder type");

            Query query = new Query(info.getInfoStore());
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            query.append(" SI_ID, SI_NAME, SI_CUID, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS");
            query.append(" FROM ");
            query.append(RepoProxyConstants.getTableName(folder.getKey()));
            query.append(" WHERE ");
            query.append(whereClause.toString());
            // A null result set is treated as an error, not as an empty list. An empty but
            // non-null set gives an empty FolderList.
            iObjs = query.execute();
            if(iObjs == null)
               throw new Exception("IInfoObject has not been found");

            folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

            for(int i=0; i<iObjs.size(); i++)
                folders.collection.add(extractFolder(info, (IInfoObject)iObjs.get(i),withACL));
        }
        catch(RepoAccessException ex)
        {
            throw ex;
        }
        catch (SDKException ex)
        {
            throw new RepoAccessException(ex, "FolderFacade::internalGetChildFolderList", RepoAccessErrors.FolderInfoError);
        }
        catch (Throwable e)
        {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetChildFolderList", e.toString());
        }

        iObjs = null;
        return folders;
    }
    
    /**
     * This method gets the list of child folders under a folder of the same type with security information
     * @param info The main and internal plugin session object
     * @param parentId The parent folder unique identifiers
     * @param folderType The type of folder
     * @param principalId The principal whose rights are extracted
     * @return A list of Folder
     * @throws RepoAccessException
     * @see Folders
     */
    public FolderList getChildFolderListWithRights(InternalSessionInfo info, ObjectIdentifier parentId, 
    		int folderType, int principalId) 
        	throws RepoAccessException
    {
        IInfoObjects iObjs;
        FolderList folders;

        try
        {
            StringBuffer whereClause = new StringBuffer();

            // This variant takes the folder type as an int key and compares it against the enum
            // keys. It accepts public, favorite, inbox and universe types, but not connections.
            // Each child is built through extractFolderWithRight, so its rights belong to
            // principalId, not to the session user.
            if(folderType == RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey()
            		|| folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey())
            {
                whereClause.append(parentId.parentWhereClause());
                whereClause.append(" AND SI_PROGID IN ('CrystalEnterprise.Folder','CrystalEnterprise.FavoritesFolder') AND NOT (SI_ID=18)");
            }
            else if(folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey())
            {
                whereClause.append(parentId.parentWhereClause());
                whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Inbox'");
            }
            else if(folderType == RepoProxyConstants.Folders.UNIVERSES_FOLDER.getKey())
            {
                whereClause.append(parentId.parentWhereClause());
                whereClause.append(" AND SI_PROGID = 'CrystalEnterprise.Folder'");
            }
            else
            {
                throw new Exception("Invalid folder type");
            }

            Query query = new Query(info.getInfoStore());
            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            // SI_SECURITY_INFO is requested in addition to the usual columns so that the
            // principal's rights can be computed for every returned folder.
            query.append(	" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_DESCRIPTION, SI_PATH," 
            		+ " SI_PARENTID, SI_PARENT_FOLDER, SI_SECURITY_INFO, SI_FLAGS," 
            		+ " SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_CREATION_TIME, SI_UPDATE_TS");
            query.append(" FROM ");
            query.append(RepoProxyConstants.getTableName(folderType));
            query.append(" WHERE ");
            query.append(whereClause.toString());
            iObjs = query.execute();
            if(iObjs == null)
               throw new Exception("IInfoObject has not been found");

            folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

            for(int i=0; i<iObjs.size(); i++)
            {
                folders.collection.add(extractFolderWithRight(info, (IInfoObject)iObjs.get(i), principalId));
            }
        }
        catch(RepoAccessException ex)
        {
            throw ex;
        }
        catch (SDKException ex)
        {
            throw new RepoAccessException(ex, "FolderFacade::internalGetChildFolderList", RepoAccessErrors.FolderInfoError);
        }
        catch (Throwable e)
        {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetChildFolderList", e.toString());
        }

        iObjs = null;
        return folders;
    }

    /**
     * This method gets information of a folder
     * @param info The main and internal plugin session object
     * @param folderId The folder unique identifiers
     * @param f The type of folder
     * @return The Folder information
     * @throws RepoAccessException
     * @see ObjectIdentifier
     * @see Folders
     */
    public Folder internalGetFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, RepoProxyConstants.Folders f, boolean withACL)
    throws RepoAccessException
    {
        try
        {
            Query query = new Query(info.getInfoStore());
            query.append("SELECT");
            query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS");
            query.append(" FROM ");
            query.append(RepoProxyConstants.getTableName(f.getKey()));
            query.append(" WHERE ");
            query.append(folderId.whereClause());
            IInfoObjects iObjs = query.execute();
            if(iObjs == null)
               throw new Exception("the folder has not been found");

            // The identifier must match exactly one folder. Zero or several matches both end as
            // FolderInfoError with the same "not found" text.
            if(iObjs.size() != 1)
                throw new Exception("the folder has not been found");

            Folder folder = extractFolder(info, (IInfoObject)iObjs.get(0),withACL);

            query = null;
            iObjs = null;

            return folder;
        }
        catch(RepoAccessException ex)
        {
            throw ex;
        }
        catch (SDKException ex)
        {
            throw new RepoAccessException(ex, "FolderFacade::internalGetFolderInfo", RepoAccessErrors.FolderInfoError);
        }
        catch (Throwable e)
        {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetFolderInfo", e.toString());
        }
    }

    /**
     * This method gets the list of information of a list of folder identifiers
     * @param info The main and internal plugin session object
     * @param ids The list of folder unique identifiers
     * @param folder The type of folder
     * @return The folders information
     * @throws RepoAccessException
     * @see LongCollection
     * @see Folders
     */
    public FolderList internalGetFoldersInfo(InternalSessionInfo info, LongCollection ids, RepoProxyConstants.Folders folder, boolean withACL)
    throws RepoAccessException
    {
        IInfoObjects iObjs;
        FolderList folders;

        try
        {
            Query query = new Query(info.getInfoStore());
            query.append("SELECT");
            query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS");
            query.append(" FROM ");
            query.append(RepoProxyConstants.getTableName(folder.getKey()));
            // The ids become a comma list, so {5, 9, 12} gives "SI_ID IN (5, 9, 12)". An empty
            // list is rejected, since "IN ()" is not a valid clause. The result is not checked
            // against the number of ids, so unknown or invisible ids are simply absent.
            query.append(" WHERE SI_ID IN (");

            if(ids.collection.length == 0)
                throw new Exception("Invalid folder ids list");

            boolean isFirst = true;
            for(int i = 0; i<ids.collection.length; i++)
            {
                // The separator is written before every id except the first, so no trailing comma
                // is left behind.
                if(!isFirst)
                    query.append(", ");
                else
                    isFirst = false;
                query.append(Integer.toString(ids.collection[i]));
            }
            query.append(")");
            iObjs = query.execute();
            if(iObjs == null)
               throw new Exception("IInfoObject has not been found");

            folders = IResourceFactory.instance().createFolderList(info.negociatedVersion());

            for(int i=0; i<iObjs.size(); i++)
                folders.collection.add(extractFolder(info, (IInfoObject)iObjs.get(i),withACL));
        }
        catch(RepoAccessException ex)
        {
            throw ex;
        }
        catch (SDKException ex)
        {
            throw new RepoAccessException(ex, "FolderFacade::internalGetFoldersInfo", RepoAccessErrors.FolderInfoError);
        }
        catch (Throwable e)
        {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetFoldersInfo", e.toString());
        }

        iObjs = null;
        return folders;
    }

    /**
     * This method gets the root folder information
     * @param info The main and internal plugin session object
     * @param folder The type of folder
     * @return The root folder
     * @throws RepoAccessException
     * @see Folders
     */
    public Folder internalGetRootFolderInfo(InternalSessionInfo info, RepoProxyConstants.Folders folder, boolean withACL)
    throws RepoAccessException
    {
        try
        {
            StringBuffer whereClause = new StringBuffer();
            // Favorite and inbox roots are per user. They are found as the child of the type's
            // fixed parent CUID whose name equals the session user name. The name is escaped
            // before it is placed inside the quoted literal, so a quote in a user name cannot end
            // the string early. Every other type is found directly by its own CUID.
            if (folder == RepoProxyConstants.Folders.FAVORITE_FOLDER || folder == RepoProxyConstants.Folders.INBOXES_FOLDER)
            {
                whereClause.append("SI_PARENT_FOLDER_CUID = '");
                whereClause.append(folder.getCuid());
                whereClause.append("' AND SI_NAME = '");
                whereClause.append(RepoProxyConstants.escape(info.getUserName()));
                whereClause.append("'");
            }
            else
            {
                whereClause.append("SI_CUID = '");
                whereClause.append(folder.getCuid());
                whereClause.append("'");
            }

            Query query = new Query(info.getInfoStore());
            query.append("SELECT");
            query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS");
            query.append(" FROM ");
            query.append(RepoProxyConstants.getTableName(folder.getKey()));
            query.append(" WHERE ");
            query.append(whereClause.toString());
            IInfoObjects iObjs = query.execute();
            if(iObjs == null)
               throw new Exception("IInfoObject has not been found");

            // An empty result means the user cannot see the folder. It is reported with the
            // FolderNoAuthorizedAccessWarning code, and the RepoAccessException catch below passes
            // that code through unchanged. More than one match is a hard error.
            if(iObjs.size() == 0)
               throw new RepoAccessException(RepoAccessErrors.FolderNoAuthorizedAccessWarning,
                    "FolderFacade::internalGetRootFolderInfo",
                    "Warning::the folder does not authorize access");

            if(iObjs.size() != 1)
                throw new Exception("IInfoObject has been found many folders");

            return extractFolder(info, (IInfoObject)iObjs.get(0),withACL);
        }
        catch(RepoAccessException ex)
        {
            throw ex;
        }
        catch (SDKException ex)
        {
            throw new RepoAccessException(ex, "FolderFacade::internalGetRootFolderInfo", RepoAccessErrors.FolderInfoError);
        }
        catch (Throwable e)
        {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::internalGetRootFolderInfo", e.toString());
        }
    }

    /**
     * This method gets the root public folder information
     * @param info The main and internal plugin session object
     * @return The root folder
     * @throws Exception
     * @see Folders
     */
     public Folder getRootFolderInfo(InternalSessionInfo info, boolean withACL)
    	throws Exception
    {
        // The public root is always resolved by its CUID, so it does not depend on the user name.
        return internalGetRootFolderInfo(info, RepoProxyConstants.Folders.PUBLIC_FOLDER, withACL);
    }
     
     /**
      * This method gets the root folder information of the given folder type with the rights of a principal
      * @param info The main and internal plugin session object
      * @param folderType The type of the folder
      * @param principalId The principal whose rights are extracted
      * @return The root folder
      * @throws RepoAccessException
      * @see Folders
      */
     public Folder getRootFolderWithRights(InternalSessionInfo info, int folderType, int principalId)
     		throws RepoAccessException
     {
    	 // The root is found only by the CUID for the given type. This means favorite and inbox
    	 // roots are not resolved per user here, unlike internalGetRootFolderInfo. Exactly one
    	 // match is required.
    	 try
    	 {
    		 StringBuffer whereClause = new StringBuffer();
    		 whereClause.append("SI_CUID = '");
    		 whereClause.append(RepoProxyConstants.getFolderCuid(folderType));
    		 whereClause.append("'");

    		 Query query = new Query(info.getInfoStore());
    		 query.append("SELECT");
    		 // SI_SECURITY_INFO is selected for the principal's rights. The owner, child and date
    		 // columns are not selected.
    		 query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_DESCRIPTION," 
    				 + " SI_PATH, SI_PARENTID, SI_PARENT_FOLDER, SI_SECURITY_INFO");
    		 query.append(" FROM ");
    		 query.append(RepoProxyConstants.getTableName(folderType));
    		 query.append(" WHERE ");
    		 query.append(whereClause.toString());

    		 IInfoObjects iObjs = query.execute();
    		 Folder folder = null;
    		 if(iObjs == null)
    			 throw new Exception("IInfoObject has not been found");

    		 if(iObjs.size() != 1)
    			 throw new Exception("IInfoObject has not been found");

    		 folder = extractFolderWithRight(info, (IInfoObject)iObjs.get(0), principalId);

    		 return folder;
    	 }
    	 catch (RepoAccessException ex)
    	 {
    		 throw ex;
    	 }
    	 catch (SDKException ex)
    	 {
    		 throw new RepoAccessException(ex, "FolderFacade::internalGetRootFolderInfo",
    				 RepoAccessErrors.FolderInfoError);
    	 }
    	 catch (Throwable t)
    	 {
    		 throw new RepoAccessException(RepoAccessErrors.FolderInfoError,
    				 "FolderFacade::internalGetRootFolderInfo", t.toString());
    	 }
     }

    /**
     * This method gets the list of public folders
     * @param info The main and internal plugin session object
     * @return The list of public folders
     * @throws RepoAccessException
     */
    public FolderList getFolderList(InternalSessionInfo info, boolean withACL)
    throws RepoAccessException
    {
        return internalGetFolderList(info, RepoProxyConstants.Folders.PUBLIC_FOLDER, withACL);
    }

    /**
     * This method gets the list of child public folders under a specific public folder
     * @param info The main and internal plugin session object
     * @param parentId The parent folder id
     * @return The list of child public folders
     * @throws RepoAccessException
     */
    public FolderList getChildFolderList(InternalSessionInfo info, int parentId, boolean withACL)
    throws RepoAccessException
    {
        return getChildFolderList(info, new ObjectIdentifier(parentId),withACL);
    }

    /**
     * This method gets the list of child public folders under a specific public folder
     * @param info The main and internal plugin session object
     * @param parentId The parent folder identifiers
     * @return The list of child public folders
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public FolderList getChildFolderList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL)
        throws RepoAccessException
    {
           // The int overloads above wrap the id in an ObjectIdentifier and delegate to this
           // method. The favorite, inbox, universe and connection variants below follow the same
           // pattern.
           return internalGetChildFolderList(info, parentId, RepoProxyConstants.Folders.PUBLIC_FOLDER,withACL);
    }

    /**
     * This method gets the public folder information
     * @param info The main and internal plugin session object
     * @param folderId The public folder id
     * @return The public folder
     * @throws RepoAccessException
     */
    public Folder getFolderInfo(InternalSessionInfo info, int folderId, boolean withACL)
    throws RepoAccessException
    {
        return getFolderInfo(info, new ObjectIdentifier(folderId),withACL);
    }

    /**
     * This method gets the public folder information
     * @param info The main and internal plugin session object
     * @param folderId The public folder identifiers
     * @return The public folder
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public Folder getFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL)
        throws RepoAccessException
    {
        return internalGetFolderInfo(info, folderId, RepoProxyConstants.Folders.PUBLIC_FOLDER,withACL);
    }

    /**
     * This method returns a list of public folders for the given list of identifiers
     * @param info The main and internal plugin session object
     * @param folderIds The list of ids
     * @return The list of public folders
     * @throws RepoAccessException
     */
    public FolderList getFoldersInfo(InternalSessionInfo info, LongCollection folderIds,boolean withACL)
        throws RepoAccessException
    {
        return internalGetFoldersInfo(info, folderIds, RepoProxyConstants.Folders.PUBLIC_FOLDER,withACL);
    }

    /**
     * This method gets the root favorite folder information
      * @param info The main and internal plugin session object
     * @return The root favorite folder
     * @throws RepoAccessException
     */
    public Folder getRootFavoriteFolderInfo(InternalSessionInfo info, boolean withACL)
    throws RepoAccessException
    {
        return internalGetRootFolderInfo(info, RepoProxyConstants.Folders.FAVORITE_FOLDER,withACL);
    }
    /**
     * This method gets the list of favorite folders
     * @param info The main and internal plugin session object
     * @return The list of favorite folders
     * @throws RepoAccessException
     */
    public FolderList getFavoriteFolderList(InternalSessionInfo info, boolean withACL)
    throws RepoAccessException
    {
        return internalGetFolderList(info, RepoProxyConstants.Folders.FAVORITE_FOLDER,withACL);
    }

    /**
     * This method gets the list of child favorite folders under a specific favorite folder
     * @param info The main and internal plugin session object
     * @param parentId The parent folder id
     * @return The list of child favorite folders
     * @throws RepoAccessException
     */
    public FolderList getChildFavoriteFolderList(InternalSessionInfo info, int parentId, boolean withACL)
    throws RepoAccessException
    {
        return getChildFavoriteFolderList(info, new ObjectIdentifier(parentId),withACL);
    }

    /**
     * This method gets the list of child favorite folders under a specific favorite folder
     * @param info The main and internal plugin session object
     * @param parentId The parent folder identifiers
     * @return The list of child favorite folders
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public FolderList getChildFavoriteFolderList(InternalSessionInfo info, ObjectIdentifier parentId,boolean withACL)
        throws RepoAccessException
    {
           return internalGetChildFolderList(info, parentId, RepoProxyConstants.Folders.FAVORITE_FOLDER,withACL);
    }

    /**
     * This method gets the favorite folder information
     * @param info The main and internal plugin session object
     * @param folderId The favorite folder id
     * @return The favorite folder
     * @throws RepoAccessException
     */
    public Folder getFavoriteFolderInfo(InternalSessionInfo info, int folderId,boolean withACL)
    throws RepoAccessException
    {
        return getFavoriteFolderInfo(info, new ObjectIdentifier(folderId),withACL);
    }

    /**
     * This method gets the favorite folder information
     * @param info The main and internal plugin session object
     * @param folderId The favorite folder identifiers
     * @return The favorite folder
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public Folder getFavoriteFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL)
        throws RepoAccessException
    {
        return internalGetFolderInfo(info, folderId, RepoProxyConstants.Folders.FAVORITE_FOLDER,withACL);
    }

    /**
     * This method returns a list of favorite folders for the given list of identifiers
     * @param info The main and internal plugin session object
     * @param folderIds The list of ids
     * @return The list of favorite folders
     * @throws RepoAccessException
     */
    public FolderList getFavoriteFoldersInfo(InternalSessionInfo info, LongCollection folderIds,boolean withACL)
        throws RepoAccessException
    {
        return internalGetFoldersInfo(info, folderIds, RepoProxyConstants.Folders.FAVORITE_FOLDER,withACL);
    }

    /**
     * This method gets the root inbox folder information
     * @param info The main and internal plugin session object
     * @return The root inbox folder
     * @throws RepoAccessException
     */
    public Folder getRootInboxFolder(InternalSessionInfo info, boolean withACL)
    throws RepoAccessException
    {
        return internalGetRootFolderInfo(info, RepoProxyConstants.Folders.INBOXES_FOLDER, withACL);
    }
    
    /**
     * This method gets the unread inbox document count
     * @param info The main and internal plugin session object
     * @param docTypes The bit mask of document types to count
     * @return The count of unread documents
     */
    public int getInboxDocumentCount(InternalSessionInfo info, int docTypes)
    throws RepoAccessException
    {
        // Only the root inbox's id is needed, so its rights are not extracted.
        Folder rootFolder = getRootInboxFolder(info, false);
        if(rootFolder == null)
            return -1;

        IInfoObjects iObjs;
        int count, markedAsReadCount;

        try
        {
            // A zero mask would leave no type condition at all, so the WHERE clause would begin
            // with " AND" and could not be parsed. It is rejected here instead.
            if(docTypes == 0)
                throw new Exception("invalid document types");

            String progIds = "";
            int progIdCount = 0;

            // Each bit of docTypes adds one type: 1 is the document type returned by
            // FCDocumentPluginWrapper.getProgId(), 2 is Webi, 4 is FullClientAddin, 8 is
            // FullClientTemplate, 0x10 is Excel and 0x20 is Pdf. Bits can be combined; " OR " is
            // inserted only once a type is already present.
            if((docTypes & RepoProxyConstants.FC_DOCTYPE) != 0)
            {
                progIds += "SI_PROGID='" + FCDocumentPluginWrapper.getProgId() + "'";
                progIdCount++;
            }

            if((docTypes & RepoProxyConstants.WI_DOCTYPE) != 0)
            {
                if(!progIds.equals(""))
                    progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Webi'";
                progIdCount++;
            }

            if((docTypes & RepoProxyConstants.FCADDIN_DOCTYPE) != 0)
            {
                if(!progIds.equals(""))
                    progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientAddin'";
                progIdCount++;
            }

            if((docTypes & RepoProxyConstants.FCTEMPLATE_DOCTYPE) != 0)
            {
                if(!progIds.equals(""))
                    progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.FullClientTemplate'";
                progIdCount++;
            }

            if((docTypes & RepoProxyConstants.XLS_DOCTYPE) != 0)
            {
                if(!progIds.equals(""))
                    progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Excel'";
                progIdCount++;
            }

            if((docTypes & RepoProxyConstants.PDF_DOCTYPE) != 0)
            {
                if(!progIds.equals(""))
                    progIds += " OR ";
                progIds += "SI_PROGID='CrystalEnterprise.Pdf'";
                progIdCount++;
            }

            String listOfProgIds = "";

            if(progIdCount > 1)
                listOfProgIds += "(";

            listOfProgIds += progIds;

            if(progIdCount > 1)
                listOfProgIds += ")";

            Query query = new Query(info.getInfoStore());

            query.append("SELECT TOP ");
            query.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE));
            // Only the columns needed to read the mark-as-read flag are selected. The search
            // covers the inbox's direct children only, through SI_PARENTID.
            query.append(" SI_TABLE, SI_OBTYPE, SI_ID, SI_MARKED_AS_READ ");
            query.append("FROM ");
            query.append("CI_INFOOBJECTS");
            query.append(" WHERE ");
            query.append(listOfProgIds);
            query.append(" AND ");
            query.append("SI_PARENTID");
            query.append(" = ");
            query.append(Integer.toString(rootFolder.folderId));
            query.append(" AND ");
            query.append("SI_INSTANCE");
            query.append(" = 0");

            iObjs = query.execute();
            if(iObjs == null)
               throw new Exception("IInfoObject has not been found");

            count = iObjs.size();
            markedAsReadCount = 0;

            for(int i=0; i<iObjs.size(); i++)
            {
                IInfoObject iObj = (IInfoObject)iObjs.get(i);
                if(iObj != null)
                {
                    boolean markedAsRead = iObj.isMarkedAsRead();
                    if(markedAsRead)
                        markedAsReadCount++;
                }
            }
        }
        catch(RepoAccessException ex)
        {
                throw ex;
        }
        catch (SDKException ex)
        {
            throw new RepoAccessException(ex, "DocumentFacade::getInboxDocumentCount", RepoAccessErrors.FolderInfoError);
        }
        catch (Throwable e)
        {
            throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "DocumentFacade::getInboxDocumentCount", e.toString());
        }

        iObjs = null;
        // The unread count is every returned object minus those marked as read. With 5 documents
        // of which 2 are marked read, the result is 3. A null entry is never counted as read, so
        // it stays in the unread total.
        return count - markedAsReadCount;
    }

    /**
     * This method gets the list of inboxes
     * @param info The main and internal plugin session object
     * @return The list of inboxes
     * @throws RepoAccessException
     */
    public FolderList getInboxFolderList(InternalSessionInfo info, boolean withACL)
    throws RepoAccessException
    {
        return internalGetFolderList(info, RepoProxyConstants.Folders.INBOXES_FOLDER,withACL);
    }

    /**
     * This method gets the list of child inboxes under a specific inbox
     * @param info The main and internal plugin session object
     * @param parentId The parent inbox id
     * @return The list of child inboxes
     * @throws RepoAccessException
     */
    public FolderList getChildInboxFolderList(InternalSessionInfo info, int parentId, boolean withACL)
    throws RepoAccessException
    {
        return getChildInboxFolderList(info, new ObjectIdentifier(parentId),withACL);
    }

    /**
     * This method gets the list of child inboxes under a specific inbox
     * @param info The main and internal plugin session object
     * @param parentId The parent inbox identifiers
     * @return The list of child inboxes
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public FolderList getChildInboxFolderList(InternalSessionInfo info, ObjectIdentifier parentId, boolean withACL)
        throws RepoAccessException
    {
           return internalGetChildFolderList(info, parentId, RepoProxyConstants.Folders.INBOXES_FOLDER,withACL);
    }

    /**
     * This method gets the inbox information
     * @param info The main and internal plugin session object
     * @param folderId The inbox id
     * @return The inbox
     * @throws RepoAccessException
     */
    public Folder getInboxFolderInfo(InternalSessionInfo info, int folderId, boolean withACL)
    throws RepoAccessException
    {
        return getInboxFolderInfo(info, new ObjectIdentifier(folderId),withACL);
    }

    /**
     * This method gets the inbox information
     * @param info The main and internal plugin session object
     * @param folderId The inbox identifiers
     * @return The inbox
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public Folder getInboxFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL)
        throws RepoAccessException
    {
        return internalGetFolderInfo(info, folderId, RepoProxyConstants.Folders.INBOXES_FOLDER,withACL);
    }

    /**
     * This method returns a list of inboxes for the given list of identifiers
     * @param info The main and internal plugin session object
     * @param folderIds The list of ids
     * @return The list of inboxes
     * @throws RepoAccessException
     */
    public FolderList getInboxFoldersInfo(InternalSessionInfo info, LongCollection folderIds, boolean withACL)
        throws RepoAccessException
    {
        return internalGetFoldersInfo(info, folderIds, RepoProxyConstants.Folders.INBOXES_FOLDER,withACL);
    }


    /**
     * This method gets the root universe folder information
     * @param info The main and internal plugin session object
     * @return The root universe folder
     * @throws RepoAccessException
     */
    public Folder getRootUniverseFolder(InternalSessionInfo info, boolean withACL)
    throws RepoAccessException
    {
        return internalGetRootFolderInfo(info, RepoProxyConstants.Folders.UNIVERSES_FOLDER,withACL);
    }

    /**
     * This method gets the data connection folder information
     * @deprecated Use getRootConnectionFolder() instead
     * @param info The main and internal plugin session object
     * @return The data connection folder
     * @throws RepoAccessException
     * @see getRootConnectionFolder()
     */
    @Deprecated
    public Folder getRootDataConnectionFolder(InternalSessionInfo info, boolean withACL)
        throws RepoAccessException
    {
        // This resolves the same connections root as getRootConnectionFolder.
        return internalGetRootFolderInfo(info, RepoProxyConstants.Folders.CONNECTIONS_FOLDER, withACL);
    }

    /**
     * This method gets the connection folder information
     * @param info The main and internal plugin session object
     * @return The connection folder
     * @throws RepoAccessException
     */
    public Folder getRootConnectionFolder(InternalSessionInfo info, boolean withACL)
        throws RepoAccessException
    {
        return internalGetRootFolderInfo(info, RepoProxyConstants.Folders.CONNECTIONS_FOLDER, withACL);
    }

    /**
     * This method gets the list of universe folders
     * @param info The main and internal plugin session object
     * @return The list of universe folders
     * @throws RepoAccessException
     */
    public FolderList getUniverseFolderList(InternalSessionInfo info, boolean withACL)
        throws RepoAccessException
    {
        return internalGetFolderList(info, RepoProxyConstants.Folders.UNIVERSES_FOLDER, withACL);
    }

    /**
     * This method gets the list of child universe folders under a specific universe folder
     * @param info The main and internal plugin session object
     * @param folderId The parent folder id
     * @return The list of child universe folders
     * @throws RepoAccessException
     */
    public FolderList getChildUniverseFolderList(InternalSessionInfo info, int folderId, boolean withACL)
        throws RepoAccessException
    {
        return getChildUniverseFolderList(info, new ObjectIdentifier(folderId), withACL);
    }

    /**
     * This method gets the list of child universe folders under a specific universe folder
     * @param info The main and internal plugin session object
     * @param folderId The parent folder identifiers
     * @return The list of child universe folders
     * @throws RepoAccessException
     */
    public FolderList getChildUniverseFolderList(InternalSessionInfo info, ObjectIdentifier folderId,boolean withACL)
        throws RepoAccessException
    {
           return internalGetChildFolderList(info, folderId, RepoProxyConstants.Folders.UNIVERSES_FOLDER, withACL);
    }

    /**
     * This method returns a list of child connection folders for the given folder identifier
     * @param info The main and internal plugin session object
     * @param folderId The parent folder id
     * @return The list of child connection folders
     * @throws RepoAccessException
     */
    public FolderList getChildConnectionFolderList(InternalSessionInfo info, int folderId, boolean withACL)
        throws RepoAccessException
     {
        return getChildConnectionFolderList(info, new ObjectIdentifier(folderId), withACL);
     }

    /**
     * This method returns a list of child connection folders for the given folder identifiers
     * @param info The main and internal plugin session object
     * @param folderId The parent folder identifiers
     * @return The list of child connection folders
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public FolderList getChildConnectionFolderList(InternalSessionInfo info, ObjectIdentifier folderId,boolean withACL)
        throws RepoAccessException
    {
        return internalGetChildFolderList(info, folderId, RepoProxyConstants.Folders.CONNECTIONS_FOLDER, withACL);
    }

    /**
     * This method gets the universe folder information
     * @param info The main and internal plugin session object
     * @param folderId The universe folder id
     * @return The universe folder
     * @throws RepoAccessException
     */
    public Folder getUniverseFolderInfo(InternalSessionInfo info, int folderId, boolean withACL)
        throws RepoAccessException
    {
        return getUniverseFolderInfo(info, new ObjectIdentifier(folderId), withACL);
    }

    /**
     * This method gets the universe folder information
     * @param info The main and internal plugin session object
     * @param folderId The universe folder identifiers
     * @return The universe folder
     * @throws RepoAccessException
     * @see ObjectIdentifier
     */
    public Folder getUniverseFolderInfo(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL)
        throws RepoAccessException
    {
        return internalGetFolderInfo(info, folderId, RepoProxyConstants.Folders.UNIVERSES_FOLDER, withACL);
    }

    /**
     * This method returns a list of universe folders for the given list of identifiers
     * @param info The main and internal plugin session object
     * @param folderIds The list of ids
     * @return The list of universe folders
     * @throws RepoAccessException
     */
    public FolderList getUniverseFolderInfos(InternalSessionInfo info, LongCollection folderIds, boolean withACL)
        throws RepoAccessException
    {
        return internalGetFoldersInfo(info, folderIds, RepoProxyConstants.Folders.UNIVERSES_FOLDER, withACL);
    }


    /**
     * This method manages the folder (export or deletion)
     * @param info The main and internal plugin session object
     * @param spec The information to manage a folder
     * @return The folder result
     * @throws RepoAccessException
     * @see FolderSpec
     */
    public FolderManagementResult manageFolder(InternalSessionInfo info, FolderSpec spec)
        throws RepoAccessException
    {
        try
        {
            // These defaults are always overwritten by one of the branches below; any other type
            // throws. Public, favorite and inbox folders use object type 3, with inboxes using the
            // Inbox prog id. Universe folders use object type 2.
            int objType = RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE;
            String progId = "CrystalEnterprise.Folder";

            if (spec.type == RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey() || spec.type == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey())
            {
                objType = RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE;
                progId = "CrystalEnterprise.Folder";
            }
            else if (spec.type == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey())
            {
                objType = RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE;
                progId = "CrystalEnterprise.Inbox";
            }
            else if (spec.type == RepoProxyConstants.Folders.UNIVERSES_FOLDER.getKey())
            {
                objType = RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE;
                progId = "CrystalEnterprise.Folder";
            }
            else
                throw new Exception("Invalid folder type");


            // objId stays -1 when the folder is deleted. Only an export sets it, to the id of the
            // committed object.
            int objId=-1;

            // Actions 1 and 4 export the folder, action 2 deletes it
            switch (spec.action)
            {
                case 1:
                case 4:

                    FolderExport exporter =
                        new FolderExport(info.getInfoStore(), info.getPluginMgr(), progId, spec.overwrite());
                    // init must run before commit, with the same object type chosen above. The
                    // overwrite flag from the spec is passed to the exporter's constructor.
                    exporter.init(spec, objType);
                    exporter.commit();
                    objId=exporter.getId();
                    break;

                case 2:
                    ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
                    deleter.init(spec.folderId, objType);
                    deleter.commit();
                    break;
                default:
                    throw new Exception("Invalid folder management action");
            }
            FolderManagementResult result = IResourceFactory.instance().createFolderManagementResult(info.negociatedVersion());
            // The result carries the object id, which is -1 after a delete, and 0.
            result.init(objId, 0);
            return result;
        }
        catch(RepoAccessException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        catch (SDKException ex)
        {
            ex.printStackTrace();
            throw new RepoAccessException(ex, "FolderFacade::manageFolder", spec.errorCode());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
            throw new RepoAccessException(spec.errorCode(), "FolderFacade::manageFolder", e.toString());
        }
    }

    /**
     * This method gets information of a folder
     * @param info The main and internal plugin session object
     * @param folderId The id of the folder
     * @param folderType The type of folder
     * @return The folder information
     * @throws RepoAccessException
     */
    public Folder getFolderInfo(InternalSessionInfo info, int folderId, int folderType, boolean withACL)
        throws RepoAccessException
    {
        try
        {
                String tableName="";

                // The type decides the table. Public, favorite and inbox folders are read from
                // CI_INFOOBJECTS and universe folders from CI_APPOBJECTS. Connections and any
                // other type are refused.
                if(folderType == RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey() ||
                		folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey() ||
                		folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey())
                    tableName="CI_INFOOBJECTS";
                else if(folderType == RepoProxyConstants.Folders.UNIVERSES_FOLDER.getKey())
                    tableName="CI_APPOBJECTS";
                else
                    throw new Exception("unsupported folder type");

                Query query = new Query(info.getInfoStore());
                query.append("SELECT");
                query.append(" SI_ID, SI_CUID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_DESCRIPTION, SI_PATH, SI_OWNER, SI_OWNERID, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_CREATION_TIME, SI_UPDATE_TS");
                // folderId is an int, so the id can be appended straight into the query with no
                // quoting.
                query.append(" FROM " + tableName + " WHERE SI_ID = ");
                query.append(Integer.toString(folderId));
                IInfoObjects iObjs = query.execute();

                if(iObjs == null)
                   throw new Exception("IInfoObject has not been found");

                if(iObjs.size() != 1)
                         throw new Exception("IInfoObject has not been found");

                Folder folder = extractFolder(info, (IInfoObject)iObjs.get(0),withACL);
                return folder;
        }
        catch(RepoAccessException ex)
        {
                throw ex;
        }

        catch (SDKException ex)
        {
                throw new RepoAccessException(ex, "FolderFacade::getFolderInfo", RepoAccessErrors.FolderInfoError);
        }

        catch (Throwable e)
        {
                throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::getFolderInfo", e.toString());
        }
    }

    /**
     * This method gets information of a folder
     * @deprecated Use getFolderByPath() instead
     * @param info The main and internal plugin session object
     * @param objType
     * @param rootId The root folder id
     * @param path The Business Objects path of the folder
     * @return The folder information
     * @throws Exception
     * @see getFolderByPath()
     */
    @Deprecated
    public Folder getFolderFromPath(InternalSessionInfo info, int objType, int rootId, String path, boolean withACL)
        throws Exception
    {
        try
        {
            Query query = new Query(info.getInfoStore());
            // The caller's objType is passed through unchanged. A null result becomes
            // FolderInfoError.
            IInfoObject iObj = query.getObjectByPath(objType, rootId, path);

            if(iObj == null)
               throw new Exception("ISInfoObject has not been found");

            return extractFolder(info,iObj,withACL);
        }
        catch(RepoAccessException ex)
        {
                throw ex;
        }

        catch (SDKException ex)
        {
               ex.printStackTrace();
                throw new RepoAccessException(ex, "FolderFacade::getFolderFromPath", RepoAccessErrors.FolderInfoError);
        }

        catch (Throwable e)
        {
            e.printStackTrace();
                throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::getFolderFromPath", e.toString());
        }
    }

    /**
     * This method gets information of a folder
     * @param info The main and internal plugin session object
     * @param rootId The root folder id
     * @param path The Business Objects path of the folder
     * @return The folder information
     * @throws Exception
     */
    public Folder getFolderByPath(InternalSessionInfo info, int rootId, String path, boolean withACL)
            throws Exception
    {
        try
        {
            Query query = new Query(info.getInfoStore());
            // Object type 3 is fixed here. The deprecated getFolderFromPath takes the type as a
            // parameter instead.
            IInfoObject iObj = query.getObjectByPath(RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE, rootId, path);

            if(iObj == null)
               throw new Exception("ISInfoObject has not been found");

            return extractFolder(info,iObj,withACL);
        }
        catch(RepoAccessException ex)
        {
                throw ex;
        }

        catch (SDKException ex)
        {
               ex.printStackTrace();
                throw new RepoAccessException(ex, "FolderFacade::getFolderByPath", RepoAccessErrors.FolderInfoError);
        }

        catch (Throwable e)
        {
            e.printStackTrace();
                throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "FolderFacade::getFolderByPath", e.toString());
        }
    }

    /**
     * This method gets information of a folder
     * @param info The main and internal plugin session object
     * @param cuid The Business obj unique identifiers
     * @param objType The type of folder
     * @return The folder information
     * @throws Exception
     */
	public Folder getFolderFromCuid(InternalSessionInfo info, String cuid, int objType,
			boolean withACL) throws Exception
	{
		try
		{
			Query query = new Query(info.getInfoStore());
			// The object is looked up by CUID and type. A null result becomes FolderInfoError.
			IInfoObject iObj = query.getObjectByCuid(cuid, objType);

			if (iObj == null)
			{
				throw new Exception("IInfoObject has not been found");
			}

			return extractFolder(info, iObj, withACL);
		}
		catch (RepoAccessException ex)
		{
			throw ex;
		}
		catch (SDKException ex)
		{
			throw new RepoAccessException(ex, "FolderFacade::getFolderFromCuid",
					RepoAccessErrors.FolderInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.FolderInfoError,
					"FolderFacade::getFolderFromCuid", e.toString());
		}
	}

        /**
         * Returns the folder path of an InfoStore object. When SI_OBTYPE differs from the
         * PUBLIC_FOLDER key, the object's parent is used in its place. The parent is searched in
         * both CI_INFOOBJECTS and CI_APPOBJECTS, and the first row is taken. Only one level is
         * replaced, so the parent is not checked again.
         */
        public Query.Path getObjectsParentFolders(InternalSessionInfo info, IInfoObject fldInfoObject) throws Exception{
        Query query = new Query(info.getInfoStore());
        String folderQuery;
        Query.Path path=null;

        // Objects that are not folders are replaced by their parent folder
        if (RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey() != Query.getIntValue(fldInfoObject.properties(), "SI_OBTYPE")) {
            folderQuery = "SELECT SI_ID, SI_PATH FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID =" + fldInfoObject.getParentID();
            fldInfoObject = (IInfoObject) query.execute(folderQuery).get(0);
        }
        // The path from SI_PATH lists only ancestors. It is then updated with the folder's own id
        // and title, so the result includes the folder itself.
        path = Query.extractPath(fldInfoObject.properties().getProperty("SI_PATH"));
        Query.updatePath(path,fldInfoObject.getID(), fldInfoObject.getTitle());
        return path;
    }


    /**
     * Object exposed by the FolderFacade
     */
    private RepositoryProxy _proxy = null; 
}
