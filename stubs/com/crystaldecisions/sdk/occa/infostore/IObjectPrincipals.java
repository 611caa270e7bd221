// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Iterator;

public interface IObjectPrincipals
{
	IObjectPrincipal add(int principalId) throws SDKException;

	IObjectPrincipal get(int principalId);

	Iterator iterator();
}
