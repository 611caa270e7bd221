// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.audit;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IAudit
{
	IEventObjects createEventObjects() throws SDKException;

	void event(IEventObjects events) throws SDKException;
}
