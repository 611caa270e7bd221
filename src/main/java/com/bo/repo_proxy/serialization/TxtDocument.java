/*
 * Describes one generic repository document as a Document with a fixed text type code, keeping its
 * ids, name, path, kind, extension, owner, dates, size, rights and two boxed flags in public
 * fields.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

public class TxtDocument implements Document {
	public TxtDocument() { }
	/**
	 * Sets only the name; every other field keeps its default.
	 */
	public TxtDocument(String theDocName){this.name = theDocName;}
	
	public int type() { return RepoProxyConstants.TXT_DOCTYPE; }
	
	public int getId() { return docId; }
	public int getParentId() { return parentId; }
	public String getName() { return name; }
	public String getExt() { return ext; }
	public String getCuid() { return cuid; }
	public String getKind() { return kind; }
	public String getDescription() { return description; }
	public String getOwnerName() { return owner; }
	public int size() { return size; }
	public int getLastUpdateDate() { return lastUpdateDate; }
	
	/**
	 * These boxed Booleans start false, but as public fields they can be set to null, which the
	 * getters return unchanged.
	 */
	public Boolean hasChildren() { return hasChildren; }
	public Boolean isSchedulable() {return isSchedulable;}

	
	/**
	 * @param version the _marshallingVersion to set
	 */
	public void marshallingVersion(int version) {
		this._marshallingVersion = version;
	}

	/**
	 * @return the _marshallingVersion
	 */
	public int marshallingVersion() {
		return _marshallingVersion;
	}
	
	
	private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	
	public int docId    = -1; 
	public int parentId = -1; 
	public int[] parentIds = new int[0];
	public String name      = "";
	public String cuid      = "";
	public String path      = "";
	public int    repoObjectType = 0;
	public boolean isInstance    = false;
	/**
	 * Reads _marshallingVersion, which is declared above and so already holds the current version;
	 * if that field were moved below this line, the rights object would get 0. Setting a version
	 * later does not rebuild it.
	 */
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights( marshallingVersion());
	public String owner       = "";
	public int ownerId        = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public String kind = "";
	public int size = 0;
	public String ext = "";
	public Boolean isSchedulable=false;
	public Boolean hasChildren=false;
}
