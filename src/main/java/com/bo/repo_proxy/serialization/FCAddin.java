package com.bo.repo_proxy.serialization;

/**
 * Full client add-in, type 4.
 */
public class FCAddin extends FCAbstractObject
{
	public FCAddin()
	{
		super("rea", 4);
	}
}
