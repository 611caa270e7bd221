// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.properties.IProperties;
import java.util.Locale;

public interface IInfoObject
{
	IProperties properties();

	int getID();

	String getCUID();

	String getGUID() throws SDKException;

	String getKind();

	String getSpecificKind() throws SDKException;

	String getProgID() throws SDKException;

	String getTitle();

	String getTitle(Locale locale) throws SDKException;

	void setTitle(String title);

	String getDescription() throws SDKException;

	String getDescription(Locale locale) throws SDKException;

	void setDescription(String description) throws SDKException;

	int getParentID() throws SDKException;

	String getParentCUID() throws SDKException;

	void setParentID(int parentId) throws SDKException;

	String getOwner() throws SDKException;

	int getOwnerID() throws SDKException;

	IFiles getFiles() throws SDKException;

	IProcessingInfo getProcessingInfo() throws SDKException;

	ISchedulingInfo getSchedulingInfo() throws SDKException;

	ISecurityInfo getSecurityInfo();

	ISecurityInfo2 getSecurityInfo2() throws SDKException;

	boolean isMarkedAsRead() throws SDKException;

	void setMarkedAsRead(boolean read) throws SDKException;

	void setKeyword(String keyword) throws SDKException;
}
