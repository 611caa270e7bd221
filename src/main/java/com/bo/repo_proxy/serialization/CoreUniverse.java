package com.bo.repo_proxy.serialization;

/**
 * Core universe a universe is built on.
 */
public class CoreUniverse
{
	public int id = -1;
	public String cuid = "";
	public String name = "";
	public int parentId = -1;
	public int revision = -1;
	public boolean hasOverloads = false;
	public boolean andOrOption = false;
	public String path = "";
	public String relativePath = "";
}
