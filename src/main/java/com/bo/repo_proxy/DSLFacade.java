/*
 * Gives read access to semantic-layer metadata objects kept in the repository info store:
 * universes, data and business security profiles and options, the principals mapped to profiles,
 * secured connections, pQuery objects and a folder/item tree. Each public method resolves the
 * session from the logon token through the proxy, formats a query string, runs it on that
 * session's info store and turns each returned row into a serialization object. The private
 * builders share one path: newDSLFile picks a concrete class by specific kind, and extractDSLFile
 * fills the common fields and reads the content blob. SDK errors and any other Throwable leave
 * every public method as a RepoAccessException tagged with the method's context and DSLError or
 * IOError.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.dsl.BSOFile;
import com.bo.repo_proxy.dsl.BSPFile;
import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.dsl.DSLFileImportSpec;
import com.bo.repo_proxy.dsl.DSLFileList;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLLightUniverseList;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLPrincipalList;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSOFile;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.NodeObject;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.PQueryList;
import com.bo.repo_proxy.serialization.QueryDescription;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps no per-call state: apart from the proxy set by the constructor, every method works only on
 * its arguments and the session the logon token resolves to. It can therefore serve several tokens
 * in turn, as long as the proxy stays valid.
 */
public class DSLFacade  {
	
	/**
	 * the proxy giving access to the session registry and to the other facades.
	 */
	private RepositoryProxy _proxy = null;
	
	 /* logger instance */
    private static final ILogger LOGGER = LoggerManager.getLogger(DSLFacade.class);
    /**
     * Position of the content file inside the object's SI_FILES collection. Both blob readers and
     * getFRSInput take the file at this index and ignore any other files the object carries.
     */
    private static final int FRS_CONTENT_FILE_INDEX = 0;  //according to the SI_FILES property
    /**
     * Read buffer size in bytes for both getBlob variants. For example, a 2500-byte content file
     * is copied in reads of 1024, 1024 and 452 bytes, and then read returns -1 and the loop stops.
     */
    private final int CHUNK_SIZE = 1024;

    /**
     * DSLFacade constructor takes the RepositoryProxy to get instances of 
     * the facades it needs to reuse.
     * @param proxy
     */
    public DSLFacade( RepositoryProxy proxy) {
    	// Only the proxy is stored. The session registry, folder facade and connection facade are
    	// fetched from it on each call and never cached here, so the proxy must be usable before
    	// any public method runs.
    	_proxy = proxy;
    }

    /**
     * Doubles single quotes so the value stays inside its quoted query literal.
     * @param value raw value, may be null
     * @return the escaped value, or null when value is null
     */
    private static String escapeQueryValue( String value) {
    	// For example, the name O'Neil becomes O''Neil, so inside '%s' it is read as one literal
    	// and does not end the quoted value early. A null argument is returned as null, which
    	// String.format then writes as the text null.
    	return value == null ? null : value.replace("'", "''");
    }

    /**
     * Get a single DSLFile object for specified CUID.
     * @param logonToken CMS identifier
     * @param fileCuid CUID of the wanted file
     * @param withACL true if ACLs are wanted
     * @return a DSLFile object or NULL in case the CUID does not exist
     * @throws RepoAccessException in case an exception occurs
     */
    public DSLFile getDSLFile( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
    	
    	// The match is on SI_KIND DSL.MetaDataFile, so a universe, a profile or an options object
    	// with this CUID all qualify. newDSLFile then chooses the concrete class from the row's
    	// specific kind.
    	try {
    		DSLFile file = null;
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            
    		String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' AND SI_CUID = '%s'", 
	    				"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_PRINCIPAL_CHILDREN",
	    				escapeQueryValue(fileCuid));
	    	IInfoObjects col = info.getInfoStore().query(query);		    	
            // Exactly one row is required. Zero rows or several rows leave file null, and the
            // caller receives null, not an error.
            if (col.size() == 1) {
	            IInfoObject obj = (IInfoObject)col.get(0);
	            // A row can be found and still give null, because newDSLFile returns null for a
	            // specific kind it does not map.
	            file = newDSLFile(info, obj, withACL);		            
	        }
	    	
            return file;
    	}
        catch (SDKException e) {
    		// SDK errors keep the original exception as the cause. Any other Throwable is reduced
    		// to its toString text under the same DSLError code and context string.
    		throw new RepoAccessException(e, "DSLFacade::getDSLFile", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFile", e.toString());        	
        }

    }
    /**
     * Get a single DSLUniverse object for specified CUID.
     * @param logonToken CMS identifier
     * @param fileCuid CUID of the wanted file
     * @param withACL true if ACLs are wanted
     * @return a DSLUniverse object or NULL in case the CUID does not exist
     * @throws RepoAccessException in case an exception occurs
     */
    public DSLUniverse getDSLUniverse( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
    	
    	try {
    		DSLUniverse file = null;
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            
    		// Unlike getDSLFile, this query filters on SI_SPECIFIC_KIND DSL.Universe and always
    		// builds a DSLUniverse. A profile's or an options object's CUID therefore returns null
    		// here, even though getDSLFile would find it.
    		String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND SI_CUID = '%s'", 
	    				"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS",
	    				escapeQueryValue(fileCuid));
	    	IInfoObjects col = info.getInfoStore().query(query);		    	
            if (col.size() == 1) {
	            IInfoObject obj = (IInfoObject)col.get(0);
	            file = newDSLUniverse(info, obj, withACL);
	        }
	    	
            return file;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDSLUniverse", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLUniverse", e.toString());        	
        }

    }
    /**
     * Gets the list of DSLFile objects in the specified folder.
     * @param logonToken CMS identifier
     * @param folderId  identifier of the folder
     * @param fileType  file type constant as defined in RepoProxyConstants, -1 for all
     * @param withACL true if ACLs are wanted
     * @return DSLFileList which may be empty. 
     * @throws RepoAccessException
     */
    public DSLFileList getDSLFileList( String logonToken, ObjectIdentifier folderId, int fileType, boolean withACL) throws RepoAccessException {
    	
    	try {

            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

            // The list and every element added to it are created through the factory with the same
            // negotiated version from this session.
            DSLFileList files = IResourceFactory.instance().createDSLFileList( info.negociatedVersion());
        	String query;
    		// With ALL_TYPES, every DSL.MetaDataFile under the folder is selected with the full
    		// attribute list. Otherwise, RepoProxyConstants supplies both the attribute list and
    		// the specific kind for fileType. In both cases the folder condition is whatever
    		// folderId.parentWhereClause() renders.
    		if (fileType == RepoProxyConstants.ALL_TYPES) {
	    		query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' AND %s", 
	    				"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN, SI_SL_PRINCIPAL_CHILDREN",
            			folderId.parentWhereClause());
    		} else {
	    		query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s' AND %s", 
	    				RepoProxyConstants.getDSLFileAttributes(fileType),
	    				RepoProxyConstants.getDSLSpecificKind(fileType),
            			folderId.parentWhereClause());
    		}
	    	IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
            	IInfoObject obj = (IInfoObject)col.get(i);
	            DSLFile file = newDSLFile(info, obj, withACL);
	            // Rows whose specific kind newDSLFile does not map come back as null and are
	            // dropped, so the list can be shorter than the query result.
	            if (file != null) {
	                files.add( file);
	            }
	        }
            return files;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDSLFileList", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFileList", e.toString());        	
        }

    }

    /**
     * Gets a DSL universe file specified by its full path.
     * @param logonToken CMS identifier
     * @param fullPath folder path followed by the universe name
     * @param withACL true if ACLs are wanted
     * @return DSLUniverse may be null
     * @throws RepoAccessException
     */
    public DSLUniverse getDSLUniverseByPath( String logonToken, String fullPath, boolean withACL) throws RepoAccessException {
    	
    	try {
    		DSLUniverse unx = null;
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
       		FolderFacade folderFacade = _proxy.getFolderFacade();
    		// For example, "Sales/Europe/Orders" splits into three tokens. The last token, Orders,
    		// is the universe name. The text before the last slash, Sales/Europe, becomes the
    		// folder path.
    		String[] tokens = fullPath.split("/");
			// A path made only of slashes, such as "/", splits into zero tokens and is rejected
			// here. Like every plain Exception in this method, it reaches the caller as a
			// RepoAccessException with DSLError.
			if (tokens.length < 1) {
				throw new Exception("Invalid path");			
			}
			String unxName = tokens[tokens.length - 1];
			// A path without any slash gives ind -1, and substring then throws
			// StringIndexOutOfBoundsException, which is also converted. A leading slash, as in
			// "/Orders", gives an empty folder path.
			int ind = fullPath.lastIndexOf("/");
	    	String path = fullPath.substring(0,ind);

	    	// The folder path is resolved from the universe root's parent id, so it is relative to
	    	// the universe area and not to the repository root. If the folder is not found, the
	    	// method returns null without querying for the universe.
	    	Folder folder = folderFacade.getFolderByPath( info, RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID, path, withACL);
            if (folder != null) {
            	// The token is passed on instead of info, so the called method resolves the
            	// session again. It matches the universe by the folder's CUID and by the exact
            	// SI_NAME taken from the path.
            	unx = getDSLUniverseFileInFolder( logonToken, folder.cuid, unxName, withACL);
            }
	        return unx;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDSLUniverseByPath", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLUniverseByPath", e.toString());        	
        }
    }

    /**
     * Returns the DSLUniverse with the name specified as parameter in 
     * the folder with the given CUID
     * @param logonToken
     * @param parentFolderCuid
     * @param fileName
     * @param withACL
     * @return DSLUniverse 
     * @throws RepoAccessException
     */
    public DSLUniverse getDSLUniverseFileInFolder( String logonToken, String parentFolderCuid, String fileName, boolean withACL) throws RepoAccessException {
    	
    	try {
    		DSLUniverse file = null;
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

    		// The name and the parent CUID are both escaped, and the specific kind is a fixed
    		// literal. The match is on SI_NAME, not on the localized name that newDSLUniverse also
    		// sets.
    		String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_NAME = '%s' AND SI_PARENT_CUID='%s' AND SI_SPECIFIC_KIND = '%s'", 
    				"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS", 
    				escapeQueryValue(fileName), escapeQueryValue(parentFolderCuid), "DSL.Universe");
            IInfoObjects col = info.getInfoStore().query(query);
	        // Two universes with the same name in one folder give null here, exactly as no match
	        // does.
	        if (col.size() == 1) {
	            IInfoObject obj = (IInfoObject)col.get(0);
	            file = newDSLUniverse(info, obj, withACL);
	        }	    	
            return file;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDSLUniverseFileInFolder", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLUniverseFileInFolder", e.toString());        	
        }
    }

    /**
     * 
     * @param logonToken
     * @param spec
     * @return
     * @throws RepoAccessException
     */
    public DSLUniverse importDSLUniverse( String logonToken, DSLFileImportSpec spec) throws RepoAccessException {

    	DSLUniverse unx = null;
    	try {

    		// The universe is looked up by the CUID of the spec's item id and always with ACLs,
    		// whatever the caller would otherwise want. If nothing matches, unx is null and null
    		// is what the method returns.
    		unx = this.getDSLUniverse(logonToken, spec.itemId.getCuid(), true);

    		copyInUniverseFolder( unx);

            return unx;
        } 
        catch (RepoAccessException e) {
            throw e;
        } 
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::importDSLUniverse", e.toString());        	
        }
    }
    /**
     * Gets the data security profiles of the universe assigned to the session user or its groups.
     * @param logonToken
     * @param fileCuid
     * @param withACL
     */
    public DSLFileList getDataSecurityProfileForSessionUser( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException { 
    	
    	try {
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList( info.negociatedVersion());
            // The session user's id is used twice in the query: once for profiles mapped directly
            // to the user, and once through the groups the user belongs to.
            int userId = info.getUserId();

	    	// Children over DSL.Universe-DataSecurityProfile narrows the rows to the profiles of
	    	// this universe. Parents over DSL.SecurityProfile-Principal keeps a profile if its
	    	// principal is the user id or any group reached by Ancestors over UserGroup-User. The
	    	// inner quotes are doubled because the Ancestors argument sits inside a single-quoted
	    	// string. Only the CUID is escaped; both ids are integers.
	    	String query = String.format(
	    			"SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, "
	    			+ "SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, "
	    			+ "SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE   Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")   "
	    			+ "  AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\")  " 
	    			+ "  OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\"))",
	        		escapeQueryValue(fileCuid), userId, userId);
		    IInfoObjects col = info.getInfoStore().query(query);
	        for (int i = 0; i < col.size(); i++) {
	        	IInfoObject obj = (IInfoObject)col.get(i);
	            // Every row is built as a DSPFile without checking its specific kind. This differs
	            // from getDSLFileList, which dispatches through newDSLFile.
	            DSPFile file = newDSPFile(info, obj, withACL);
	            if (file != null) {
	                files.add( file);
	            }
	        }
            return files;
        }
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDataSecurityProfileForSessionUser", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfileForSessionUser", e.toString());        	
        }
    }
    /**
     * Gets the business security profiles of the universe assigned to the session user or its groups.
     * @param logonToken
     * @param fileCuid
     * @param withACL
     */
    public DSLFileList getBusinessSecurityProfileForSessionUser( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
    	
    	try {
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList( info.negociatedVersion());
            int userId = info.getUserId();

	    	// This query has the same shape as the data-profile query, but it uses the
	    	// DSL.Universe-BusinessSecurityProfile relation. It also omits
	    	// SI_SL_DSP_CONNECTION_CHILDREN from the selected attributes. The user id again fills
	    	// both the direct and the ancestor-group conditions.
	    	String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, "
	    			+ "SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, "
	    			+ "SI_SL_PRINCIPAL_CHILDREN FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE  Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\") "
	    			+ "  AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\") "
	    			+ " OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\"))",
	    			escapeQueryValue(fileCuid), userId, userId);
			IInfoObjects col = info.getInfoStore().query(query);
	        for (int i = 0; i < col.size(); i++) {
	        	IInfoObject obj = (IInfoObject)col.get(i);
	            // Each row becomes a BSPFile. extractDSLFile reads its content blob, so the cost
	            // grows with the number of profiles that apply to the user.
	            BSPFile file = newBSPFile(info, obj, withACL);
	            if (file != null) {
	                files.add( file);
	            }
	        }
            return files;
        }
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getBusinessSecurityProfileForSessionUser", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityProfileForSessionUser", e.toString());        	
        }
    }
    /**
     * Gets the data security options of the universe.
     * @param logonToken
     * @param fileCuid
     * @param withACL
     */
    public DSOFile getDataSecurityOptions( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException { 
    	
    	try {
    		DSOFile file = null;
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

	    	// The options object hangs off the universe through the
	    	// DSL.Universe-DataSecurityOptions relation. No principal condition is added, so the
	    	// result does not depend on the session user.
	    	String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, "
	    			+ "SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION"
	    			+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-DataSecurityOptions'\", \"SI_CUID='%s'\")",
	    			escapeQueryValue(fileCuid));
	    	
	    	IInfoObjects col = info.getInfoStore().query(query);
            // A single options object is expected. With zero or several children, the method
            // returns null.
            if (col.size() == 1) {
                 IInfoObject obj = (IInfoObject)col.get(0);
	            file = newDSOFile(info, obj, withACL);
	        }
	        return file;
        }
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDataSecurityOptions", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityOptions", e.toString());        	
        }
    }
    /**
     * Gets the business security options of the universe.
     * @param logonToken
     * @param fileCuid
     * @param withACL
     */
    public BSOFile getBusinessSecurityOptions( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException { 
    	
    	try {
    		BSOFile file = null;
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
    		// This mirrors getDataSecurityOptions, but it follows the
    		// DSL.Universe-BusinessSecurityOptions relation and builds a BSOFile from the single
    		// match.
    		String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, "
	    			+ "SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION"
	    			+ " FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-BusinessSecurityOptions'\", \"SI_CUID='%s'\")",
	    			escapeQueryValue(fileCuid));

	        IInfoObjects col = info.getInfoStore().query(query);
            if (col.size() == 1) {
                 IInfoObject obj = (IInfoObject)col.get(0);
	            file = newBSOFile(info, obj, withACL);
	        }
	        return file;
        }
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getBusinessSecurityOptions", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityOptions", e.toString());        	
        }
    }
    /**
     * entry leading to the family of Data Security Profile
     * @param logonToken
     * @param fileCuid
     * @param withACL
     * @return
     * @throws RepoAccessException
     */
    public DSLFileList getDataSecurityProfiles( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
    	
    	try {
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList( info.negociatedVersion());

	    	// Unlike getDataSecurityProfileForSessionUser, no principal condition is added, so
	    	// every data security profile of the universe is listed, each with its blob read by
	    	// extractDSLFile.
	    	String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, "
	    			+ "SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, "
	    			+ "SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE   "
	    			+ "Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")",
        			escapeQueryValue(fileCuid));
		    IInfoObjects col = info.getInfoStore().query(query);
	        for (int i = 0; i < col.size(); i++) {
	        	IInfoObject obj = (IInfoObject)col.get(i);
	            DSPFile file = newDSPFile(info, obj, withACL);
	            if (file != null) {
	                files.add( file);
	            }
	        }
            return files;
        }
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDataSecurityProfiles", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfiles", e.toString());        	
        }

    }

    /**
     * entry leading to the family of Business Security Profile
     * @param logonToken
     * @param fileCuid
     * @param withACL
     * @return
     * @throws RepoAccessException
     */
    public DSLFileList getBusinessSecurityProfiles( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {
    	
    	try {
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

            DSLFileList files = IResourceFactory.instance().createDSLFileList( info.negociatedVersion());
	    	// This lists every business security profile of the universe without a principal
	    	// condition. It is the unfiltered counterpart of
	    	// getBusinessSecurityProfileForSessionUser.
	    	String query = String.format("SELECT SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, "
	    			+ "SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, "
	    			+ "SI_SL_PRINCIPAL_CHILDREN FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE  "
	    			+ "Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\")",
        			escapeQueryValue(fileCuid));
			IInfoObjects col = info.getInfoStore().query(query); 
	        for (int i = 0; i < col.size(); i++) {
	        	IInfoObject obj = (IInfoObject)col.get(i);
	            BSPFile file = newBSPFile(info, obj, withACL);
	            if (file != null) {
	                files.add( file);
	            }
	        }
            return files;
        }
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getBusinessSecurityProfiles", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBusinessSecurityProfiles", e.toString());        	
        }

    }
    /**
     * This method returns the list of the users and user groups
     * mapped to the given security profile.
     * @param logonToken
     * @param fileCuid
     * @param withACL
     * @return
     * @throws RepoAccessException
     */    
    public DSLPrincipalList getPrincipalsByFile( String logonToken, String fileCuid, boolean withACL) throws RepoAccessException {

    	try {
            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            DSLPrincipalList principals = IResourceFactory.instance().createDSLPrincipalList( info.negociatedVersion());

	    	// The principals are the children of the profile over DSL.SecurityProfile-Principal.
	    	// The kind condition keeps only User and UserGroup objects. SI_USERGROUPS and
	    	// SI_SUBGROUPS are selected because newDSLPrincipal reads them.
	    	String query = String.format("SELECT %s FROM CI_SYSTEMOBJECTS "
	    			+ "WHERE CHILDREN( \"SI_NAME = 'DSL.SecurityProfile-Principal'\", \"SI_CUID = '%s'\") AND SI_KIND IN ( 'User', 'UserGroup' )",
	    			"SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS", escapeQueryValue(fileCuid));
            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
                IInfoObject obj = (IInfoObject)col.get(i);
                // withACL is not passed here; newDSLPrincipal reads the effective rights for every
                // principal regardless.
                DSLPrincipal p = newDSLPrincipal(info, obj);
                if (null != p) {
                	principals.add( p);
                }
            }
            return principals;
        } 
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getPrincipalList", RepoAccessErrors.DSLError);    		
        } 
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getPrincipalList", e.toString());        	
        }
    }

    /**
     * Gets the user groups the principal belongs to, directly or indirectly.
     */
    public DSLPrincipalList getAncestorGroups( String logonToken, int principalId, boolean withACL) throws RepoAccessException {

    	try {
            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            DSLPrincipalList principals = IResourceFactory.instance().createDSLPrincipalList( info.negociatedVersion());

	    	// Ancestors over UserGroup-User walks up from the principal through every level of
	    	// membership, so a group containing a group that contains the user is also returned.
	    	// The kind condition keeps groups only. The id is an int formatted with %d, so it
	    	// needs no escaping.
	    	String query = String.format("SELECT %s FROM CI_SYSTEMOBJECTS "
	    			+ "WHERE ANCESTORS ( \"SI_NAME = 'UserGroup-User'\", \"SI_ID = %d\") AND SI_KIND='UserGroup'",
	    			"SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS", principalId);
            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
                IInfoObject obj = (IInfoObject)col.get(i);
                DSLPrincipal p = newDSLPrincipal(info, obj);
                if (null != p) {
                	principals.add( p);
                }
            }
            return principals;
        } 
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getAncestorGroups", RepoAccessErrors.DSLError);    		
        } 
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAncestorGroups", e.toString());        	
        }

    }

       
    /**
     * Gets the details of the universe's secured connections.
     */
    public ConnectionList getDSLUniverseConnections( String logonToken, String fileCuid, int connectionType, boolean withACL) throws RepoAccessException {

    	try {
            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            ConnectionList cnxList = IResourceFactory.instance().createConnectionList( info.negociatedVersion());
            String query = ""; 

            ConnectionFacade cnxFacade = _proxy.getConnectionFacade();
            // With ALL_CONNECTIONS, every connection linked through
            // DSL.Universe-SecuredConnections is listed. Any other value adds an SI_PROGID
            // condition set to the prog id that RepoProxyConstants maps that connection type to.
            if (connectionType == RepoProxyConstants.ALL_CONNECTIONS) {
            	query = String.format("SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, " 
            			+ "SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, " 
            			+ "SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, "  
            			+ "SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, " 
            			+ "SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS "  
            			+ "FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\")", escapeQueryValue(fileCuid));
            	
            } else {
            	query = String.format("SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, " 
            			+ "SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, " 
            			+ "SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, "  
            			+ "SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, " 
            			+ "SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS "  
            			+ "FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\")" 
            			+ " AND SI_PROGID = '%s'", escapeQueryValue(fileCuid), RepoProxyConstants.progId(connectionType));
            }

            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {            	
                IInfoObject obj = (IInfoObject)col.get(i);                	
                // ConnectionFacade builds each Connection from the row, receiving the logon token
                // and not the session info. Null results are skipped.
                Connection cnx = cnxFacade.newConnection(logonToken, obj, withACL);
                if (cnx != null) {
                	cnxList.add( cnx);
                }
            }
            return cnxList;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getConnectionList", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getConnectionList", e.toString());        	
        }    	
    }

    /**
     * Gets the details of the Data Security Profile's secured connections.
     */
    public ConnectionList getDataSecurityProfileConnections( String logonToken, String fileCuid, int connectionType, boolean withACL) throws RepoAccessException {

    	try {
            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            ConnectionList cnxList = IResourceFactory.instance().createConnectionList( info.negociatedVersion());
            String query = ""; 

            ConnectionFacade cnxFacade = _proxy.getConnectionFacade();
            // This is the same two-branch query as getDSLUniverseConnections, but over the
            // DSL.DataSecurityProfile-SecuredConnections relation, so fileCuid must be a data
            // security profile's CUID for any rows to match.
            if (connectionType == RepoProxyConstants.ALL_CONNECTIONS) {
            	query = String.format("SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, " 
            			+ "SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, " 
            			+ "SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, "  
            			+ "SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, " 
            			+ "SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS "  
            			+ "FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\")", escapeQueryValue(fileCuid));
            	
            } else {
            	query = String.format("SELECT SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, " 
            			+ "SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR, SI_PROVIDER_CAPTION, " 
            			+ "SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, "  
            			+ "SI_CONNECTION_TYPE, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, " 
            			+ "SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS "  
            			+ "FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\")" 
            			+ " AND SI_PROGID = '%s'", escapeQueryValue(fileCuid), RepoProxyConstants.progId(connectionType));
            }
            IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {            	
                IInfoObject obj = (IInfoObject)col.get(i);                	
                Connection cnx = cnxFacade.newConnection(logonToken, obj, withACL);
                if (cnx != null) {
                	cnxList.add( cnx);
                }
            }
            return cnxList;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDataSecurityProfileConnections", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDataSecurityProfileConnections", e.toString());        	
        }    	
    }

    /**
     * Loads every DSL.Universe in the repository with no folder condition and builds full
     * universes, so each element's content blob is read into memory. newDSLLightUniverse, used by
     * the light variants below, does not read blobs.
     */
    public DSLFileList getAllDSLUniverses( String logonToken, boolean withACL) throws RepoAccessException {
    	
    	try {
            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            DSLFileList universes = IResourceFactory.instance().createDSLFileList( info.negociatedVersion());

	    	String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'",
	    				"SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS");
	    	IInfoObjects col = info.getInfoStore().query(query);
            for (int i = 0; i < col.size(); i++) {
            	IInfoObject obj = (IInfoObject)col.get(i);
	            DSLUniverse unx = newDSLUniverse( info, obj, withACL);
	            if (unx != null) {
	                universes.add( unx);
	            }
	        }
            return universes;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getAllDSLUniverses", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllDSLUniverses", e.toString());        	
        }    	

    }

    public DSLLightUniverse getDSLLightUniverse( String logonToken, ObjectIdentifier unxId, boolean withACL) throws RepoAccessException {
    	
    	try {
    		DSLLightUniverse file = null;
    		InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
            
    		// The attribute list holds only what newDSLLightUniverse reads; SI_FILES is not
    		// selected. The identifying condition comes from unxId.whereClause(), combined with
    		// the fixed specific kind.
    		String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND %s", 
	    				"SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_ML_NAME, SI_ML_DESCRIPTION",
	    				unxId.whereClause());
	    	IInfoObjects col = info.getInfoStore().query(query);		    	
            // Exactly one match is required. Zero or several matching universes give null.
            if (col.size() == 1) {
	            IInfoObject obj = (IInfoObject)col.get(0);
	            file = newDSLLightUniverse(info, obj, withACL);		            
	        }
	    	
            return file;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getDSLLightUniverse", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLLightUniverse", e.toString());        	
        }

    }
   /**
    * Lists light universes directly under the folder that folderId.parentWhereClause() describes.
    * Each element carries a path and connection ids but no content blob.
    */
   public DSLLightUniverseList getDSLLightUniverses( String logonToken, ObjectIdentifier folderId, boolean withACL) throws RepoAccessException {
	    	
	    	try {
	            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
	            DSLLightUniverseList universes = IResourceFactory.instance().createDSLLightUniverseList( info.negociatedVersion());
	
		    	String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND %s",
		    				"SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_ML_NAME, SI_ML_DESCRIPTION",
		    				folderId.parentWhereClause());
		    	IInfoObjects col = info.getInfoStore().query(query);
	            for (int i = 0; i < col.size(); i++) {
	            	IInfoObject obj = (IInfoObject)col.get(i);
	            	DSLLightUniverse lightUnx = newDSLLightUniverse( info, obj, withACL);
		            if (lightUnx != null) {
		            	universes.add( lightUnx);
		            }
		        }
	            return universes;
	    	}
	        catch (SDKException e) {
	    		throw new RepoAccessException(e, "DSLFacade::getAllDSLUniverses", RepoAccessErrors.DSLError);
	        }
	        catch (Throwable e) {
	            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllDSLUniverses", e.toString());        	
	        }    	
	
	    }   
   /**
    * Lists light universes across the whole repository with no folder condition. The attributes
    * and the builder are the same as in getDSLLightUniverses.
    */
   public DSLLightUniverseList getAllDSLLightUniverses( String logonToken, boolean withACL) throws RepoAccessException {
   	
   	try {
           InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
           DSLLightUniverseList universes = IResourceFactory.instance().createDSLLightUniverseList( info.negociatedVersion());

	    	String query = String.format("SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'",
    				"SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE, SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS, SI_SL_LAST_SUBMITTER, SI_ML_NAME, SI_ML_DESCRIPTION");
	    	IInfoObjects col = info.getInfoStore().query(query);
           for (int i = 0; i < col.size(); i++) {
           	IInfoObject obj = (IInfoObject)col.get(i);
           	DSLLightUniverse lightUnx = newDSLLightUniverse( info, obj, withACL);
               if (lightUnx != null) {
               	universes.add( lightUnx);
               }
           }
           return universes;
   	}
       catch (SDKException e) {
   		throw new RepoAccessException(e, "DSLFacade::getAllDSLUniverses", RepoAccessErrors.DSLError);
       }
       catch (Throwable e) {
           throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllDSLUniverses", e.toString());        	
       }    	

   }
   public PQuery getPQuery(String logonToken, String pQueryCuid, boolean withACL) throws RepoAccessException {
	    	
	    	try {
	    		PQuery ret = null;
	            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
	            
	    		// pQuery objects are read from CI_INFOOBJECTS by kind and escaped CUID. Only id,
	    		// CUID, name, connection and queries are selected, which is exactly what newPQuery
	    		// reads.
	    		String query = String.format("SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s' AND SI_CUID='%s'", 
		    				"SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES",
		    				"pQuery",
		    				escapeQueryValue(pQueryCuid));
		    	IInfoObjects col = info.getInfoStore().query(query);
	            // Exactly one match is required. Otherwise the method returns null.
	            if (col.size() == 1) {
		            IInfoObject obj = (IInfoObject)col.get(0);
		            ret = newPQuery( info, obj);
		        }
	            return ret;
	    	}
	        catch (SDKException e) {
	    		throw new RepoAccessException(e, "DSLFacade::getPQuery", RepoAccessErrors.DSLError);
	        }
	        catch (Throwable e) {
	            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getPQuery", e.toString());        	
	        }
   }
   public PQueryList getAllPQueries(String logonToken, boolean withACL) throws RepoAccessException {
	    	
	    	try {
	            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
	            PQueryList ret = IResourceFactory.instance().createPQueryList( info.negociatedVersion());
	            
	    		// Selects every pQuery object in CI_INFOOBJECTS with the same attributes as
	    		// getPQuery, with no folder or CUID condition.
	    		String query = String.format("SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s'", 
		    				"SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES",
		    				"pQuery");
		    	IInfoObjects col = info.getInfoStore().query(query);		    	
	            for (int i = 0; i < col.size(); i++) {
	            	IInfoObject obj = (IInfoObject)col.get(i);
	            	PQuery pq = newPQuery( info, obj);
	            	if (pq != null) {
	            		ret.add( pq);
	            	}
	            }
	            return ret;
	    	}
	        catch (SDKException e) {
	    		throw new RepoAccessException(e, "DSLFacade::getAllPQueries", RepoAccessErrors.DSLError);
	        }
	        catch (Throwable e) {
	            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getAllPQueries", e.toString());        	
	        }
	  }   
   
   /**
    * Builds the tree of folders and items below the desired root folder.
    * The root folder appears as the root node of the tree.
    * @param logonToken String, 
    * @param rootFolderId Integer - Id of the generator folder,  
    * @param folderType Integer determines the predefined type of folders if valid.
    *        Otherwise, rootFolderId determines the desired root folder.
    * @param itemType Integer, type of the items kept besides folders.
    * @param withACL Boolean, indicates that ACL are wanted.
    * @return ItemTree object . 
    * @throws RepoAccessException in case an exception occurs
    */
   public ItemTree getTree(String logonToken,   
                                 int rootFolderId,
                                 int folderType,
                                 int itemType,
                                 boolean withACL) throws RepoAccessException {
	    	
	   	try {
			// The item type's prog id drives the filter below. The value ALL means no type filter,
			// and the empty string means folders only.
			String itemTypeString = RepoProxyConstants.progId( itemType);
			String _rootFolderName = "ROOT";
			int _rootFolderId = rootFolderId;

			// Both placeholders take the root id. DESCENDANTS over Folder Hierarchy returns
			// everything below the root, and SI_ID=%d adds the root row itself, which the loop
			// uses to fill the root node.
			String whereClauseFmt = "( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )"; // 1st placeholder is FolderId, 2nd is folderId
			
		    // A valid folderType replaces rootFolderId with the id of the predefined folder that
		    // the folder facade resolves. Otherwise, rootFolderId is used as given.
		    if (RepoProxyConstants.isValidFolderType(folderType)) {

		        Folder rf = _proxy.getFolderFacade().internalGetRootFolderInfo(_proxy.getSessionRegistry(logonToken), 
		                        RepoProxyConstants.getFolder(folderType), 
		        				withACL);              
		        
		        _rootFolderId = rf.folderId;
		        // Only favorites and inboxes get a root name from the folder's ML name. Every
		        // other root keeps "ROOT" unless the root row itself supplies its ML name in the loop below.
		        if (folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey() || folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey()) {
		        	_rootFolderName = getParentMLName( _proxy.getSessionRegistry(logonToken), RepoProxyConstants.getFolder(folderType));
		        }
		        
		    }
		    
		    // "ALL" adds no type filter. An empty progId keeps only the folder progId. Any
		    // other value keeps folders plus the requested type, giving, for example, SI_PROGID IN
		    // ( '<folder progId>', '<itemType>' ).
		    if (!itemTypeString.equals( "ALL")) {
		    	if (itemTypeString.equals( "")) {
			    	whereClauseFmt += " AND SI_PROGID = '" + RepoProxyConstants.progId( RepoProxyConstants.FOLDER_TYPE) + "'"; 
		    	} else {
			    	whereClauseFmt += " AND SI_PROGID IN ( '" + RepoProxyConstants.progId( RepoProxyConstants.FOLDER_TYPE) + "'"; 
			    	whereClauseFmt += ", '" + itemTypeString + "' )"; 
		    	}
		    }
		    
    		IInfoStore infoStore = _proxy.getSessionRegistry(logonToken).getInfoStore();
    		// Formatting happens only after the prog id conditions are appended, so the count and
    		// the TOP query use one identical where clause.
    		String whereClause = String.format(whereClauseFmt, 
    											_rootFolderId, _rootFolderId);
        	// The number of matching objects sets the size of an explicit TOP clause, so the fetch
        	// asks for at least as many rows as the count found.
        	int maxItems = new Query( infoStore).countObjects( whereClause);
	    	String query;
        	// When the count is zero or negative, the fallback query has no TOP and no prog id
        	// condition, so it returns every descendant of the root, whatever its type.
        	if (maxItems <= 0) {
	        	query = String.format( "SELECT SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS "
	    			+ "WHERE ( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )", _rootFolderId, _rootFolderId);
        	} else {
	        	// 100 rows are added above the count, so objects added between the two queries can
	        	// still fit. For example, a count of 250 gives TOP 350.
	        	maxItems = maxItems + 100;
	        	LOGGER.info( "Fetching up to " + maxItems + " connections");
	        	query = String.format( "SELECT TOP %d SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS "
	        				+ "WHERE %s", maxItems, whereClause);        		
        	}
        	IInfoObjects col = infoStore.query(query);

        	// The root node is created before the query rows are read, so the tree has a root with
        	// the chosen name even if the root row does not come back. The loop swaps in the row's
        	// object when it does.
        	NodeObject rootObj = new NodeObject();
        	rootObj.setId( _rootFolderId);
        	rootObj.setName( _rootFolderName);
        	rootObj.setType( RepoProxyConstants.Types.FOLDER_TYPE.getKey());
        	ItemTree tree = new ItemTree( new ItemTreeNode( rootObj));
            for (int i = 0; i < col.size(); i++) {
            	IInfoObject io = (IInfoObject)col.get(i);
				NodeObject obj = new NodeObject();
				obj.setId( io.getID());
				// The display name is the row's multilingual name. The session is looked up again
				// for each row.
				obj.setName(Query.getMLName(_proxy.getSessionRegistry(logonToken), io));
				obj.setCuid(io.getCUID());
				int pid = io.getParentID();
				// A zero parent id is changed to PUBLIC_ROOT_FOLDER_ID unless the parent CUID
				// equals the literal compared here. Such items then attach under the public root
				// and not under id 0.
				if ((pid == 0) && !io.getParentCUID().equals( "AXNWWTizCNNBrOt2AVUPfyE")) {
					pid = RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID;
				}
				obj.setParentid( pid);
				// The node type is derived from the row's prog id through
				// RepoProxyConstants.getType, so folders and items share one numbering.
				obj.setType(RepoProxyConstants.getType(io.getProgID()));
				// The root folder's row becomes the root node's object instead of being inserted,
				// with parent id -1 marking it as the top. Favorites and inboxes get back the name
				// computed earlier, because the obj.setName call above replaced it with the row's ML name.
				if (_rootFolderId == io.getID()) {
					obj.setParentid( -1);
    	        	if (folderType == RepoProxyConstants.Folders.FAVORITE_FOLDER.getKey() || folderType == RepoProxyConstants.Folders.INBOXES_FOLDER.getKey()) {
    		        	obj.setName( _rootFolderName);
    		        }
    	        	tree._root.setNodeObject(obj);
                } else {
                	// Every row other than the root is inserted in the order the query returns it.
                	tree.insertNode( new ItemTreeNode(obj));
                }
            }
            
            // Runs once, after every row has been inserted, so all nodes the query returned are
            // already in the tree when it starts.
            tree.processOrphans();
            return tree;
    	}
        catch (SDKException e) {
    		throw new RepoAccessException(e, "DSLFacade::getTree", RepoAccessErrors.DSLError);
        }
        catch (Throwable e) {
            throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getTree", e.toString());        	
        }
	}

	/**
	 * Returns the numeric id for a CUID, or -1 when the CUID, narrowed by prog id where one
	 * applies, matches no row or more than one.
	 */
	public int getIdFromCuid( String logonToken, String cuid, int itemType) throws RepoAccessException {

		try {
	            int id = -1;
	            InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
	            
	            String progId = RepoProxyConstants.progId( itemType);
	        	String query;
		    	// An empty or ALL prog id searches objects of any kind. Otherwise the prog id for
		    	// itemType is added, so a CUID belonging to another kind yields -1.
		    	if (progId.equals( "") || progId.equals( "ALL")) {
			    	query = String.format( "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s'", escapeQueryValue(cuid));		    		
		    	} else {
			    	query = String.format( "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s' AND SI_PROGID = '%s'", escapeQueryValue(cuid), progId);		    		
		    	}
		    	IInfoObjects col = info.getInfoStore().query(query);		    	

	            if (col.size() == 1) {
		            IInfoObject iObj = (IInfoObject)col.get(0);
		            id = iObj.getID();
		        }	    	
	            return id;
		}
	    catch (SDKException e) {
			throw new RepoAccessException(e, "DSLFacade::getDSLFile", RepoAccessErrors.DSLError);
	    }
	    catch (Throwable e) {
	        throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFile", e.toString());        	
	    }
	}

	/**
	 * Copies the whole content file of a DSL.MetaDataFile into one byte array. The session lookup
	 * and the query happen inside getFRSInput, whose RepoAccessException passes through unchanged.
	 */
	public byte[] getBlob( String logonToken, String fileCuid) throws RepoAccessException {
        // A CUID that getFRSInput cannot resolve gives a null stream, reported as not found.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inStream = null;
        try {
            inStream = getFRSInput(logonToken, fileCuid);
            if (inStream == null)
                throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getBlob", "IInfoObject has not been found");
                        
            byte b[] = new byte[CHUNK_SIZE];
            int count;
            // Reads CHUNK_SIZE bytes at a time until read reports end of stream. Each chunk is
            // written with its actual count, so a short last read adds no padding.
            while((count = inStream.read(b, 0, CHUNK_SIZE)) > 0)
            {
                baos.write(b, 0, count);
            }

            // toByteArray takes its copy before the finally block closes the buffer.
            return baos.toByteArray();
        }
        catch (IOException e) {
            throw new RepoAccessException(e, "DSLFacade::getBlob", RepoAccessErrors.IOError);
        }
        finally {
            // The finally block closes the buffer and the stream on every path, including the
            // not-found throw. An IOException raised while closing replaces any exception already
            // on its way out.
            try {
                baos.close();
                if (inStream != null)
                    inStream.close();
            }
            catch (IOException e) {
                throw new RepoAccessException(e, "DSLFacade::getBlob", RepoAccessErrors.IOError);
            }
            baos = null;
        }
    }
    
	@SuppressWarnings("unchecked")
	private void extractDSLFile(DSLFile file, InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {
		try {
	        // Fills the fields common to universes, profiles and options from the row. It relies
	        // on the caller having selected these attributes; the attribute lists in the query
	        // methods above include them.
	        file.setId(obj.getID());
	        file.setCuid(obj.getCUID());
	        file.setKind(obj.getKind());
	        file.setSpecificKind(obj.getSpecificKind());
	        // The name comes from the object's title, while the description is the multilingual
	        // description resolved for this session.
	        file.setName(obj.getTitle());
	        file.setDescription(Query.getMLDescription(info, obj));
	        file.setParentId(obj.getParentID());
	        file.setOwner(Query.getStringValue(obj, "SI_OWNER"));
	        file.setVersion(Query.getIntValue(obj, "SI_SL_VERSION_NUMBER"));
	        // Update and creation times are stored as int local seconds.
	        file.setLastUpdateTime( Query.getDateInSeconds(obj.properties(), "SI_UPDATE_TS"));
	        file.setCreationTime( Query.getDateInSeconds(obj.properties(), "SI_CREATION_TIME"));
	        file.setBusinessName(Query.getStringValue(obj, "SI_SL_BUSINESS_NAME"));
	        file.setDataDigest(Query.getStringValue(obj, "SI_SL_DATA_DIGEST"));
	        file.setLastSubmitter(Query.getStringValue(obj, "SI_SL_LAST_SUBMITTER"));
	        file.setUniqueName(Query.getStringValue(obj, "SI_SL_UNIQUE_NAME"));
	        // Content ids and the parameter set are read as maps through Query.getHashMap, with
	        // the listed bag name and the property names used for each entry's key and value.
	        file.setContentIds( Query.getHashMap(obj, 
	        		"SI_SL_CONTENT_IDS", 
	        		"SI_TYPE",
	        		"SI_VALUE"));
	        file.setParameterSet( Query.getHashMap(obj, 
	        		"SI_SL_PARAMETER_SET", 
	        		"SI_SL_PARAMETER_NAME",
	        		"SI_SL_PARAMETER_VALUE"));
	        
	        // The one-element array is an out parameter: getRelativePath can place the chain of
	        // parent ids in slot 0 while returning the path. If it leaves the slot alone, the file
	        // gets an empty array.
	        int[][] parentIds = { new int[0] };
	        file.setPath( Query.getRelativePath(info.getInfoStore(), obj.getParentID(), parentIds, RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
			file.setParentIds( parentIds[0]);
			if (withACL) {
				file.setRights(RightsHelper.getObjectRights(info, obj));
			}
			// Rights are read only when withACL is true, but the access level is set for every
			// file.
			file.setAccessLevel(Query.getMaxObjectLevelSecurity(obj));
			// The blob is read for every file built here. List methods therefore read the content
			// of each element, and a file without SI_FILES or without files gets an empty array.
			file.setBlob(getBlob(info, obj));
		} 
		catch (RepoAccessException e) {
			// RepoAccessException from the helpers, such as the blob reader's IOError, passes
			// through with its own code. Other throwables become DSLError.
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::initDSLFile", e.toString());
		}
	}

	private DSLUniverse newDSLUniverse(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			// The universe is created for the session's negotiated version before the shared
			// fields are filled in.
			DSLUniverse unx = IResourceFactory.instance().createDSLUniverse( info.negociatedVersion());
			extractDSLFile( unx, info, obj, withACL);
	        // Connection ids come from the multi-valued SI_SL_UNIVERSE_TO_CONNECTIONS property,
	        // which all full-universe queries above select.
	        LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_UNIVERSE_TO_CONNECTIONS");
	        unx.setConnectionIds( idsCollection.get());
	        // The localized name is set alongside the title-based name that extractDSLFile stored.
	        unx.setLocalizedName(Query.getMLName(info, obj));
			
	        return unx;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newDSLUniverse", e.toString());
		}
	}

	@SuppressWarnings("unchecked")
	public DSLLightUniverse newDSLLightUniverse(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			// Builds a reduced universe: it has no content blob, content ids, creation time or
			// access level, but it has owner id, connection ids and parameter set. These match the
			// attribute list the light queries select.
			DSLLightUniverse lightUnx = IResourceFactory.instance().createDSLLightUniverse( info.negociatedVersion());
			lightUnx.setId(obj.getID());
			lightUnx.setCuid(obj.getCUID());
			lightUnx.setParentId(obj.getParentID());
			lightUnx.setName(obj.getTitle());
			lightUnx.setLocalizedName(Query.getMLName(info, obj));
			lightUnx.setDescription(Query.getMLDescription(info, obj));
			lightUnx.setOwner(Query.getStringValue(obj, "SI_OWNER"));
			lightUnx.setOwnerId(Query.getIntValue(obj, "SI_OWNERID"));
			lightUnx.setLastUpdateDate( Query.getDateInSeconds(obj.properties(), "SI_UPDATE_TS"));
			lightUnx.setVersion(Query.getIntValue(obj, "SI_SL_VERSION_NUMBER"));
	        // As in extractDSLFile, the array only receives the parent ids from getRelativePath.
	        // Here only the returned path is kept, and the ids are discarded right after.
	        int[][] parentIds = { new int[0] };
	        lightUnx.setPath( Query.getRelativePath(info.getInfoStore(), obj.getParentID(), parentIds, RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID));
	        parentIds = null;
	        LongCollectionExtractor idsCollection = new LongCollectionExtractor(obj, "SI_SL_UNIVERSE_TO_CONNECTIONS");
	        lightUnx.setConnIds( idsCollection.get());
	        lightUnx.setParameterSet(Query.getHashMap(obj, 
	        		"SI_SL_PARAMETER_SET", 
	        		"SI_SL_PARAMETER_NAME",
	        		"SI_SL_PARAMETER_VALUE"));

			if (withACL) {
				lightUnx.setRights(RightsHelper.getObjectRights(info, obj));
			}
	        // The repository object type is read from SI_OBTYPE, which every light query selects.
	        lightUnx.setRepoObjectType( Query.getIntValue(obj, "SI_OBTYPE"));
	        lightUnx.setLastSubmitter(Query.getStringValue(obj, "SI_SL_LAST_SUBMITTER"));
	        return lightUnx;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newDSLLightUniverse", e.toString());
		}
	}

	private DSPFile newDSPFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			// newDSPFile, newBSPFile, newDSOFile and newBSOFile differ only in the factory method.
			// All their fields, blob included, come from extractDSLFile.
			DSPFile file = IResourceFactory.instance().createDSPFile( info.negociatedVersion()) ;
			extractDSLFile( file, info, obj, withACL);
			return file;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newDSPFile", e.toString());
		}
	}

	private BSPFile newBSPFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			BSPFile file = IResourceFactory.instance().createBSPFile( info.negociatedVersion()) ;
			extractDSLFile( file, info, obj, withACL);
			return file;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newBSPFile", e.toString());
		}
	}

	private DSOFile newDSOFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			DSOFile file = IResourceFactory.instance().createDSOFile( info.negociatedVersion());
			extractDSLFile( file, info, obj, withACL);
			return file;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newDSOFile", e.toString());
		}
	}

	private BSOFile newBSOFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			BSOFile file = IResourceFactory.instance().createBSOFile( info.negociatedVersion());
			extractDSLFile( file, info, obj, withACL);
			return file;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newBSOFile", e.toString());
		}
	}
	
	/**
	 * Creates the DSL file matching the specific kind of the object.
	 * @return the file, or null for an unknown kind
	 */
	private DSLFile newDSLFile(InternalSessionInfo info, IInfoObject obj, boolean withACL) throws RepoAccessException {

		try {
			// The specific kind is read from the row and mapped to a DSL type constant, which
			// selects the builder below.
			String specificKind = Query.getStringValue( obj, "SI_SPECIFIC_KIND");
			int type = RepoProxyConstants.getDSLFileType( specificKind);
			DSLFile file = null;
			// There is no default branch, so a specific kind that maps to none of the five
			// constants leaves file null. Callers either drop that null or return it.
			switch (type) {
				case RepoProxyConstants.DSL_UNIVERSE_TYPE:
					file = newDSLUniverse( info, obj, withACL);
					break;				
				case RepoProxyConstants.BSP_DSLTYPE:
					file = newBSPFile( info, obj, withACL);
					break;
				case RepoProxyConstants.BSO_DSLTYPE:
					file = newBSOFile( info, obj, withACL);
					break;
				case RepoProxyConstants.DSP_DSLTYPE:
					file = newDSPFile( info, obj, withACL);
					break;
				case RepoProxyConstants.DSO_DSLTYPE:
					file = newDSOFile( info, obj, withACL);
					break;
			}
			return file;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newDSLFile", e.toString());
		}
	}

	private DSLPrincipal newDSLPrincipal(InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {

		try {
			// Principals carry identity, kind, group membership and effective rights. They have no
			// blob and no path.
			DSLPrincipal principal = IResourceFactory.instance().createDSLPrincipal( info.negociatedVersion());
	        principal.setId(obj.getID());
	        principal.setCuid(obj.getCUID());
	        principal.setName(obj.getTitle());
	        principal.setKind(obj.getKind());

	        // Every principal gets the ids of the groups it belongs to, read from SI_USERGROUPS.
	        LongCollectionExtractor userGroups = new LongCollectionExtractor( obj, "SI_USERGROUPS");
	        principal.setUserGroups(userGroups.get());

	        // Subgroups are read only when the principal reports itself as a user group. User
	        // principals never read SI_SUBGROUPS.
	        if (principal.isUserGroup()) {
		        LongCollectionExtractor subGroups = new LongCollectionExtractor( obj, "SI_SUBGROUPS");
		        principal.setSubGroups(subGroups.get());
	        }

	        // Effective rights are read for every principal; this builder takes no withACL flag.
	        principal.setEffectiveRights(RightsHelper.getObjectRights(info, obj));
	        return principal;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (Throwable e) {
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newDSLPrincipal", e.toString());
		}
	}
	
	@SuppressWarnings("unchecked")
	public PQuery newPQuery(InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {

		try {
			PQuery pq = IResourceFactory.instance().createPQuery( info.negociatedVersion());
			pq.setId( obj.getID());
			pq.setCuid( obj.getCUID());
			pq.setName( obj.getTitle());
			
			// The connection is a nested property bag, and its SI_VALUE gives the connection CUID.
			IProperties cnxProps = obj.properties().getProperties("SI_CONNECTION");
			pq.setConnectionCuid( Query.getStringValue(cnxProps, "SI_VALUE"));
			
			IProperties qProps = obj.properties().getProperties("SI_QUERIES");
			// A pQuery without SI_QUERIES is returned with no query descriptions and no error.
			if (null != qProps) {
				Set parameterKeys = qProps.keySet();
				Iterator keyIterator = parameterKeys.iterator();
				while (keyIterator.hasNext()) {
					// Each entry of SI_QUERIES is a property whose value is another bag holding
					// one query description's fields.
					IProperty qdParam = (IProperty)qProps.get( keyIterator.next());
					IProperties qdProps = (IProperties) qdParam.getValue();
					// The arguments are, in order: plugin version, serialization, timestamp in
					// seconds, type and value, all read from the nested bag.
					QueryDescription qd = new QueryDescription(
													Query.getStringValue( qdProps, "SI_PLUGIN_VERSION"),
													Query.getStringValue( qdProps, "SI_SERIALIZATION"),
													Query.getDateInSeconds(qdProps,"SI_TIMESTAMP"),
													Query.getStringValue( qdProps,"SI_TYPE"),
													Query.getStringValue( qdProps,"SI_VALUE"));

					pq.addQueryDescription(qd);
				}
			}
			return pq;
		}
		catch (Throwable e) {
			// Only Throwable is caught, so any failure, including a RepoAccessException from a
			// helper, is rewrapped with the newPQuery context.
			throw new RepoAccessException( RepoAccessErrors.DSLError, "DSLFacade::newPQuery", e.toString());
		}
	}
	/**
	 * meant to copy the blob to Lsi; currently does nothing
	 * @param file
	 */
	private void copyInLsi(DSLFile file) {

		
	}
	/**
	 * meant to copy the blob to the universe folder; currently does nothing
	 * @param file
	 */
	private void copyInUniverseFolder(DSLFile file) {
		
	}
	/**
	 * meant to copy the blob to the File Cache; currently does nothing
	 * @param file
	 */
	private void copyInFileCache(DSLFile file) {

		
	}

	/**
	 * Returns an open stream on the first content file of a DSL.MetaDataFile, and the caller must
	 * close it. It returns null when the CUID does not match exactly one object, when SI_FILES is
	 * absent, or when the object reports no files.
	 */
	private InputStream getFRSInput(String logonToken, String fileCuid) throws RepoAccessException {
		
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);

	    	String query = String.format("SELECT SI_FILES FROM CI_APPOBJECTS WHERE SI_CUID = '%s' AND SI_KIND = '%s'", escapeQueryValue(fileCuid), "DSL.MetaDataFile");
	    	IInfoObjects col = info.getInfoStore().query(query);		    	
	        // Zero or several matches both return null, which getBlob reports as not found.
	        if (col.size() != 1) {
	            return null;
	        }
	        IInfoObject obj = (IInfoObject)col.get(0);
	        IProperty property = obj.properties().getProperty( "SI_FILES");
	        if (property == null) {
	            return null;
	        }
	        IFiles files = obj.getFiles();
	        if (files == null) {
	            return null;
	        }
	        // The file at FRS_CONTENT_FILE_INDEX is cast to IRemoteFile so its content can be
	        // opened as an input stream.
	        IRemoteFile contentFile = (IRemoteFile)files.get(FRS_CONTENT_FILE_INDEX);
	        return contentFile.getInputStream();
		}
	    catch (SDKException e) {
			throw new RepoAccessException(e, "DSLFacade::getDSLFile", RepoAccessErrors.DSLError);
	    }
	    catch (Throwable e) {
	        throw new RepoAccessException(RepoAccessErrors.DSLError, "DSLFacade::getDSLFile", e.toString());        	
	    }
	}

	/**
	 * Reads the content of an object that is already loaded, without running a new query. Missing
	 * SI_FILES or missing files give an empty array, not an error.
	 */
	private byte[] getBlob(InternalSessionInfo info, IInfoObject obj) throws RepoAccessException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        InputStream inStream = null;
        try {
            // inStream is set only when SI_FILES is present and the object has files; otherwise
            // the blob is empty.
            IProperty property = obj.properties().getProperty( "SI_FILES");
            if (property != null) {
                IFiles files = obj.getFiles();
	            if (files != null) {
	            	IRemoteFile contentFile = (IRemoteFile)files.get(FRS_CONTENT_FILE_INDEX);
	            	inStream = contentFile.getInputStream();
	            }
            }
            byte b[] = new byte[CHUNK_SIZE];
            int count;
            // The null check lets objects without a content file skip the loop and return an empty
            // array.
            while(inStream != null && (count = inStream.read(b, 0, CHUNK_SIZE)) > 0)
            {
                baos.write(b, 0, count);
            }

            return baos.toByteArray();
        }
	    catch (SDKException e) {
			// Failures reading the file list from the SDK become DSLError, while read and close
			// failures become IOError.
			throw new RepoAccessException(e, "DSLFacade::getBlob", RepoAccessErrors.DSLError);
	    }
        catch (IOException e) {
            throw new RepoAccessException(e, "DSLFacade::getBlob", RepoAccessErrors.IOError);
        }
        finally {
            try {
                baos.close();
                if (inStream != null)
                    inStream.close();
            }
            catch (IOException e) {
                throw new RepoAccessException(e, "DSLFacade::getBlob", RepoAccessErrors.IOError);
            }
            baos = null;
        }
    }
	/**
	 * Looks up the predefined folder by its CUID and returns its multilingual name. getTree uses
	 * it for the favorites and inboxes roots.
	 */
	private String getParentMLName( InternalSessionInfo info, RepoProxyConstants.Folders folder) throws Exception {
		Query q = new Query( info.getInfoStore());
		q.append("SELECT SI_NAME, SI_ML_NAME FROM CI_INFOOBJECTS WHERE SI_CUID = '");
		q.append(folder.getCuid());
		q.append("'");
		IInfoObjects iOs = q.execute();
		
		// Anything other than exactly one row throws a plain Exception, which getTree's Throwable
		// handler turns into a RepoAccessException with DSLError.
		if (iOs.size() != 1) {
			throw new Exception("IInfoObject has been found many folders");
		}
		
		IInfoObject iO = (IInfoObject)iOs.get(0);
		return Query.getMLName(info, iO);
	}

}
