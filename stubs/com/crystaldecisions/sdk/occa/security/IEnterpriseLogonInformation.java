// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.security;

public interface IEnterpriseLogonInformation
{
	void setClientType(String clientType);

	void setResolvedHostname(String hostname);

	void setResolvedIP(String ip);
}
