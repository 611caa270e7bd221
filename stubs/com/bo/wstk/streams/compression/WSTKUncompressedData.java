// Stand-in for the repository server's outside SDK: called members only.
package com.bo.wstk.streams.compression;

/** Data sent without compression: the bytes are the data. */
public class WSTKUncompressedData
{
	private final byte[] _data;

	public WSTKUncompressedData(byte[] data)
	{
		_data = data;
	}

	public byte[] getData()
	{
		return _data;
	}
}
