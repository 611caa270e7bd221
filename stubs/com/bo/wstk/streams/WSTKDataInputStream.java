// Stand-in for the repository server's outside SDK: called members only.
package com.bo.wstk.streams;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class WSTKDataInputStream extends WSTKDataTypedStream implements WSTKInputStream
{
	private final DataInputStream _in;

	public WSTKDataInputStream(byte[] data)
	{
		_in = new DataInputStream(new ByteArrayInputStream(data));
	}

	public int[] readInts()
	{
		try
		{
			int[] values = new int[_in.readInt()];
			for (int i = 0; i < values.length; i++)
				values[i] = _in.readInt();
			return values;
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	public Object readStruct(Class<? extends WSTKSerializable> type, WSTKSerializableInitializer initializer) throws Exception
	{
		WSTKSerializable struct = type.newInstance();
		initializer.init(struct);
		struct.readObject(this);
		return struct;
	}
}
