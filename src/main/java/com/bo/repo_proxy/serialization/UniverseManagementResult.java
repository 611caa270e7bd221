package com.bo.repo_proxy.serialization;

public class UniverseManagementResult
{
	public int status = 0;
	public int unvId = 0;

	/**
	 * Sets the object id and status together; both are 0 until then.
	 */
	public void init(int id, int s)
	{
		unvId = id;
		status = s;
	}
}
