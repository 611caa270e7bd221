/*
 * Describes a repository document of the agnostic kind. The constructor takes only the name, and
 * every other value sits in public fields that callers fill in and read back through the Document
 * getters. type() always reports AGNOSTIC_DOCTYPE. The marshalling version held here feeds the
 * creation of docRights, so the order in which the fields are declared matters.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

public class AgnosticDocument implements Document
{
	public AgnosticDocument(String theDocName)
	{
		// Field initializers run before this body, so the passed name replaces the empty default.
		this.name = theDocName;
	}
	
	public int type() { return RepoProxyConstants.AGNOSTIC_DOCTYPE; }

	public int getId() { return this.docId; }

	public int getParentId() { return this.parentId; }
	
	public String getName() { return name;	}

	public String getExt() { return ext;	}

	public String getCuid() { return cuid; }

	public String getKind()	{ return kind; }
	
	public String getDescription() { return description; } 

	public String getOwnerName() { return owner; }
	
	public int size() { return size; }
	
	public int getLastUpdateDate() { return lastUpdateDate; }

	public Boolean hasChildren() { return hasChildren; }

	public Boolean isSchedulable() { return isSchedulable; }

	/**
	 * Must stay declared above docRights: its initializer has to run first because docRights reads
	 * it through marshallingVersion(), and declared below, that call would see 0.
	 */
	private int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;

	/**
	 * Changing the version later does not rebuild docRights, which keeps the rights object created
	 * with the initial version.
	 */
	public void marshallingVersion(int version)
	{
		_marshallingVersion = version;
	}
	public int marshallingVersion()
	{
		return _marshallingVersion;
	}
	
	public int docId = -1; 
	public int parentId = -1;
	public int[] parentIds = {};
	public String name = "";
	public String cuid = "";
	public String path = "";
	public int repoObjectType = 0;
	public boolean isInstance = false; 
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(marshallingVersion());
	public String owner = "";
	public int ownerId = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public String kind = "";
	public int size = 0;
	public String ext = "";
	public Boolean isSchedulable = false;
	public Boolean hasChildren = false;
	
}
