// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IDestinations
{
	IDestination add(String progId) throws SDKException;

	void setCleanup(boolean cleanup);
}
