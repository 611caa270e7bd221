package com.bo.repo_proxy.serialization;

/**
 * Product enablement flags of the session; 0 means none.
 */
public class LicenseInfo
{
	public int _productEnable = 0;
}
