package com.bo.repo_proxy.serialization;

public class DocumentManagementResult
{
	public int status = 0;
	public int docId = 0;

	/**
	 * Sets the object id and status together; both are 0 until then.
	 */
	public void init(int id, int s)
	{
		docId = id;
		status = s;
	}
}
