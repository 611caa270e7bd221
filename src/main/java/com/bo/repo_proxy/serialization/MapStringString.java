package com.bo.repo_proxy.serialization;

import java.util.HashMap;

/**
 * String keys to String values.
 */
public class MapStringString
{
	public HashMap items = new HashMap();
}
