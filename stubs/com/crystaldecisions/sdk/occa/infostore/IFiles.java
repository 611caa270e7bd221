// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Iterator;

public interface IFiles
{
	int size();

	Object get(int index);

	Iterator iterator();

	void remove(IFile file) throws SDKException;

	IStreamingUploadFile addStreamingFile(int size, Object checksum, String ext, String name, String remotePath) throws SDKException;

	void replaceWithStreamingFile(int index, int size, Object checksum, String ext, String name, String remotePath) throws SDKException;
}
