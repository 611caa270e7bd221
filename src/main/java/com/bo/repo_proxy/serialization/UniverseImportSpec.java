package com.bo.repo_proxy.serialization;

/**
 * Adds the universe file name and extension to ImportSpec. Both start empty, not null.
 */
public class UniverseImportSpec extends ImportSpec
{
	public String unvName = "";
	public String unvExt = "";
}
