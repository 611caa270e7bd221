// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.fullclient;

import java.util.Date;

public interface IFullClientDataProvider
{
	String getAttrDPLad();

	boolean getDPPartialResults();

	Date getLastRefreshDate();

	String getName();

	int getNbRows();

	int getRefreshDuration();

	String getSourceID();

	String getSourceName();

	int getType();
}
