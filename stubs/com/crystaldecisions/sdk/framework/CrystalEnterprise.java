// Stand-in for the repository server's outside SDK: the entry point to the in-memory repository.
package com.crystaldecisions.sdk.framework;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.internal.SessionMgr;

public class CrystalEnterprise
{
	public static ISessionMgr getSessionMgr() throws SDKException
	{
		return new SessionMgr();
	}
}
