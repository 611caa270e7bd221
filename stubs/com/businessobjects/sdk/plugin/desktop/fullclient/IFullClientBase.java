// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.fullclient;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Date;
import java.util.Set;

public interface IFullClientBase extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	IFullClientDataProviders getFullClientDataProviders() throws SDKException;

	IFullClientPrompts getPrompts() throws SDKException;

	Set getUniverses() throws SDKException;

	Date getLastPrintDate() throws SDKException;

	void setLastPrintDate(Date date) throws SDKException;

	void setLastActionDate(Date date) throws SDKException;

	boolean getRefreshOnOpen() throws SDKException;

	void setRefreshOnOpen(boolean refresh) throws SDKException;

	int getRevisionNumber() throws SDKException;

	void setRevisionNumber(int revision) throws SDKException;

	int getSize() throws SDKException;

	void setSize(int size) throws SDKException;

	boolean hasPrompts() throws SDKException;

	boolean hasVbaMacrosInside() throws SDKException;

	void setVbaMacrosInside(boolean inside) throws SDKException;

	boolean isPreCacheHTMLEnabled() throws SDKException;

	boolean isPreCachePDFEnabled() throws SDKException;

	boolean isPreCacheXLSEnabled() throws SDKException;

	void setPreCacheHTMLEnabled(boolean enabled) throws SDKException;

	void setPreCachePDFEnabled(boolean enabled) throws SDKException;

	void setPreCacheXLSEnabled(boolean enabled) throws SDKException;

	boolean isPromptOnDemandViewing() throws SDKException;

	void setPromptOnDemandViewing(boolean prompt) throws SDKException;

	void setAuthor(String author) throws SDKException;

	void setComments(String comments) throws SDKException;

	void setSubject(String subject) throws SDKException;

	void setDocType(int type) throws SDKException;
}
