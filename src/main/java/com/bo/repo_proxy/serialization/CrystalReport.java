/*
 * Report record behind the Document interface: its type comes from CRYSTALREPORT_DOCTYPE, its
 * extension is fixed and its size is 0, while everything else is set through setters on private
 * fields. ownerId, the three flags and rights have setters but no getters in this class.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

/**
 * Report document, type 4194304 (0x400000). Filled through its setters.
 */
public class CrystalReport implements Document
{
	public int type() { return RepoProxyConstants.CRYSTALREPORT_DOCTYPE; }

	public int getId() { return id; }
	public int getParentId() { return parentId; }
	public String getName() { return name; }
	/**
	 * Fixed for every instance, independent of the name field.
	 */
	public String getExt() { return "rpt"; }
	public String getCuid() { return cuid; }
	public String getDescription() { return description; }
	public String getOwnerName() { return ownerName; }
	/**
	 * No size is read for this kind, so it is always 0.
	 */
	public int size() { return 0; }
	public int getLastUpdateDate() { return lastUpdateDate; }

	public void setId(int id) { this.id = id; }
	public void setCuid(String cuid) { this.cuid = cuid; }
	public void setName(String name) { this.name = name; }
	public void setDescription(String description) { this.description = description; }
	public void setSchedulable(boolean isSchedulable) { this.isSchedulable = isSchedulable; }
	public void setHasInstance(boolean hasInstance) { this.hasInstance = hasInstance; }
	public void setLastUpdateDate(int lastUpdateDate) { this.lastUpdateDate = lastUpdateDate; }
	public void setOwnerName(String ownerName) { this.ownerName = ownerName; }
	public void setOwnerId(int ownerId) { this.ownerId = ownerId; }
	public void setParentId(int parentId) { this.parentId = parentId; }
	public void setInstance(boolean isInstance) { this.isInstance = isInstance; }
	public void setRights(ObjectRights rights) { this.rights = rights; }

	private int id = -1;
	private int parentId = -1;
	private String cuid = "";
	private String name = "";
	private String description = "";
	private String ownerName = "";
	private int ownerId = -1;
	/**
	 * Starts at -1, not 0 as in DSLLightUniverse, so an unset date can be told apart from a zero
	 * one.
	 */
	private int lastUpdateDate = -1;
	private boolean isSchedulable = false;
	private boolean hasInstance = false;
	private boolean isInstance = false;
	/**
	 * Each instance asks IResourceFactory for a rights object at the current marshalling version;
	 * setRights replaces it.
	 */
	private ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
}
