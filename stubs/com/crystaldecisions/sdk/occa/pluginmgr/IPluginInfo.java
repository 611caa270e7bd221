// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.pluginmgr;

import com.crystaldecisions.sdk.exception.SDKException;
import java.io.InputStream;

public interface IPluginInfo
{
	int getType();

	InputStream getPicture() throws SDKException;
}
