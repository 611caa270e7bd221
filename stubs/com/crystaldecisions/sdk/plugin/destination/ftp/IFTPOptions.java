// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.plugin.destination.ftp;

import java.util.List;

public interface IFTPOptions
{
	List getDestinationFiles();

	void setUserName(String userName);

	void setPassword(String password);

	void setAccount(String account);

	void setServerName(String serverName);

	void setPort(int port);
}
