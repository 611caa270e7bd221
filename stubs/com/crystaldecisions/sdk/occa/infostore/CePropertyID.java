// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Numbers every property name the first time it is met, so ids and names map both ways. */
public class CePropertyID
{
	private static final Map<String, Integer> IDS = new HashMap<String, Integer>();
	private static final List<String> NAMES = new ArrayList<String>();

	public static synchronized int nameToId(String name)
	{
		Integer id = IDS.get(name);
		if (id == null)
		{
			id = NAMES.size() + 1;
			NAMES.add(name);
			IDS.put(name, id);
		}
		return id;
	}

	public static synchronized String idToName(int id)
	{
		return (id >= 1 && id <= NAMES.size()) ? NAMES.get(id - 1) : null;
	}
}
