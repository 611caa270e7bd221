package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * String keys to serializable values, such as ObjectPropertyValue by property name.
 */
public class MapStringSerializable
{
	public HashMap items = new HashMap();
}
