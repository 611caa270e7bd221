package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * Integer keys to serializable values, such as user groups by id.
 */
public class MapIntSerializable
{
	public HashMap items = new HashMap();
}
