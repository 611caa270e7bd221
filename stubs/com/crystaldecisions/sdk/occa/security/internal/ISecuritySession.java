// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.security.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecRightsAdmin;
import com.crystaldecisions.sdk.occa.security.IUserInfo;

public interface ISecuritySession
{
	ISecRights getRightsEx() throws SDKException;

	ISecRightsAdmin getRightsAdminEx() throws SDKException;

	IUserInfo getUserInfo() throws SDKException;
}
