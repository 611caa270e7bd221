// Stand-in for the repository server's outside SDK: CCIS connections kept as repository objects.
package com.sap.connectivity.cis.api;

import com.sap.connectivity.foundation.api.Connection;

public class ConnectionFactory
{
	private static final ConnectionFactory INSTANCE = new ConnectionFactory();

	public static ConnectionFactory getInstance()
	{
		return INSTANCE;
	}

	public Connection createConnection(String networkLayer, String database, String connectString, String paramString)
	{
		return new Connection(networkLayer, database, connectString, paramString);
	}
}
