/*
 * Hands extension "rep" and FC_DOCTYPE to FCAbstractObject; adds nothing else.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Full client document, type 1.
 */
public class FCDocument extends FCAbstractObject
{
	public FCDocument()
	{
		super("rep", RepoProxyConstants.FC_DOCTYPE);
	}
}
