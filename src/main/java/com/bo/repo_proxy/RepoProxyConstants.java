/*
 * Holds the fixed numbers, names and identifiers shared by the rest of the code, and the small
 * lookups that translate between them. Document and object types exist twice: as single-bit int
 * constants that can be OR-ed into masks and used as switch labels, and as the Types enum that
 * pairs each bit with a program id; getType and progId search that enum linearly in either
 * direction. Folders does the same for folder keys and CUIDs, feeding getFolder, getFolderCuid,
 * isValidFolderType and getTableName. The remaining helpers convert kind strings, schedule
 * statuses and authentication modes to and from their codes, and double quotes for query text.
 */
package com.bo.repo_proxy;

public class RepoProxyConstants
{
	/**
	 * Counter read only by the Types constants: each ++enumIndex bumps it before shifting, so
	 * WI_DOCTYPE gets 1 << 1, FCADDIN_DOCTYPE 1 << 2 and so on in declaration order. Because it is
	 * static and mutable, nothing else may change it, or the Types keys would shift.
	 */
	private static int enumIndex = 0;

	/**
	 * One bit per folder, so several folders can be OR-ed into one mask; the six values equal the
	 * keys of the matching Folders constants, from PUBLIC_FOLDER (1) to SECURITYPROFILES_FOLDER
	 * (32).
	 */
	@Deprecated
	public static final int PUBLIC_FOLDER             = 1 << 0;
	@Deprecated
	public static final int FAVORITE_FOLDER           = 1 << 1;
	@Deprecated
	public static final int INBOX_FOLDER              = 1 << 2;
	@Deprecated
	public static final int UNIVERSE_FOLDER           = 1 << 3;
	@Deprecated
	public static final int CONNECTION_FOLDER         = 1 << 4;
	@Deprecated
	public static final int SECURITYPROFILE_FOLDER    = 1 << 5;

	/**
	 * Each type below is a distinct bit, so types combine into a mask such as XLS_DOCTYPE |
	 * PDF_DOCTYPE = 16 + 32 = 48 and are tested with &. The values equal the keys that the Types
	 * enum computes for the entries of the same name, and as compile-time constants they can serve
	 * as case labels in the switches further down.
	 */
	public static final int  UNKNOWN_TYPE             = 0;
	public static final int  FC_DOCTYPE               = 1;
	public static final int  WI_DOCTYPE               = 1 << 1;
	public static final int  FCADDIN_DOCTYPE          = 1 << 2;
	public static final int  FCTEMPLATE_DOCTYPE       = 1 << 3;
	public static final int  XLS_DOCTYPE              = 1 << 4;
	public static final int  PDF_DOCTYPE              = 1 << 5;
	public static final int  FOLDER_TYPE              = 1 << 6;
	public static final int  CATEGORY_TYPE            = 1 << 7;
	public static final int  AGNOSTIC_DOCTYPE         = 1 << 8;
	public static final int  UNIVERSE_TYPE            = 1 << 9;
	public static final int  OVERLOADS_TYPE           = 1 << 10;
	public static final int  DATACONNECTION_TYPE      = 1 << 11;
	public static final int  DSL_UNIVERSE_TYPE        = 1 << 12;
	public static final int  BSP_DSLTYPE              = 1 << 13;
	public static final int  BSO_DSLTYPE              = 1 << 14;
	public static final int  DSP_DSLTYPE              = 1 << 15;
	public static final int  DSO_DSLTYPE              = 1 << 16;
	public static final int  COMMONCONNECTION_TYPE    = 1 << 17;
	public static final int  MSU_TYPE                 = 1 << 18;
	public static final int  PQUERY_TYPE              = 1 << 19;
	public static final int  CCIS_TYPE                = 1 << 20;
	public static final int  TXT_DOCTYPE              = 1 << 21;
	public static final int  CRYSTALREPORT_DOCTYPE    = 1 << 22;

	/**
	 * These are plain numbers rather than single bits (999 has several bits set), so they are
	 * compared with == and not masked against the flag constants above.
	 */
	public static final int  USERS_TYPE               = 999;
	public static final int  USERGROUP_TYPE           = 9999;
	public static final int APPLICATION_TYPE  		  = 99999;
	/**
	 * 0xffffffff is -1 as an int, with all 32 bits set, so ANDing it with any flag above gives
	 * that flag back; it equals the key of Types.ALL_TYPE.
	 */
	public static final int  ALL_TYPES                = 0xffffffff;
	public static final int  ALL_CONNECTIONS          = 0xffffffff;
	public static final int  ALL_DOCTYPE              = 0xffffffff;

	public static final int  DOC_ACCESS_SKELETON      = 1;
	public static final int  DOC_ACCESS_FULL          = 0;

	/**
	 * The ProgId strings match Types progIds where an entry exists, so
	 * getType(WebiDocumentPluginProgId) returns WI_DOCTYPE; the Note and ObjectPackage progIds
	 * have no Types entry, so getType gives UNKNOWN_TYPE for them.
	 */
	public static final String QaaWSDocumentPluginName     = "QaaWS";
	public static final String WebiDocumentPluginName      = "Webi";
	public static final String WebiDocumentPluginProgId    = "CrystalEnterprise.Webi";
	public static final String FCDocumentPluginName        = "FullClient";
	public static final String FCDocumentPluginProgId      = "CrystalEnterprise.FullClient";
	public static final String FCAddinPluginName           = "FullClientAddin";
	public static final String FCAddinPluginProgId         = "CrystalEnterprise.FullClientAddin";
	public static final String FCTemplatePluginName        = "FullClientTemplate";
	public static final String FCTemplatePluginProgId      = "CrystalEnterprise.FullClientTemplate";
	public static final String XlsDocumentPluginName       = "Excel";
	public static final String XlsDocumentPluginProgId     = "CrystalEnterprise.Excel";
	public static final String PdfDocumentPluginName       = "Pdf";
	public static final String PdfDocumentPluginProgId     = "CrystalEnterprise.Pdf";
	public static final String TxtDocumentPluginName       = "Txt";
	public static final String TxtDocumentPluginProgId     = "CrystalEnterprise.Txt";
	public static final String ReportDocumentPluginName    = "CrystalReport";
	public static final String ReportDocumentPluginProgId  = "CrystalEnterprise.Report";
	public static final String NoteDocumentPluginName      = "Text";
	public static final String NoteDocumentPluginProgId    = "CrystalEnterprise.Note";
	public static final String ObjecPackDocumentPluginName = "ObjectPackage";
	public static final String ObjecPackDocumentPluginProgId = "CrystalEnterprise.ObjectPackage";

	public static final int PUBLIC_CATEGORY   = 1;
	public static final int FAVORITE_CATEGORY = 2;

	public static final String UNIVERSE_ROOT_FOLDER_NAME           = "Universes";
	public static final String CONNECTION_ROOT_FOLDER_NAME         = "Connections";
	public static final String SECURITYPROFILE_ROOT_FOLDER_NAME    = "SecurityProfiles";
	public static final String PUBLIC_ROOT_FOLDER_NAME =     "Root Folder";
	public static final String FAVORITE_ROOT_FOLDER_NAME =   "User Folders";
	public static final String INBOX_ROOT_FOLDER_NAME =      "Inbox";
	public static final String PUBLIC_ROOT_CATEGORY_NAME =   "Categories";
	public static final String FAVORITE_ROOT_CATEGORY_NAME = "Personal Categories";
	public static final String USERS_ROOT_FOLDER_NAME =      "Users";
	public static final String USERSGROUPS_ROOT_FOLDER_NAME = "User Groups";
	public static final String APPLICATION_ROOT_FOLDER_NAME="Root Folder 99";

	/**
	 * The universe and connection roots share the parent id 95, so a parent id alone does not tell
	 * those two roots apart.
	 */
	public static final int UNIVERSE_ROOT_FOLDER_PARENT_ID         = 95;
	public static final int CONNECTION_ROOT_FOLDER_PARENT_ID       = 95;
	public static final int PUBLIC_ROOT_FOLDER_ID           		= 23;
	public static final int FAVORITE_ROOT_FOLDER_ID         		= 18;
	public static final int INBOX_ROOT_FOLDER_ID            		= 48;
	public static final int PUBLIC_ROOT_CATEGORY_ID         		= 45;
	public static final int FAVORITE_ROOT_CATEGORY_ID       		= 47;
	public static final int USERS_ROOT_FOLDER_ID            		= 19;
	public static final int USERGROUPS_ROOT_FOLDER_ID 				= 20;
	public static final int APPLICATION_ROOT_FOLDER_ID                                     = 99;
	
	
	/**
	 * Folder keys, each a distinct bit except NULL_FOLDER at 0, paired with a fixed CUID string;
	 * getFolder, getFolderCuid and getTableName all look constants up by key. The CUID strings
	 * must stay exactly as written.
	 */
	public static enum Folders {
	    NULL_FOLDER             (0,     "AXNWWTizCNNBrOt2AVUPfyE"),
	    PUBLIC_FOLDER           (1 << 0,"ASHnC0S_Pw5LhKFbZ.iA_j4"),
	    FAVORITE_FOLDER         (1 << 1,"AWigQI18AAZJoXfRHLzWJ2c"),
	    INBOXES_FOLDER          (1 << 2,"AVmJiqdOvoRBoU1vQCZydFE"),
	    UNIVERSES_FOLDER        (1 << 3,"AWcPjwbDdBxPoXPBOUCsKkk"),
	    CONNECTIONS_FOLDER      (1 << 4,"AZVXOgKIBEdOkiXzUuybja4"),
	    SECURITYPROFILES_FOLDER (1 << 5,"ATJ.lasKPUlFljtDSI64p.o"),
	    USERS_FOLDER            (1 << 6,"AXhmigik4CBKra9ZYzR2ezE"),
	    USERGROUPS_FOLDER       (1 << 7,"AW7cVzZFpgFGjOVUdCiOpfE"),
	    APPLICATION_FOLDER	    (1 << 8,"AdoctK9h1sBHp3I6uG0Sh7M"),
	    PUBLIC_CATEGORIES_FOLDER(1 << 9,"AaIf8uqN5AZAn7jke7q8ffw"),
	    FAVORITE_CATEGORIES_FOLDER(1 << 10,"ATI2BcB9RGBFuBi5s1TwL7k"),
	    ROOT_FOLDER_95(1 << 11,"AXvZXmnw0m5FlCfZzIxMzBI"),
	    ROOT_FOLDER_99(1 << 12,"AWItAeqx.FpBgqTpFH8LqwE");

	    private final int key;
	    private final String cuid;


	    Folders (final int k, final String c) {
		this.key = k;
		this.cuid = c;
	    }

	    public int getKey() {return this.key;}
	    public String getCuid() {return this.cuid;}
	}

	/**
	 * Linear search by key. An unknown key, including a mask with two bits set such as 3, returns
	 * NULL_FOLDER rather than null, so callers get a constant back in every case.
	 */
	public static Folders getFolder (final int k) {
	    for (final Folders f : Folders.values ()) {
		if (f.getKey () == k) {
		    return f;
		}
	    }
	    return Folders.NULL_FOLDER;
	}

	/**
	 * Object type codes with the same values, 1 to 3, as the ObjectTypes constants below.
	 */
	@Deprecated
	public static final int SystemObjectType =1;
	@Deprecated
	public static final int ApplicationObjectType = 2;
	@Deprecated
	public static final int InfoObjectType = 3;

	public static class ObjectTypes {
	    public static final int SYSTEM_OBJECT_TYPE = 1;
	    public static final int APPLICATION_OBJECT_TYPE = 2;
	    public static final int INFO_OBJECT_TYPE = 3;

	}

	/**
	 * Each of these equals the cuid of the matching Folders constant, e.g. CONNECTIONS_FOLDER_CUID
	 * is Folders.CONNECTIONS_FOLDER.getCuid() and NULL_PARENT_CUID is NULL_FOLDER's.
	 */
	@Deprecated
	public static final String CONNECTIONS_FOLDER_CUID = "AZVXOgKIBEdOkiXzUuybja4";
	@Deprecated
	public static final String UNIVERSE_FOLDER_CUID = "AWcPjwbDdBxPoXPBOUCsKkk";
	@Deprecated
	public static final String SECURITYPROFILE_FOLDER_CUID = "ATJ.lasKPUlFljtDSI64p.o";
	@Deprecated
	public static final String PUBLIC_FOLDER_CUID = "ASHnC0S_Pw5LhKFbZ.iA_j4";
	@Deprecated
	public static final String FAVORITE_FOLDER_CUID = "AWigQI18AAZJoXfRHLzWJ2c";
	@Deprecated
	public static final String INBOX_FOLDER_CUID = "AVmJiqdOvoRBoU1vQCZydFE";
	@Deprecated
	public static final String NULL_PARENT_CUID = "AXNWWTizCNNBrOt2AVUPfyE";

	/**
	 * Kind numbers 1 and 2 are their own numbering, separate from the type bits where 1 is
	 * FC_DOCTYPE and 2 is WI_DOCTYPE, so the two sets cannot be mixed.
	 */
	public static final int FC_DOCUMENT_KIND = 1;
	public static final int UNIVERSE_KIND = 2;


	/**
	 * Pairs each type bit with its program id. Keys after FC_DOCTYPE come from ++enumIndex, so the
	 * order of the constants fixes their values: inserting an entry would shift every later key
	 * and break its match with the int constants above. FAVORITEFOLDER_TYPE and INBOX_TYPE get 1
	 * << 23 and 1 << 24, which have no int constant, and five entries share the DSL metadata-file
	 * progId.
	 */
	public static enum Types {
	    UNKNOWN_TYPE (0,""),
	    FC_DOCTYPE (1 << 0, "CrystalEnterprise.FullClient"),
	    WI_DOCTYPE (1 << ++enumIndex, "CrystalEnterprise.Webi"),
	    FCADDIN_DOCTYPE (1 << ++enumIndex, "CrystalEnterprise.FullClientAddin"),
	    FCTEMPLATE_DOCTYPE (1 << ++enumIndex, "CrystalEnterprise.FullClientTemplate"),
	    XLS_DOCTYPE (1 << ++enumIndex, "CrystalEnterprise.Excel"),
	    PDF_DOCTYPE (1 << ++enumIndex, "CrystalEnterprise.Pdf"),
	    FOLDER_TYPE (1 << ++enumIndex, "CrystalEnterprise.Folder"),
	    CATEGORY_TYPE (1 <<++enumIndex, "CrystalEnterprise.Category"),
	    AGNOSTIC_DOCTYPE (1 <<++enumIndex, "CrystalEnterprise.Agnostic"),
	    UNIVERSE_TYPE (1 <<++enumIndex, "CrystalEnterprise.Universe"),
	    OVERLOADS_TYPE (1 <<++enumIndex, "CrystalEnterprise.Overload"),
	    DATACONNECTION_TYPE (1 <<++enumIndex, "CrystalEnterprise.MetaData.DataConnection"),
	    DSL_UNIVERSE_TYPE (1 <<++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
	    BSP_DSLTYPE (1 <<++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
	    BSO_DSLTYPE (1 <<++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
	    DSP_DSLTYPE (1 <<++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
	    DSO_DSLTYPE (1 <<++enumIndex, "CrystalEnterprise.DSL.MetaDataFile"),
	    COMMONCONNECTION_TYPE (1 <<++enumIndex, "CrystalEnterprise.CommonConnection"),
	    MSU_TYPE (1 <<++enumIndex, "DataFederator.DataSource"),
	    PQUERY_TYPE (1 <<++enumIndex, "CrystalEnterprise.pQuery"),
	    CCIS_TYPE (1 <<++enumIndex, "CrystalEnterprise.CCIS.DataConnection"),
	    TXT_DOCTYPE (1 <<++enumIndex, "CrystalEnterprise.Txt"),
	    CRYSTALREPORT_DOCTYPE (1 <<++enumIndex, "CrystalEnterprise.Report"),
	    FAVORITEFOLDER_TYPE (1 <<++enumIndex, "CrystalEnterprise.FavoritesFolder"),
	    INBOX_TYPE (1 <<++enumIndex, "CrystalEnterprise.Inbox"),
	    ALL_TYPE (0xFFFFFFFF, "ALL");

	    private final int key;
	    private final String progId;

	    Types (final int k, final String id) {
		this.key = k;
		this.progId = id;
	    }

	    public int getKey() {return this.key; }
	    public String getProgId() {return this.progId;}
	}

	/**
	 * Returns the key of the first Types entry whose progId equals the argument, else UNKNOWN_TYPE
	 * (0). Because five entries share one DSL progId, that string gives DSL_UNIVERSE_TYPE, the
	 * first of them. A null argument throws NullPointerException from equals.
	 */
	public static int getType ( final String progId) {
	    for (final Types t : Types.values ()) {
		if (progId.equals (t.getProgId ())) {
		    return t.getKey ();
		}
	    }
	    return UNKNOWN_TYPE;
	}

	/**
	 * Reverse of getType: returns the progId for a key, or "" when no entry has it. It expects a
	 * single-bit key or -1 (ALL_TYPE gives "ALL"); a combined mask such as 3 finds nothing.
	 * BSP_DSLTYPE and the other three shared-progId types map to a string that getType turns into
	 * DSL_UNIVERSE_TYPE, not back into themselves.
	 */
	public static String progId (final int t) {
	    for (final Types ti : Types.values ()) {
		if (ti.getKey () == t) {
		    return ti.getProgId ();
		}
	    }
	    return "";
	}

	
	/**
	 * Mode codes are consecutive numbers 0 to 6, not bits, so a value holds exactly one mode.
	 */
	public static class SessionMode {
	public static final int  UNSPECIFIED_MODE      =    0;
	public static final int  INPROC_CLIENT_MODE    =  	1;
	public static final int  INPROC_SERVER_MODE    = 	2;
	public static final int  INPROC_APPSERVER_MODE = 	3;
	public static final int  HTTP_MODE             = 	4;
	public static final int  WORKGROUP_MODE        = 	5;
	public static final int  OFFLINE_MODE          =    6;
	}
	
	
	/**
	 * Returns the CUID for a folder key, or "" for a key no Folders constant has. Key 0 finds
	 * NULL_FOLDER and returns its CUID.
	 */
	public static String getFolderCuid (final int f) {
	    for (Folders fi : Folders.values ()) {
		if (fi.getKey () == f) {
		    return fi.getCuid ();
		}
	    }
	    return "";
	}
	
	/**
	 * True for every key present in Folders, including 0 for NULL_FOLDER; false for any other
	 * value, including masks that combine folder bits.
	 */
	public static boolean isValidFolderType (final int folderType) {
	    return ! getFolderCuid (folderType).equals ("");
	}
	
	/**
	 * Picks a table name from the folder key: public, favorite and inbox folders give
	 * CI_INFOOBJECTS, universes, connections and the application folder CI_APPOBJECTS, users and
	 * user groups CI_SYSTEMOBJECTS. Every other key, including NULL_FOLDER,
	 * SECURITYPROFILES_FOLDER and both category folders, throws a checked Exception that callers
	 * must handle or declare.
	 */
	public static String getTableName (int folderType) throws Exception {
		if ((folderType == Folders.PUBLIC_FOLDER.getKey ())
				|| (folderType == Folders.FAVORITE_FOLDER.getKey ())
				|| (folderType == Folders.INBOXES_FOLDER.getKey ())) {
		    return "CI_INFOOBJECTS";
		} else if ((folderType == Folders.UNIVERSES_FOLDER.getKey ())
			|| (folderType == Folders.CONNECTIONS_FOLDER.getKey ())
			|| (folderType == Folders.APPLICATION_FOLDER.getKey ())) {
		    return "CI_APPOBJECTS";
		} else if ((folderType == Folders.USERS_FOLDER.getKey ())
				|| (folderType == Folders.USERGROUPS_FOLDER.getKey ())) {
		    return "CI_SYSTEMOBJECTS";
		} else {
		    throw new Exception ("Invalid folder type");
		}
	}
	
	
	/**
	 * The status flags use separate bits (1, 2, 4, 8, 16), so an OR of several, or
	 * ALL_SCHEDULE_STATUS (-1), can act as a filter mask; the SDK codes handled below follow a
	 * different numbering.
	 */
	public static class ScheduleStatus 
	{
	  public static final int UNDEFINED_SCHEDULE_STATUS       = 0;
	  public static final int RUNNING_SCHEDULE_STATUS         = 1;
	  public static final int SUCCESS_SCHEDULE_STATUS         = 2;
	  public static final int FAILURE_SCHEDULE_STATUS         = 1 << 2;
	  public static final int PAUSED_SCHEDULE_STATUS          = 1 << 3;
	  public static final int PENDING_SCHEDULE_STATUS         = 1 << 4;
	  public static final int ALL_SCHEDULE_STATUS             = 0xffffffff;
	
	  // Maps an SDK schedule status code to one of the flags above
	  public static int toStatus(int sdkStatus)
	  {
	    // Example: SDK code 3 becomes FAILURE_SCHEDULE_STATUS (4) and 8 becomes
	    // PAUSED_SCHEDULE_STATUS (8). Codes 2, 4 to 7 and any other value map to
	    // UNDEFINED_SCHEDULE_STATUS (0).
	    switch (sdkStatus)
	    {
	      case 0 :
	        return RUNNING_SCHEDULE_STATUS;
	      case 1 :
	        return SUCCESS_SCHEDULE_STATUS;
	      case 3 :
	        return FAILURE_SCHEDULE_STATUS;
	      case 8 :
	        return PAUSED_SCHEDULE_STATUS;
	      case 9 :
	        return PENDING_SCHEDULE_STATUS;
	    }
	    return UNDEFINED_SCHEDULE_STATUS;
	  }
	
	  // Maps one of the flags above back to the SDK schedule status code
	  public static int toSdkStatus(int status)
	  {
	    // The case labels work because the flags are compile-time ints. toSdkStatus(toStatus(c))
	    // gives back c for 0, 1, 3, 8 and 9; UNDEFINED, ALL and any combined mask reach the final
	    // return of 0, the same code RUNNING maps to.
	    switch (status)
	    {
	      case RepoProxyConstants.ScheduleStatus.RUNNING_SCHEDULE_STATUS :
	        return 0;
	
	      case RepoProxyConstants.ScheduleStatus.SUCCESS_SCHEDULE_STATUS :
	        return 1;
	
	      case RepoProxyConstants.ScheduleStatus.FAILURE_SCHEDULE_STATUS :
	        return 3;
	
	      case RepoProxyConstants.ScheduleStatus.PAUSED_SCHEDULE_STATUS :
	        return 8;
	
	      case RepoProxyConstants.ScheduleStatus.PENDING_SCHEDULE_STATUS :
	        return 9;
	    }
	    return 0;
	  }
	
	}
	
	public static class Application {
	    public final static String WEBI = "AVIDtyVgkkRGsYRNac8iUM0";
	    public final static String STRATEGYBUILDER = "Aa1ZjkAwHRBFjm.qGvB1HmA";
	    public final static String RCT = "AXe2sSavO5ZDnwhaEqLTmTA";
	    public final static String INFOVIEW = "Ac7UIwmYafpFuhiiw6FRXLQ";
	    public final static String ENCYCLOPEDIA = "AZNPyzVNhWdGiG2Z8mS7L_s";
	    public final static String DISCUSSION = "AaaaLfczFUVIgfJc0gSQ4do";
	    public final static String DESIGNER = "AY3aQPFefXxGinNQEMRoJiY";
	    public final static String CMC = "AWNa_Y2M2V5Kkbb_0WHpGok";
	    public final static String DESKI =  "ARwHr_yB.iJEkaqsnnOHauU";
	    public final static String CRYSTALREPORT= "AWdXdLr2KahDv7jbATIq5A4";
	    public final static String EPM =  "AbxRrc0wjcxAvOnR5or2NIc";
	}
	
	
	
	
	public final class RightMode{
	
	  public static final int  EFFECTIVE_RIGHT =  0;
	  public static final int  EXPLICIT_RIGHT  =  1;
	}
	
	/**
	 * Several constants share a number, 3 appearing four times, so a bare id cannot be turned back
	 * into a single constant name.
	 */
	public static class SecurityID{
		public static final int  SEC_ID_AddRight                        =    1;
		public static final int  SEC_ID_ViewRight                       =    3;
		public static final int  SEC_ID_EditRight                       =    6;
		public static final int  SEC_ID_Universe_PrintUnv               =    2;
		public static final int  SEC_ID_Universe_ShowTableObjVals       =    3;
		public static final int  SEC_ID_Universe_DataAccess             =    7;
		public static final int  SEC_ID_Universe_EditOverloads          =    4;
		public static final int  SEC_ID_Universe_UnlockUniverse         =    5;
		
		public static final int  SEC_ID_WebIntelligence_CreateDocuments =   14;
		public static final int  SEC_ID_WebI_RunAndRefreshDoc          =    3;
	
		public static final int  SEC_ID_BusObjReport_CreateDocuments   =    1;
		public static final int  SEC_ID_BusObjReport_RefreshDoc        =    8;
		public static final int  SEC_ID_BusObjReport_RunAndRefreshDoc   =   3;
	}
	


	/**
	 * Multiplied, these give 50 objects for one index of five pages.
	 */
	public static class IndexConstants {

	    public static final int OBJS_PER_PAGE = 10;
	    public static final int PAGES_PER_INDEX = 5;

	}

	public static final int SEC_ID_APSID = 4;

	public static final int TOP_SELECTED_VALUE = 1000000;

	public static final String NEXT_BATCH_INDEX 	= "NEXT_BATCH_INDEX";
	public static final String USER_BATCH_LIST 		= "USER_BATCH_LIST";

	public static final String RIGHT_CATEGORY_GENERAL = "General";

	/**
	 * REPO_USER_AND_GROUP_MODE is the OR of the other two (1 | 2 = 3), so mode & REPO_USER_MODE is
	 * nonzero for both the user mode and the combined mode.
	 */
	public static final int 			REPO_USER_MODE 				= 0x0001;	
	public static final int 			REPO_GROUP_MODE 			= 0x0002;
	public static final int 			REPO_USER_AND_GROUP_MODE 	= 0x0003;


	/**
	 * Kind strings paired with type constants by getDSLSpecificKind, getDSLFileType,
	 * getConnectionType and getConnectionKind; DSL_MDF_KIND and PQUERY_KIND are mapped by none of
	 * them.
	 */
	public static final String DSL_MDF_KIND = "DSL.MetaDataFile";
	public static final String DSL_UNIVERSE_KIND = "DSL.Universe";
	public static final String BSP_KIND = "DSL.BusinessSecurityProfile";
	public static final String BSO_KIND = "DSL.BusinessSecurityOptions";
	public static final String DSP_KIND = "DSL.DataSecurityProfile";
	public static final String DSO_KIND = "DSL.DataSecurityOptions";
	public static final String PQUERY_KIND = "pQuery";
	public static final String DATACONNECTION_KIND = "MetaData.DataConnection";
	public static final String COMMONCONNECTION_KIND = "CommonConnection";
	public static final String CCIS_KIND = "CCIS.DataConnection";
	public static final String MSU_KIND = "DataFederator.DataSource";


	public static final String CREDENTIALNAME_BOUSER = "DBUSER";
	public static final String CREDENTIALNAME_BOPASS = "DBPASS";

	public static final int crConnectionInfoKindUniverse = 7;

	/**
	 * Doubles every single quote, so "a'b'c" becomes "a''b''c", the form a single-quoted literal
	 * needs to carry the text. It copies the part before the first quote, appends two quotes and
	 * recurses on the rest, so recursion depth equals the number of quotes; a string without
	 * quotes comes back as the same object, and null throws NullPointerException.
	 */
	public static String escape (final String value)
	{
	  final int index = value.indexOf ("'");
	
	  if (index == -1)
	  {
	    return value;
	  }
	
	  StringBuffer buffer = new StringBuffer ();
	
	  buffer.append (value.substring (0, index));
	  buffer.append ("''");
	  buffer.append (escape (value.substring (index + 1)));
	
	  return buffer.toString ();
	}
	




	/**
	 * Numeric codes 0 to 4 for the login modes; fromInt turns a code back into the constant that
	 * getValue came from, so fromInt(m.getValue()) == m for each constant.
	 */
	public static enum AuthenticationMode {
	    UNKNOWN (0),
	    LDAP (1),
	    SAP (2), 
	    WINAD (3), 
	    ENTERPRISE (4);

	    private final int value;

	    private AuthenticationMode (final  int value) {
		this.value = value;
	    }


	    public int getValue () {
		return this.value;
	    }

	    @Override
	    public String toString() {
		switch (this) {
		case LDAP:
		    return "LDAP";
		case SAP:
		    return "SAP R3";
		case WINAD:
		    return "SSO WINDOWS";
		case ENTERPRISE:
		    return "Enterprise";
		case UNKNOWN:
		    return "Unknown type";
		}
		return "Unknown type";
	    }

	    /**
	     * Any code outside 0 to 4, such as -1 or 5, maps to UNKNOWN, the same result as 0.
	     */
	    public static AuthenticationMode fromInt (final int i) {
		switch (i) {
		case 0:
		    return UNKNOWN;
		case 1:
		    return LDAP;
		case 2:
		    return SAP;
		case 3:
		    return WINAD;
		case 4: 
		    return ENTERPRISE;
		}
		return UNKNOWN;
	    }
	}

	/**
	 * The case labels compile because the type constants are static final ints with constant
	 * values, which the Types enum keys are not. Any type other than the five DSL ones returns "".
	 */
	public static String getDSLSpecificKind(final int type)
	{
	  switch (type)
	  {
	    case DSL_UNIVERSE_TYPE:
	      return DSL_UNIVERSE_KIND;
	    case BSP_DSLTYPE:
	      return BSP_KIND;
	    case BSO_DSLTYPE:
	      return BSO_KIND;
	    case DSP_DSLTYPE:
	      return DSP_KIND;
	    case DSO_DSLTYPE:
	      return DSO_KIND;
	    default :
	      return "";
	  }
	}


	/**
	 * Inverse of getDSLSpecificKind for the five DSL kinds: BSP_KIND gives BSP_DSLTYPE, 1 << 13 =
	 * 8192. Any other string returns 0, equal to UNKNOWN_TYPE, and null throws
	 * NullPointerException from equals.
	 */
	public static int getDSLFileType(String kind)
	{
	  if (kind.equals (DSL_UNIVERSE_KIND))
	  {
	    return DSL_UNIVERSE_TYPE;
	  }
	  if (kind.equals (BSP_KIND))
	  {
	    return BSP_DSLTYPE;
	  }
	  if (kind.equals (DSP_KIND))
	  {
	    return DSP_DSLTYPE;
	  }
	  if (kind.equals (BSO_KIND))
	  {
	    return BSO_DSLTYPE;
	  }
	  if (kind.equals (DSO_KIND))
	  {
	    return DSO_DSLTYPE;
	  }
	  return 0;
	}

	/**
	 * Turns a kind string into one of four connection types, 0 otherwise; it inverts
	 * getConnectionKind, so getConnectionType(getConnectionKind(CCIS_TYPE)) == CCIS_TYPE.
	 */
	public static int getConnectionType(String kind)
	{
	  if (kind.equals (DATACONNECTION_KIND))
	  {
	    return DATACONNECTION_TYPE;
	  }
	  if (kind.equals (COMMONCONNECTION_KIND))
	  {
	    return COMMONCONNECTION_TYPE;
	  }
	  if (kind.equals (CCIS_KIND))
	  {
	    return CCIS_TYPE;
	  }
	  if (kind.equals (MSU_KIND))
	  {
	    return MSU_TYPE;
	  }
	
	  return 0;
	}

	public static String getConnectionKind(int type)
	{
	  switch (type)
	  {
	    case DATACONNECTION_TYPE:
	      return DATACONNECTION_KIND;
	    case COMMONCONNECTION_TYPE:
	      return COMMONCONNECTION_KIND;
	    case CCIS_TYPE:
	      return CCIS_KIND;
	    case MSU_TYPE:
	      return MSU_KIND;
	    default:
	      return "";
	  }
	}

	/**
	 * Returns the comma-separated property list to fetch for a connection type; each list starts
	 * with the same fourteen properties, SI_ID through SI_SECURITY_INFO, and adds type-specific
	 * ones. MSU_TYPE and every other value get the wildcard "*".
	 */
	public static String getConnectionAttributes(int type)
	{
	  switch (type)
	  {
	    case DATACONNECTION_TYPE:
	      return "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_METADATA_PROPERTIES, SI_METADATA_AUTHOR";
	    case COMMONCONNECTION_TYPE:
	      return "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_PROVIDER_CAPTION, SI_CATALOG_CAPTION, SI_CUBE_CAPTION, SI_SERVER, SI_MD_USERNAME, SI_MD_PASSWORD, SI_CONNECTION_PARAMETERS, SI_CONNECTION_TYPE";
	    case CCIS_TYPE:
	      return "SI_ID, SI_CUID, SI_NAME, SI_DESCRIPTION, SI_PARENTID, SI_PARENT_CUID, SI_OBTYPE, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, SI_KIND, SI_SPECIFIC_KIND, SI_SECURITY_INFO, SI_CONNECTION_CONNECTSTRING, SI_CONNECTION_PARAMSTRING, SI_CONNECTION_DATABASE, SI_CONNECTION_NETWORKLAYER, SI_CONNECTION_USES_SSO, SI_CONNECTION_IS_OLAP, SI_CONNECTION_TIMESTAMP, SI_CONNECTION_CLIENTPARAMS";
	    default:
	      return "*";
	  }
	}
	
	/**
	 * All five lists share the prefix from SI_ID to SI_ML_DESCRIPTION; the universe adds five
	 * SI_SL_ properties, BSP adds SI_SL_PRINCIPAL_CHILDREN, DSP adds that and
	 * SI_SL_DSP_CONNECTION_CHILDREN, and BSO and DSO add nothing. Any other type leaves the
	 * switch, which has no default, and gets "*".
	 */
	public static String getDSLFileAttributes(int type)
	{
	  switch (type)
	  {
	    case DSL_UNIVERSE_TYPE:
	      return "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_DSOS, SI_SL_DSPS, SI_SL_BSOS, SI_SL_BSPS, SI_SL_UNIVERSE_TO_CONNECTIONS";
	    case BSP_DSLTYPE:
	      return "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN";
	    case BSO_DSLTYPE:
	      return "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION";
	    case DSP_DSLTYPE:
	      return "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION, SI_SL_PRINCIPAL_CHILDREN, SI_SL_DSP_CONNECTION_CHILDREN";
	    case DSO_DSLTYPE:
	      return "SI_ID, SI_CREATION_TIME, SI_UPDATE_TS, SI_CUID, SI_DESCRIPTION, SI_KIND, SI_SPECIFIC_KIND, SI_NAME, SI_PARENTID, SI_OWNER, SI_OBTYPE, SI_FILES, SI_SECURITY_INFO, SI_SL_BUSINESS_NAME, SI_SL_UNIQUE_NAME, SI_SL_DATA_DIGEST, SI_SL_LAST_SUBMITTER, SI_SL_VERSION_NUMBER, SI_SL_CONTENT_IDS, SI_SL_PARAMETER_SET, SI_ML_NAME, SI_ML_DESCRIPTION";
	  }
	
	  return "*";
	}



}
