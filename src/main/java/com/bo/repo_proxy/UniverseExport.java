/*
 * Creates universe objects in the repository and fills them for export, supplying the
 * object-creation, metadata and lookup hooks that ObjectExport calls. createNewObject builds a
 * fresh plugin object. updateMetadata copies parent, title, description, short name, locker,
 * connection ids and core universe ids from a serialized Universe. buildWhereClause produces the
 * query condition used to find an existing match. updateMetadata returns false when the repository
 * query finds fewer core universes than the Universe lists.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Connection;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.Universe;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

import java.util.Iterator;
import java.util.Set;

public class UniverseExport extends ObjectExport {


	public UniverseExport(IInfoStore iStore, 
			IPluginMgr    plgmgr,
			boolean       overwrite)  
	{
		// The program id for the universe type selects the plugin in createNewObject and is passed
		// to the base class along with the overwrite flag.
		super(iStore, plgmgr, RepoProxyConstants.progId(RepoProxyConstants.UNIVERSE_TYPE), overwrite);        	
	}
 
	

	@Override
	protected boolean createNewObject(InfoObjectsHolder iObjs, InfoObjectHolder iObj)
			throws Exception 
			{
		// Looks up the plugin for the universe program id, starts a new empty collection and adds
		// one new object to it; both come back through the holders, so the caller gets the
		// collection and its single member.
		IPluginInfo pluginInfo = pluginMgr().getPluginInfo(progId());
		iObjs.value = infoStore().newInfoObjectCollection();
		iObj.value = iObjs.value.add(pluginInfo);

		return true;
			}





	////////////////////////////////////////////////////
	//  Implement template methods for updating properties of infoObject
	@Override
	protected boolean updateMetadata(IExportable exportable) throws Exception
	{
		// exportable must be a Universe; any other type fails here with a ClassCastException.
		Universe unv = (Universe)exportable;    
		obj().setParentID(unv.parentId);
		obj().setTitle( unv.getName());
		obj().setDescription( unv.description);

		obj().properties().setProperty("SI_SHORTNAME", unv.getShortName());        

		IUniverse unvObj = (IUniverse)obj();
		unvObj.setLockerID(unv.lockerId);

		// The connection set is emptied and then refilled, so it holds the ids from
		// unv.connectionList rather than a merge with the earlier ones.
		Set connIds = unvObj.getDataConnections();
		connIds.clear();

		Iterator iter = unv.connectionList.collection.iterator();
		while (iter.hasNext()) {
			Connection conn = (Connection)iter.next();
			connIds.add(new Integer(conn.getId()));
		}

		// Core universe ids are copied into the object's set and, in the same pass, joined into an
		// IN list; ids 5 and 9 give SI_ID IN (5,9), with the comma left out after the last id.
		Set coreUnvIds = unvObj.getCoreUniverses();
		coreUnvIds.clear();
		StringBuffer whereClause = new StringBuffer();
		int           count;

		whereClause.append("SI_ID IN (");
		int coreUnvCount = unv.coreUniverses.size();
		int index = 0;

		iter = unv.coreUniverses.iterator();
		while (iter.hasNext()) {
			CoreUniverse coreUnv = (CoreUniverse)iter.next();
			coreUnvIds.add(new Integer(coreUnv.id));
			whereClause.append(Integer.toString(coreUnv.id));
			if (index < coreUnvCount -1) {
				whereClause.append(",");
			}
			index++;
		}
		whereClause.append(")");
		count = 0;
		// With no core universes the query is skipped and count stays 0, so the check below
		// passes; an empty IN list is never sent.
		if (coreUnvCount != 0) {
			Query query = new Query(infoStore());
			IInfoObjects iObjs = query.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE);
			count = iObjs.size();
		}

		// all referenced core universes must exist in the repository
		return count == coreUnvCount;
	}    	

	/**
	 * Builds up to three match conditions: parent id plus name when the parent id is not -1 and
	 * the name is non-empty, id when it is not -1, and CUID when it is non-empty. Two or more are
	 * each wrapped in parentheses and joined with OR, so parent 12 plus id 7 gives
	 * (SI_PARENTID='12' AND SI_NAME='<escaped name>') OR (SI_ID='7'). A single condition is
	 * returned bare, and none gives an empty string.
	 */
	@Override
	protected String buildWhereClause(IExportable exportable,
			int objType, 
			boolean overwrite, String kind) throws Exception {
		StringBuffer  whereClause = new StringBuffer();
		long          clauseCount = 0;

		//  build clause #0
		StringBuffer  clause1 = new StringBuffer();
		if(exportable.getParentId() != -1 && !"".equals(exportable.getName())) {
			clause1.append("SI_PARENTID");
			clause1.append("='");
			clause1.append(Integer.toString(exportable.getParentId()));
			clause1.append("' AND ");
			clause1.append("SI_NAME");
			clause1.append("='");
			// Name and CUID go through RepoProxyConstants.escape before being quoted; the numeric
			// ids are written directly.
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
