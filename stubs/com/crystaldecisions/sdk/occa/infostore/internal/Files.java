// Stand-in for the repository server's outside SDK: the files of an object, kept in memory.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingDownloadFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/** The file list of one object; uploads and removals take effect when the object is committed. */
public class Files implements IFiles
{
	static final int CHUNK = 64 * 1024;

	/** A stored file: its name ("name.ext") and bytes. A file is never changed, only replaced. */
	static class FileData
	{
		final String name;
		final byte[] bytes;

		FileData(String name, byte[] bytes)
		{
			this.name = name;
			this.bytes = bytes;
		}
	}

	private final InfoObject _obj;

	Files(InfoObject obj)
	{
		_obj = obj;
	}

	public int size()
	{
		return _obj._files.size();
	}

	public Object get(int index)
	{
		return new RemoteFile(_obj, _obj._files.get(index));
	}

	public Iterator iterator()
	{
		List<Object> files = new ArrayList<Object>();
		for (int i = 0; i < size(); i++)
			files.add(get(i));
		return files.iterator();
	}

	public void remove(IFile file)
	{
		_obj._files.remove(((RemoteFile)file)._data);
	}

	public IStreamingUploadFile addStreamingFile(int size, Object checksum, String ext, String name, String remotePath)
	{
		FileData data = new FileData(name + "." + ext, new byte[0]);
		_obj._files.add(data);
		return new RemoteFile(_obj, data);
	}

	public void replaceWithStreamingFile(int index, int size, Object checksum, String ext, String name, String remotePath)
	{
		_obj._files.set(index, new FileData(name + "." + ext, new byte[0]));
	}

	/** One file of an object, which streams its bytes out and takes new bytes in. */
	static class RemoteFile implements IRemoteFile, IStreamingUploadFile, IStreamingDownloadFile
	{
		private final InfoObject _obj;
		private FileData _data;
		private int _position = 0;

		RemoteFile(InfoObject obj, FileData data)
		{
			_obj = obj;
			_data = data;
		}

		public String getName()
		{
			return _data.name;
		}

		public long getSize()
		{
			return _data.bytes.length;
		}

		public InputStream getInputStream()
		{
			return new ByteArrayInputStream(_data.bytes);
		}

		public IStreamingDownloadFile getStreamingDownloadFile(int offset)
		{
			RemoteFile download = new RemoteFile(_obj, _data);
			download._position = offset;
			return download;
		}

		public IStreamingUploadFile getStreamingUploadFile()
		{
			return this;
		}

		public void putContent(byte[] content)
		{
			byte[] bytes = Arrays.copyOf(_data.bytes, _data.bytes.length + content.length);
			System.arraycopy(content, 0, bytes, _data.bytes.length, content.length);
			FileData data = new FileData(_data.name, bytes);
			_obj._files.set(_obj._files.indexOf(_data), data);
			_data = data;
		}

		public void openFile()
		{
			_position = Math.min(_position, _data.bytes.length);
		}

		public byte[] nextChunk()
		{
			int end = Math.min(_position + CHUNK, _data.bytes.length);
			byte[] chunk = Arrays.copyOfRange(_data.bytes, _position, end);
			_position = end;
			return chunk;
		}

		public void closeFile()
		{
			_position = _data.bytes.length;
		}
	}
}
