package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Update request for a full client template (type 8).
 */
public class FCTemplateSpec extends FCAbstractObjectSpec
{
	public FCTemplateSpec()
	{
		super("ret", RepoProxyConstants.FCTEMPLATE_DOCTYPE);
	}
}
