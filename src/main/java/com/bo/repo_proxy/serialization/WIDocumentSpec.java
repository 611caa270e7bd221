package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Update request for a web document (type 2).
 */
public class WIDocumentSpec extends WIAbstractObjectSpec
{
	public WIDocumentSpec()
	{
		super("wid", RepoProxyConstants.WI_DOCTYPE);
	}
}
