package com.bo.repo_proxy.serialization;

/**
 * Data provider a prompt belongs to.
 */
public class PromptDataProvider
{
	public String id = "";
	public String name = "";
}
