/*
 * Applies partial metadata changes to an existing universe object from a UniverseSpec, driven by
 * the bit flags in its updateActionMask. It fills the same ObjectExport hooks as the universe
 * exporter, but it passes no plugin manager and refuses to create objects. Its where clause is
 * built the same way as the exporter's, from parent id and name, id, and CUID.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.UniverseSpec;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

import java.util.Set;

public class UniverseUpdater extends ObjectExport {	

	/**
	 * Each flag is a separate bit and flags may be combined; a mask of 0x0005 updates only the
	 * name and the parent.
	 */
	public static final int UPDATE_NAME_ACTION            = 0x0001;
	public static final int UPDATE_DESCRIPTION_ACTION     = 0x0002;
	public static final int UPDATE_MOVE_ACTION            = 0x0004;
	public static final int UPDATE_CONNECTION_ACTION      = 0x0008;
	public static final int UPDATE_CORE_UNIVERSE_ACTION   = 0x0010;
	public static final int UPDATE_LOCKER_ACTION          = 0x0020;
	public static final int UPDATE_REVISION_ACTION        = 0x0040;	


	public UniverseUpdater(IInfoStore iStore)  
	{
		// The plugin manager is null and overwrite is fixed at true; createNewObject below throws
		// instead of using a plugin.
		super(iStore, null, RepoProxyConstants.progId(RepoProxyConstants.UNIVERSE_TYPE), true);        	
	}


	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj)
			throws Exception 
			{
		// Creation always fails with this exception whenever the base class asks for a new object.
		throw new Exception("(UniverseUpdater::createNewObject) No creation allowed here. Please use the exportUniverse API to create a new Universe");
			}


	////////////////////////////////////////////////////
	//  Implement template methods for updating properties of infoObject
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception
	{
		UniverseSpec unvSpec = (UniverseSpec)exportable;    
		// status stays true unless the core universe flag is set and its check fails; any field
		// whose bit is clear is left as it is on the object.
		boolean      status  = true;
		int          actionMask = unvSpec.updateActionMask;
		if( (actionMask & UPDATE_NAME_ACTION) != 0) {
			obj().setTitle( unvSpec.getName());
		}
		if( (actionMask & UPDATE_DESCRIPTION_ACTION) != 0) {
			obj().setDescription( unvSpec.description);
		}       
		if( (actionMask & UPDATE_MOVE_ACTION) != 0) { 
			obj().setParentID(unvSpec.parentId);        
		}
		IUniverse unvObj = (IUniverse)obj();
		if( (actionMask & UPDATE_LOCKER_ACTION) != 0) {
			unvObj.setLockerID(unvSpec.lockerId);
		}
		////////////////////////////////        
		//  Handle Connection updates
		////////////////////////////////
		if( (actionMask & UPDATE_CONNECTION_ACTION) != 0) {

			// When the connection flag is set, the whole set is replaced by unvSpec.connIds; an
			// empty array clears every connection.
			Set connIds = unvObj.getDataConnections();
			connIds.clear();

			for ( int i= 0; i < unvSpec.connIds.length; i++) {
				connIds.add(new Integer(unvSpec.connIds[i]));
			}
		}
		////////////////////////////////        
		//  Handle Core Universe updates
		////////////////////////////////
		if( (actionMask & UPDATE_CORE_UNIVERSE_ACTION) != 0) {

			Set coreUnvIds = unvObj.getCoreUniverses();
			coreUnvIds.clear();
			StringBuffer whereClause = new StringBuffer();
			int           count;

			whereClause.append("SI_ID IN (");
			// Same IN-list construction as the exporter: ids {3, 8} give SI_ID IN (3,8), and each
			// id is also added to the object's core universe set.
			int coreUnvCount = unvSpec.coreUniverseIds.length;


			for ( int i= 0; i < unvSpec.coreUniverseIds.length; i++) {
				coreUnvIds.add(new Integer(unvSpec.coreUniverseIds[i]));
				whereClause.append(Integer.toString(unvSpec.coreUniverseIds[i]));
				if (i < coreUnvCount -1) {
					whereClause.append(",");
				}
			}

			whereClause.append(")");
			count = 0;
			// An empty id array clears the set and skips the query; status stays true because both
			// counts are 0.
			if (coreUnvCount != 0) {
				Query query = new Query(infoStore());
				IInfoObjects iObjs = query.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
				count = iObjs.size();
			}
			// all referenced core universes must exist in the repository
			status = (count == coreUnvCount);
		}
		return status;
	}

	/**
	 * Same three-condition lookup as UniverseExport.buildWhereClause: each qualifying
	 * parent-and-name, id or CUID condition is kept. Two or more are parenthesized and joined with
	 * OR, one is returned bare, and none yields an empty string.
	 */
	@Override
	protected String buildWhereClause(IExportable exportable, int objType, boolean overwrite, String kind) throws Exception {
		StringBuffer  whereClause = new StringBuffer();
		long          clauseCount = 0;

		//  build clause #0
		StringBuffer  clause1 = new StringBuffer();
		// The parent-and-name condition needs both a parent id other than -1 and a non-empty name;
		// either one alone adds nothing.
		if(exportable.getParentId() != -1 && !"".equals(exportable.getName())) {
			clause1.append("SI_PARENTID");
			clause1.append("='");
			clause1.append(Integer.toString(exportable.getParentId()));
			clause1.append("' AND ");
			clause1.append("SI_NAME");
			clause1.append("='");
			clause1.append(RepoProxyConstants.escape(exportable.getName()));
			clause1.append("'");                            
			clauseCount++;                     	
		}

		//  build clause #1
		StringBuffer  clause2 = new StringBuffer();        
		if(exportable.getId() != -1) {
			clause2.append("SI_ID");
			clause2.append("='");
			clause2.append(Integer.toString(exportable.getId()));
			clause2.append("'");                            
			clauseCount++;                    
		}

		//  build clause #2
		StringBuffer  clause3 = new StringBuffer();        
		if( !"".equals(exportable.getCuid()) ) {
			clause3.append("SI_CUID");
			clause3.append("='");
			clause3.append(RepoProxyConstants.escape(exportable.getCuid()));
			clause3.append("'");                            
			clauseCount++;                    
		}      

		// Example: id 7 plus a CUID gives (SI_ID='7') OR (SI_CUID='<escaped cuid>'); an OR follows
		// a part only when a later part exists.
		if(clauseCount > 1) {
			if( clause1.length() != 0 ) {
				whereClause.append("(");
				whereClause.append(clause1.toString());
				whereClause.append(")");
				if( clause2.length() != 0 || clause3.length() != 0 ) {
					whereClause.append(" OR ");
				}
			}
			if( clause2.length() != 0 ) {
				whereClause.append("(");
				whereClause.append(clause2.toString());
				whereClause.append(")");
				if( clause3.length() != 0 ) {
					whereClause.append(" OR ");
				}                        
			}
			if( clause3.length() != 0 ) {
				whereClause.append("(");
				whereClause.append(clause3.toString());
				whereClause.append(")");
			}
		} else {
			if( clause1.length() != 0 ) {
				whereClause.append(clause1.toString());
			} else if( clause2.length() != 0 ) {
				whereClause.append(clause2.toString());
			} else if( clause3.length() != 0 ) {                
				whereClause.append(clause3.toString());            
			}
		}

		return whereClause.toString();
	}
}
