// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.audit;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IEventDetails
{
	IEventDetail add(int detailTypeId, String value) throws SDKException;
}
