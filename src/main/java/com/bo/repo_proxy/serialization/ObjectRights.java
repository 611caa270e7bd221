/*
 * Wraps an integer-to-byte map of right ids to grant flags for one repository object, with its
 * object id, object type, kind, an array of known rights and an optional id-to-category map;
 * lookups read the inherited items map, where a byte of 1 means granted.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.Query;

import java.util.Map;

public class ObjectRights extends MapIntByte {
	
	private Object [] knownRights;
	private Map rightCategory;
	private String objectKind;
	
	/**
	 * Default constructor
	 */
	public ObjectRights() {
		knownRights = null;
		rightCategory = null;
		objectKind = null;
	}
	
	public void setRepoObjectType(int repoObjectType) {
		_repoObjectType = repoObjectType;
	}
	
	public boolean isSystemRightGranted(int rightId) {
		return isRightGranted(rightId);	
	}
	
	public boolean isCustomRightGranted(int rightId) {
		// Example: with object type 3 and non-custom right 5 the lookup key is 5 + (3 << 16) =
		// 196613, while a custom right is looked up unchanged; the type is 0 until
		// setRepoObjectType is called.
		boolean isCustomRight = Query.isCustomRight(rightId, _repoObjectType);
		if (!isCustomRight) {
			// non-custom ids are stored offset by the object type in the upper bits
			rightId = rightId + (_repoObjectType << 16);
		}
		
		return isRightGranted(rightId);	
	}
	
	public void setObjectId(int objId) {
		_objId = objId;
	}

	public int getObjectId() {
		return _objId;
	}
	
	/**
	 * A missing key counts as not granted, and any stored byte other than 1 also reads as false.
	 */
	private boolean isRightGranted(int rightId) { 
		Object o = this.items.get(new Integer(rightId));
		if (o == null) {
			return false;
		} else {
			Byte b = (Byte) o;
			return (b.byteValue() == 1);		
		}
	}
	
	protected int _repoObjectType = 0;
	protected int _objId          = -1;

	public Object[] getKnownRights() {
		return knownRights;
	}

	public void setKnownRights(Object[] knownRights) {
		this.knownRights = knownRights;
	}

	/**
	 * Unlike isRightGranted this keeps three states, null when the id is absent and otherwise true
	 * only for byte 1; no object-type offset is applied to the id.
	 */
	public Boolean getRight(int rightId) {
		Object o = this.items.get(new Integer(rightId));
		if (o == null) {
			return null;
		} else {
			Byte b = (Byte) o;
			if (b.byteValue() == 1) {
				return new Boolean(true);
			} else {
				return new Boolean(false);
			}
		}
	}

	/**
	 * @return the _repoObjectType
	 */
	public int getRepoObjectType() {
		return _repoObjectType;
	}

	/**
	 * @return the objectKind
	 */
	public String getObjectKind() {
		return objectKind;
	}

	/**
	 * @param theKind the objectKind to set
	 */
	public void setObjectKind(String theKind) {
		this.objectKind = theKind;
	}

	/**
	 * Returns null when no category map has been bound or the map has no entry for the id.
	 */
	public String getCategory(int rightId) {
		String result = null;
		if (rightCategory != null) {
			result = (String) rightCategory.get(new Integer(rightId));
		}
		return result;
	}
	
	public void bindRightCategory(Map theCategoryMap) {
		this.rightCategory = theCategoryMap;
	}
}
