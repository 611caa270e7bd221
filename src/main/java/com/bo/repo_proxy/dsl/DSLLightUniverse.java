/*
 * Holds one universe's identity, ownership, dates, connection ids, parameters and rights behind
 * plain getters and setters. The constructor gives every field a non-null default (-1 for ids and
 * version, 0 for the date and object type, empty strings and an empty array), so a listing can
 * read any field before it is set. Only setParameterSet changes an object in place; every other
 * setter replaces the field.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectRights;

import java.util.HashMap;

/**
 * Universe metadata without content or access level, for cheap listings.
 */
public class DSLLightUniverse {

	private int id;
	private String cuid;
	private int parentId;
	private String name;
	private String localizedName;
	private String description;
	private String owner;
	private int ownerId;
	private int lastUpdateDate;
	private int version;
	private String path;
	private int[] connIds;
	private MapStringString parameterSet;
	private ObjectRights rights;
	private int repoObjectType;
	private String lastSubmitter;

	public DSLLightUniverse() {
		this.id = -1;
		this.cuid = "";
		this.parentId = -1;
		this.name = "";
		this.localizedName = "";
		this.description = "";
		this.owner = "";
		this.ownerId = -1;
		this.lastUpdateDate = 0;
		this.version = -1;
		this.path = "";
		this.connIds = new int[0];
		// The parameter map and the rights object are built through IResourceFactory at the
		// current marshalling version rather than with new.
		this.parameterSet = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		this.rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		this.repoObjectType = 0;
		this.lastSubmitter = "";
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public void setLastUpdateDate(int lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * The array is stored as given, so later writes to the caller's array show through getConnIds,
	 * which returns this same array.
	 */
	public void setConnIds(int[] connIds) {
		this.connIds = connIds;
	}

	/**
	 * Merges into the existing map, as DSLFileImpl.setParameterSet(HashMap) does.
	 */
	public void setParameterSet(HashMap parameters) {
		// Keys already present take the new values and all other keys stay. The map itself is
		// never replaced, so a MapStringString obtained earlier from getParameterSet sees the
		// change. A null argument makes putAll throw NullPointerException.
		parameterSet.items.putAll(parameters);
	}

	/**
	 * Replaces the factory-made rights object; a null here is stored as is.
	 */
	public void setRights(ObjectRights rights) {
		this.rights = rights;
	}

	public void setRepoObjectType(int repoObjectType) {
		this.repoObjectType = repoObjectType;
	}

	public void setLastSubmitter(String lastSubmitter) {
		this.lastSubmitter = lastSubmitter;
	}

	public int getId() {
		return id;
	}

	public String getCuid() {
		return cuid;
	}

	public int getParentId() {
		return parentId;
	}

	public String getName() {
		return name;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public int getLastUpdateDate() {
		return lastUpdateDate;
	}

	public int getVersion() {
		return version;
	}

	public String getPath() {
		return path;
	}

	public int[] getConnIds() {
		return connIds;
	}

	public MapStringString getParameterSet() {
		return parameterSet;
	}

	public ObjectRights getRights() {
		return rights;
	}

	public int getRepoObjectType() {
		return repoObjectType;
	}

	public String getLastSubmitter() {
		return lastSubmitter;
	}
}
