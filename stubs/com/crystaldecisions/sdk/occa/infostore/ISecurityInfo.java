// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo
{
	IRightID[] getKnownRights() throws SDKException;

	boolean[] checkRights(int[] rightIds, boolean useCache) throws SDKException;

	IObjectPrincipal getAnyPrincipal(int principalId) throws SDKException;

	IObjectPrincipals getObjectPrincipals() throws SDKException;
}
