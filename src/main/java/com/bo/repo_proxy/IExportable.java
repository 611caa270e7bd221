package com.bo.repo_proxy;

/**
 * What an exporter needs to find or create the repository object of a spec or record.
 */
public interface IExportable
{
	public int getId();
	public int getParentId();
	public String getName();
	public String getCuid();
	public String getExt();
}
