// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.framework.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;

public interface IEnterpriseSessionSecurity
{
	ISecuritySession getSecuritySession() throws SDKException;
}
