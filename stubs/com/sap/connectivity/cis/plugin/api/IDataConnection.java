// Stand-in for the repository server's outside SDK: called members only.
package com.sap.connectivity.cis.plugin.api;

import com.crystaldecisions.sdk.exception.SDKException;
import com.sap.connectivity.foundation.api.Connection;
import java.net.URI;
import java.util.Map;

public interface IDataConnection extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	Map<String, String> getClientParams() throws SDKException;

	Connection getConnection() throws SDKException;

	URI getURI() throws SDKException;

	boolean isConnectionAvailable() throws SDKException;
}
