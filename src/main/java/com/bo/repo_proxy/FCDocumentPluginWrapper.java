/*
 * Copies document metadata between a repository info object that is also a full-client document
 * plugin and the serialization types FCAbstractObject and FCAbstractObjectSpec. On the read path,
 * extractMetadata reads properties and plugin getters into a document record, then calls
 * extractDataProviders and extractPrompts to add child records. On the write path, the two
 * updateMetadata overloads and updateMetadataInbox push a spec back onto the object. The spec
 * overload applies only the groups whose flags are set in its bitmask. _plugin and _iObj hold the
 * same object seen through two interfaces, so writes through either one change the same document.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.FCAbstractObject;
import com.bo.repo_proxy.serialization.FCAbstractObjectSpec;
import com.bo.repo_proxy.serialization.Prompt;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientBase;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

public class FCDocumentPluginWrapper {
	/**
	 * Same reference as _iObj, cast once in the constructor; plugin-specific getters and setters
	 * go through this field.
	 */
	private IFullClientBase _plugin = null;
    private IInfoObject _iObj = null;
    /**
     * Only used to look up the marshalling version when creating DataProvider and Prompt records.
     */
    private InternalSessionInfo _sessionInfo = null;
    
	/**
	 * Fixed identifiers for this plugin type; they use no instance state.
	 */
	public static String getProgId() {
		return "CrystalEnterprise.FullClient";		
	}
		
    public static String getPluginName() {
    	return "FullClient";
    }

	
	/**
	 * The cast throws ClassCastException at construction if iObj does not implement
	 * IFullClientBase. The object is kept by reference, not copied.
	 */
	public FCDocumentPluginWrapper(InternalSessionInfo info, IInfoObject iObj) {
		_plugin = (IFullClientBase)iObj;
		_iObj = iObj;
		_sessionInfo = info;
    }

	public IFullClientBase get() {
		return _plugin;
	}
	
	/**
	 * Replaces the plugin's data providers with one entry per element; each element must be a
	 * DataProvider or the cast throws. An empty collection leaves the plugin with none.
	 * lastRefreshDate is held in seconds and turned back into a Date here, the reverse of the
	 * conversion in extractDataProviders.
	 */
	public void fillDataProviders( Collection dpInfos )
		throws Exception {
		
		IFullClientDataProviders dps = _plugin.getFullClientDataProviders();
		// Clearing first makes the result mirror the given collection instead of merging with what
		// the document already had.
		dps.clear();

		Iterator iter = dpInfos.iterator();
		while (iter.hasNext()) {
			DataProvider dp = (DataProvider) iter.next();
			dps.add(dp.name, dp.dpType, dp.source, dp.sourceId, dp.rows, dp.lastAccessDate, dp.partialResult, Query.getDateFromSeconds(dp.lastRefreshDate), dp.refreshDuration);
		}
	}
	
	/**
	 * Same replace-all pattern as fillDataProviders: clears, adds a named prompt per Prompt
	 * element, then copies each value as a String into the collection returned by getValues on the
	 * new prompt.
	 */
	public void fillPrompts( Collection prompts )
		throws Exception {
		
		IFullClientPrompts p = _plugin.getPrompts();
		p.clear();
	
		Iterator iter = prompts.iterator();
		while (iter.hasNext()) {
			Prompt prompt = (Prompt) iter.next();
			IFullClientPrompt newPrompt = p.add(prompt.name);
			Collection values = newPrompt.getValues();
	    	Iterator valuesIter = prompt.values.iterator();
	    	while (valuesIter.hasNext())
	    		values.add((String) valuesIter.next());					
		}
	}
	
	
	/**
	 * Does not clear the document's existing providers; each plugin provider becomes a new record
	 * added through doc.addDataProvider. Records are created by the factory for the session's
	 * marshalling version.
	 */
	public void extractDataProviders( FCAbstractObject doc ) 
		throws Exception {
		IFullClientDataProviders dps = _plugin.getFullClientDataProviders();
		Iterator iter = dps.iterator();
		while (iter.hasNext()) {
			IFullClientDataProvider dp = (IFullClientDataProvider) iter.next();		
			
			DataProvider newDp = IResourceFactory.instance().createDataProvider(_sessionInfo.sessionInfo().marshallingVersion());
			newDp.rows = dp.getNbRows();
			newDp.sourceId = dp.getSourceID();
			newDp.dpType = dp.getType();		
			newDp.name = dp.getName();
			newDp.source = dp.getSourceName();
			
			// partialResult, refreshDuration and lastRefreshDate are each read in their own try
			// block. A failing getter only prints its stack trace, leaving that field as the
			// factory created it, and the loop continues.
			try {
				newDp.partialResult = dp.getDPPartialResults();	
			}
			catch( Throwable t ) {
				t.printStackTrace();								
			}
			
			try {
				newDp.refreshDuration = dp.getRefreshDuration();		 		
			}
			catch( Throwable t ) {
				t.printStackTrace();								
			}
			
			try {
				// Stored as seconds so that fillDataProviders can rebuild the Date with
				// Query.getDateFromSeconds.
				newDp.lastRefreshDate = Query.getDateInSeconds(dp.getLastRefreshDate());
			}
			catch( Throwable t ) {
				t.printStackTrace();								
			}
			
			newDp.lastAccessDate = dp.getAttrDPLad();
			
			doc.addDataProvider(newDp);
		}
    }
	
	
	/**
	 * Mirrors extractDataProviders for prompts: one Prompt record per plugin prompt, with every
	 * value copied as a String, passed to doc.addPrompt without clearing existing ones.
	 */
	public void extractPrompts( FCAbstractObject doc ) 
			throws Exception {
		IFullClientPrompts prompts = _plugin.getPrompts();
		Iterator iter = prompts.iterator();
		while (iter.hasNext()) {
			IFullClientPrompt prompt = (IFullClientPrompt) iter.next();
			Prompt p = IResourceFactory.instance().createPrompt(_sessionInfo.sessionInfo().marshallingVersion());
			p.name = prompt.getName();
			
			Iterator valIter = prompt.getValues().iterator();			
			while (valIter.hasNext())
				p.values.add((String) valIter.next());				 
						
			doc.addPrompt(p);
		}
	}
	
	/**
	 * The required properties are cast and unboxed with no null check, so a null value or an
	 * unexpected type raises an exception out of the method before any later field is filled.
	 * Optional fields are wrapped in try blocks instead. info is used only for the rights lookup.
	 */
	public void extractMetadata( InternalSessionInfo info, FCAbstractObject doc, boolean withACL ) 
		throws Exception {
		IProperties props = _iObj.properties();
		doc.docId = ((Integer) props.getProperty("SI_ID").getValue()).intValue();
		doc.repoObjectType = ((Integer) props.getProperty("SI_OBTYPE").getValue()).intValue();		
		doc.cuid = (String) props.getProperty("SI_CUID").getValue();
        doc.parentId = ((Integer) props.getProperty("SI_PARENT_FOLDER").getValue()).intValue();
        doc.description = (String) props.getProperty("SI_DESCRIPTION").getValue();
        doc.isSchedulable = ((Boolean) props.getProperty("SI_IS_SCHEDULABLE").getValue()).booleanValue();
        doc.isInstance = ((Boolean) props.getProperty("SI_INSTANCE").getValue()).booleanValue();
		doc.name = _iObj.getTitle();
		doc.ownerName = _plugin.getOwner();
		doc.ownerId = ((Integer) props.getProperty("SI_OWNERID").getValue()).intValue();
		// Reused by the optional string reads; each maps a null value to "" so a successful read
		// never stores null. A failed read leaves the doc field unchanged.
		String value = "";
		
		try {
		  doc.size = _plugin.getSize();
		}
		catch( Throwable t ) {
			t.printStackTrace();
		}
		try {
			value = (String) props.getProperty("SI_AUTHOR").getValue();
			doc.author = value == null ? "" : value;			
		}
		catch( Throwable t ) {
			t.printStackTrace();			
		}
		try {
			value = (String) props.getProperty("SI_COMMENTS").getValue();
			doc.comments = value == null ? "" : value;			
		}
		catch( Throwable t ) {
			t.printStackTrace();			
		}
		try {
			value = (String) props.getProperty("SI_SUBJECT").getValue();			
			doc.subject = value == null ? "" : value;
		}
		catch( Throwable t ) {
			t.printStackTrace();			
		}
		
		try {
			value = (String) props.getProperty("SI_KEYWORD").getValue();
			doc.keywords = value == null ? "" : value;
		}
		catch( Throwable t ) {
			t.printStackTrace();						
		}
		
		doc.hasVbaInside = _plugin.hasVbaMacrosInside(); 
		doc.refreshOnOpen = _plugin.getRefreshOnOpen(); 
		
		try {
			doc.revision = _plugin.getRevisionNumber();		
		}
		catch( Throwable t ) {
			t.printStackTrace();						
		}		
		
		doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
		doc.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");
		
		try {
			doc.lastPrintDate = Query.getDateInSeconds(_plugin.getLastPrintDate());
		}
		catch( Throwable t ) {
			t.printStackTrace();			
		}
			
		// Only ever sets true; when the object is not marked as read the doc keeps whatever value
		// it already had.
		try {
			boolean isMarkedAsRead = _iObj.isMarkedAsRead();
			
			if (isMarkedAsRead)
				doc.isMarkedAsRead = true;			
		}
		catch( Throwable t ) {
			t.printStackTrace();			
		}
		
		try {
			doc.sender = Query.getStringValue(props, "SI_DOC_SENDER");			
		}
		catch( Throwable t ) {
			t.printStackTrace();						
		}


		// Query.extractPath splits the SI_PATH property into a display path and the matching
		// parent folder ids.
		IProperty property = props.getProperty("SI_PATH");
		
        Query.Path path = Query.extractPath(property);
           
		doc.path =	path.path;
		doc.parentIds =	path.parentIds;
		
		// Child records are extracted after the scalar fields. hasPrompts is read here and read
		// again further down with the same call.
		extractDataProviders(doc);		
		doc.hasPrompts = _plugin.hasPrompts();		
		extractPrompts(doc);
		
		// Category ids come through the ICategoryContent view of the plugin. A null set leaves the
		// array untouched, and each element must be an Integer. Example: a set holding 12 and 40
		// gives an array of length 2 in the set's iteration order.
		Set corpCategs = ((ICategoryContent)_plugin).getCorporateCategories();
		if (corpCategs != null) {
			doc.corpCategIds = new int[corpCategs.size()];
			Iterator iter = corpCategs.iterator();
			int index = 0;
			while (iter.hasNext()) {					
				doc.corpCategIds[index++] = ((Integer)iter.next()).intValue();
			}
		}
		
		Set favCategs = ((ICategoryContent)_plugin).getPersonalCategories();
		if (favCategs != null) {
			doc.favCategIds = new int[favCategs.size()];
			Iterator iter = favCategs.iterator();
			int index = 0;
			while (iter.hasNext()) {					
				doc.favCategIds[index++] = ((Integer)iter.next()).intValue();
			}
		}
		
		// Rights are gathered only on request, for the user id from info rather than _sessionInfo,
		// then tagged with the id and type read at the start.
		if (withACL) {		
			Query.extractRights(info.getUserId(), _iObj, doc.docRights.items);
			doc.docRights.setObjectId(doc.docId);
			doc.docRights.setRepoObjectType(doc.repoObjectType);
		}
		doc.isPreCacheHtml = _plugin.isPreCacheHTMLEnabled();
		doc.isPreCachePdf = _plugin.isPreCachePDFEnabled(); 		 
		doc.isPreCacheXls = _plugin.isPreCacheXLSEnabled();
		doc.isPromptUserViewing = _plugin.isPromptOnDemandViewing();
		doc.hasPrompts = _plugin.hasPrompts();
		 
		 
		// SI_CHILDREN and SI_SCHEDULE_STATUS are optional; when the property is absent, the doc
		// field keeps its previous value.
		IProperty prop = props.getProperty("SI_CHILDREN"); 
		if (prop != null){
			doc.childCount = ((Integer) prop.getValue()).intValue();		
		}
		
		int scheduleStatus;
		prop = props.getProperty("SI_SCHEDULE_STATUS"); 
		if (prop != null) {
			scheduleStatus = ((Integer) props.getProperty("SI_SCHEDULE_STATUS").getValue()).intValue();
			// The raw integer status is mapped to the constants type through toStatus.
			doc.scheduleStatus = RepoProxyConstants.ScheduleStatus.toStatus(scheduleStatus);
		}
		 
		// Same copy pattern as the category ids above.
		Set universes = _plugin.getUniverses();
		if (universes != null) {
			doc.unvIds = new int[universes.size()];
			Iterator iter = universes.iterator();
			int index = 0;
			while (iter.hasNext()) {					
				doc.unvIds[index++] = ((Integer)iter.next()).intValue();
			}
		}
	}
	
	/**
	 * Full overwrite from a document record. Doc type is forced to 1, and the last action and last
	 * print dates are stamped with the current time. Data providers and prompts are replaced
	 * wholesale. corpCategIds and favCategIds must be non-null, because their loops read length
	 * directly.
	 */
	public void updateMetadata( FCAbstractObject docSpec ) 
		throws Exception {
		
		_iObj.setTitle(docSpec.name);
		_plugin.setDocType(1);
		_iObj.setParentID(docSpec.parentId);		
		_plugin.setSize(docSpec.size);
		_plugin.setComments(docSpec.comments);
		_plugin.setSubject(docSpec.subject);
		_iObj.setDescription(docSpec.description);
		_iObj.setKeyword(docSpec.keywords);
		_plugin.setLastActionDate(new Date());
		_plugin.setLastPrintDate(new Date());
		_plugin.setRefreshOnOpen(docSpec.refreshOnOpen);
		_plugin.setVbaMacrosInside(docSpec.hasVbaInside);		
		_plugin.setRevisionNumber(docSpec.revision);
		fillDataProviders(docSpec.dpInfos);
		fillPrompts(docSpec.prompts);
		// SI_HAS_PROMPTS is written into the processing info, not the plugin: an empty prompt list
		// gives false, and one or more prompts give true.
		Query.putProperty(_iObj.getProcessingInfo().properties(), "SI_HAS_PROMPTS", docSpec.prompts.size() != 0); 
		
		Set categs = ((ICategoryContent)_plugin).getCorporateCategories();
		categs.clear();
		for( int i = 0; i < docSpec.corpCategIds.length; i++)
			categs.add(new Integer(docSpec.corpCategIds[i]));
		
		categs = ((ICategoryContent)_plugin).getPersonalCategories();
		categs.clear();
		for( int i = 0; i < docSpec.favCategIds.length; i++)
			categs.add(new Integer(docSpec.favCategIds[i]));
		
		_plugin.setPreCacheHTMLEnabled(docSpec.isPreCacheHtml);
		_plugin.setPreCachePDFEnabled(docSpec.isPreCachePdf);
		_plugin.setPreCacheXLSEnabled(docSpec.isPreCacheXls);
		_plugin.setPromptOnDemandViewing(docSpec.isPromptUserViewing); 
		
		// Universes are replaced only when the spec carries at least one id; a null or empty array
		// keeps the existing set. Zero ids are skipped, so {5, 0, 9} yields {5, 9}.
		if (docSpec.unvIds != null && docSpec.unvIds.length != 0) {
			Set ids = _plugin.getUniverses();
			if (ids != null) {
				ids.clear();
				for( int i = 0; i < docSpec.unvIds.length; i++)
					if (docSpec.unvIds[i] != 0)
						ids.add(new Integer(docSpec.unvIds[i]));
			}
		}
		
	}

	/**
	 * Each flag in updateAction enables one group independently. For example, a mask with only the
	 * name and dates bits renames the document and restamps its dates, leaving everything else
	 * alone. Unlike the other overload, size is never written here.
	 */
	public void updateMetadata( FCAbstractObjectSpec docSpec ) 
		throws Exception {
		 int actionMask = docSpec.updateAction;
	
		if ((actionMask & FCAbstractObjectSpec.UPDATE_NAME_ACTION) != 0)
			_iObj.setTitle(docSpec.getName());
					
		if ((actionMask & FCAbstractObjectSpec.UPDATE_PARENT_FOLDER_ACTION) != 0)
			_iObj.setParentID(docSpec.parentId);
		 
		if ((actionMask & FCAbstractObjectSpec.UPDATE_BASIC_ATTRS_ACTION) != 0) {
			_plugin.setComments(docSpec.comments);
			_plugin.setSubject(docSpec.subject);
			_iObj.setDescription(docSpec.description);
			_iObj.setKeyword(docSpec.keywords);

			_plugin.setRefreshOnOpen(docSpec.refreshOnOpen);
			_plugin.setVbaMacrosInside(docSpec.hasVbaInside);		
			_plugin.setRevisionNumber(docSpec.revision);
		}
		if ((actionMask & FCAbstractObjectSpec.UPDATE_DATES_ACTION) != 0) {
			_plugin.setLastActionDate(new Date());
			_plugin.setLastPrintDate(new Date());			
		}
		if ((actionMask & FCAbstractObjectSpec.UPDATE_DATA_PROVIDERS_ACTION) != 0) {
			fillDataProviders(docSpec.dps);						
		}
		// The property is written before fillPrompts here, but both values come from the same
		// docSpec.prompts, so the result matches the other overload.
		if ((actionMask & FCAbstractObjectSpec.UPDATE_PROMPTS_ACTION) != 0) {
			Query.putProperty(_iObj.getProcessingInfo().properties(), "SI_HAS_PROMPTS", docSpec.prompts.size() != 0); 
			fillPrompts(docSpec.prompts);			 
		}
		if ((actionMask & FCAbstractObjectSpec.UPDATE_PUBLIC_CATEGORIES_ACTION) != 0) {
			Set categs = ((ICategoryContent)_plugin).getCorporateCategories();
			categs.clear();
			for( int i = 0; i < docSpec.corpCategIds.length; i++)
				categs.add(new Integer(docSpec.corpCategIds[i]));								
		}							
		if ((actionMask & FCAbstractObjectSpec.UPDATE_FAVORITE_CATEGORIES_ACTION) != 0) {
			Set categs = ((ICategoryContent)_plugin).getPersonalCategories();
			categs.clear();
			for( int i = 0; i < docSpec.favCategIds.length; i++)
				categs.add(new Integer(docSpec.favCategIds[i]));								
		}		
		if ((actionMask & FCAbstractObjectSpec.UPDATE_PRECACHE_ACTION) != 0) {
			_plugin.setPreCacheHTMLEnabled(docSpec.isPreCacheHtml);
			_plugin.setPreCachePDFEnabled(docSpec.isPreCachePdf);
			_plugin.setPreCacheXLSEnabled(docSpec.isPreCacheXls);												
		}
		if ((actionMask & FCAbstractObjectSpec.UPDATE_PROMPT_USER_VIEWING_ACTION) != 0) {
			_plugin.setPromptOnDemandViewing(docSpec.isPromptUserViewing);
		}
		// Even with this flag set, a null or empty id array leaves the universes unchanged.
		if ((actionMask & FCAbstractObjectSpec.UPDATE_UNIVERSES_ACTION) != 0) {			
			if (docSpec.unvIds != null && docSpec.unvIds.length != 0) {
				Set ids = _plugin.getUniverses();
				if (ids != null) {
					ids.clear();
					for( int i = 0; i < docSpec.unvIds.length; i++)
						if (docSpec.unvIds[i] != 0)
							ids.add(new Integer(docSpec.unvIds[i]));
				}
			}			
		}
		
		// The read flag can be set either way only through this overload; updateMetadataInbox
		// always clears it.
		if ( (actionMask & FCAbstractObjectSpec.UPDATE_MARKEDASREAD_ACTION) != 0) {
			_iObj.setMarkedAsRead(docSpec.isMarkedAsRead);
		}
		// we will not change doc type
	}	
	
	
	/**
	 * Like the FCAbstractObject overload, but it also sets the author and resets marked-as-read to
	 * false. It does not touch the parent folder or either category set, so those arrays may be
	 * null here.
	 */
	public void updateMetadataInbox( FCAbstractObject docSpec ) 
		throws Exception {
		
		_iObj.setTitle(docSpec.name);
		_plugin.setDocType(1);
		_plugin.setSize(docSpec.size);
		_plugin.setAuthor(docSpec.author);
		_plugin.setComments(docSpec.comments);
		_plugin.setSubject(docSpec.subject);
		_iObj.setDescription(docSpec.description);
		_iObj.setKeyword(docSpec.keywords);
		_iObj.setMarkedAsRead(false);
		
		_plugin.setLastActionDate(new Date());
		_plugin.setLastPrintDate(new Date());
		_plugin.setRefreshOnOpen(docSpec.refreshOnOpen);
		_plugin.setVbaMacrosInside(docSpec.hasVbaInside);		
		_plugin.setRevisionNumber(docSpec.revision);
		fillDataProviders(docSpec.dpInfos);
		fillPrompts(docSpec.prompts);
		Query.putProperty(_iObj.getProcessingInfo().properties(), "SI_HAS_PROMPTS", docSpec.prompts.size() != 0); 
		
		_plugin.setPreCacheHTMLEnabled(docSpec.isPreCacheHtml);
		_plugin.setPreCachePDFEnabled(docSpec.isPreCachePdf);
		_plugin.setPreCacheXLSEnabled(docSpec.isPreCacheXls);
		_plugin.setPromptOnDemandViewing(docSpec.isPromptUserViewing); 
		
		if (docSpec.unvIds != null && docSpec.unvIds.length != 0) {
			Set ids = _plugin.getUniverses();
			if (ids != null) {
				ids.clear();
				for( int i = 0; i < docSpec.unvIds.length; i++)
					if (docSpec.unvIds[i] != 0)
						ids.add(new Integer(docSpec.unvIds[i]));
			}
		}		
	}		
}
