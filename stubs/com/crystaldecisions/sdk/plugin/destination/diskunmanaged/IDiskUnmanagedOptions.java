// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.plugin.destination.diskunmanaged;

import java.util.List;

public interface IDiskUnmanagedOptions
{
	List getDestinationFiles();

	void setUserName(String userName);

	void setPassword(String password);
}
