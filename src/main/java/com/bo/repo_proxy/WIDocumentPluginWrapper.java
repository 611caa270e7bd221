/*
 * Keeps one Webi repository object, seen both as IInfoObject and as IWebi, together with its info
 * store and session info, and copies metadata between it and the serialization spec objects.
 * extractMetadata reads properties, universes, categories, prompts, document properties, data
 * providers and file size into a WIAbstractObject. The two updateMetadata overloads and
 * updateMetadataInbox write spec values back onto that same in-memory object, and no method here
 * commits it. Universes are linked either by numeric ids or by looking up CUIDs in CI_APPOBJECTS,
 * and populateRelationShips runs a similar lookup to fill relative sets keyed by object kind.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.DPRelationInfo;
import com.bo.repo_proxy.serialization.EffectiveDataProvider;
import com.bo.repo_proxy.serialization.EffectiveDocProperty;
import com.bo.repo_proxy.serialization.EffectivePrompt;
import com.bo.repo_proxy.serialization.Prompt;
import com.bo.repo_proxy.serialization.PromptDataProvider;
import com.bo.repo_proxy.serialization.WIAbstractObject;
import com.bo.repo_proxy.serialization.WIAbstractObjectSpec;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.sdk.plugin.desktop.webi.IDataProvider;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProvider;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProviders;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocPrompt;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocPrompts;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocProperties;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocProperty;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiPrompt;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class WIDocumentPluginWrapper {
	
	private static ILogger LOGGER = LoggerManager.getLogger(WIDocumentPluginWrapper.class);
	
	/**
	 * Same reference as _iObj, cast once to IWebi so the Webi-specific calls need no further
	 * casts.
	 */
	private IWebi _plugin = null;
	private IInfoObject _iObj = null;
	private IInfoStore _infoStore = null;
	private InternalSessionInfo _sessionInfo = null;
	
	/**
	 * Static constant, so it can be read without building a wrapper.
	 */
	public static String getProgId() {
		return "CrystalEnterprise.Webi";
	}
	
	public static String getPluginName() {
		return "busobjReport";
	}
	
	
	/**
	 * iObj must implement IWebi, or the cast throws ClassCastException here. The category code
	 * later also casts it to ICategoryContent.
	 */
	public WIDocumentPluginWrapper(InternalSessionInfo info,
			IInfoObject iObj, IInfoStore infoStore) {
		_plugin = (IWebi) iObj;
		_iObj = iObj;
		_infoStore = infoStore;
		_sessionInfo = info;
	}
	
	/**
	 * Hands out the wrapped object itself, so changes made through it show up in every method of
	 * this wrapper.
	 */
	public IWebi get() {
		return _plugin;
	}
	
	private IInfoStore infoStore(){
		return _infoStore;
	}
	
	// doubles single quotes so a value cannot terminate its quoted literal
	private static String escapeQuery(String value) {
		if (value == null)
			return null;
		return value.replace("'", "''");
	}
	
	/**
	 * Update attributes common to every reporting object, such as name,
	 * keywords, id of its parent, according to the update action mask
	 * 
	 * @param docSpec
	 * @throws Exception 
	 */
	public void updateMetadata(WIAbstractObjectSpec docSpec) throws Exception {
		IProperties props = _iObj.properties();
		// Each bit of the mask enables one independent group of updates below, and a mask of zero
		// changes nothing. For example, a mask holding only UPDATE_NAME_ACTION only retitles the
		// object.
		int actionMask = docSpec.updateAction;
		// here are updated the attributes, keywords, description, title ( name )
		if ((actionMask & WIAbstractObjectSpec.UPDATE_BASIC_ATTRS_ACTION) != 0) {
			props.setProperty("SI_OWNERID", docSpec.ownerId);
			props.setProperty("SI_SUBJECT", docSpec.subject);
			props.setProperty("SI_KEYWORD", docSpec.keywords);
			props.setProperty("SI_COMMENTS", docSpec.comments);
			props.setProperty("SI_DESCRIPTION", docSpec.description);
			props.setProperty("SI_AUTHOR", docSpec.author);
			
		}
		if ((actionMask & WIAbstractObjectSpec.UPDATE_NAME_ACTION) != 0){
			_iObj.setTitle(docSpec.getName());
		}
		if ((actionMask & WIAbstractObjectSpec.UPDATE_PARENT_FOLDER_ACTION) != 0)
			_iObj.setParentID(docSpec.parentId);
		
		// Both category sets are fetched before any mask test, so the object must implement
		// ICategoryContent even when no category bit is set.
		Set corpCategs = ((ICategoryContent)_iObj).getCorporateCategories();
		Set favCategs = ((ICategoryContent)_iObj).getPersonalCategories();
		// update category relationships
		if ((actionMask & WIAbstractObjectSpec.UPDATE_PUBLIC_CATEGORIES_ACTION) != 0) {
          // Clear-then-add replaces the set wholesale, so an empty corpCategIds array leaves the
          // document with no corporate categories. The array must be non-null whenever this bit is
          // set.
          corpCategs.clear();
			for (int i = 0; i < docSpec.corpCategIds.length; i++) {
				corpCategs.add(new Integer(docSpec.corpCategIds[i]));
			}
		}
		if ((actionMask & WIAbstractObjectSpec.UPDATE_FAVORITE_CATEGORIES_ACTION) != 0) {
				// Same wholesale replacement as for corporate categories, driven by favCategIds.
				favCategs.clear();
			for (int i = 0; i < docSpec.favCategIds.length; i++) {
			    favCategs.add(new Integer(docSpec.favCategIds[i]));
			}
		}
		// the Processing info properties
		if ((actionMask & WIAbstractObjectSpec.UPDATE_PROCESSING_INFO_ACTION) != 0) {
			IProperties processingInfo = _iObj.getProcessingInfo()
					.properties();
			processingInfo.setProperty("SI_ISREFRESHONOPEN",
					docSpec.refreshOnOpen);
			processingInfo.setProperty("SI_PRECACHE_HTML",
					docSpec.isPreCacheHtml);
			processingInfo.setProperty("SI_PRECACHE_PDF",
					docSpec.isPreCachePdf);
			processingInfo.setProperty("SI_PRECACHE_XLS",
					docSpec.isPreCacheXls);
			processingInfo.setProperty("SI_PROMPT_USER_VIEWING",
					docSpec.isPromptUserViewing);
			
			processingInfo.setProperty("SI_HAS_PROMPTS",
					docSpec.hasPrompts);
			// The bag is made anew even when hasPrompts is false, in which case it stays empty.
			processingInfo.remove("SI_WEBI_PROMPTS");
			// Layout written here: SI_TOTAL plus numbered sub-bags "1", "2", and so on. Each
			// sub-bag holds SI_NAME, an empty SI_DATAPROVIDERS and SI_VALUES, whose entries are
			// keyed "1".."n" next to their own SI_TOTAL. For example, a second prompt with values
			// "a" and "b" gives bag "2" with SI_VALUES {SI_TOTAL=2, "1"="a", "2"="b"}.
			IProperty promptsBag = Query.addPropertyBag(processingInfo, "SI_WEBI_PROMPTS");
			if(docSpec.hasPrompts) {
				Collection prompts = docSpec.prompts;
				Iterator promptIter = prompts.iterator();
				IProperties promptsProps = (IProperties)promptsBag.getValue();
				Query.putProperty(promptsProps, "SI_TOTAL", prompts.size());
				int number = 1;
				while(promptIter.hasNext()){
					Prompt prompt = (Prompt)promptIter.next();	
					// Reset for each prompt so that value keys restart at "1" inside every
					// prompt's SI_VALUES bag.
					int valnum = 0;
					IProperty promptBag = Query.addPropertyBag(promptsProps, number+"");
					IProperties promptProps = (IProperties)promptBag.getValue();
					Query.putProperty(promptProps, "SI_NAME", prompt.name);
					// data providers bag is left empty
					Query.addPropertyBag(promptProps, "SI_DATAPROVIDERS");
					IProperty promptsValuesBag = Query.addPropertyBag(promptProps, "SI_VALUES");
					IProperties valuesProps = (IProperties)promptsValuesBag.getValue();
					Collection values = prompt.values;
					Iterator valIter = values.iterator();
					while(valIter.hasNext()) {
						valnum ++;
						String s = (String)valIter.next();
						Query.putProperty(valuesProps, "SI_TOTAL", values.size());
						Query.putProperty(valuesProps, valnum+"", s);
						
					}
					number++;
				}
			}
		}
		
		// universes by id
		if ((actionMask & 0x10) != 0) {
			// A null or empty unvIds leaves the current universe set untouched instead of clearing
			// it.
			if (docSpec.unvIds != null && docSpec.unvIds.length != 0) {
				Set ids = _plugin.getUniverses();
				if (ids != null) {
					ids.clear();
					for (int i = 0; i < docSpec.unvIds.length; i++) {
						// Zero entries in unvIds are skipped, so they never become universe ids.
						if(docSpec.unvIds[i] != 0)
							ids.add(new Integer(docSpec.unvIds[i]));
					}
				}
			}

		}
		// universes by cuid
		if ((actionMask & 0x10) != 0) {
			// unvCuids must be non-null when this bit is set. An empty collection skips the
			// lookup.
			if (docSpec.unvCuids.size() != 0) {
				Query query = new Query(this.infoStore());
				query
						.append("SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_KIND='Universe' AND SI_CUID IN (");
				// Builds a comma-separated IN list of quoted CUIDs. For example, "A" and "B'x"
				// give IN ('A' , 'B''x').
				boolean isFirst = true;
				Iterator iter = docSpec.unvCuids.iterator();
				while (iter.hasNext()) {
					if (isFirst)
						isFirst = false;
					else
						query.append(" , ");
					query.append("\'");
					query.append(escapeQuery((String)iter.next()));
					query.append("\'");
				}
				query.append(")");
				IInfoObjects iObjs = query.execute();
				// A null result aborts with an exception. An empty result keeps the existing
				// universe set.
				if (iObjs == null)
					throw new Exception(
							"universe ids not retrieved");
				if (iObjs.size() != 0) {
					Set unvIds = _plugin
							.getUniverses();
					unvIds.clear();
					for (int i = 0; i < iObjs.size(); i++) {
						IInfoObject iObj = (IInfoObject) iObjs.get(i);
						unvIds.add(new Integer(iObj.getID()));
					}
				}
			}
		}
		if ((actionMask & WIAbstractObjectSpec.UPDATE_MARKEDASREAD_ACTION) != 0){
			_iObj.setMarkedAsRead(docSpec.isMarkedAsRead);
		}

	}

	/**
	 * Extract each metadata from iObject into the given document
	 * specification <code>doc</code>
	 * 
	 * @param doc -
	 *            the doc spec to fill
	 */
	public void extractMetadata(InternalSessionInfo info,
			WIAbstractObject doc, boolean withACL)
			throws Exception {
		IWebi report = (IWebi) _iObj;
		
		// The Query helpers read named SI_ properties off the info object into plain spec fields.
		doc.isSchedulable = Query.getBoolValue(_iObj, "SI_IS_SCHEDULABLE");
		doc.isInstance = Query.getBoolValue(_iObj, "SI_INSTANCE");
		String currObjKind = Query.getStringValue(_iObj, "SI_KIND");
		// An instance whose SI_KIND is not "Webi" takes its type from the plugin registered for
		// SI_PROGID_MACHINE. Every other case, and an instance with no prog id, uses SI_OBTYPE.
		if(doc.isInstance && !currObjKind.equals("Webi")){
			String parentProgId = Query.getStringValue(_iObj, "SI_PROGID_MACHINE");
			if(parentProgId != null && parentProgId.length() != 0){
				IPluginInfo pInfo = info.getPluginMgr().getPluginInfo(parentProgId);
				doc.repoObjectType = pInfo.getType();
					
			} else {
				doc.repoObjectType = Query.getIntValue(_iObj, "SI_OBTYPE");
			}
		} else {
			doc.repoObjectType = Query.getIntValue(_iObj, "SI_OBTYPE");
		}
		IProperties props = _iObj.properties();
		// Non-instances prefer SI_TIMESTAMP and fall back to SI_UPDATE_TS when the first read
		// returns -1. Instances read SI_UPDATE_TS only.
		if (!doc.isInstance) {
			doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_TIMESTAMP");
			if (doc.lastUpdateDate == -1)
				doc.lastUpdateDate = Query.getDateInSeconds(props, "SI_UPDATE_TS");
		} else
			doc.lastUpdateDate = Query
					.getDateInSeconds(props, "SI_UPDATE_TS");
		// SI_QAAWS holds the count updateMetadata writes. When it is absent, nbQaawsConnection
		// keeps whatever value doc already had.
		if (props.getProperty("SI_QAAWS") != null)
			doc.nbQaawsConnection = Query.getIntValue(props, "SI_QAAWS");
		// For example, an SI_CHILDREN of 3 gives instanceCount 3 and hasInstance true, while 0
		// gives false.
		doc.instanceCount = Query.getIntValue(props, "SI_CHILDREN");
		doc.hasInstance = (doc.instanceCount != 0);
		doc.docId = Query.getIntValue(_iObj, "SI_ID");
		doc.parentId = Query.getIntValue(_iObj, "SI_PARENTID");
		doc.name = Query.getStringValue(_iObj, "SI_NAME");
		doc.cuid = Query.getStringValue(_iObj, "SI_CUID");
		
		doc.author = Query.getStringValue(_iObj, "SI_AUTHOR");
		doc.description = Query.getStringValue(_iObj, "SI_DESCRIPTION");
		doc.subject = Query.getStringValue(_iObj, "SI_SUBJECT");
		doc.comments = Query.getStringValue(_iObj, "SI_COMMENTS");
		
		doc.ownerName = Query.getStringValue(_iObj, "SI_OWNER");
		doc.ownerId = Query.getIntValue(_iObj, "SI_OWNERID");
		
		// universe ids
		Set universeSet = report.getUniverses();
		Iterator universeIter = universeSet.iterator();
		int counter = 0;
		// The array is sized to the set and filled in the set's iteration order, so its order
		// follows that of the Set implementation.
		doc.unvIds = new int[universeSet.size()];
		while (universeIter.hasNext()) {
			doc.unvIds[counter] = ((Integer) universeIter.next()).intValue();
			counter++;
		}
		
		doc.creationDate = Query.getDateInSeconds(props, "SI_CREATION_TIME");
		doc.keywords = report.getKeyword();
		
		Query.Path path = Query.extractPath(_iObj);
		doc.path = path.path;
		doc.parentIds= path.parentIds;
		// The slash is added only when there is a parent path. For example, "Public/Sales" with
		// name "Q1" gives "Public/Sales/Q1", and an empty path gives just "Q1".
		if (!"".equals(doc.path))
			doc.path += "/";
		doc.path += doc.name;
		doc.hasPrompts = false;
		// Any failure in this block is printed and swallowed. hasPrompts then keeps the value
		// already set, and doc keeps the prompts added before the failure.
		try {
			doc.hasPrompts = report.hasPrompts();
			List prompts = null;
			try {
				prompts = report.getPrompts();
			} catch(Throwable t) {
				// treated as no prompts
				prompts = null;
			}
			if ( prompts != null ) {
				Iterator iter = prompts.iterator();
				while (iter.hasNext()) {
					IWebiPrompt prompt = (IWebiPrompt) iter.next();
					// The factory is given the negotiated version so each prompt object matches
					// the version the session agreed on.
					Prompt raPrompt = IResourceFactory.instance()
							.createPrompt(info.negociatedVersion());
					raPrompt.name = prompt.getName();
					Iterator dpIter = prompt.getDataProviders().iterator();
					while (dpIter.hasNext()) {
						IDataProvider dp = (IDataProvider) dpIter.next();
						PromptDataProvider raDp = IResourceFactory.instance()
								.createPromptDataProvider(
										info.negociatedVersion());
						raDp.id = dp.getID();
						raDp.name = dp.getName();
						raPrompt.dps.add(raDp);
					}
					// Values are cast to String, so a non-String value throws and is caught by the
					// outer handler.
					Iterator valIter = prompt.getValues().iterator();
					while (valIter.hasNext())
						raPrompt.values.add((String) valIter.next());
					doc.addPrompt(raPrompt);
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		// A null category set leaves doc.corpCategIds as it was, with no empty array put in its
		// place.
		Set corpCategs = ((ICategoryContent)report).getCorporateCategories();
		if (corpCategs != null) {
			doc.corpCategIds = new int[corpCategs.size()];
			Iterator categIter = corpCategs.iterator();
			int index = 0;
			while (categIter.hasNext())
				doc.corpCategIds[index++] = ((Integer) categIter.next())
						.intValue();
		}
		Set favCategs = ((ICategoryContent)report).getPersonalCategories();
		if (favCategs != null) {
			doc.favCategIds = new int[favCategs.size()];
			Iterator categIter = favCategs.iterator();
			int index = 0;
			while (categIter.hasNext())
				doc.favCategIds[index++] = ((Integer) categIter.next())
						.intValue();
		}
		
		// Rights are filled in only on request, for the session's user, and tagged with this
		// document's id and type.
		if(withACL) {
			Query.extractRights(info.getUserId(), _iObj,
					doc.docRights.items);
			doc.docRights.setObjectId(doc.docId);
			doc.docRights.setRepoObjectType(doc.repoObjectType);
			}
		
		// Extract specific Webi metadata
		doc.locale = report.getContentLocale();
		doc.autosaveOriginalDocID = report.getAutosaveOriginalDocID();
		// precache flags default to false when they cannot be read
		try {
			doc.isPreCacheHtml = report.isPreCacheHTMLEnabled();
		} catch (Throwable t) {
			doc.isPreCacheHtml = false;
		}
		try {
			doc.isPreCachePdf = report.isPreCachePDFEnabled();
		} catch (Throwable t) {
			doc.isPreCachePdf = false;
		}
		try {
			doc.isPreCacheXls = report.isPreCacheXLSEnabled();
		} catch (Throwable t) {
			doc.isPreCacheXls = false;
		}
		try {
			doc.isPromptUserViewing = report.isPromptOnDemandViewing();
		} catch (Throwable t) {
			doc.isPromptUserViewing = false;
		}

		// Properties, locales, data providers and prompts below are appended to the doc lists,
		// which are never cleared first here.
		IWebiDocProperties properties = report.getDocumentProperties();
		if (properties != null) {
			for (int i = 0; i < properties.count(); i++) {
				IWebiDocProperty property = properties.item(i);

				EffectiveDocProperty newProp = IResourceFactory.instance()
						.createEffectiveDocProperty(info.negociatedVersion());
				newProp.name = property.getName();
				newProp.value = property.getValue();
				doc.docProperties.add(newProp);
			}
		}
		List locales = report.getDocL10NLocales();
		if (locales != null) {
			Iterator iter = locales.iterator();
			while (iter.hasNext())
				doc.docLocales.add((String) iter.next());
		}
		EffectiveDataProvider rpdp = null;
		IWebiDocDataProviders dps = report.getDocumentDataProviders();
		if (dps != null) {
			for (int i = 0; i < dps.count(); i++) {
				IWebiDocDataProvider dp = dps.item(i);
				rpdp = IResourceFactory.instance()
						.createEffectiveDataProvider(
								info.negociatedVersion());

				rpdp.DPID = dp.getID();
				rpdp.DPNAME = dp.getName();
				rpdp.DSID = dp.getDataSourceID();
				rpdp.DSNAME = dp.getDataSourceName();
				doc.effectiveDataProviders.add(rpdp);
			}
		}
		EffectivePrompt p = null;
		IWebiDocPrompts prompts = report.getDocumentPrompts();
		if (prompts != null) {
			for (int i = 0; i < prompts.count(); i++) {
				IWebiDocPrompt prompt = prompts.item(i);
				p = IResourceFactory.instance()
						.createEffectivePrompt(info.negociatedVersion());

				p.indexAware = prompt.hasIndexAware();
				p.locale = prompt.getLocale();
				p.optional = prompt.isOptional();
				p.order = prompt.getOrder();
				p.origin = prompt.getOrigin();
				p.persistent = prompt.isPersistent();
				p.pid = prompt.getID();
				p.question = prompt.getQuestion();
				p.responseType = prompt.getResponseType();
				p.type = prompt.getType();
				// Data provider ids are read by index up to getDataProviderCount and added in that
				// order.
				int dpCount = prompt.getDataProviderCount();
				for (int j = 0; j < dpCount; j++)
					p.dpIds.add(prompt.getDataProvider(j));
				doc.effectivePrompts.add(p);
			}
		}
		
		// the file may be missing; size then defaults to 0
		try {
			LOGGER.info("retrieving the document size");
			IFiles files = _iObj.getFiles();
			// Only the first file whose extension is exactly ".wid" (the case must match) sets the
			// size, truncated to int. With no such file, doc.size keeps its prior value.
			for (int i = 0 ; i < files.size() ; i++){
				IRemoteFile iFile = (IRemoteFile)files.get(i);
				String name = iFile.getName();
				if(extractExt(name).equals(".wid")){
					doc.size = (int)iFile.getSize();
					break;
				}
			}
			LOGGER.info("document size retrieved");
		}catch(Throwable t){
			LOGGER.info("the blob can't be found here. New document ?");
			doc.size = 0;
		}
		
		try {
			// Only a true result is copied. A false result leaves doc.isMarkedAsRead unchanged.
			boolean isMarkedAsRead = _iObj.isMarkedAsRead();
			if(isMarkedAsRead)
				doc.isMarkedAsRead = true;
		}catch(Throwable t){
			t.printStackTrace();
		}
		
	}

	/**
	 * Returns the suffix from the last dot, dot included. For example, "a.b.wid" gives ".wid", and
	 * a name with no dot gives "".
	 */
	private String extractExt(String name) {
		int index = name.lastIndexOf(".");
		if (index == -1)
			return "";
		return name.substring(index);
	}

	private boolean isInCollection(Set categs, int id) {
		// Boxes the id so it compares equal to the Integer members of the set.
		return categs.contains(new Integer(id));
	}

	/**
	 * Removes from categs every id that is absent from ids. For example, categs {1,2,3} with ids
	 * [2,4] becomes {2}, and the callers then add 2 and 4 to get {2,4}.
	 */
	private void cleanRelativeIds(Set categs, int [] ids){
		// Removals are collected first and applied after the scan, so the set is never changed
		// while its own iterator is in use.
		Vector toBeDeleted = new Vector();
		Iterator iter = categs.iterator();
		while(iter.hasNext()){
			Integer currId = (Integer)iter.next();
			boolean isFound = false;
			for( int i = 0; i < ids.length; i ++){
				if (currId.intValue() == ids[i]) {
					isFound = true;
					break;
				}
			}
			if ( !isFound )
				toBeDeleted.add(currId);
		}
		iter = toBeDeleted.iterator();
		while(iter.hasNext()){
			Integer id = (Integer)iter.next();
			categs.remove(id);
		}
	}
	
	public void updateMetadata(WIAbstractObject docSpec) throws Exception {
		// Unlike the mask-driven overload, this one writes title, description, keywords, parent,
		// author, size and SI_QAAWS every time.
		boolean isQuickSave = false;
		IWebi report = (IWebi) _iObj;
		 _iObj.setTitle(docSpec.name);
		 _iObj.setDescription(docSpec.description);
		 report.setKeyword(docSpec.keywords);
		 _iObj.setParentID(docSpec.parentId);
		IProperties props = _iObj.properties();
		Query.putProperty(props, "SI_AUTHOR", docSpec.author);
		Query.putProperty(props, "SI_SIZE", docSpec.size);
		Query.putProperty(props, "SI_QAAWS", docSpec.nbQaawsConnection);
		
		
		// The first property named is_quick_save (in any case) whose value is "true" is removed
		// from the caller's docSpec. It is therefore not copied into the document properties
		// below, and it makes the category updates get skipped.
		Iterator qsiter = docSpec.docProperties.iterator();
		while(qsiter.hasNext()){
			EffectiveDocProperty rpProp = (EffectiveDocProperty)qsiter.next();
			if(rpProp.name.equalsIgnoreCase("is_quick_save") && rpProp.value.equalsIgnoreCase("true")){
				isQuickSave = true;
				qsiter.remove();
				break;
			}
		}
		
		report.getProcessingInfo().properties().setProperty("SI_HAS_PROMPTS",
				docSpec.hasPrompts);
		IProperties piProps = report.getProcessingInfo().properties();
		IProperty prop = piProps.getProperty("SI_WEBI_PROMPTS");
		// An existing SI_WEBI_PROMPTS entry is kept here, whereas updateMetadataInbox always
		// removes and re-adds it.
		if(prop == null){
			prop = piProps.add("SI_WEBI_PROMPTS", null, 134217728);
		}
		// Each category update catches and logs its own failure, so the universe, locale and
		// property updates still run.
		if (!isQuickSave) {
			try {
				Set categs = ((ICategoryContent)_plugin).getCorporateCategories();
				this.cleanRelativeIds(categs, docSpec.corpCategIds);
				for (int i = 0; i < docSpec.corpCategIds.length; i++)
					categs.add(new Integer(docSpec.corpCategIds[i]));
			} catch (Throwable t) {
				LOGGER.error("unable to update the corporate categories", t);
			}
			try {
				Set categs = ((ICategoryContent)_plugin).getPersonalCategories();
				this.cleanRelativeIds(categs, docSpec.favCategIds);
				for (int i = 0; i < docSpec.favCategIds.length; i++)
					categs.add(new Integer(docSpec.favCategIds[i]));
			} catch (Throwable t) {
				LOGGER.error("unable to update the personal categories", t);
			}
		}	

		// Null or empty unvIds leaves the universes alone, and zero ids are skipped.
		if (docSpec.unvIds != null && docSpec.unvIds.length != 0) {
			Set ids = _plugin.getUniverses();
			if (ids != null) {
				ids.clear();
				for (int i = 0; i < docSpec.unvIds.length; i++)
					if(docSpec.unvIds[i] != 0)
						ids.add(new Integer(docSpec.unvIds[i]));
			}

		}
		// A CUID lookup takes precedence, and relationList is used only when unvCuids is empty.
		// unvCuids must therefore be non-null.
		if (docSpec.unvCuids.size() != 0) {
			Query query = new Query(this.infoStore());
			query
					.append("SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_KIND='Universe' AND SI_CUID IN (");
			boolean isFirst = true;
			Iterator iter = docSpec.unvCuids.iterator();
			while (iter.hasNext()) {
				if (isFirst)
					isFirst = false;
				else
					query.append(" , ");
				query.append("\'");
				query.append(escapeQuery((String)iter.next()));
				query.append("\'");
			}
			query.append(")");
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception(
						"universe ids not retrieved");
			if (iObjs.size() != 0) {
				Set unvIds = report
						.getUniverses();
				unvIds.clear();
				for (int i = 0; i < iObjs.size(); i++) {
					IInfoObject iObj = (IInfoObject) iObjs.get(i);
					unvIds.add(new Integer(iObj.getID()));
				}
			}
		} else if (docSpec.relationList.size() != 0){
			populateRelationShips(docSpec, report);
		}
		// These setters run whichever universe branch was taken.
		report.setContentLocale(docSpec.locale);
		report.setAutosaveOriginalDocID(docSpec.autosaveOriginalDocID);
		report.setPreCacheHTMLEnabled(docSpec.isPreCacheHtml);
		report.setPreCachePDFEnabled(docSpec.isPreCachePdf);
		report.setPreCacheXLSEnabled(docSpec.isPreCacheXls);
		report.setPromptOnDemandViewing(docSpec.isPromptUserViewing);
		
		// Each spec property is added by name through properties.add, then given its value.
		IWebiDocProperties properties = report.getDocumentProperties();
		if ( properties != null ) {
			Iterator iter = docSpec.docProperties.iterator();
			while (iter.hasNext()) {
				EffectiveDocProperty rpProp = (EffectiveDocProperty) iter.next();
				IWebiDocProperty newProp = properties.add(rpProp.name);
				newProp.setValue(rpProp.value);
			}
		}
		List locales = report.getDocL10NLocales();
		if ( locales != null ) {
			Iterator iter = docSpec.docLocales.iterator();
			while ( iter.hasNext() ) 
				locales.add((String)iter.next());
		}
		IWebiDocDataProviders dps = report.getDocumentDataProviders();
		if ( dps != null ) {
			Iterator iter = docSpec.effectiveDataProviders.iterator();
			while ( iter.hasNext() ) {
				EffectiveDataProvider rpDp = (EffectiveDataProvider) iter
						.next();
				// Each data provider is added by name first, and its ids and data source name are
				// set on the returned object.
				IWebiDocDataProvider newDp = dps.add(rpDp.DPNAME);
				newDp.setID(rpDp.DPID);
				newDp.setDataSourceID(rpDp.DSID);
				newDp.setDataSourceName(rpDp.DSNAME);
			}
		}
		IWebiDocPrompts prompts = report.getDocumentPrompts();
		if ( prompts != null ) {
			Iterator iter = docSpec.effectivePrompts.iterator();
			while ( iter.hasNext() ) {
				EffectivePrompt rpPrompt = (EffectivePrompt)iter.next();
				// Prompts are keyed by pid when added. Every entry of dpIds is passed in order
				// through setDataProvider.
				IWebiDocPrompt newPrompt = prompts.add(rpPrompt.pid);
				newPrompt.setIndexAware(rpPrompt.indexAware);
				newPrompt.setLocale(rpPrompt.locale);
				newPrompt.setOptional(rpPrompt.optional);
				newPrompt.setOrder(rpPrompt.order);
				newPrompt.setOrigin(rpPrompt.origin);
				newPrompt.setPersistent(rpPrompt.persistent);
				newPrompt.setQuestion(rpPrompt.question);
				newPrompt.setResponseType(rpPrompt.responseType);
				newPrompt.setType(rpPrompt.type);
				Iterator dpIter = rpPrompt.dpIds.iterator();
				while ( dpIter.hasNext() )
					newPrompt.setDataProvider((String)dpIter.next());
			}
		}
	}
	
	/**
	 * A narrower write than updateMetadata: parent id, SI_QAAWS, categories, numeric universe ids,
	 * autosave id, document properties, locales, data providers and prompts are all left
	 * untouched.
	 */
	public void updateMetadataInbox(WIAbstractObject docSpec) throws Exception {
		IWebi report = (IWebi) _iObj;
		 _iObj.setTitle(docSpec.name);
		 _iObj.setDescription(docSpec.description);
		 report.setKeyword(docSpec.keywords);
		IProperties props = _iObj.properties();
		Query.putProperty(props, "SI_AUTHOR", docSpec.author);
		Query.putProperty(props, "SI_SIZE", docSpec.size);
		report.getProcessingInfo().properties().setProperty("SI_HAS_PROMPTS",
				docSpec.hasPrompts);
		IProperties piProps = report.getProcessingInfo().properties();
		IProperty prop = piProps.getProperty("SI_WEBI_PROMPTS");
		if(prop != null) {
			piProps.remove("SI_WEBI_PROMPTS");
		}
		// The prompts entry is always re-created empty, whatever it held before.
		piProps.add("SI_WEBI_PROMPTS", null, 134217728);
		// Same precedence as in updateMetadata: CUIDs first, relationList only when unvCuids is
		// empty.
		if (docSpec.unvCuids.size() != 0) {
			Query query = new Query(this.infoStore());
			query
					.append("SELECT SI_ID FROM CI_APPOBJECTS WHERE SI_KIND='Universe' AND SI_CUID IN (");
			boolean isFirst = true;
			Iterator iter = docSpec.unvCuids.iterator();
			while (iter.hasNext()) {
				if (isFirst)
					isFirst = false;
				else
					query.append(" , ");
				query.append("\'");
				query.append(escapeQuery((String)iter.next()));
				query.append("\'");
			}
			query.append(")");
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception(
						"universe ids not retrieved");
			if (iObjs.size() != 0) {
				Set unvIds = report
						.getUniverses();
				unvIds.clear();
				for (int i = 0; i < iObjs.size(); i++) {
					IInfoObject iObj = (IInfoObject) iObjs.get(i);
					unvIds.add(new Integer(iObj.getID()));
				}
			}
		} else if (docSpec.relationList.size() != 0){
			populateRelationShips(docSpec, report);
		}
		report.setContentLocale(docSpec.locale);
		report.setPreCacheHTMLEnabled(docSpec.isPreCacheHtml);
		report.setPreCachePDFEnabled(docSpec.isPreCachePdf);
		report.setPreCacheXLSEnabled(docSpec.isPreCacheXls);
		report.setPromptOnDemandViewing(docSpec.isPromptUserViewing);
	}
	
	private void populateRelationShips(WIAbstractObject docSpec, IWebi report) throws Exception {
		// Relatives are cleared before the lookup, so if no object matches, the document is left
		// with none.
		report.clearWebiObjectRelatives();
		String cuidString = "";
		HashMap kinds = new HashMap();
		Iterator iter;
		boolean isFirst = true;
		// Collects the quoted target CUIDs and maps each kind to a relation property name, where
		// the first name seen for a kind wins. For example, (K1,P1,c1), (K1,P2,c2), (K2,P3,c3)
		// give kinds {K1:P1, K2:P3}.
		for(iter = docSpec.relationList.iterator(); iter.hasNext(); ) {
			DPRelationInfo relInfo = (DPRelationInfo)iter.next();
			if(isFirst)
				isFirst = false;
			else
				cuidString += ", ";
			cuidString += "'" + escapeQuery(relInfo.targetCuid) + "'";
			String propName = (String)kinds.get(relInfo.objKind);
			if(propName == null)
				kinds.put(relInfo.objKind,relInfo.relationPropertyName);
		}
		String kindString = "";
		isFirst = true;
		// Kinds are ORed in HashMap order. With the example above, the query reads WHERE
		// (SI_KIND='K1' OR SI_KIND='K2') AND SI_CUID IN ('c1', 'c2', 'c3').
		for(iter = kinds.keySet().iterator(); iter.hasNext(); ) {
			String kind = (String)iter.next();
			if(isFirst)
				isFirst = false;
			else
				kindString += " OR ";
			kindString += "SI_KIND='" + escapeQuery(kind) + "'";
		}
		String queryStr = 
		"SELECT SI_ID, SI_KIND FROM CI_APPOBJECTS WHERE (";
		queryStr += kindString; queryStr += ") AND SI_CUID IN (";
		queryStr += cuidString; queryStr += ")";
		Query query = new Query(this.infoStore());
		// The callers reach this only with a non-empty relationList, so both lists hold at least
		// one entry.
		IInfoObjects iObjs = query.execute(queryStr);
		if(iObjs.size() == 0)
			return;
		for(int i = 0; i < iObjs.size(); i++) {
			IInfoObject iObj = (IInfoObject)iObjs.get(i);
			int id = iObj.getID();
			String kind = iObj.getKind();
			// Each returned object goes into the relative set of its kind's property name. A kind
			// with no mapping, or a null relative set, is skipped.
			String propName = (String)kinds.get(kind);
			if(propName != null) {
				Set objRelatives = report.getWebiObjectRelatives(propName);
				if(objRelatives != null)
					objRelatives.add(new Integer(id));
			}
		}
	}
	
}
