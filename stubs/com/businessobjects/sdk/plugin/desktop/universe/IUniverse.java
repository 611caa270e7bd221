// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.universe;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Set;

public interface IUniverse extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	String buildUniverseIdString() throws SDKException;

	Object getAggregatedOverload(int userId) throws SDKException;

	boolean getAndOrOption() throws SDKException;

	Set getCoreUniverses() throws SDKException;

	Set getDataConnections() throws SDKException;

	void setLockerID(int lockerId) throws SDKException;
}
