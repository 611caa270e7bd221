package com.bo.repo_proxy.serialization;

/**
 * Update request for a full client template (type 8).
 */
public class FCTemplateSpec extends FCAbstractObjectSpec
{
	public FCTemplateSpec()
	{
		super("ret", 8);
	}
}
