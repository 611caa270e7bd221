// Stand-in for the repository server's outside SDK: CCIS connections kept as repository objects.
package com.sap.connectivity.foundation.api;

public enum ConnectivityType
{
	OLAP
}
