// Stand-in for the repository server's outside SDK: a CCIS data connection object of the repository.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;
import com.sap.connectivity.cis.plugin.api.IDataConnection;
import com.sap.connectivity.foundation.api.Connection;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps its definition in SI_CONNECTION_NETWORKLAYER, _DATABASE, _CONNECTSTRING and _PARAMSTRING,
 * and its client parameters in the SI_CONNECTION_CLIENTPARAMS bag. A connection without a
 * network layer is not available; only its client parameters describe it then.
 */
public class DataConnection extends InfoObject implements IDataConnection
{
	public Map<String, String> getClientParams()
	{
		Map<String, String> params = new LinkedHashMap<String, String>();
		SDKPropertyBag bag = _props.bag("SI_CONNECTION_CLIENTPARAMS");
		for (Object name : bag.keySet())
			params.put(name.toString(), String.valueOf(bag.value(name.toString())));
		return params;
	}

	public Connection getConnection()
	{
		return new Connection(string("SI_CONNECTION_NETWORKLAYER"), string("SI_CONNECTION_DATABASE"),
			string("SI_CONNECTION_CONNECTSTRING"), string("SI_CONNECTION_PARAMSTRING"));
	}

	public URI getURI()
	{
		return URI.create("cis:" + getCUID());
	}

	public boolean isConnectionAvailable()
	{
		return !string("SI_CONNECTION_NETWORKLAYER").isEmpty();
	}

}
