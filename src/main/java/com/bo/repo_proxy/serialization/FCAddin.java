/*
 * Hands extension "rea" and FCADDIN_DOCTYPE to FCAbstractObject; adds nothing else.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Full client add-in, type 4.
 */
public class FCAddin extends FCAbstractObject
{
	public FCAddin()
	{
		super("rea", RepoProxyConstants.FCADDIN_DOCTYPE);
	}
}
