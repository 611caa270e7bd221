package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Update request for a full client add-in (type 4).
 */
public class FCAddinSpec extends FCAbstractObjectSpec
{
	public FCAddinSpec()
	{
		super("rea", RepoProxyConstants.FCADDIN_DOCTYPE);
	}
}
