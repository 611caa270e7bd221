package com.bo.repo_proxy.serialization;

/**
 * Web document, type 2.
 */
public class WIDocument extends WIAbstractObject
{
	public WIDocument()
	{
		super("wid", 2);
	}
}
