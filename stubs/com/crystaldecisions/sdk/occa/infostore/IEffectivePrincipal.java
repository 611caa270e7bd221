// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IEffectivePrincipal
{
	IEffectiveRights getRights() throws SDKException;
}
