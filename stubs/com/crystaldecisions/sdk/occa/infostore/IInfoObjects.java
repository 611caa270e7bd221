// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

public interface IInfoObjects extends java.util.List<Object>
{
	IInfoObject add(IPluginInfo plugin) throws SDKException;

	void delete(IInfoObject object);

	int getResultSize();
}
