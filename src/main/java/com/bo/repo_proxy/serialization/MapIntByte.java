package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Integer keys to Byte values; ObjectRights keeps right ids here, 1 meaning granted.
 */
public class MapIntByte
{
	public HashMap items = new HashMap();
}
