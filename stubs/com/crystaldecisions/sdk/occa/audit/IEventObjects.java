// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.audit;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IEventObjects
{
	IEventObject add(int eventId, String sessionCuid, String objectCuid, long time, int duration, String userCuid, int errorCode) throws SDKException;
}
