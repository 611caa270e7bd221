package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;

/**
 * Out parameter for a collection of repository objects.
 */
public class InfoObjectsHolder
{
	public IInfoObjects value = null;
}
