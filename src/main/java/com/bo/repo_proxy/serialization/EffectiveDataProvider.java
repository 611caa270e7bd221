package com.bo.repo_proxy.serialization;

/**
 * Data provider of a web document and the data source it reads.
 */
public class EffectiveDataProvider
{
	public String DPID = "";
	public String DPNAME = "";
	public String DSID = "";
	public String DSNAME = "";
}
