/*
 * Pairs a connection id with a status; init takes the id first.
 */
package com.bo.repo_proxy.serialization;

public class ConnectionManagementResult
{
	public int status = 0;
	public int connId = 0;

	public void init(int connId, int status)
	{
		this.connId = connId;
		this.status = status;
	}
}
