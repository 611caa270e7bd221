/*
 * Maps each named right to a string key and an upper-case value name. The key is a numeric right
 * ID, an ampersand and a one-digit suffix. Both strings are fixed when the enum class is
 * initialised and are exposed only through the two getters; no method here parses a key or looks
 * one up. The same number recurs under different suffixes, such as 60 in 60&0, 60&3 and 60&1, so
 * only the whole key, not the number, tells those rights apart.
 */
package com.bo.repo_proxy;

public class Security  
{	  
	public enum Right
	{
		/**
		 * The key is "3&0". The concatenation runs once, when the enum is initialised.
		 */
		SEC_ID_WebI_RunAndRefreshDoc (Integer.toString(RepoProxyConstants.SecurityID.SEC_ID_WebI_RunAndRefreshDoc)+"&0", "REFRESH_DOCUMENT"),
		/**
		 * Built like the first constant but from a literal, giving "7&0". Its value USE_LOV is
		 * shared with the 7&3 entry below.
		 */
		SEC_ID_WebI_UseListOfVals (Integer.toString(7)+"&0", "USE_LOV"),
		SEC_ID_WebI_RefreshListOfVals (Integer.toString(6)+"&0", "REFRESH_LISTS_OF_VALUES"),
		SEC_ID_WebI_ExportReportData (Integer.toString(60)+"&0", "DOWNLOAD"),
		/**
		 * The IDs in this run go 10, 9, 11, so the order of the constants does not follow the
		 * order of the IDs.
		 */
		SEC_ID_WebI_SAVE_AS_PDF(Integer.toString(10)+"&0", "DOWNLOAD_AS_PDF"),
		SEC_ID_WebI_SAVE_AS_EXCEL(Integer.toString(9)+"&0", "DOWNLOAD_AS_EXCEL"),
		SEC_ID_WebI_SAVE_AS_CSV(Integer.toString(11)+"&0", "DOWNLOAD_AS_CSV"),
	
		//C_iWebIC_EditQueryRight
		SEC_ID_WebI_EditQuery(Integer.toString(5)+"&0", "EDIT_QUERY"),
		
		//C_iWebIC_ViewSQLRight =
		SEC_ID_WebI_ViewSQL(Integer.toString(8)+"&0", "VIEW_QUERY_SQL_ANALYSIS"),
		
		//C_iDeskIC_RunAndRefreshDocRight = 
		SEC_ID_DeskI_RunAndRefreshDoc (Integer.toString(3)+"&3", "REFRESH_DOCUMENT"),
	
		//C_iDeskIC_ExportReportDataRight =
		SEC_ID_DeskI_ExportReportData(Integer.toString(60)+"&3", "DOWNLOAD"),
		
		//C_iDeskIC_RefreshListOfValsRight = 
		SEC_ID_DeskI_RefreshListOfVals (Integer.toString(6)+"&3", "REFRESH_LISTS_OF_VALUES"),
		
		//C_iDeskIC_UseListOfValsRight
		SEC_ID_DeskI_UseListOfVals (Integer.toString(7)+"&3", "USE_LOV"),
		
		
		//UseInteractiveViewingRight = 
		SEC_ID_WebIntelligence_UseInteractiveViewing(Integer.toString(9)+"&1", "USE_INTERACTIVE_VIEWING"),


		/**
		 * The key is 13&1. Each constant's ordinal follows declaration order, so inserting a
		 * constant above this one shifts the ordinal of every constant after it.
		 */
		SEC_ID_WebIntelligence_WorkInDrillMode(Integer.toString(13)+"&1", "WORK_IN_DRILLMODE"),
	
		SEC_ID_WebIntelligence_ExtendScopeOfAnalysis(Integer.toString(12)+"&1", "EXTEND_SCOPE_OF_ANALYSIS"),
	
		/**
		 * This key, 32&1, is also used by SEC_ID_WebIntelligence_UseHTMLReportPanel further down
		 * with a different value, so a key alone does not pick out a single constant.
		 */
		SEC_ID_WebIntelligence_UseWebiHTMLReportPanel(Integer.toString(32)+"&1", "USE_WIHTML_REPORTPANEL"),
	
	
	
		//UseFormulaRight =
		SEC_ID_WebIntelligence_UseFormula(Integer.toString(16)+"&1", "USE_FORMULA_CREATE_VARIABLE"),

		//UseFormattingRight =
		SEC_ID_WebIntelligence_UseFormatting(Integer.toString(20)+"&1", "USE_FORMATTING_TOOLBAR_MENUS"),
	
		//UseAnalysisRight =
		SEC_ID_WebIntelligence_UseUseReporting(Integer.toString(21)+"&1", "USER_REPORTING_TOOLBAR_MENUS"),
	
		//UseContextMenuRight =
		SEC_ID_WebIntelligence_UseContextMenu(Integer.toString(23)+"&1", "USE_CONTEXTUAL_MENUS"),
	

		//ShowDocSummaryRight =
		SEC_ID_WebIntelligence_ShowDocSummary(Integer.toString(34)+"&1", "SHOW_DOCUMENT_SUMMARY"),
	
	
		//ShowFilterMapRight =
		SEC_ID_WebIntelligence_ShowFilterMap(Integer.toString(25)+"&1", "DISPLAY_APPLIED_FILTERS"),
	
		//ShowResultObjRight =
		SEC_ID_WebIntelligence_ShowResultObj(Integer.toString(26)+"&1", "DISPLAY_AVAILABLE_OBJECTS"),
	
		//MergeDimensionRight =
		SEC_ID_WebIntelligence_Merge_Dimension(Integer.toString(31)+"&1", "CREATE_MERGE_DIMENSION"),
	
		//UseQueryHtmlRight =
		SEC_ID_WebIntelligence_UseQueryHTML(Integer.toString(10)+"&1", "USE_QUERY_HTML"),
	
		//UseHTMLReportPanelRight =
		SEC_ID_WebIntelligence_UseHTMLReportPanel(Integer.toString(32)+"&1", "USE_HTML_REPORT_PANEL"),
	
		//UseJavaReportPanelRight =
		SEC_ID_WebIntelligence_UseJavaReportPanel(Integer.toString(11)+"&1", "USE_JAVA_REPORT_PANEL"),
	
		//AllowShowHideToolbarRight =
		SEC_ID_WebIntelligence_AllowShowHideToolbar(Integer.toString(43)+"&1", "ALLOW_SHOWHIDE_TOOLBAR"),
	
		//ShowRightClickMenuRight =
		SEC_ID_WebIntelligence_ShowRightClickMenu(Integer.toString(23)+"&1", "SHOW_RIGHT_CLICK_MENU"),
	
	
		SEC_ID_WebIntelligence_EditPreferences(Integer.toString(33)+"&1", "EDIT_PREFERENCES"),
	
		SEC_ID_WebIntelligence_ShowDataSummary(Integer.toString(35)+"&1", "SHOW_DATA_SUMMARY"),
	
		SEC_ID_WebIntelligence_CreateEditReportFilter(Integer.toString(36)+"&1", "CREATE_EDIT_REPORT_FILTER"),
	
		SEC_ID_WebIntelligence_CreateEditSort(Integer.toString(37)+"&1", "CREATE_EDIT_SORT"),
	
		SEC_ID_WebIntelligence_CreateEditBreak(Integer.toString(38)+"&1", "CREATE_EDIT_BREAK"),
	
		SEC_ID_WebIntelligence_CreateEditCalculation(Integer.toString(39)+"&1", "CREATE_EDIT_CALCULATION"),
	
		SEC_ID_WebIntelligence_CreateEditAlerter(Integer.toString(40)+"&1", "CREATE_EDIT_ALERTER"),
	
		SEC_ID_WebIntelligence_CreateEditRank(Integer.toString(41)+"&1", "CREATE_EDIT_RANK"),
	
		SEC_ID_WebIntelligence_InsertDuplicate(Integer.toString(42)+"&1", "INSERT_DUPLICATE"),
	
		/**
		 * The key is 30&1. Its value EDIT_QUERY_SQL differs from VIEW_QUERY_SQL_ANALYSIS, which
		 * sits under 8&0.
		 */
		SEC_ID_WebIntelligence_EditSQL(Integer.toString(30)+"&1", "EDIT_QUERY_SQL"),
	
		
		//WebIntelligence SEC_ID_WebI_VIEW_SQL_STATE, has no value name
		SEC_ID_WebIntelligence_ViewSQL_State(Integer.toString(62)+"&1", ""),
	
		//TDCEnableUseRight =
		SEC_ID_WebIntelligence_TDCEnableUse(Integer.toString(60)+"&1", "TDC_ENABLE"),
	
		//TDCChangeFormatRight =
		SEC_ID_WebIntelligence_TDCChangeFormat(Integer.toString(61)+"&1", "TDC_CHANGE_FORMAT"),
	
		//EnableAutosave =
		SEC_ID_WebIntelligence_EnableAutosave(Integer.toString(64)+"&1", "ENABLE_AUTOSAVE"),
	
						
		SEC_ID_WebiPublishDocumentContent(Integer.toString(65)+"&1", "PUBLISH_DOCUMENT_CONTENT"),
		
		SEC_ID_WebiDisableAutomaticRefreshOnOpen(Integer.toString(66)+"&1", "DISABLE_AUTOMATIC_REFRESH_ON_OPEN"),
		
	
		
		
		SEC_ID_WebI_RE_CreateEditInputControls(Integer.toString(67)+"&1", "CREATE_EDIT_INPUT_CONTROLS"),
		SEC_ID_WebI_EditDocumentFormatting(Integer.toString(68)+"&1", "EDIT_DOCUMENT_FORMATTING"),
		
		//EditRight = 6 (uses ids)
		SEC_ID_EditRight(Integer.toString(RepoProxyConstants.SecurityID.SEC_ID_EditRight)+"&2", "EDIT_DOCUMENT"),
	
		//CopyRight = 61 (uses ids)
		SEC_ID_CopyRight(Integer.toString(61)+"&2", "SAVE_AS_DOCUMENT"),
	
		//MyFavoritesEditRight = 6 (uses ids)
		SEC_ID_MyFavoritesEditRight (Integer.toString(6)+"&4", "MYFAVORITES_EDIT_RIGHT"),
		SEC_ID_MyFavoritesAddToFolderRight (Integer.toString(1)+"&4", "MYFAVORITES_ADDTOFOLDER_RIGHT"),
		/**
		 * The semicolon after this constant closes the constant list before the fields, so a
		 * constant appended after it must take over that semicolon.
		 */
		SEC_ID_MyFavoritesDeleteRight (Integer.toString(22)+"&4", "MYFAVORITES_DELETE_RIGHT");
				
		/**
		 * Assigned once by the constructor and final, so a key never changes after class
		 * initialisation.
		 */
		private final String key;
		/**
		 * Can be the empty string, as for SEC_ID_WebIntelligence_ViewSQL_State. Value names also
		 * repeat across constants, for example DOWNLOAD under both 60&0 and 60&3.
		 */
		private final String value;
	
		/**
		 * Enum constructors are implicitly private, so only the constants above create instances.
		 * Neither argument is checked for null.
		 */
		Right(String key, String value)
		{
		  this.key = key;
		  this.value = value;
		}
	
		/**
		 * Returns the composed string, for example "61&2" for SEC_ID_CopyRight, not the bare
		 * integer; the number is the part before the ampersand.
		 */
		public String getKey()
		{
		  return key;
		}
	
		/**
		 * Returns the name passed second to the constructor, for example SAVE_AS_DOCUMENT for
		 * SEC_ID_CopyRight.
		 */
		public String getValue()
		{
		  return value;
		}	
		
	}		
}
