// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.plugin.destination.smtp;

import java.util.List;

public interface ISMTPOptions
{
	void setSenderAddress(String address);

	void setSubject(String subject);

	void setMessage(String message);

	List getCCAddresses();

	List getToAddresses();
}
