// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.audit;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IAuditAdmin
{
	boolean isAuditServiceEnabled() throws SDKException;

	void setApplicationObjCUID(String cuid) throws SDKException;
}
