package com.bo.repo_proxy.serialization;

/**
 * Full client template, type 8.
 */
public class FCTemplate extends FCAbstractObject
{
	public FCTemplate()
	{
		super("ret", 8);
	}
}
