// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;

public interface ISessionMgr
{
	IEnterpriseLogonInformation createLogonInfo() throws SDKException;

	IEnterpriseSession getSession(String serializedSession) throws SDKException;

	IEnterpriseSession logon(String userName, String password, String cmsName, String authentication) throws SDKException;

	IEnterpriseSession logonEx(String userName, String password, String cmsName, String authentication, IEnterpriseLogonInformation logonInfo) throws SDKException;

	IEnterpriseSession logonWithToken(String token) throws SDKException;

	IEnterpriseSession logonWithTokenEx(String token, IEnterpriseLogonInformation logonInfo) throws SDKException;
}
