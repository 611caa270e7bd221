/*
 * Holds repository query text: attribute lists built from a shared base plus type-specific
 * fragments, and SELECT templates whose %s and %d slots are filled by String.format. An attribute
 * list usually goes into a template's first %s slot, so one query shape can fetch connections,
 * semantic-layer files, principals or folders with different columns. The security-profile and
 * per-universe connection queries have their column lists fixed inside the constant and take only
 * a CUID and, in some cases, a numeric id or a prog id. Every field is a static final string, so
 * the class keeps no state.
 */
package com.bo.repo_proxy;

/**
 * Fields have no access modifier, so only classes in com.bo.repo_proxy can read them.
 */
public class Sql {
	
	/**
	 * Starts with a comma so it can be appended directly after another list; common_dslfile_attr
	 * and all_dsl_light_universe_attr both end with it.
	 */
	static final String ml_specific_attr = ", SI_ML_NAME, SI_ML_DESCRIPTION" // Multi-language attributes
	;
	
	/**
	 * The common list has no leading comma and must come first, while every specific fragment
	 * begins with ", " so that joining them gives one comma-separated list. For example,
	 * common_connection_attr + dc_specific_connection_attr ends "..., SI_SECURITY_INFO,
	 * SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR".
	 */
	static final String 
		common_connection_attr = 
				"SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND" +
				", SI_SPECIFIC_KIND" +
				", SI_SECURITY_INFO",
	
		dc_specific_connection_attr = ", SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR";
	
	static final String 
		cc_specific_connection_attr = ", SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER" +
					", SI_MD_USERNAME, SI_MD_PASSWORD" +
					", SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE",
	
		ccis_specific_connection_attr = ", SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING" +
					", SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER" +
					", SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP" + 
					", SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS"
		;
	
	/**
	 * These joins read the fragments above, so they must stay after them in the source.
	 * all_connection_attr takes every connection fragment and is the column list built into the
	 * per-universe connection queries below.
	 */
	static final String
		all_connection_attr = common_connection_attr + dc_specific_connection_attr + cc_specific_connection_attr +	ccis_specific_connection_attr,
		dc_connection_attr =  common_connection_attr + dc_specific_connection_attr,
		cc_connection_attr =  common_connection_attr + cc_specific_connection_attr,
		ccis_connection_attr=  common_connection_attr + ccis_specific_connection_attr;
	
	/**
	 * The bso and dso fragments are empty strings, so bso_file_attr and dso_file_attr equal
	 * common_dslfile_attr, but each file kind still has its own named list.
	 */
	static final String
		common_dslfile_attr = "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER" +
								", SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER" +
								", SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET" + ml_specific_attr,
		
		dsluniverse_specific_attr = ", SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS" +
									", SI_SL_UNIVERSE_TO_CONNECTIONS",
		dsp_file_specific_attr = ", SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN",
		bsp_file_specific_attr = ", SI_SL_PRINCIPAL_CHILDREN",
		bso_file_specific_attr = "",
		dso_file_specific_attr = ""
		;
	
	/**
	 * all_dslfile_attr joins the common list with the universe, DSP and BSP fragments; the DSO
	 * fragment adds nothing.
	 */
	static final String
		dsluniverse_attr = common_dslfile_attr + dsluniverse_specific_attr,
		dsp_file_attr = common_dslfile_attr + dsp_file_specific_attr,
		bsp_file_attr = common_dslfile_attr + bsp_file_specific_attr,
		dso_file_attr = common_dslfile_attr + dso_file_specific_attr,
		bso_file_attr = common_dslfile_attr + bso_file_specific_attr,
		all_dslfile_attr = common_dslfile_attr + dsluniverse_specific_attr + dsp_file_specific_attr + bsp_file_specific_attr + dso_file_specific_attr;
	
	/**
	 * A shorter universe list: it omits SI_FILES, SI_KIND and the DSO/DSP/BSO/BSP lists but keeps
	 * the universe-to-connection links and the multi-language names.
	 */
	static final String
		all_dsl_light_universe_attr = "SI_ID, SI_CUID, SI_PARENTID, SI_NAME, SI_DESCRIPTION" +
				", SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_SL_VERSION_NUMBER, SI_OBTYPE" +
				", SI_SECURITY_INFO, SI_SL_PARAMETER_SET, SI_SL_UNIVERSE_TO_CONNECTIONS" +
				", SI_SL_LAST_SUBMITTER" +
				ml_specific_attr;
		
	
	static final String
		principal_attr = "SI_ID, SI_CUID, SI_NAME, SI_KIND, SI_DESCRIPTION, SI_USERGROUPS, SI_SUBGROUPS";
	
	static final String
		pquery_attr = "SI_ID, SI_CUID, SI_NAME, SI_CONNECTION, SI_QUERIES";

	/**
	 * Arguments fill the slots in order: column list, then kind values, then an optional raw
	 * condition. For example, String.format(select_all_connections_with_filter,
	 * cc_connection_attr, k1, k2, k3, "SI_ID > 100") ends with "AND SI_ID > 100". The filter slot
	 * is pasted without quotes, so it needs a complete condition, while kind and CUID slots
	 * already sit inside single quotes. Generic DSL files are matched on SI_KIND and universes on
	 * SI_SPECIFIC_KIND.
	 */
	static final String
		select_all_connections = 	"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND IN  ('%s', '%s', '%s')",
		select_all_connections_with_filter = 	"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND IN  ('%s', '%s', '%s') AND %s",
		select_with_filter = 	"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s",
		select_connection_with_kind = 	"SELECT %s FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_KIND = '%s'",
		
		select_dslfile = "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile'",
		select_dsluniverse = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe'",
		select_dslfile_by_cuid = "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' AND SI_CUID = '%s'",
		select_dsluniverse_by_cuid = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND SI_CUID = '%s'",
		select_dslfile_with_filter = "SELECT %s FROM CI_APPOBJECTS WHERE SI_KIND = 'DSL.MetaDataFile' AND %s",
		select_dsluniverse_with_filter = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = 'DSL.Universe' AND %s",
		select_dslfile_by_kind = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s'",
		select_dslfile_by_kind_with_filter = "SELECT %s FROM CI_APPOBJECTS WHERE SI_SPECIFIC_KIND = '%s' AND %s"
		;
	
	/**
	 * Takes a CUID and then a kind, both placed inside quotes, and returns only SI_FILES.
	 */
	static final String
		selectFRSInput = "SELECT SI_FILES FROM CI_APPOBJECTS WHERE SI_CUID = '%s' AND SI_KIND = '%s'";
		
	/**
	 * Column lists are fixed inside these constants, so no column slot is taken. The %s slot is
	 * the universe CUID, and the two %d slots take a user SI_ID: one matches profiles linked to
	 * the user directly, the other matches profiles linked to any group that Ancestors reaches
	 * from it. The doubled single quotes keep 'UserGroup-User' literal inside the quoted Ancestors
	 * argument. The _ForUniverse variants drop the principal clause.
	 */
	static final String	selectDataSecurityProfiles_ForUniverseAndForUser = 
			"SELECT " + common_dslfile_attr + dsp_file_specific_attr +
			" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
	  		"  Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\") " + //replace by SI_CUID
	    	"    AND  (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\") " + //USER
	    	"   OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\")" + //UserGroups
	    	")",
	    
	    selectDataSecurityProfiles_ForUniverse = 
	    		"SELECT " + common_dslfile_attr + dsp_file_specific_attr +
	    		" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
	    		"  Children(\"SI_NAME='DSL.Universe-DataSecurityProfile'\", \"SI_CUID='%s'\")",
	    selectBusinessSecurityProfiles_ForUniverseAndForUser = 
	    	"SELECT " + common_dslfile_attr + bsp_file_specific_attr + 
	    	" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
	    	" Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\") " + // replace by CUID
	    	"  AND " +
	    	" (Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"SI_ID=%d\") " + // USER
	    	" OR Parents(\"SI_NAME='DSL.SecurityProfile-Principal'\", \"Ancestors('SI_NAME=''UserGroup-User''', 'SI_ID=%d')\")" + //UserGroups
	    	")",
	    selectBusinessSecurityProfiles_ForUniverse = 
	    	"SELECT " + common_dslfile_attr + bsp_file_specific_attr + 
	    	" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
	    	" Children(\"SI_NAME='DSL.Universe-BusinessSecurityProfile'\", \"SI_CUID='%s'\")", // replace by CUID
    	selectBusinessSecurityOptions_ForUniverse = 
    		"SELECT " + common_dslfile_attr + bso_file_specific_attr + 
    		" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
	  		"Children(\"SI_NAME='DSL.Universe-BusinessSecurityOptions'\", \"SI_CUID='%s'\")", // replace by CUID
	  	selectDataSecurityOptions_ForUniverse = 
	  		"SELECT " + common_dslfile_attr + dso_file_specific_attr + 
	  		" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
	    	"Children(\"SI_NAME='DSL.Universe-DataSecurityOptions'\", \"SI_CUID='%s'\")" // replace by CUID
		;
	
	/**
	 * Each query selects all_connection_attr, so rows carry the union of connection fields
	 * whatever their type. The OfType variants add a second slot matched against SI_PROGID, and
	 * the last one follows the data-security-profile relation from a profile CUID.
	 */
	static final String
		selectAllConnections_ForUniverse = 
			"SELECT " + all_connection_attr +
			" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
			"Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\")",
		selectConnectionsOfType_ForUniverse = 
			"SELECT " + all_connection_attr +
			" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
			"Children(\"SI_NAME='DSL.Universe-SecuredConnections'\", \"SI_CUID='%s'\") " +
			"AND SI_PROGID = '%s'",
		selectConnectionsOfType_ForDataSecurityProfile = 
			"SELECT " + all_connection_attr +
			" FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE " +
			"Children(\"SI_NAME='DSL.DataSecurityProfile-SecuredConnections'\", \"SI_CUID='%s'\") " +
			"AND SI_PROGID = '%s'"
	  		;
	
	/**
	 * Slots are the column list, then the security profile CUID; only users and user groups are
	 * returned.
	 */
	static final String
		selectPrincipal = 
			"SELECT %s FROM CI_SYSTEMOBJECTS WHERE " +
			"CHILDREN( \"SI_NAME = 'DSL.SecurityProfile-Principal'\", \"SI_CUID = '%s'\") " +
			"AND SI_KIND IN ( 'User', 'UserGroup' )"
		;
	
	/**
	 * The single %d slot is the object's SI_ID; the relation is named by a fixed CUID, and the
	 * columns include name, ids and parent id.
	 */
	static final String	
		selectFoldersInPath = 
			"SELECT SI_NAME, SI_CUID, SI_ID, SI_PARENTID FROM CI_APPOBJECTS WHERE " +
			"ANCESTORS( \"SI_CUID = 'kkIKRl0ABoMEBw0AAQcAA7qEU2E'\", \"SI_ID = %d\")"
			;
	
	/**
	 * selectAncestorGroups returns the groups reached upward from a user id; selectPQuery takes
	 * columns, kind and CUID in that order; selectDSLFileInFolder takes columns, name, parent CUID
	 * and specific kind.
	 */
	static final String
		selectAncestorGroups = 
			"SELECT %s FROM CI_SYSTEMOBJECTS WHERE " +
			"ANCESTORS ( \"SI_NAME = 'UserGroup-User'\", \"SI_ID = %d\") " +
			"AND SI_KIND='UserGroup'",
		selectPQuery = 
			"SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s' AND SI_CUID='%s'",
			selectAllPQueries = 
		"SELECT %s FROM CI_INFOOBJECTS WHERE SI_KIND='%s'",
		selectDSLFileInFolder = 
			"SELECT %s FROM CI_APPOBJECTS WHERE SI_NAME = '%s' AND SI_PARENT_CUID='%s' AND SI_SPECIFIC_KIND = '%s'";
	
	/**
	 * selectTree needs the root SI_ID twice, once for its descendants and once to include the root
	 * row, e.g. format(selectTree, 23, 23). selectTopTree takes a row limit and then a full
	 * condition, e.g. format(selectTopTree, 500, format(whereTopTree, 23, 23)).
	 */
	static final String
		selectTree =
			"SELECT SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE ( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )",
		selectTopTree =
			"SELECT TOP %d SI_ID, SI_CUID, SI_PARENTID, SI_PARENT_CUID, SI_NAME, SI_ML_NAME, SI_OBTYPE FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s",
		whereTopTree =
			"( DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=%d\") OR SI_ID=%d )";
	    
	    /**
	     * Returns only SI_ID; the second form also requires a matching SI_PROGID.
	     */
	    static final String
		select_id_by_cuid = "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s'",
		select_id_by_cuid_and_progid = "SELECT SI_ID FROM CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE SI_CUID = '%s' AND SI_PROGID = '%s'";
	
	/**
	 * The slot takes a complete condition, such as a formatted whereTopTree, and the query counts
	 * matching rows instead of returning them.
	 */
	static final String
		countItems = "SELECT COUNT(SI_ID) FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s";
}
