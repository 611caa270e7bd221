package com.bo.repo_proxy.serialization;

/**
 * Universe derived from a core universe.
 */
public class DerivedUniverse
{
	public int id = -1;
	public String cuid = "";
	public String name = "";
	public int parentId = -1;
	public String relativePath = "";
}
