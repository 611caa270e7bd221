// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.client.logic;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public interface ITraversalLogic
{
	Index getQueryIndex(IInfoStore infoStore, Query query, int objectsPerPage, int pagesPerIndex) throws SDKException;
}
