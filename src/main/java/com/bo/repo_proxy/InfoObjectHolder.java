package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObject;

/**
 * Out parameter for one repository object.
 */
public class InfoObjectHolder
{
	public IInfoObject value = null;
}
