/*
 * Reads and writes universe objects stored in the repository's CI_APPOBJECTS table for a proxy
 * session. Read paths build query text from the attribute-list fields below, run it through Query
 * against the session's info store, and copy each returned info object into a serialization type
 * that IResourceFactory creates for the session's negotiated version. A full universe read chains
 * several lookups: core universes, derived universes, connections, folder path, physical path,
 * attached files, rights and object-level security. Write paths (export, manage, LOV upload and
 * removal, import) hand off to helper objects that are initialised, updated, then committed.
 * Failures surface as RepoAccessException: existing ones are rethrown as they are, and SDK and
 * other errors are wrapped with an operation-specific error code.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.LightUniverseList;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseImportSpec;
import com.bo.repo_proxy.serialization.UniverseList;
import com.bo.repo_proxy.serialization.UniverseManagementResult;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.compression.WSTKUncompressedData;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.security.internal.SecurityIDs;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Stateless apart from the proxy reference, so one instance can serve any session; every method
 * takes the caller's InternalSessionInfo for its info store, user id and negotiated version.
 */
public class UniverseFacade {
	
	/**
	 * Gives access to the sibling facades: the connection facade in extractConnections and the
	 * session facade in getAllUniverseSkelWithRight.
	 */
	private RepositoryProxy _proxy = null;
	private final int SEC_ID_MaxObjectLevelSecurityLimit = 1555;
	
	/**
	 * Appended to several attribute lists so that Query.getMLName and Query.getMLDescription have
	 * the multilingual name and description properties to read.
	 */
	final String ml_attr = ", SI_ML_NAME, SI_ML_DESCRIPTION";
	
	/**
	 * Properties read by extractLightUniverse; SI_COREUNIVERSE and SI_DATACONNECTION hold id
	 * collections read through LongCollectionExtractor, and SI_FILES lets getFiles list the LOV
	 * files.
	 */
	final String light_universe_attr = 	"SI_ID, SI_CUID, " +
										"SI_NAME, " +
										"SI_OBTYPE, " +
										"SI_SHORTNAME, " +
										"SI_DESCRIPTION, " +
										"SI_REVISIONNUM, " +
										"SI_PARENT_FOLDER, " +
										"SI_PARENTID, " +
										"SI_LOCKER_ID, " +
										"SI_LOCKER_NAME, " +
										"SI_OWNER, " +
										"SI_OWNERID, " +
										"SI_UPDATE_TS, " +
										"SI_COREUNIVERSE, " +
										"SI_FILES, " +
										"SI_DATACONNECTION"+
										ml_attr;
	/**
	 * Minimal property set for getAllUniverseSkel, which fills only id, type, cuid, parent and the
	 * plain and localized names.
	 */
	final String universe_skel_attr = 	"SI_ID, " +
										"SI_CUID, " +
										"SI_NAME, " +
										"SI_OBTYPE, " +
										"SI_DESCRIPTION, " +
										"SI_PARENTID, " +
										"SI_SHORTNAME"+
										ml_attr;
	/**
	 * Same skeleton set plus SI_SECURITY_INFO, which getAllUniverseSkelWithRight needs so the
	 * session facade can compute rights for a principal on each returned object.
	 */
	final String universe_skel_with_rights_attr = 	
		"SI_ID, " +
		"SI_CUID, " +
		"SI_NAME, " +
		"SI_OBTYPE, " +
		"SI_DESCRIPTION, " +
		"SI_PARENTID, " +
		"SI_SHORTNAME"+
		ml_attr + 
	    ", SI_SECURITY_INFO";
	
	/**
	 * Property set for extractUniverse; compared with the light list it adds flags, children
	 * count, and/or option, creation time, derived universe ids and user group order, and it names
	 * the multilingual properties directly instead of using ml_attr.
	 */
	final String universe_attr = 	"SI_ID, SI_CUID, " +
									"SI_NAME, " +
									"SI_OBTYPE, " +
									"SI_SHORTNAME, " +
									"SI_DESCRIPTION, " +
									"SI_REVISIONNUM, " +
									"SI_PARENT_FOLDER, " +
									"SI_PARENTID, " +
									"SI_LOCKER_ID, " +
									"SI_LOCKER_NAME, " +
									"SI_OWNER, " +
									"SI_OWNERID, " +
									"SI_UPDATE_TS, " +
									"SI_COREUNIVERSE, " +
									"SI_FILES, " +
									"SI_DATACONNECTION, " +
									"SI_ML_NAME, " +
									"SI_ML_DESCRIPTION, " +
									"SI_FLAGS, " +
									"SI_GUID, " +
									"SI_CHILDREN, " +
									"SI_ANDOR_OPTION, " +
									"SI_CREATION_TIME, " +
									"SI_DERIVEDUNIVERSE, " +
									"SI_USERGROUPS_ORDER";
	/**
	 * Only what extractCoreUniverses copies into each CoreUniverse; SI_PARENT_FOLDER backs the
	 * parent id used for the optional path lookup.
	 */
	final String core_universe_attr = 	"SI_ID, SI_CUID, " +
										"SI_NAME, " +
										"SI_PARENT_FOLDER, " +
										"SI_REVISIONNUM, " +
										"SI_CHILDREN, " +
										"SI_ANDOR_OPTION";
	/**
	 * Only id, cuid, name and parent folder, matching the four fields extractDerivedUniverses
	 * copies.
	 */
	final String derived_universe_attr = 	"SI_ID, SI_CUID, " +
											"SI_NAME, " +
											"SI_PARENT_FOLDER";
	/**
	 * Property set for the private getUniverse helpers, whose IUniverse result feeds overload
	 * reading; SI_TABLE is requested here and by no other list.
	 */
	final String i_universe_attr = 	"SI_ID, " +
									"SI_NAME, " +
									"SI_CUID, " +
									"SI_OBTYPE, " +
									"SI_FLAGS, " +
									"SI_DESCRIPTION, " +
									"SI_REVISIONNUM, " +
									"SI_USERGROUPS_ORDER, " +
									"SI_FILES, " +
									"SI_PARENT_FOLDER, " +
									"SI_PARENTID, " +
									"SI_ANDOR_OPTION, " +
									"SI_TABLE" +
									ml_attr;

	/**
	 * The %s slot takes one attribute list; callers then append " AND ..." conditions, so every
	 * query built from it stays restricted to universe objects.
	 */
	final String selectUniverse = "SELECT %s FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'";
	/**
	 * The %d slot takes RepoProxyConstants.TOP_SELECTED_VALUE, which caps how many rows the list
	 * queries return.
	 */
	final String selectTopUniverse = "SELECT TOP %d %s FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Universe'";

	public UniverseFacade(RepositoryProxy proxy)
	{
		_proxy = proxy;
	}
	
	/**
	 * Fills relativePath on every derived and core universe by resolving the absolute folder path
	 * of its parent and expressing it relative to unv.path. unv.path must already be set
	 * (extractUniverse sets it), and each entry must carry a parentId. A new Query is built per
	 * entry, so this costs one path lookup per related universe.
	 */
	public void extractRelativePath(InternalSessionInfo info, Universe unv) throws Exception
	{		
		Iterator iter = unv.derivedUniverses.iterator();
		while (iter.hasNext()) {
			DerivedUniverse derivedUnv = (DerivedUniverse)iter.next();
			Query query = new Query(info.getInfoStore());
			Query.Path path = query.getAbsolutePath(derivedUnv.parentId, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
			derivedUnv.relativePath = query.getRelativePath(unv.path, path.path);
		}
		Iterator iter1 = unv.coreUniverses.iterator();
		while (iter1.hasNext()) {
			CoreUniverse coreUnv = (CoreUniverse)iter1.next();
			Query query = new Query(info.getInfoStore());
			Query.Path path = query.getAbsolutePath(coreUnv.parentId, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
			coreUnv.relativePath = query.getRelativePath(unv.path, path.path);
		}
	}
		
	/**
	 * Empties the target collection first, so calling it again replaces earlier results instead of
	 * adding to them. Ids come from the SI_COREUNIVERSE collection; with no ids the collection
	 * stays empty and no query runs.
	 */
	public void extractCoreUniverses(InternalSessionInfo info, IInfoObject iObj, Collection coreUniverses, boolean withPath) throws Exception
	{
		coreUniverses.clear();
	
		// ids...
		int[] unvIds = new LongCollectionExtractor(iObj, "SI_COREUNIVERSE").get();
		if (unvIds == null || unvIds.length == 0) { 
			return;
		}
	
		IInfoObjects iObjs;
	
		// query
		Query query = new Query(info.getInfoStore());
		query.append(String.format(selectUniverse, core_universe_attr));
		// A single id gives "SI_ID = n"; several give an IN list, e.g. ids {12, 40, 7} produce "
		// AND SI_ID IN (12, 40, 7)".
		if (unvIds.length == 1) {
			query.append(" AND SI_ID = ");
			query.append(Integer.toString(unvIds[0]));	
		}
		else {
			query.append(" AND SI_ID IN (");
			// Puts the separator before every id except the first, so the list has no leading or
			// trailing comma.
			boolean isFirst = true;
			for (int i=0; i<unvIds.length; ++i) {
				if (isFirst)
					isFirst = false;
				else
					query.append(", ");
				query.append(Integer.toString(unvIds[i]));
			}
			query.append(")");
		}
		iObjs = query.execute();
		// A null result leaves the collection empty, because it was cleared at the start.
		if (iObjs == null) {
			return;
		}
	
		for (int i = 0 ; i < iObjs.size(); ++i) {
			IInfoObject unvObj = (IInfoObject)iObjs.get(i);
			CoreUniverse coreUnv = IResourceFactory.instance().createCoreUniverse(info.negociatedVersion());
			coreUnv.id = unvObj.getID();
			coreUnv.cuid = unvObj.getCUID();
			coreUnv.name = unvObj.getTitle();
			coreUnv.parentId = unvObj.getParentID();
			coreUnv.revision = Query.getIntValue(unvObj, "SI_REVISIONNUM");
			
			// Any non-zero children count marks the core universe as having overloads; the count
			// itself is not kept.
			coreUnv.hasOverloads = (Query.getIntValue(unvObj, "SI_CHILDREN") != 0);
			coreUnv.andOrOption = Query.getBoolValue(unvObj, "SI_ANDOR_OPTION");
			
	
			// path required
			if (withPath) {
				Query.Path path = query.getAbsolutePath(coreUnv.parentId, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
				coreUnv.path = path.path;
			}
			coreUniverses.add(coreUnv);
		}	
	}
	
	/**
	 * Unlike the core variant, this appends to unv.derivedUniverses without clearing it, so
	 * calling it twice on one Universe adds the entries twice. Only id, cuid, name and parentId
	 * are filled; relativePath is left for extractRelativePath.
	 */
	public void extractDerivedUniverses(InternalSessionInfo info, IInfoObject iObj, Universe unv) throws Exception
	{
		// ids..
		int[] unvIds = new LongCollectionExtractor(iObj, "SI_DERIVEDUNIVERSE").get();
		if (unvIds == null || unvIds.length == 0) {
			return;
		}
	
		IInfoObjects iObjs;
	
		// query
		Query query = new Query(info.getInfoStore());
		query.append(String.format(selectUniverse, derived_universe_attr));
		if (unvIds.length == 1) {
			query.append(" AND SI_ID = ");
			query.append(Integer.toString(unvIds[0]));	
		}
		else {
			query.append(" AND SI_ID IN (");
			boolean isFirst = true;
			for (int i=0; i<unvIds.length; ++i) {
				if (isFirst)
					isFirst = false;
				else
					query.append(", ");
				query.append(Integer.toString(unvIds[i]));
			}
			query.append(")");
		}
		iObjs = query.execute();
		if (iObjs == null) 
			return;		
	
		for (int i = 0 ; i < iObjs.size(); ++i) {
			DerivedUniverse derivedUnv = IResourceFactory.instance().createDerivedUniverse(info.negociatedVersion());
			IInfoObject unvObj = (IInfoObject)iObjs.get(i);
			derivedUnv.id = unvObj.getID();
			derivedUnv.cuid = unvObj.getCUID();
			derivedUnv.name = unvObj.getTitle();
			derivedUnv.parentId = unvObj.getParentID();
			unv.derivedUniverses.add(derivedUnv);
		}	
	}
	
	/**
	 * Returns an empty array rather than null when SI_DATACONNECTION has no ids, so callers can
	 * read length directly.
	 */
	public int[] extractConnectionIds(InternalSessionInfo info, IInfoObject iObj)
	{
		int[] connIds = new LongCollectionExtractor(iObj, "SI_DATACONNECTION").get();
		
		return (connIds != null) ? connIds : new int[0]; 
	}
	
	/**
	 * Fills unv.connectionList through the connection facade using the session's logon token, and
	 * passes withACL on so the connections come back with or without rights.
	 */
	public void extractConnections(InternalSessionInfo info, IInfoObject iObj, Universe unv, boolean withACL) throws Exception
	{
		int[] connIds = extractConnectionIds(info, iObj);
		
		// With no ids the facade is not called at all and connectionList keeps whatever the
		// factory gave it.
		if (connIds == null || connIds.length == 0) {
			return;
		}
		
		unv.connectionList = _proxy.getConnectionFacade().getConnectionList(info.logonToken(), connIds, withACL);		
	}
	
	/**
	 * Appends the part of unv.path that starts near the universes root folder to unv.physicalPath.
	 * It finds the position of the root folder id in unv.parentIds, skips index-1 tokens of the
	 * slash-separated path, and appends each remaining token with a leading "/". Example: path
	 * "A/B/C/D" with the root id at index 2 skips "A" and appends "/B/C/D"; at index 0 or 1
	 * nothing is skipped. If the root id is absent, physicalPath is left untouched. Requires path
	 * and parentIds, so extractUniverse calls it only after the path lookup.
	 */
	public void buildPhysicalPath(InternalSessionInfo info, Universe unv) throws Exception
	{
		StringTokenizer tokens = new StringTokenizer(unv.path, "/");
		boolean isFound = false;
		int index = 0;
		
		// look for the universes root folder (id 95) among the parents
		for (index=0; index<unv.parentIds.length; ++index) {
			if (unv.parentIds[index] == RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID) {
				isFound = true;
				break;
			}
		}
		if (!isFound)
			return;
		
		// hasMoreTokens guards against a path shorter than the skip count, in which case every
		// token is skipped and nothing is appended.
		for (int j=0; j<index-1; ++j) {
			if (tokens.hasMoreTokens())
				tokens.nextToken();
		}
		
		while (tokens.hasMoreTokens())
			unv.physicalPath += "/" + tokens.nextToken();
	}	
	
	/**
	 * Builds the lighter universe record used by the list calls. It copies basic properties and
	 * lock, owner and update data, core universes without paths, and connection ids only (no
	 * connection objects). It also collects the LOV file names, and adds rights and the client id
	 * when they apply. A failure while reading the files becomes UniverseInfoError; a null file
	 * list raises a plain Exception, which the public callers wrap.
	 */
	public LightUniverse extractLightUniverse(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception
	{
		LightUniverse unv = IResourceFactory.instance().createLightUniverse(info.negociatedVersion());
	
		unv.id = iObj.getID();
		unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
		unv.cuid = iObj.getCUID();
		unv.shortName = Query.getStringValue(iObj, "SI_SHORTNAME");
	
		unv.parentId = iObj.getParentID();
		unv.setName(iObj.getTitle());
		
		unv.setLocalizedName(Query.getMLName(info, iObj));
		unv.setDescription(Query.getMLDescription(info, iObj));
	
		unv.revision = Query.getIntValue(iObj, "SI_REVISIONNUM");
		unv.lockerId = Query.getIntValue(iObj, "SI_LOCKER_ID");
		unv.lockerName = Query.getStringValue(iObj, "SI_LOCKER_NAME");
		unv.owner = iObj.getOwner();
		unv.ownerId = iObj.getOwnerID();
		// Query.getDateInSeconds converts the SI_UPDATE_TS property into a seconds value.
		unv.lastUpdateDate = Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS");
	
		// false skips the per-core-universe folder path lookup, which only the full extraction
		// needs.
		extractCoreUniverses(info, iObj, unv.coreUniverses, false);
		// only connection ids for a light universe
		unv.connIds = extractConnectionIds(info, iObj);
	
		// have a look in IFiles object
		IFiles files = null;
		// Catching Throwable turns any error from getFiles, including runtime errors, into a
		// RepoAccessException that carries the error text.
		try {
			files = iObj.getFiles();
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::extractLightUniverse", e.toString());
		}
		if (files == null) {
			throw new Exception("There are no files associated with the universe");
		}
	
		// look for all files
		for (int i = 0; i < files.size(); i++) {
			IRemoteFile iFile = (IRemoteFile)files.get(i);
			String name = iFile.getName();		
			// The comparison keeps the leading dot and is case-sensitive, so only names ending
			// exactly in ".lov" are listed.
			if (extractExt(name).equals(".lov")) {
				unv.lovNames.add(name);
			}
		}
		
		// ACL
		if (withACL) {
			// Rights are computed for the session user and written into unvRights.items, then
			// tagged with this universe's id and object type so the receiver can match them.
			Query.extractRights(info.getUserId(), iObj, unv.unvRights.items);
			unv.unvRights.setObjectId(unv.id);
			unv.unvRights.setRepoObjectType(unv.repoObjectType);
		}

		// client universe id :
		if (iObj instanceof IUniverse) {
			unv.clientUnivId = ((IUniverse)iObj).buildUniverseIdString();
		}

		return unv;
	}
	
	/**
	 * Builds the full universe record. The order matters: related universes and connections come
	 * first, then the absolute folder path and parent ids, which buildPhysicalPath reads. File
	 * scanning then sets the LOV names, remote paths and the ext summary. Rights are added when
	 * withACL is set, and object-level security for the session user is always computed. Each call
	 * issues several extra queries per universe.
	 */
	public Universe extractUniverse(InternalSessionInfo info, IInfoObject iObj, boolean withACL) throws Exception
	{
		Universe unv = IResourceFactory.instance().createUniverse(info.negociatedVersion());
	
		unv.unvId = iObj.getID();
		unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
		unv.cuid = iObj.getCUID();
		unv.shortName = Query.getStringValue(iObj, "SI_SHORTNAME");
	
		unv.parentId = iObj.getParentID();
		unv.setName(iObj.getTitle());		
		unv.setLocalizedName(Query.getMLName(info, iObj));
		unv.setDescription(Query.getMLDescription(info, iObj));
		unv.revision = Query.getIntValue(iObj, "SI_REVISIONNUM");
		unv.lockerId = Query.getIntValue(iObj, "SI_LOCKER_ID");
		unv.lockerName = Query.getStringValue(iObj, "SI_LOCKER_NAME");
		unv.ownerName = iObj.getOwner();
		unv.ownerId = iObj.getOwnerID();
		unv.lastUpdateDate = Query.getDateInSeconds(iObj.properties(), "SI_UPDATE_TS");
		
		unv.creationDate = Query.getDateInSeconds(iObj.properties(), "SI_CREATION_TIME");
		
		unv.hasOverloads = (Query.getIntValue(iObj, "SI_CHILDREN") != 0);
		unv.andOrOption = Query.getBoolValue(iObj, "SI_ANDOR_OPTION");
	
		// true asks for each core universe's folder path; extractRelativePath can later turn these
		// into relative paths.
		extractCoreUniverses(info, iObj, unv.coreUniverses, true);
		extractDerivedUniverses(info, iObj, unv);
		extractConnections(info, iObj, unv, withACL);
	
		// need to update the folder path and path ids
		Query query = new Query(info.getInfoStore());
		Query.Path path = query.getAbsolutePath(unv.parentId, "CI_APPOBJECTS", "CrystalEnterprise.Folder");
		unv.path = path.path;
		unv.parentIds = path.parentIds;	
		
		// update of the physical path
		buildPhysicalPath(info, unv);
	
		// have a look in IFiles object
		final char unvMask = 0x01;
		final char unwMask = 0x02;
		final char unvunwMask = 0x03;
		
		char indexExt = 0x00;
		
		IFiles files = null;
		try {
			files = iObj.getFiles();
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::extractLightUniverse", e.toString());
		}
		if (files == null) {
			throw new Exception("There are no files associated with the universe");
		}
	
		// look for all files
		for (int i = 0; i < files.size(); i++) {
			IRemoteFile iFile = (IRemoteFile)files.get(i);
			String name = iFile.getName();
			String ext = extractExt(name);
			if (ext.equals(".lov")) {
				unv.lovNames.add(name);
			}
			// Both file kinds go into remotePaths in the order IFiles returns them; LOV files are
			// only listed by name.
			if (ext.equals(".unv") || ext.equals(".unw")) {
				if (ext.equals(".unv"))
					indexExt |= unvMask;
				else if (ext.equals(".unw"))
					indexExt |= unwMask;
				unv.remotePaths.add(name);
			}
		}
		
		// Example: files "s.unv" and "s.unw" give 0x03 and ext "unv_unw"; only "s.unw" gives 0x02
		// and "unw"; with neither kind present ext is not assigned here.
		if ((indexExt & unvunwMask) == unvunwMask)
			unv.ext = "unv_unw";
		else if ((indexExt & unvMask) == unvMask)
			unv.ext = "unv";
		else if ((indexExt & unwMask) == unwMask)
			unv.ext = "unw";
		
		// ACL
		if (withACL) {
			Query.extractRights(info.getUserId(), iObj, unv.unvRights.items);
			unv.unvRights.setObjectId(unv.unvId);
			unv.unvRights.setRepoObjectType(unv.repoObjectType);
		}
		// Computed whatever withACL says, so every full universe carries its object-level security
		// value for the session user.
		unv.objLevelSecurity = Query.getMaxObjectLevelSecurity(info.getUserId(), iObj);	
		
		// client universe id :
		if (iObj instanceof IUniverse) {
			unv.clientUnivId = ((IUniverse)iObj).buildUniverseIdString();
		}
		
		return unv;
	}
	
	/**
	 * Wraps the numeric folder id in an ObjectIdentifier and delegates to the identifier overload.
	 */
	public LightUniverseList getLightUniverseList(InternalSessionInfo info, int folderId, boolean withACL) throws RepoAccessException
	{
		return getLightUniverseList(info, new ObjectIdentifier(folderId), withACL);
	}
	
	/**
	 * Lists light universes, capped at TOP_SELECTED_VALUE. The folder filter comes from the
	 * identifier's parentWhereClause and is appended only when non-empty; an empty clause lists
	 * universes in every folder. Each row goes through extractLightUniverse, so each row triggers
	 * its own core universe query.
	 */
	public LightUniverseList getLightUniverseList(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL) throws RepoAccessException
	{
		try {
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectTopUniverse, RepoProxyConstants.TOP_SELECTED_VALUE, light_universe_attr));
			if (!folderId.parentWhereClause().equalsIgnoreCase("")) {
				query.append(" AND ");
				query.append(folderId.parentWhereClause());
			}
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
	
			LightUniverseList unvs = IResourceFactory.instance().createLightUniverseList(info.negociatedVersion());
			for (int i = 0; i < iObjs.size(); i++) {
				unvs.collection.add(extractLightUniverse(info, (IInfoObject)iObjs.get(i), withACL));
			}
	
			return unvs;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getLightUniverseList", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getLightUniverseList", e.toString());		
		}
	}
	
	/**
	 * Wraps the numeric folder id in an ObjectIdentifier and delegates to the identifier overload.
	 */
	public UniverseList getUniverseList(InternalSessionInfo info, int folderId, boolean withACL) throws RepoAccessException
	{
		return getUniverseList(info, new ObjectIdentifier(folderId), withACL);
	}
	
	/**
	 * As in the light variant, an empty parent clause means no folder filter.
	 */
	public UniverseList getUniverseList(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL) throws RepoAccessException
	{
		// Each row goes through extractUniverse, so the cost grows with the row count: every
		// universe adds queries for core and derived universes, connections and its folder path.
		try {
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectTopUniverse, RepoProxyConstants.TOP_SELECTED_VALUE, universe_attr));
			if (!folderId.parentWhereClause().equalsIgnoreCase("")) {
				query.append(" AND ");
				query.append(folderId.parentWhereClause());
			}
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
	
			UniverseList unvs = IResourceFactory.instance().createUniverseList(info.negociatedVersion());
			for (int i = 0; i < iObjs.size(); i++) {
				unvs.collection.add(extractUniverse(info, (IInfoObject)iObjs.get(i), withACL));
			}
	
			return unvs;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniverseList", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getUniverseList", e.toString());		
		}
	}
	
	/**
	 * Pairs a folder info object with a slash path that stays null until computePath runs, letting
	 * getAllLightUniverseList build each folder's path at most once.
	 */
	class UniverseFolderInfo
	{
		IInfoObject iObj = null;
		String path = null;
		
		UniverseFolderInfo(IInfoObject obj)
		{
			iObj = obj;
		}
		
		/**
		 * Builds the path from the SI_PATH property bag: SI_NUM_FOLDERS gives the depth, and names
		 * SI_FOLDER_NAME<depth> down to SI_FOLDER_NAME1 are joined with "/", followed by the
		 * folder's own title. Example: depth 2 with NAME2 "Root", NAME1 "Sales" and title "EMEA"
		 * gives "Root/Sales/EMEA". With no property bag or depth 0 the path is just the title.
		 */
		void computePath() throws RepoAccessException
		{
			try {
				IProperty property;		
				property = iObj.properties().getProperty("SI_PATH");
				IProperties props;
				int depth = 0;
				boolean isFirst = true;
				int index = 0;
				// Resetting to "" lets the loop append, and means path is no longer null once this
				// line runs, even if a later step throws.
				path = "";
				props = (IProperties)property.getValue();
				if (props != null) {
					depth = Query.getIntValue(props, "SI_NUM_FOLDERS");
					if (depth != 0) {
						for (long j = depth; j >= 1; --j) {
							String tagFolderName = "SI_FOLDER_NAME" + j;
							if (!isFirst)
								path += "/";
							path += Query.getStringValue(props, tagFolderName);
							isFirst = false;
						}
					}
				}
				// The separator is added only when at least one ancestor name was written, so a
				// top-level folder has no leading slash.
				if (!isFirst)
					path += "/";
				path += iObj.getTitle();
			}
			catch (RepoAccessException e) {
				throw e;
			}
			catch (SDKException e) {
				throw new RepoAccessException(e, "UniverseFolderInfo::computePath", RepoAccessErrors.UniverseInfoError);
			}
			catch (Throwable e) {
				throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFolderInfo::computePath",  e.toString());		
			}
		}
	};
	
	/**
	 * Uses two queries instead of one per universe. The first loads folders that have children,
	 * taking the universes root and its descendants, into an id-keyed map. The second lists light
	 * universes, capped at TOP_SELECTED_VALUE, with no folder filter. A universe whose parent id
	 * is in the map gets that folder's path, computed on first use and shared by later siblings. A
	 * universe whose parent is not in the map keeps the path extractLightUniverse left.
	 */
	public LightUniverseList getAllLightUniverseList(InternalSessionInfo info, boolean withACL) throws RepoAccessException
	{
		try {
			Query unvFolderQuery = new Query(info.getInfoStore());
			HashMap unvFolders = new HashMap();
			
			IInfoObjects unvFolderObjs;
			
			// non-empty folders under the universes root folder (id 95)
			unvFolderQuery.append("SELECT TOP "); unvFolderQuery.append(Integer.toString(RepoProxyConstants.TOP_SELECTED_VALUE)); unvFolderQuery.append(" SI_ID, SI_NAME, SI_OBTYPE, SI_FLAGS, SI_CUID, SI_PATH, SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER");
			unvFolderQuery.append(" FROM CI_APPOBJECTS WHERE SI_PROGID = 'CrystalEnterprise.Folder'");
			unvFolderQuery.append(" AND (SI_ID = "); unvFolderQuery.append(Integer.toString(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID)); unvFolderQuery.append(" OR SI_ANCESTOR = "); unvFolderQuery.append(Integer.toString(RepoProxyConstants.UNIVERSE_ROOT_FOLDER_PARENT_ID)); unvFolderQuery.append(") AND SI_CHILDREN != 0");
			unvFolderObjs = unvFolderQuery.execute();
		
			for (int i = 0; i < unvFolderObjs.size(); i++) {
				IInfoObject iObj = (IInfoObject)unvFolderObjs.get(i);
				int id = iObj.getID();
				// Keys are boxed Integers; the lookup below boxes parentId the same way so that
				// equals and hashCode match.
				unvFolders.put(new Integer(id), new UniverseFolderInfo(iObj));
			}
							
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectTopUniverse, RepoProxyConstants.TOP_SELECTED_VALUE, light_universe_attr));
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
	
			LightUniverseList unvs = IResourceFactory.instance().createLightUniverseList(info.negociatedVersion());
			for (int i = 0; i < iObjs.size(); i++) {
				LightUniverse unv = extractLightUniverse(info,  (IInfoObject)iObjs.get(i), withACL);
				
				Object obj = unvFolders.get(new Integer(unv.parentId));
				if (obj != null) {
					UniverseFolderInfo unvInfo_Folder = (UniverseFolderInfo)obj;
					// Computed lazily, so folders with no listed universe never pay for the path
					// building.
					if (unvInfo_Folder.path == null) {
						unvInfo_Folder.computePath();
					}
					unv.path = unvInfo_Folder.path;
				}
				unvs.collection.add(unv);
			}
			return unvs;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getAllLightUniverseList", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getAllLightUniverseList", e.toString());		
		}
	}
	
	/**
	 * Lists full universes on which the session user holds a given right, with the check done by
	 * the repository's IsAllowed filter in the query. The base right value is mapped to the
	 * universe plugin's own right id when the plugin type lookup returns a positive id; otherwise
	 * the base value is used as it is.
	 */
	public UniverseList getAllUniverseList(InternalSessionInfo info, boolean withACL) throws RepoAccessException
	{
		try {
			// get the right which applies to universes
			int pluginID = RightsHelper.getPluginType(info.getInfoStore(), "Universe");
			int right = 8;
			if (pluginID > 0)
				right = SecurityIDs.getAuthenticRightID(right, pluginID);
				
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectTopUniverse, RepoProxyConstants.TOP_SELECTED_VALUE, universe_attr));
			// Both numbers are concatenated into the text, giving a condition of the form " AND
			// IsAllowed( <userId>,<right> )".
			query.append(" AND IsAllowed( " + info.getUserId() + "," + right + " )");
			
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
	
			UniverseList unvs = IResourceFactory.instance().createUniverseList(info.negociatedVersion());
			for (int i = 0; i < iObjs.size(); i++) {
				unvs.collection.add(extractUniverse(info, (IInfoObject)iObjs.get(i), withACL));
			}
			return unvs;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getAllUniverseList", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getAllUniverseList", e.toString());		
		}
	}

	/**
	 * Fills only id, type, cuid, parent and names, so no per-row queries run; withACL is not read.
	 * The folder filter follows the same empty-means-everything rule as the other list calls.
	 */
	public LightUniverseList getAllUniverseSkel(InternalSessionInfo info, ObjectIdentifier folderId, boolean withACL) throws RepoAccessException
	{
		try {
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectTopUniverse, RepoProxyConstants.TOP_SELECTED_VALUE, universe_skel_attr));
			if (!folderId.parentWhereClause().equalsIgnoreCase("")) {
				query.append(" AND ");
				query.append(folderId.parentWhereClause());
			}
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
	
			LightUniverseList unvs = IResourceFactory.instance().createLightUniverseList(info.negociatedVersion());
			for (int i = 0; i < iObjs.size(); i++) {
				IInfoObject iObj = (IInfoObject)iObjs.get(i);
	
				LightUniverse unv = IResourceFactory.instance().createLightUniverse(info.negociatedVersion());
				unv.id = iObj.getID();
				unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
				unv.cuid = iObj.getCUID();
				unv.parentId = iObj.getParentID();
				unv.setName(iObj.getTitle());
				unv.setLocalizedName(Query.getMLName(info, iObj));
				unv.setDescription(Query.getMLDescription(info, iObj));
				unvs.collection.add(unv);
			}
			return unvs;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::iObj", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::iObj", e.toString());		
		}
	}
	
	/**
	 * Like the skeleton list, but each universe carries rights computed by the session facade for
	 * the given principal instead of the session user. The query also fetches SI_SECURITY_INFO,
	 * from which those rights are evaluated.
	 */
	public LightUniverseList getAllUniverseSkelWithRight(InternalSessionInfo info, ObjectIdentifier folderId, int principalId) throws RepoAccessException
	{
		try {
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectTopUniverse, RepoProxyConstants.TOP_SELECTED_VALUE, universe_skel_with_rights_attr));
			if (!folderId.parentWhereClause().equalsIgnoreCase("")) {
				query.append(" AND ");
				query.append(folderId.parentWhereClause());
			}
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("IInfoObject has not been found");
	
			// The same value is passed for every object.
			int effectiveRight = -1;
			
			LightUniverseList unvs = IResourceFactory.instance().createLightUniverseList(info.negociatedVersion());
			for (int i = 0; i < iObjs.size(); i++) {
				
				// load metadata
				IInfoObject iObj = (IInfoObject)iObjs.get(i);
				
				// get rights info:
				ObjectRights unvRights = _proxy.getSessionFacade().getObjectRightsByPrincipal(
					info, iObj, principalId, effectiveRight
				);
					
				// attrs
				LightUniverse unv = IResourceFactory.instance().createLightUniverse(info.negociatedVersion());
				
				unv.id = iObj.getID();
				unv.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");
				unv.cuid = iObj.getCUID();
				unv.parentId = iObj.getParentID();
				
				unv.setName(iObj.getTitle());
				unv.setLocalizedName(Query.getMLName(info, iObj));
				unv.setDescription(Query.getMLDescription(info, iObj));
				unv.unvRights = unvRights;
				
				unvs.collection.add(unv);
			}
			return unvs;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::iObj", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::iObj", e.toString());		
		}		
	}

	/**
	 * Wraps the numeric universe id in an ObjectIdentifier and delegates to the identifier
	 * overload.
	 */
	public LightUniverse getLightUniverseInfo(InternalSessionInfo info, int unvId, boolean withACL) throws RepoAccessException
	{
		return getLightUniverseInfo(info, new ObjectIdentifier(unvId), withACL);
	}
	
	/**
	 * The identifier supplies the whole condition through whereClause; zero or several matches
	 * both end in the same "not found" exception, wrapped as UniverseInfoError.
	 */
	public LightUniverse getLightUniverseInfo(InternalSessionInfo info, ObjectIdentifier unvId, boolean withACL) throws RepoAccessException
	{
		try {
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectUniverse, light_universe_attr));
			query.append(" AND ");
			query.append(unvId.whereClause());
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null || iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");
	
			return extractLightUniverse(info,  (IInfoObject)iObjs.get(0), withACL);
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getLightUniverseInfo", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getLightUniverseInfo", e.toString());		
		}
	}
	
	/**
	 * Wraps the numeric universe id in an ObjectIdentifier and delegates to the identifier
	 * overload.
	 */
	public Universe getUniverseInfo(InternalSessionInfo info, int unvId, boolean withACL) throws RepoAccessException
	{
		return getUniverseInfo(info, new ObjectIdentifier(unvId), withACL);
	}
	
	/**
	 * Looks a universe up by SI_SHORTNAME. Any error inside the query is swallowed and treated as
	 * not found, so callers only ever see the generic not-found error here. The null and empty
	 * checks are both evaluated before the query is built.
	 */
	public Universe getUniverseInfoByShortName(InternalSessionInfo info,  String shortName, boolean withACL) throws RepoAccessException {
		try {
			IInfoObjects iObjs = null;
			boolean isFound = false;
		
			// A null or empty short name skips the query and is reported as not found.
			if (!"".equals(shortName) && shortName != null) {
				System.out.println("get unv by short name");					
				try {
					Query query = new Query(info.getInfoStore());
					query.append(String.format(selectUniverse, universe_attr));			
					query.append(" AND ");
					// The short name is passed through RepoProxyConstants.escape before being
					// placed between quotes.
					query.append("SI_SHORTNAME='" + RepoProxyConstants.escape(shortName) + "'");				
					iObjs = query.execute();
					isFound = !(iObjs == null || iObjs.size() == 0);
				}
				catch (Throwable t) {
					iObjs = null;
					isFound = false;
				}
			}
		
			// This plain Exception is caught by the Throwable handler below and reported as
			// UniverseInfoError with its message.
			if (!isFound) 
				throw new Exception("IInfoObject has not been found");
			if (iObjs == null || iObjs.size() == 0) 
				throw new Exception("IInfoObject has not been found");
			// the first one is taken when several are found
			return extractUniverse(info, (IInfoObject)iObjs.get(0), withACL);
		} 
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniverseInfo", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getUniverseInfo", e.toString());		
		}
	}
	
	/**
	 * Tries up to three lookups in a fixed order: CUID, then numeric id, then name. Each runs only
	 * if the earlier ones found nothing and the identifier's type allows it; COMBINED_TYPE allows
	 * all three. Example: a combined identifier with empty cuid, id 0 and name "X" with parentId
	 * -1 skips the first two and queries SI_SHORTNAME='X'. Errors inside an attempt are swallowed
	 * so the next one can run.
	 */
	public Universe getUniverseInfo(InternalSessionInfo info, ObjectIdentifier unvId, boolean withACL) throws RepoAccessException 
	{
		try {
			String queryString = String.format(selectUniverse, universe_attr);
			
			queryString += " AND ";
			
			IInfoObjects iObjs = null;
			boolean isFound = false;
			
			int idType = unvId.getType();
			
			// The CUID path needs a non-null, non-empty cuid in addition to a matching type.
			if ((idType == ObjectIdentifier.CUID_TYPE || idType == ObjectIdentifier.COMBINED_TYPE) &&
					(unvId.getCuid() != null && !unvId.getCuid().equals(""))) { 
				System.out.println("get unv from cuid '" + unvId.getCuid() + "'");					
				try {
					Query query = new Query(info.getInfoStore());
					query.append(queryString);			
					query.append("SI_CUID='" + RepoProxyConstants.escape(unvId.getCuid()) + "'");				
					iObjs = query.execute();
					isFound = !(iObjs == null || iObjs.size() == 0);
				}
				catch (Throwable t) {
					iObjs = null;
					isFound = false;
				}
			}
			
			// Both -1 and 0 count as "no id", so neither value ever reaches the query.
			if (!isFound && (idType == ObjectIdentifier.ID_TYPE || idType == ObjectIdentifier.COMBINED_TYPE) &&
					(unvId.getId() != -1 && unvId.getId() != 0)) {
				System.out.println("get unv from id");					
				try {
					Query query = new Query(info.getInfoStore());
					query.append(queryString);			
					// The id is written as a quoted literal, SI_ID='n', unlike the unquoted form
					// used elsewhere in this class.
					query.append("SI_ID='" + Integer.toString(unvId.getId()) + "'");				
					iObjs = query.execute();
					isFound = !(iObjs == null || iObjs.size() == 0);
				}
				catch (Throwable t) {
					iObjs = null;
					isFound = false;
				}
			}
			
			if (!isFound && (idType == ObjectIdentifier.NAME_TYPE || idType == ObjectIdentifier.COMBINED_TYPE) &&
					(unvId.getName() != null && !unvId.getName().equals(""))) {
				System.out.println("get unv from short name " + unvId.getName());					
				try {
					Query query = new Query(info.getInfoStore());
					query.append(queryString);
					// The identifier's parentId chooses how the name is matched: a positive value
					// means name within that folder, -1 means short name, and -2 means full name.
					if (unvId.getParentId() > 0) { // using folder name
						query.append("SI_NAME='" + RepoProxyConstants.escape(unvId.getName()) + "' AND ");
						query.append("SI_PARENTID='" + unvId.getParentId() + "' ");
					}
					else if (unvId.getParentId() == -1) { // short name
						query.append("SI_SHORTNAME='" + RepoProxyConstants.escape(unvId.getName()) + "' ");
					}
					else if (unvId.getParentId() == -2) { // full name
						query.append("SI_NAME='" + RepoProxyConstants.escape(unvId.getName()) + "' ");
					}
					// Appended to every name lookup, further narrowing matches to objects of kind
					// Universe.
					query.append(" AND SI_KIND='Universe'");		
					iObjs = query.execute();
					isFound = !(iObjs == null || iObjs.size() == 0);
				}
				catch (Throwable t) {
					iObjs = null;
					isFound = false;
				}						
			}
		
			// When several objects match, the first one returned is the one extracted.
			if (!isFound) 
				throw new Exception("IInfoObject has not been found");
			if (iObjs == null || iObjs.size() == 0) 
				throw new Exception("IInfoObject has not been found"); 
			// the first one is taken when several are found
			return extractUniverse(info, (IInfoObject)iObjs.get(0), withACL);
		} 
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniverseInfo", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getUniverseInfo", e.toString());		
		}		
	}
	
	/**
	 * Matches the exact name inside one parent folder, escaping the name before quoting it;
	 * anything other than exactly one match raises the not-found error.
	 */
	public Universe getUniverseInfoFromName(InternalSessionInfo info, int parentId, String unvName, boolean withACL) throws RepoAccessException
	{
		try {
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectUniverse, universe_attr));
			query.append(" AND SI_PARENT_FOLDER = ");
			query.append(Integer.toString(parentId));
			query.append(" AND SI_NAME = '");
			query.append(RepoProxyConstants.escape(unvName));
			query.append("'");
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null || iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");
			return extractUniverse(info,  (IInfoObject)iObjs.get(0), withACL);
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniverseInfoFromName", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getUniverseInfoFromName", e.toString());		
		}
	}
	
	/**
	 * Exact CUID match; as with the name lookup, exactly one result is required.
	 */
	public Universe getUniverseInfoFromCuid(InternalSessionInfo info, String cuid, boolean withACL) throws RepoAccessException
	{
		try {
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectUniverse, universe_attr));
			query.append(" AND SI_CUID = '");
			query.append(RepoProxyConstants.escape(cuid));
			query.append("'");
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null || iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");
			return extractUniverse(info,  (IInfoObject)iObjs.get(0), withACL);
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniverseInfoFromName", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getUniverseInfoFromName", e.toString());		
		}
	}

	/**
	 * Decodes the id list from a WSTK-encoded byte block, then queries the universes with an id
	 * equality or IN list. It returns only when exactly one universe comes back; an empty id list
	 * or any other result count raises an error wrapped as UniverseInfoError.
	 */
	public Universe getUniversesInfo(InternalSessionInfo info, byte[] unvIds, boolean withACL) throws RepoAccessException
	{
		try {
	
			WSTKUncompressedData ucData = new WSTKUncompressedData(unvIds);
			// The data goes through WSTKUncompressedData first, and the raw stream is built over
			// what it returns.
			WSTKDataInputStream dis = new WSTKDataInputStream(ucData.getData());
			VersionInitializer initializer = new VersionInitializer(info.negociatedVersion());
			LongCollection ids = null;
	
			// The VersionInitializer built from the negotiated version is passed to readStruct for
			// the LongCollection read.
			ids = (LongCollection)dis.readStruct(LongCollection.class, initializer);
	
			if (ids.collection.length == 0)
				throw new Exception("Invalid folder ids list");
				
			Query query = new Query(info.getInfoStore());
			query.append(String.format(selectUniverse, universe_attr));
			if (ids.collection.length == 1) {
				query.append(" AND SI_ID = ");
				query.append(Integer.toString(ids.collection[0]));	
			}
			else {
				query.append(" AND SI_ID IN (");
				boolean isFirst = true;
				for (int i=0; i<ids.collection.length; ++i) {
					if (isFirst)
						isFirst = false;
					else
						query.append(", ");
					query.append(Integer.toString(ids.collection[i]));
				}
				query.append(")");
			}
	
			IInfoObjects iObjs;
			iObjs = query.execute();
			if (iObjs == null || iObjs.size() != 1)
				throw new Exception("IInfoObject has not been found");
	
			return extractUniverse(info,  (IInfoObject)iObjs.get(0), withACL);
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniversesInfo", RepoAccessErrors.UniverseInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseInfoError ,"UniverseFacade::getUniversesInfo", e.toString());		
		}
	}
	
	/**
	 * Returns the tail from the last dot, dot included: "sales.v2.lov" gives ".lov". A name with
	 * no dot gives "", which matches none of the extension checks.
	 */
	private String extractExt(String name)
	{
		int index = name.lastIndexOf(".");
		
		if (index == -1) { // no extension at all is found
			return "";
		}
		
		return name.substring(index);
	}
	
	/**
	 * Always throws UniverseImportError; only the UniverseImportSpec overload performs an import.
	 */
	public BlobChunks importUniverse(InternalSessionInfo info, int unvId) throws RepoAccessException
	{
		throw new RepoAccessException(RepoAccessErrors.UniverseImportError, "UniverseFacade::importUniverse", "deprecated API : use the UniverseImportSpec parameter instead of the unvId");
	}
	
	/**
	 * Sets up an ObjectImport on spec.itemId as an application object, then returns the content of
	 * the file whose name and extension come from the spec.
	 */
	public BlobChunks importUniverse(InternalSessionInfo info, UniverseImportSpec spec) throws RepoAccessException
	{
		try {
			ObjectImport importer = new ObjectImport(info.getInfoStore());
			importer.init(spec.itemId, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
	
			ObjectFileSpec fileSpec = new ObjectFileSpec(); 
			fileSpec.name(spec.unvName);
			fileSpec.ext(spec.unvExt);
	
			return importer.extractContent(fileSpec);
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::importUniverse", RepoAccessErrors.UniverseImportError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseImportError ,"UniverseFacade::importUniverse", e.toString());		
		}
	}
	
	/**
	 * Wraps the numeric universe id in an ObjectIdentifier and delegates to the identifier
	 * overload.
	 */
	public BlobChunks importLov(InternalSessionInfo info, int unvId, String lovName) throws RepoAccessException
	{
		return importLov(info, new ObjectIdentifier(unvId), lovName);
	}
	
	/**
	 * Same import flow as importUniverse, but the file spec carries only the LOV name, with no
	 * extension. Each failure is printed with its stack trace before being rethrown or wrapped as
	 * LovImportError.
	 */
	public BlobChunks importLov(InternalSessionInfo info, ObjectIdentifier unvId, String lovName) throws RepoAccessException
	{
		try {
			ObjectImport importer = new ObjectImport(info.getInfoStore());
			importer.init(unvId, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
	
			ObjectFileSpec fileSpec = new ObjectFileSpec(); 
			fileSpec.name(lovName);
	
			return importer.extractContent(fileSpec);
		}
		catch (RepoAccessException e) {
			e.printStackTrace();
			throw e;
		}
		catch (SDKException e) {
			e.printStackTrace();
			throw new RepoAccessException(e, "UniverseFacade::importLov", RepoAccessErrors.LovImportError);
		}
		catch (Throwable e) {
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.LovImportError ,	"UniverseFacade::importLov", e.toString());		
		}
	}
	
	/**
	 * Requires exactly one match. The result is cast to IUniverse without a type check, so a
	 * non-universe object raises ClassCastException, which public callers wrap through their
	 * Throwable handler.
	 */
	private IUniverse getUniverse(InternalSessionInfo info, String unvCuid) throws Exception
	{
		Query query = new Query(info.getInfoStore());					
		query.append(String.format(selectUniverse, i_universe_attr));
		query.append(" AND SI_CUID = '");	
		query.append(RepoProxyConstants.escape(unvCuid));	
		query.append("'");
		IInfoObjects iObjs;					
		iObjs = query.execute();
		if ((iObjs == null) || (iObjs.size() != 1))
			throw new Exception("IInfoObject has not been found");
	
		return (IUniverse)iObjs.get(0);
	}
	
	/**
	 * Same single-match rule, but the type is checked first and a mismatch raises an explicit
	 * exception.
	 */
	private IUniverse getUniverse(InternalSessionInfo info, ObjectIdentifier unvId) throws Exception
	{
		IUniverse iu = null;
	
		Query query = new Query(info.getInfoStore());					
		query.append(String.format(selectUniverse, i_universe_attr));
		query.append(" AND ");
		query.append(unvId.whereClause());
	
		IInfoObjects iObjs;					
		iObjs = query.execute();
		if ((iObjs == null) || (iObjs.size() != 1))
			throw new Exception("IInfoObject has not been found");
	
		IInfoObject iObj = (IInfoObject)iObjs.get(0);
		if (iObj instanceof IUniverse) {
			iu = (IUniverse)iObj;
		} else {
			throw new Exception("IInfoObject is not an instance of IUniverse !");
		}
		return iu;
	}
	
	private IOverload getUniverseOverloads(InternalSessionInfo info, IUniverse unv) throws Exception
	{		
		// Asks the universe for the overload aggregated for the session user id.
		return (IOverload)unv.getAggregatedOverload(info.getUserId());
	}
	
	/**
	 * Copies one aggregated overload into a UniverseOverloads record. Ids and the and/or option
	 * come first, then every override flag is set to false. Restricted rows, restricted objects,
	 * table mappings, the connection and the query parameters are filled in next, each helper
	 * raising only the flags it finds set. Rights are added last when withACL is set.
	 */
	private UniverseOverloads extractUniverseOverloads(InternalSessionInfo info, IOverload overload, IUniverse unv, boolean withACL) throws Exception
	{
		UniverseOverloads overloads = IResourceFactory.instance().createUniverseOverloads(info.negociatedVersion());
	
		overloads.unvId = unv.getID();
		overloads.bAndOrOption = unv.getAndOrOption();
	
		overloads.overloadId = overload.getID();
		overloads.repoObjectType = Query.getIntValue(overload, "SI_OBTYPE");
	
		overloads.bOverCnx = false;
		overloads.bOverHelp			         = false;
		overloads.bOverSubQuery			 = false;
		overloads.bOverUnionInterMin		 = false;
		overloads.bOverDefCondOnMeas		 = false;
		overloads.bOverMultiSQLContext	 = false;
		overloads.bOverCumulContext		 = false;
		overloads.bOverPreventCartProd	 = false;
		overloads.bOverVolLimit			 = false;
		overloads.bOverTimeLimit			 = false;
		overloads.bOverWarnLimit			 = false;
		overloads.bOverLargeItemLength    = false;
		overloads.bOverMultiSqlMeasure	 = false;
	
		if (overload == null)
			return null;
	
		// row overloads
		setRestrictedRows(info, overload.getRestrictedRows(), overloads);
	
		// object overloads
		setRestrictedObjects(overload.getRestrictedObjects(), overloads);
	
		// table mappings
		setTableMappings(overload.getTableMappings(), overloads);
	
		// connection overload
		int lConnectionID = overload.getConnection();
		// Only a positive connection id counts as an override; otherwise the flag stays false and
		// nCnxId is zeroed.
		if (lConnectionID > 0) {
			overloads.bOverCnx = true;
			overloads.nCnxId = lConnectionID;
		} else {
			overloads.bOverCnx = false;
			overloads.nCnxId = 0;
		}
	
		// various overloads
		setParameters(overload, overloads);
	
		// rights
		if (withACL) {
			Query.extractRights(info.getUserId(), overload, overloads.overloadsRights.items);
			overloads.overloadsRights.setObjectId(overloads.overloadId);
			overloads.overloadsRights.setRepoObjectType(overloads.repoObjectType);
		}	
	
		return overloads;
	}
	
	/**
	 * Adds one RowOverloads per restricted table. rowId is assigned only when the table id is
	 * positive, otherwise it keeps its factory default. A null table name or where clause becomes
	 * "". The branch numbers are copied into an int array in iterator order, sized from the
	 * collection.
	 */
	private void setRestrictedRows(InternalSessionInfo info, IRowsOverload rowsOverload, UniverseOverloads overloads) throws Exception
	{
		for (Iterator iterator = rowsOverload.iterator(); iterator.hasNext();) {
			IRowOverload o = (IRowOverload)iterator.next();
	
			RowOverloads rowOverloads = IResourceFactory.instance().createRowOverloads(info.negociatedVersion());
	
			// rowId
			long lRestrictedTableID = o.getRestrictedTableID();
			if (lRestrictedTableID > 0)  {
				// The long id is narrowed to int, so values beyond the int range do not keep their
				// value.
				rowOverloads.rowId = (int)lRestrictedTableID;
			}
	
			// rowName
			String rowName = o.getRestrictedTableName();
			rowOverloads.rowName = rowName == null ? "": rowName;
	
			// whereClause
			String whereClause = o.getWhereClause();
			rowOverloads.whereClause = whereClause == null ? "": whereClause;
	
			// branchIds
			Collection branchIds = o.getBranchNumbers();
			rowOverloads.branchIds = new int[branchIds.size()];
			int index = 0;
			for (Iterator iter = branchIds.iterator(); iter.hasNext();)
				rowOverloads.branchIds[index++] = ((Integer)iter.next()).intValue();
	
			overloads.rowOverloads.add(rowOverloads);
		}
	}
	
	/**
	 * Splits restricted objects by how they are identified: those with a positive id go into
	 * ObjRestById, and the rest are recorded by name in ObjRestByName. Example: ids 5, 0, 9 give
	 * ObjRestById {5, 9} and one name entry. Each array is assigned only when it has entries, so
	 * an empty side keeps its previous value.
	 */
	private void setRestrictedObjects(IObjectsOverload objectsOverload, UniverseOverloads overloads) throws Exception
	{
		if (objectsOverload == null) {
			return;
		}
	
		long lObjectID;
	
		if (objectsOverload.size() > 0) {
	
			// Initial capacity 64, growing by 128 elements at a time.
			Vector	vIds	 = new Vector(64,128);
			Vector	vNames = new Vector(64,128);
	
	
			for (Iterator iterator = objectsOverload.iterator(); iterator.hasNext();) {
				IObjectOverload o = (IObjectOverload)iterator.next();
	
				lObjectID = o.getObjectID();
	
				if (lObjectID > 0) {
					vIds.add(new Integer((int)lObjectID));
				}
				else
					vNames.add(o.getObjectName());
			}
	
	
			if (vIds.size() > 0) {
				overloads.ObjRestById = new int[vIds.size()];
				for (int i=0; i!=overloads.ObjRestById.length; i++)
					overloads.ObjRestById[i] = ((Integer)vIds.elementAt(i)).intValue();
			}
	
			if (vNames.size() > 0) {
				overloads.ObjRestByName = new String[vNames.size()];
				for (int j=0; j!=vNames.size(); j++) 
					overloads.ObjRestByName[j] = (String)vNames.elementAt(j);
			}
	   }
	}
	
	/**
	 * A mapping goes into the id map only when both the original and replacement ids are positive;
	 * otherwise the original and replacement table names are recorded in the name map.
	 */
	private void setTableMappings(ITableMappingsOverload tableMappingsOverload, UniverseOverloads overloads) throws Exception
	{
		if (tableMappingsOverload == null) {
			return;
		}
	
		long lOriginalTableID, lReplacementTableID;
	
		for (Iterator iterator = tableMappingsOverload.iterator(); iterator.hasNext();) {
			ITableMappingOverload spTblMapObj = (ITableMappingOverload)iterator.next();
			
			lOriginalTableID = spTblMapObj.getOriginalTableID();
			lReplacementTableID =spTblMapObj.getReplacementTableID();
	
			if ((lOriginalTableID > 0) && (lReplacementTableID > 0))
				overloads.TmapRestById.items.put(new Integer((int)lOriginalTableID), new Integer((int)lReplacementTableID));
			else
				overloads.TmapRestByName.items.put(spTblMapObj.getOriginalTableName(), spTblMapObj.getReplacementTableName());
		}
	}
	
	/**
	 * For each query setting, the "overloaded" flag is read first and the setting is read only
	 * when that flag is true, so a value the user group does not override keeps its default. For
	 * volume, time and long-text limits, the numeric limit is read only when the limit is also
	 * enabled.
	 */
	private void setParameters(IOverload overload, UniverseOverloads overloads) throws Exception
	{
		// subqueries //
		overloads.bOverSubQuery = overload.isSubQueriesAllowedOverloaded();
		if (overloads.bOverSubQuery) {
			overloads.bSubQuery = overload.isSubQueriesAllowed();
		}
	
		// complex comps //
		overloads.bOverDefCondOnMeas = overload.isComplexOperandsAllowedOverloaded();
		if (overloads.bOverDefCondOnMeas) {
			overloads.bDefCondOnMeas = overload.isComplexOperandsAllowed();
		}
		
		// warning limit //
		overloads.bOverWarnLimit = overload.isCostEstimationWarningOverloaded();
		if (overloads.bOverWarnLimit) {
			overloads.bWarnLimit = overload.isCostEstimationWarningEnabled();
		}
		
		// This test depends on bWarnLimit itself, so nWarnTime is read whenever the flag is true,
		// whether it was set just above or came from the record's default.
		if (overloads.bWarnLimit) {
			overloads.nWarnTime = overload.getMaxCostEstimation();
		}
	
		// set operators
		overloads.bOverUnionInterMin = overload.isUnionIntersectMinusAllowedOverloaded();
		if (overloads.bOverUnionInterMin) {
			overloads.bUnionInterMin = overload.isUnionIntersectMinusAllowed();
		}
		//multi sql context
		overloads.bOverMultiSQLContext = overload.isMultipleSQLStatementsEachContextAllowedOverloaded();
		if (overloads.bOverMultiSQLContext){
			overloads.bMultiSQLContext = overload.isMultipleSQLStatementsEachContextAllowed();
		}
		// multiple context
		overloads.bOverCumulContext = overload.isMultipleContextSelectionAllowedOverloaded();
		if (overloads.bOverCumulContext){
			overloads.bCumulContext = overload.isMultipleContextSelectionAllowed();
		}
		// prevent product
		overloads.bOverPreventCartProd = overload.isPreventCartesianProductOverloaded();
		if (overloads.bOverPreventCartProd){
			overloads.bPreventCartProd = overload.isPreventCartesianProduct();
		}
		
		// volume limit
		overloads.bOverVolLimit=overload.isLimitResultSetSizeOverloaded();
		if (overloads.bOverVolLimit) {
			overloads.bVolLimit = overload.isLimitResultSetSizeEnabled();
			if (overloads.bVolLimit)
				overloads.nMaxLine = overload.getMaxResultSetSize();
		}
		// time limit
		overloads.bOverTimeLimit = overload.isLimitExecutionTimeOverloaded();
		if (overloads.bOverTimeLimit) {
			overloads.bTimeLimit = overload.isLimitExecutionTimeEnabled();
			if (overloads.bTimeLimit)
				overloads.nMaxTime = overload.getMaxExecutionTime();
		}		
		//item length limit
		overloads.bOverLargeItemLength = overload.isLimitLongTextObjectsSizeOverloaded();
		if (overloads.bOverLargeItemLength) {
			overloads.bLargeItemLength = overload.isLimitLongTextObjectsSizeEnabled();
			if (overloads.bLargeItemLength)
				overloads.nItemLength = overload.getMaxLongTextObjectsSize();
		}
		//multiple sql for each measure
		overloads.bOverMultiSqlMeasure = overload.isMultipleSQLStatementsEachMeasureAllowedOverloaded();
		if (overloads.bOverMultiSqlMeasure){
			overloads.bMultiSqlMeasure = overload.isMultipleSQLStatementsEachMeasureAllowed();
		}
	}
	
	/**
	 * Wraps the numeric universe id in an ObjectIdentifier and delegates to the identifier
	 * overload.
	 */
	public UniverseOverloads getUniverseOverloadsFromId(InternalSessionInfo info, int unvId, boolean withACL) throws RepoAccessException
	{
		return getUniverseOverloadsFromId(info, new ObjectIdentifier(unvId), withACL);
	}
	
	/**
	 * Loads the universe as an IUniverse, fetches the session user's aggregated overload and
	 * converts it. A null overload is logged and returned as null rather than thrown, so callers
	 * must handle a null result.
	 */
	public UniverseOverloads getUniverseOverloadsFromId(InternalSessionInfo info, ObjectIdentifier unvId, boolean withACL) throws RepoAccessException
	{
		try {
			IUniverse unv = getUniverse(info, unvId);
			if (unv == null) {
				System.out.println("unavalaible universe, getUniverseOverloadsFromId()");
				throw new Exception("unavailable universe (id = " + unvId + ")");
			}
	
			IOverload overload = getUniverseOverloads(info, unv);
			if (overload == null) {
				System.out.println("unavalaible universe overloads, getUniverseOverloadsFromId()");
				return null;
			}
	
			return extractUniverseOverloads(info, overload, unv, withACL);
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniverseOverloadsFromId", RepoAccessErrors.UniverseOverloadsInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseOverloadsInfoError ,
				"UniverseFacade::getUniverseOverloadsFromId", e.toString());		
		}
	}
	
	/**
	 * Same flow as the id variant, but the universe is found by CUID through the helper that casts
	 * without a type check.
	 */
	public UniverseOverloads getUniverseOverloadsFromCuid(InternalSessionInfo info, String unvCuid, boolean withACL) throws RepoAccessException
	{
		try {
			IUniverse unv = getUniverse(info, unvCuid);
			if (unv == null) {
				System.out.println("unavalaible universe (id = " + unvCuid + ")");
				throw new Exception("unavailable universe (id = " + unvCuid + ")");
			}
	
			IOverload overload = getUniverseOverloads(info, unv);
			if (overload == null) {
				System.out.println("unavalaible universe overloads ( id " + unvCuid + ")");
				return null;
			}
	
			return extractUniverseOverloads(info, overload, unv, withACL);
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::getUniverseOverloadsFromCuid", RepoAccessErrors.UniverseOverloadsInfoError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseOverloadsInfoError ,
				"UniverseFacade::getUniverseOverloadsFromCuid",  e.toString());		
		}
	}

	/**
	 * Defaults to no overwrite and to sending the file content.
	 */
	public int exportUniverse(InternalSessionInfo info, Universe unv, int extraBlobSize, InputStream is) throws Exception
	{
		return exportUniverse(info, unv, extraBlobSize, is, false, true);
	}
	
	/**
	 * Initialises a UniverseExport from the universe record, optionally writes one file at index 0
	 * (extension, name, extra blob size and the caller's stream), commits, and returns the id the
	 * exporter reports. With exportblob false the commit still runs, so only the object's metadata
	 * is written.
	 */
	public int exportUniverse(InternalSessionInfo info, Universe unv, int extraBlobSize, InputStream is, boolean overwrite, boolean exportblob) throws Exception
	{
		try {
			ObjectFile objFile;
			UniverseExport exporter = new UniverseExport(info.getInfoStore(), info.getPluginMgr() , overwrite);
			exporter.init(unv, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
	
			if (exportblob) {
				objFile = new ObjectFile();
				objFile.ext(unv.getExt());
				objFile.name(unv.getName());
				objFile.blobSize(extraBlobSize);
				objFile.stream(is);
				exporter.updateFile(0, objFile, overwrite);
			}
			
			exporter.commit();
			return exporter.getId();
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::exportUniverse", RepoAccessErrors.UniverseExportError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.UniverseExportError ,"UniverseFacade::exportUniverse", e.toString());		
		}		
	}

	/**
	 * Dispatches on unvSpec.action: 1 creates or updates through UniverseUpdater and reports its
	 * id, 2 deletes the object by unvSpec.unvId and reports -1, and any other value raises an
	 * error. Wrapped errors use the code that the spec supplies through errorCode().
	 */
	public UniverseManagementResult manageUniverse(InternalSessionInfo info, UniverseSpec unvSpec) throws Exception
	{
		try {
			
			UniverseManagementResult result = IResourceFactory.instance().createUniverseManagementResult(info.negociatedVersion());
			
			switch (unvSpec.action) 
			{
			case 1 : // create or update
			
				UniverseUpdater updater = new UniverseUpdater(info.getInfoStore());
				updater.init(unvSpec, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
				updater.commit();
				result.init(updater.getId(), 0);
				break;
			case 2 : // delete
				ObjectDeleter deleter = new ObjectDeleter(info.getInfoStore());
				deleter.init(unvSpec.unvId, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
				deleter.commit();
				result.init(-1, 0);
				break;
			default :
				throw new Exception("Invalid Universe management action");
			}
			return result;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::manageUniverse", unvSpec.errorCode());
		}
		catch (Throwable e) {
			throw new RepoAccessException(unvSpec.errorCode() ,
				"UniverseFacade::manageUniverse", e.toString());		
		}
	}

	/**
	 * Defaults to no overwrite and delegates to the identifier overload.
	 */
	public int exportLov(InternalSessionInfo info, int unvId, String lovName, int extraBlobSize, InputStream is) throws Exception
	{
		return exportLov(info, new ObjectIdentifier(unvId), lovName, extraBlobSize, is, false);
	}
	
	/**
	 * Wraps the numeric universe id in an ObjectIdentifier and delegates to the identifier
	 * overload.
	 */
	public int exportLov(InternalSessionInfo info, int unvId, String lovName, int extraBlobSize, InputStream is, boolean overwrite) throws Exception
	{
		return exportLov(info, new ObjectIdentifier(unvId), lovName, extraBlobSize, is, overwrite);
	}
	
	/**
	 * Adds or replaces one LOV file on the universe object and commits. The extension is given as
	 * "lov" without the dot that extractExt includes. Returns 1 on success; every failure is
	 * thrown as LovExportError.
	 */
	public int exportLov(InternalSessionInfo info, ObjectIdentifier unvId, String lovName, int extraBlobSize, InputStream is, boolean overwrite) throws Exception
	{
		try {
			ObjectFileUpdater updater = new ObjectFileUpdater(info.getInfoStore(), unvId, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
			ObjectFile objFile = new ObjectFile();
			objFile.ext("lov");
			objFile.name(lovName);
			objFile.blobSize(extraBlobSize);
			objFile.stream(is);
	
			updater.updateFile(objFile, overwrite);
			updater.commit();
			return 1;
	
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::exportLov", RepoAccessErrors.LovExportError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.LovExportError ,"UniverseFacade::exportLov", e.toString());		
		}
	}

	/**
	 * Wraps the numeric universe id in an ObjectIdentifier and delegates to the identifier
	 * overload.
	 */
	public int removeLov(InternalSessionInfo info, int unvId, String lovName) throws Exception
	{
		return removeLov(info, new ObjectIdentifier(unvId), lovName);
	}
	
	/**
	 * Removes the named LOV file and commits the change; returns 1 on success, and failures are
	 * thrown as LovDeletionError.
	 */
	public int removeLov(InternalSessionInfo info, ObjectIdentifier unvId, String lovName) throws Exception
	{
		try {
			ObjectFileUpdater updater = new ObjectFileUpdater(info.getInfoStore(), unvId, RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
			ObjectFile objFile = new ObjectFile();
			objFile.ext("lov");
			objFile.name(lovName);
			updater.removeFile(objFile);
			updater.commit();
			return 1;
		}
		catch (RepoAccessException e) {
			throw e;
		}
		catch (SDKException e) {
			throw new RepoAccessException(e, "UniverseFacade::removeLov", RepoAccessErrors.LovDeletionError);
		}
		catch (Throwable e) {
			throw new RepoAccessException(RepoAccessErrors.LovDeletionError ,"UniverseFacade::removeLov", e.toString());		
		}
	}

	/**
	 * Defaults to no overwrite and delegates down to the identifier overload.
	 */
	public int exportUniverseOverloads(InternalSessionInfo info, int unvId, UniverseOverloads overloadsSpec) throws Exception
	{
		return exportUniverseOverloads(info, new ObjectIdentifier(unvId), overloadsSpec, false);
	}
	
	/**
	 * Wraps the numeric universe id in an ObjectIdentifier and delegates to the identifier
	 * overload.
	 */
	public int exportUniverseOverloads(InternalSessionInfo info, int unvId, UniverseOverloads overloadsSpec, boolean overwrite) throws Exception
	{
		return exportUniverseOverloads(info, new ObjectIdentifier(unvId), overloadsSpec, overwrite);
	}
	
	/**
	 * Every call throws RepoAccessNoImplementationException, so overloads can be read through this
	 * class but not written.
	 */
	public int exportUniverseOverloads(InternalSessionInfo info, ObjectIdentifier unvId, UniverseOverloads overloadsSpec, boolean overwrite) throws Exception
	{
		throw new RepoAccessNoImplementationException(RepoAccessErrors.UniverseOverloadsExportError, "UniverseFacade::exportUniverseOverloads");
	}
}
