// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IStreamingDownloadFile
{
	void openFile() throws SDKException;

	byte[] nextChunk() throws SDKException;

	void closeFile() throws SDKException;
}
