// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ISecurityInfo2
{
	boolean checkRight(RightDescriptor right, boolean useCache) throws SDKException;

	boolean[] checkRights(RightDescriptor[] rights, boolean useCache) throws SDKException;

	IEffectivePrincipal getAnyPrincipal(int principalId) throws SDKException;

	IPluginBasedRightIDs getKnownRightsByPlugin() throws SDKException;
}
