package com.bo.repo_proxy.serialization;

/**
 * Update request for a full client add-in (type 4).
 */
public class FCAddinSpec extends FCAbstractObjectSpec
{
	public FCAddinSpec()
	{
		super("rea", 4);
	}
}
