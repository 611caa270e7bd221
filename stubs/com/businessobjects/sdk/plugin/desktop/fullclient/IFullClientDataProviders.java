// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.fullclient;

import java.util.Date;
import java.util.Iterator;

public interface IFullClientDataProviders
{
	void clear();

	Iterator iterator();

	IFullClientDataProvider add(String name, int type, String sourceName, String sourceId, int rows, String lastAccess, boolean partialResults, Date lastRefresh, int refreshDuration);
}
