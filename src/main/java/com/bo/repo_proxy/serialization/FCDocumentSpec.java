package com.bo.repo_proxy.serialization;

/**
 * Update request for a full client document (type 1).
 */
public class FCDocumentSpec extends FCAbstractObjectSpec
{
	public FCDocumentSpec()
	{
		super("rep", 1);
	}
}
