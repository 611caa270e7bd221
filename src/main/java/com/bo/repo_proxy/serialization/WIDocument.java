/*
 * Hands extension "wid" and WI_DOCTYPE to WIAbstractObject; adds nothing else.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Web document, type 2.
 */
public class WIDocument extends WIAbstractObject
{
	public WIDocument()
	{
		super("wid", RepoProxyConstants.WI_DOCTYPE);
	}
}
