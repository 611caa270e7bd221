package com.bo.repo_proxy.serialization;

/**
 * One name/value property of a web document.
 */
public class EffectiveDocProperty
{
	public String name = "";
	public String value = "";
}
