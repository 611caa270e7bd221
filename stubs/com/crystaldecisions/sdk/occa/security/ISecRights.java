// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.security;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecRights
{
	ISecurityResult checkLimit(int limitId, String pluginKind, int objectId) throws SDKException;
}
