package com.bo.repo_proxy;

import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;
import com.crystaldecisions.sdk.occa.infostore.IStreamingUploadFile;

import java.io.InputStream;

/**
 * Describes one file to upload to or remove from an object's file list. The setters return this
 * for chaining. Stream and blob size must be set before updateObject.
 */
public class ObjectFile
{
		/**
		 * @brief set the file inputStream
		 * 
		 * @param is the input stream
		 * 
		 * @return ObjectFile a reference to the current object
		 */
		public ObjectFile stream(java.io.InputStream is)
		{
			_is = is;
			return this;
		}
		
		/**
		 * @brief set the blob length
		 * 
		 * @param size the size of the file to upload into the repository
		 * 
		 * @return ObjectFile a reference on the current object
		 */
		public ObjectFile blobSize(int size)
		{
			_blobSize = size;
			return this;
		}
		
		/**
		 * @brief set the file name
		 * 
		 * @param n the file name
		 * 
		 * @return ObjectFile a reference on the current object
		 */
		public ObjectFile name(String n)
		{
			_name = n;
			return this;
		}
		
		/**
		 * @brief set the file extension
		 * 
		 * @param e the file extension
		 * 
		 * @return ObjectFile a reference on the current object
		 */
		public ObjectFile ext(String e)
		{
			_ext = e;
			return this;
		}
		
		/**
		 * @brief set the remote path which will be associated with IFile object
		 * 
		 * @param path a string which represent the remote file path
		 * 
		 * @return	ObjectFile a reference on the current object
		 */
		public ObjectFile remotePath(String path)
		{
			_remotePath = path;
			return this;
		}

	/**
	 * Accessors methods
	 */
	
		/**
		 * @brief get the file name
		 * 
		 * @return String the file name
		 */
		public String name() { return _name;}
		
		/**
		 * @brief get the file extension
		 * 
		 * @return String the file extension
		 */
		public String ext() {return _ext;}
		
		/**
		 * @brief get the remote path where the file is stored
		 * 
		 * @return String the remote path
		 */
		public String remotePath() { return (_remotePath); }
		
		/**
		 * @brief get the inputStream
		 * 
		 * @return InputStream the inputStream
		 */
		public java.io.InputStream stream() { return _is; }
		
		/**
		 * @brief get the file size
		 * 
		 * @return int the file size
		 */
		public int blobSize() { return _blobSize; }
		
	/**
	 *	public updateObject methods
	 */
		/**
		 * @brief update the file associated to the object
		 * 	
		 * @param iObj the IInfoObject which containts the file
		 * @param overwrite - <b>true</b> overwrite the file is it already exists
		 * 					- <b>false</b> does not overwrite it
		 * 
		 * @return 	- <b>true</b> if the file has been correctly updated
		 * 			- <b>false</b> otherwise
		 */
		public boolean updateObject(IInfoObject iObj, boolean overwrite) throws Exception
		{
			// An index of -1 means "find the file by name.ext".
			return updateObject(-1, iObj, overwrite);
		}
	
		/**
		 * @brief update the file associated to the object
		 * 	
		 * @param index the index of the IFile where to put data. If the index is equal to -1, 
		 * 	the method will search the file index by using the file spec
		 * @param iObj the IInfoObject which containts the file
		 * @param overwrite - <b>true</b> overwrite the file is it already exists
		 * 					- <b>false</b> does not overwrite it
		 * 
		 * @return 	- <b>true</b> if the file has been correctly updated
		 * 			- <b>false</b> otherwise
		 */
		public boolean updateObject(int index, IInfoObject iObj, boolean overwrite) throws Exception
		{
			IStreamingUploadFile stream = null;
			boolean isFound = false;
			
			// Blob size keeps its -1 default until set, and an unset size is rejected.
			if (_is == null)
				throw new Exception ("invalid inputstream");
			if (_blobSize == -1)
				throw new Exception ("invalid blob size");
		System.out.println("ObjectFile.updateObject : file size " + iObj.getFiles().size());
			// Matching is exact and case sensitive. For example, name "report" and ext "rpt" match
			// only "report.rpt".
			String fileName = _name + "." + _ext;
			IFiles files = iObj.getFiles();
			
			if (index != -1)
			{
				// An explicit index inside the list refuses early when overwrite is off. An index
				// past the end adds a new file instead.
				if (index < files.size())
				{
					if (overwrite == false)
						return false;
				}
			}
			if (index == -1)
			{
				for (int i = 0; i < files.size(); i++)
				{
					IFile file = (IFile)files.get(i);
					if (file.getName().equals(fileName))
					{
						isFound = true;
						index = i;
						break;
					}
				}
			}
			else if (files.size() > index)
			{
				IFile file = (IFile)files.get(index);
				if (file != null)
					isFound = true;
			}
			if (isFound == true)
			{
				if (overwrite == false)
				{
					System.out.println("unable to put the file in the FRS : the file already exists");
					return false;
				}
				System.out.println("index = " + index);
				// The existing slot is replaced in place, so file order and indexes stay the same.
				files.replaceWithStreamingFile(index, _blobSize, null, _ext, _name, _remotePath);
				// The replaced entry is either a remote file that gives an upload stream, or the
				// upload stream itself.
				Object obj = files.get(index);

				System.out.println("obj class = '" + obj.getClass().getName() + "'");
				if (obj instanceof IRemoteFile)
				{
					stream = ((IRemoteFile) obj).getStreamingUploadFile();
				}
				else
					stream = (IStreamingUploadFile) obj;
			}
			else
				stream = files.addStreamingFile(_blobSize, null, _ext, _name, _remotePath);
			return uploadByChunks(stream);
		}
	
	/**
	 * public removeObject methods
	 */
		
		/**
		 * @brief delete the file of the object
		 * 
		 * @param iObj the IInfoObject which containts the file
		 * 
		 * @return 	- <b>true</b> if the file that the object contains has been correctly deleted
		 * 			- <b>false</b> otherwise
		 * @throw Exception
		 */
		public boolean removeObject(IInfoObject iObj) throws Exception
		{
			return removeObject(-1, iObj);
		}
		
		/**
		 * @brief delete the file of the object
		 * 
		 * @param index the index of the IFile to be removed
		 * @param iObj the IInfoObject which containts the file
		 * 
		 * @return 	- <b>true</b> if the file that the object contains has been correctly deleted
		 * 			- <b>false</b> otherwise
		 * @throw Exception
		 */
		public boolean removeObject(int index, IInfoObject iObj) throws Exception
		{
			boolean isFound = false;
			IFiles files = iObj.getFiles();
			String fileName = _name + "." + _ext;
			IFile file = null;
					
			// The name match is case sensitive, like in updateObject.
			if (index == -1)
			{
				for (int i = 0; i < files.size(); i++)
				{
					file = (IFile)files.get(i);
					if (file.getName().equals(fileName))
					{
						isFound = true;
						index = i;
						break;
					}
					// Reset so a non-matching last entry is not removed.
					file = null;
				}
			}
			else if (files.size() != 0)
			{
				file = (IFile)files.get(index);
				if (file != null)
					isFound = true;
			}
			if (isFound == true && file != null)
			{
				// Removal changes only the file list. The object has to be committed for it to
				// take effect.
				files.remove(file);
				return true;
			}
			return false;
		}

	/**
	 * Copies the input into the upload stream in 128 KB pieces. For example, 300 KB (307200 bytes)
	 * goes as 131072, 131072 and 45056 bytes.
	 */
	private boolean uploadByChunks(IStreamingUploadFile stream) throws Exception
	{
		final int chunkSize = 128 * 1024; // 128K
		byte[] chunk = new byte[chunkSize];
		int totalSizeRead = 0;
		int sizeRead = 0;

		// Stops after blob size bytes, or earlier when the stream ends.
		while (totalSizeRead < _blobSize)
		{
			sizeRead = _is.read(chunk);
			if (sizeRead == -1)
				break;
			totalSizeRead += sizeRead;
			System.out.println("uploading " + sizeRead + " bytes...");
			byte[] buffer = chunk;
			// putContent takes the whole array, so a short read is copied into an array of its
			// exact length.
			if (sizeRead < chunkSize)
			{
				buffer = new byte[sizeRead];
				System.arraycopy(chunk, 0, buffer, 0, sizeRead);
			}
			stream.putContent(buffer);
		}
		chunk = null;
		return true;
	}

	/**
	 * private fields
	 */
	private String _name = "";
	private String _ext = "";
	private String _remotePath = null;
	private java.io.InputStream _is = null;
	private int _blobSize = -1;
}
