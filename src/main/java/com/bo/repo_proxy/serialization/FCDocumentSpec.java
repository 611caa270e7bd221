package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Update request for a full client document (type 1).
 */
public class FCDocumentSpec extends FCAbstractObjectSpec
{
	public FCDocumentSpec()
	{
		super("rep", RepoProxyConstants.FC_DOCTYPE);
	}
}
