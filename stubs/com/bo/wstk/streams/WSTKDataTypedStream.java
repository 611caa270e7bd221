// Stand-in for the repository server's outside SDK: called members only.
package com.bo.wstk.streams;

/** Typed binary data: an int array is its length, then its values, as big-endian ints. */
public class WSTKDataTypedStream
{
	public int size_ints(int[] values)
	{
		return 4 * (values.length + 1);
	}
}
