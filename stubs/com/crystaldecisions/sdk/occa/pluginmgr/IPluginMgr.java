// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IPluginMgr
{
	IPluginInfo getPluginInfo(String progId) throws SDKException;
}
