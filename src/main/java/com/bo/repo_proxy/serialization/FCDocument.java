package com.bo.repo_proxy.serialization;

/**
 * Full client document, type 1.
 */
public class FCDocument extends FCAbstractObject
{
	public FCDocument()
	{
		super("rep", 1);
	}
}
