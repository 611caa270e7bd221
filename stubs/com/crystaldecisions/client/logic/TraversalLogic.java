// Stand-in for the repository server's outside SDK: paging of query results.
package com.crystaldecisions.client.logic;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class TraversalLogic implements ITraversalLogic
{
	private static final TraversalLogic INSTANCE = new TraversalLogic();

	public static ITraversalLogic getInstance()
	{
		return INSTANCE;
	}

	/** The first index of the query's results. */
	public Index getQueryIndex(IInfoStore infoStore, Query query, int objectsPerPage, int pagesPerIndex) throws SDKException
	{
		return new Index(query, objectsPerPage, pagesPerIndex, 1, infoStore.query(query.toString()).size());
	}
}
