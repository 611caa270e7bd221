package com.bo.repo_proxy.serialization;

/**
 * Update request for a web document (type 2).
 */
public class WIDocumentSpec extends WIAbstractObjectSpec
{
	public WIDocumentSpec()
	{
		super("wid", 2);
	}
}
