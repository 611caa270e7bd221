// Stand-in for the repository server's outside SDK: called members only.
package com.bo.wstk.streams;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class WSTKDataOutputStream extends WSTKDataTypedStream implements WSTKOutputStream
{
	private final ByteArrayOutputStream _bytes = new ByteArrayOutputStream();
	private final DataOutputStream _out = new DataOutputStream(_bytes);

	public void writeInts(int[] values)
	{
		try
		{
			_out.writeInt(values.length);
			for (int i = 0; i < values.length; i++)
				_out.writeInt(values[i]);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public void writeStruct(WSTKSerializable struct)
	{
		struct.writeObject(this);
	}

	public byte[] toByteArray()
	{
		return _bytes.toByteArray();
	}
}
