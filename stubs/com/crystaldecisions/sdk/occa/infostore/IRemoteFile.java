// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import java.io.InputStream;

public interface IRemoteFile extends IFile
{
	InputStream getInputStream() throws SDKException;

	IStreamingDownloadFile getStreamingDownloadFile(int offset) throws SDKException;

	IStreamingUploadFile getStreamingUploadFile() throws SDKException;
}
