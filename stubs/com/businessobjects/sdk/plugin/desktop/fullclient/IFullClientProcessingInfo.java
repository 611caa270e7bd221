// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.fullclient;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IFullClientProcessingInfo
{
	IFullClientPrinterOptions getFullClientPrinterOptions() throws SDKException;
}
