package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IStreamingDownloadFile;

public class BlobChunks {
	
	//
	//	PUBLIC
	//	
	
	// ctor
	// stream - stream of binary data
	// totalSize - size of stream
	public BlobChunks ( IStreamingDownloadFile stream, long totalSize, int id )  throws Exception {
		_totalSize = totalSize;
		_stream = stream;
		_stream.openFile();
		_objId = id;
	}
	
	// return false if all chunks have been read
	public boolean hasMoreChunks () throws Exception {
		boolean moreChunks = _readBytes < _totalSize;
		if ( ! moreChunks ) {
			close();
		}
		return moreChunks;
	}
	
	// get next chunk of data (byte array) 
	public byte[] getNextChunk () throws Exception {
		byte[] chunk = _stream.nextChunk();
		_readBytes += (null == chunk ? 0 : chunk.length);
		return chunk;
	}
	
	// return the size of binary data
	public long getTotalSize () { return _totalSize; }
	
	// close streaming process
	public void close () throws Exception {
		if ( null != _stream ) {
			_stream.closeFile();
			_stream = null;
		}
	}
	
	public int getObjectId() {
		return _objId;
	}
	
	//
	//	PRIVATE
	//	
	
	private IStreamingDownloadFile _stream = null;
	private long _totalSize = 0;
	private long _readBytes = 0;
	private int _objId = -1;		// id of binary container request processed
}
