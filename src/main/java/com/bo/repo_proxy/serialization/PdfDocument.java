/*
 * Describes one PDF repository document as a Document whose type code and extension are fixed,
 * with public fields holding its ids, name, path, owner, dates, size and access rights.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

public class PdfDocument implements Document {

	public int type() { return RepoProxyConstants.PDF_DOCTYPE; }

	public int getId() { return docId; }
	public int getParentId() { return parentId; }
	public String getName() { return name; }
	/**
	 * Always returns "pdf"; there is no field for the extension.
	 */
	public String getExt() { return "pdf"; }
	public String getCuid() { return cuid; }
	public String getDescription() { return description; }
	public String getOwnerName() { return owner; }
	public int size() { return size; }
	public int getLastUpdateDate() { return lastUpdateDate; }

	public PdfDocument() { }

	/**
	 * Ids and dates start at -1 and keep that value until assigned.
	 */
	public int docId = -1;
	public int parentId = -1;
	public int[] parentIds = new int[0];
	public String name      = "";
	public String cuid      = "";
	public String path      = "";
	public int    repoObjectType = 0;
	public boolean isInstance    = false;
	/**
	 * Each instance gets its own rights object from the factory, built for the current marshalling
	 * version.
	 */
	public ObjectRights docRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public String owner       = "";
	public int ownerId        = -1;
	public String description = "";
	public int lastUpdateDate = -1;
	public int creationDate   = -1;
	public int size           = 0;
}
