// Stand-in for the repository server's outside SDK: called members only.
package com.bo.wstk.streams;

public interface WSTKSerializable
{
	void marshallingVersion(int version);

	void readObject(WSTKInputStream is);

	void writeObject(WSTKOutputStream os);

	int objectSize(WSTKDataTypedStream s);
}
