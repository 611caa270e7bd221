// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;

public interface IInfoStore
{
	IInfoObjects query(String query) throws SDKException;

	void commit(IInfoObjects objects) throws SDKException;

	void deliverToInbox(IInfoObjects objects) throws SDKException;

	void schedule(IInfoObjects objects) throws SDKException;

	IInfoObjects find(int searchMask, SearchPattern pattern, Object sort) throws SDKException;

	IPluginMgr getPluginMgr() throws SDKException;

	IInfoObjects newInfoObjectCollection() throws SDKException;
}
