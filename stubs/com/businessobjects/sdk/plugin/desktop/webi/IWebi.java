// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.List;
import java.util.Set;

public interface IWebi extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	void clearWebiObjectRelatives() throws SDKException;

	Set getWebiObjectRelatives(String kind) throws SDKException;

	int getAutosaveOriginalDocID() throws SDKException;

	void setAutosaveOriginalDocID(int id) throws SDKException;

	String getContentLocale() throws SDKException;

	void setContentLocale(String locale) throws SDKException;

	List getDocL10NLocales() throws SDKException;

	IWebiDocDataProviders getDocumentDataProviders() throws SDKException;

	IWebiDocPrompts getDocumentPrompts() throws SDKException;

	IWebiDocProperties getDocumentProperties() throws SDKException;

	String getKeyword() throws SDKException;

	List getPrompts() throws SDKException;

	Set getUniverses() throws SDKException;

	boolean hasPrompts() throws SDKException;

	boolean isPreCacheHTMLEnabled() throws SDKException;

	boolean isPreCachePDFEnabled() throws SDKException;

	boolean isPreCacheXLSEnabled() throws SDKException;

	boolean isPromptOnDemandViewing() throws SDKException;

	void setPreCacheHTMLEnabled(boolean enabled) throws SDKException;

	void setPreCachePDFEnabled(boolean enabled) throws SDKException;

	void setPreCacheXLSEnabled(boolean enabled) throws SDKException;

	void setPromptOnDemandViewing(boolean prompt) throws SDKException;
}
