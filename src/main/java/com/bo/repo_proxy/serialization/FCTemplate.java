/*
 * Hands extension "ret" and FCTEMPLATE_DOCTYPE to FCAbstractObject; adds nothing else.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Full client template, type 8.
 */
public class FCTemplate extends FCAbstractObject
{
	public FCTemplate()
	{
		super("ret", RepoProxyConstants.FCTEMPLATE_DOCTYPE);
	}
}
