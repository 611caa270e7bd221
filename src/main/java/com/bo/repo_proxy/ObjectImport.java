/*
 * Loads one repository object's file list by identifier and type, then returns one file's content
 * as BlobChunks. init queries the table chosen by object type for SI_FILES and SI_ID and keeps the
 * files and the id. extractContent then selects a file through an ObjectFileSpec, so init must run
 * first. A file is picked by index, then by full name, then by extension alone.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.crystaldecisions.sdk.occa.infostore.IFile;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IRemoteFile;

import java.util.Iterator;

public class ObjectImport {
	
	public ObjectImport(IInfoStore infoStore)
	{
		_infoStore = infoStore;
	}
	
	public void init(int objId, int objType) throws Exception
	{
		init(new ObjectIdentifier(objId), objType);
	}
	
	public void init(ObjectIdentifier objId, int objType) throws Exception
	{
		IInfoObjects iObjs;
		IInfoObject iObj;
		Query query = new Query(_infoStore);
		String tableName = "";
		
		// Any other type leaves the table name empty.
		switch (objType)
		{
			case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:	tableName = "CI_APPOBJECTS"; break;
			case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:	tableName = "CI_SYSTEMOBJECTS"; break;
			case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE: tableName = "CI_INFOOBJECTS"; break;
		}	
		query.append("SELECT SI_FILES, SI_ID FROM ");
		query.append(tableName);
		query.append(" WHERE ");
		query.append(objId.whereClause());
		iObjs = query.execute();
		if (iObjs == null)
			throw new Exception("IInfoObject has not been found");
		// Exactly one result is required; an empty or multi-object result throws the same
		// not-found error.
		if (iObjs.size() != 1)
			throw new Exception("IInfoObject has not been found");
		iObj = (IInfoObject)iObjs.get(0);
		_files = iObj.getFiles();
		if (_files == null)
			throw new Exception("IFiles object is invalid");
		// This SI_ID is passed to every BlobChunks that extractContent returns.
		_objId = Query.getIntValue(iObj, "SI_ID");
		iObjs = null;
	}
	
	BlobChunks extractContent(ObjectFileSpec fileSpec) throws Exception
	{
		int fileCount = _files.size();
		
		IFile file = null;
		// The index is used only when in range; an index of 5 with three files falls through to
		// name and extension matching.
		if ((fileSpec.index() != -1) && (fileSpec.index() < fileCount))
		{
			file = (IFile)_files.get(fileSpec.index());
			if (file != null)
			{
				// Each match is cast to IRemoteFile and wrapped with its streaming download, its
				// size and the object id.
				return (new BlobChunks(((IRemoteFile)file).getStreamingDownloadFile(0), file.getSize(), _objId));
			}
			else
				throw new Exception("Invalid IFile object");
		}
		else if (((fileSpec.ext() == null) || (fileSpec.ext().equals("") == true)) 
				&& ((fileSpec.name() == null) || (fileSpec.name().equals("") == true)))
			throw new Exception("Invalid File Spec");
		else
		{
			// The full name is the name plus a dot and the extension, so name report and extension
			// PDF give report.pdf.
			String fileName = null;
			String fullFileName = fileSpec.name();
			
			if ((fileSpec.ext() != null) && (fileSpec.ext().equals("") == false))
				fullFileName += "." + fileSpec.ext();
			// Both sides are lowercased, so report.pdf matches a file named Report.PDF.
			fullFileName = fullFileName.toLowerCase();
			Iterator i = _files.iterator();
			while (i.hasNext())
			{
				file = (IFile)i.next();
				if (file != null)
				{
					fileName = file.getName();
					fileName = fileName.toLowerCase();
					if (fileName.equalsIgnoreCase(fullFileName))
					{
						return (new BlobChunks(((IRemoteFile)file).getStreamingDownloadFile(0), file.getSize(), _objId));
					}
					file = null;
				}
				else
					throw new Exception("Invalid IFile object");
			}
			// fall back on the first file with the requested extension
			if ((fileSpec.ext() != null) && (fileSpec.ext().equals("") == false))
			{
				// Without a full-name match, the first file whose name ends with the dot-extension
				// wins, so extension pdf picks summary.pdf.
				i = _files.iterator();
				while (i.hasNext())
				{
					file = (IFile)i.next();
					if (file != null)
					{
						fileName = file.getName();
						fileName = fileName.toLowerCase();
						if (fileName.endsWith("." + fileSpec.ext().toLowerCase()))
						{
							return (new BlobChunks(((IRemoteFile)file).getStreamingDownloadFile(0), file.getSize(), _objId));
						}
						file = null;
					}
					else
						throw new Exception("Invalid IFile object");
				}
				throw new Exception("IFile not found in the IInfoObject");
			}
			else
				throw new Exception("IFile not found in the IInfoObject");
		}
	}

	private IFiles _files = null;
	private IInfoStore _infoStore = null;
	private int _objId = -1;
	
	private static final int chunkSize = 0;
}
