/*
 * Holds one security right: its id, whether it is granted, owner and inherited flags, a
 * description, and a flag for a right left unspecified. It can be filled field by field or copied
 * from the SDK's ISecurityRight.
 */
package com.bo.repo_proxy.serialization;

import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;

import java.util.Locale;

public class SecurityRight {
	
	private boolean rightStatus = false;
	private String desc = null;
	private boolean owner = false;
	private boolean inherited = false;
	/**
	 * The no-argument constructor leaves the id at -1 and the description null.
	 */
	private int rightId = -1;
	private boolean rightNotSpecified = false;

	public SecurityRight() {
	}

	public SecurityRight(boolean status, String desc, boolean isOwner,
			boolean isInherited, int id) {
		this.rightStatus = status;
		this.desc = desc;
		this.owner = isOwner;
		this.inherited = isInherited;
		this.rightId = id;
		this.rightNotSpecified = false;
	}
	
	public SecurityRight (ISecurityRight theSecRight) {
		this.rightStatus = theSecRight.isGranted();
		// The description is always read in the English locale, whatever locale the caller uses.
		this.desc =theSecRight.getDescription(Locale.ENGLISH);
		this.owner = theSecRight.isOwner();
		this.inherited = theSecRight.isInherited();
		this.rightId = theSecRight.getID();
		// rightNotSpecified starts false in every constructor; only setRightNotSpecified turns it
		// on.
		this.rightNotSpecified = false;
	}

	/**
	 * @return the rightNotSpecified
	 */
	public boolean isRightNotSpecified() {
		return rightNotSpecified;
	}

	/**
	 * @param rightNotSpecified the rightNotSpecified to set
	 */
	public void setRightNotSpecified(boolean rightNotSpecified) {
		this.rightNotSpecified = rightNotSpecified;
	}

	public boolean isGranted() {
		return rightStatus;
	}
	
	public void setGranted(boolean isGranted) {
		rightStatus = isGranted;
	}

	public int getID() {
		return rightId;
	}
	
	public boolean isInherited() {
		return inherited;
	}

	public boolean isOwner() {
		return owner;
	}

	public String getDescription() {
		return desc;
	}
	
	public void setDescription(String description) {
		desc = description;
	}

	public void setInherited(boolean inherited) {
		this.inherited = inherited;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public void setId(int id) {
		this.rightId = id;
	}
	
	
}
