// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IDestination
{
	void setName(String progId);

	void copyToPlugin(IDestinationPlugin plugin) throws SDKException;

	void setFromPlugin(IDestinationPlugin plugin) throws SDKException;

	void setDeliverPerUser(boolean perUser);
}
