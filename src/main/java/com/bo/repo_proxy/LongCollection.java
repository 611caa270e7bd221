/*
 * Serializable wrapper around an int array, written and read as one int sequence through the WSTK
 * data streams. The stored marshalling version is not used by reading, writing or sizing.
 */
package com.bo.repo_proxy;

import com.bo.wstk.streams.WSTKDataInputStream;
import com.bo.wstk.streams.WSTKDataOutputStream;
import com.bo.wstk.streams.WSTKDataTypedStream;
import com.bo.wstk.streams.WSTKInputStream;
import com.bo.wstk.streams.WSTKOutputStream;
import com.bo.wstk.streams.WSTKSerializable;

public class LongCollection implements WSTKSerializable
{
    private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
    public void				marshallingVersion(int marshallingVersion)				{ _marshallingVersion = marshallingVersion;		}
    public int				marshallingVersion()									{ return _marshallingVersion;					}

    public int[]			collection = null;

    public LongCollection()
    {
        // Starts empty rather than null, so writeObject and objectSize have an array to use before
        // any readObject call.
        collection = new int[0];
    }

    public void readObject(WSTKInputStream is)
    {
        // The cast requires a data stream; any other stream type throws ClassCastException.
        WSTKDataInputStream	dis = (WSTKDataInputStream)is;
        collection = dis.readInts();
    }

    public void writeObject(WSTKOutputStream os)
    {
        WSTKDataOutputStream dos = (WSTKDataOutputStream)os;
        dos.writeInts(collection);
    }

    public int objectSize(WSTKDataTypedStream s)
    {
        return s.size_ints(collection);
    }
}
