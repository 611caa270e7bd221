// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;

public interface IEnterpriseSession
{
	String getAPSName() throws SDKException;

	int getAPSVersion() throws SDKException;

	String getCMSName() throws SDKException;

	String getClusterName() throws SDKException;

	int getEnterpriseVersion() throws SDKException;

	ILogonTokenMgr getLogonTokenMgr() throws SDKException;

	IPluginMgr getPluginManager() throws SDKException;

	String getSerializedSession() throws SDKException;

	Object getService(String name) throws SDKException;

	Object getService(String server, String name) throws SDKException;

	String getSessionCUID() throws SDKException;

	IProperties getSystemInfoProperties() throws SDKException;

	IUserInfo getUserInfo() throws SDKException;

	void logoff();
}
