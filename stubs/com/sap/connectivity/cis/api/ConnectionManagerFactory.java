// Stand-in for the repository server's outside SDK: CCIS connections kept as repository objects.
package com.sap.connectivity.cis.api;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class ConnectionManagerFactory
{
	private static final ConnectionManagerFactory INSTANCE = new ConnectionManagerFactory();

	public static ConnectionManagerFactory getInstance()
	{
		return INSTANCE;
	}

	/** A manager working in a session of the user the logon token belongs to. */
	public ConnectionManager createFromToken(String token) throws SDKException
	{
		return new ConnectionManager((IInfoStore)CrystalEnterprise.getSessionMgr().logonWithToken(token).getService("InfoStore"));
	}
}
