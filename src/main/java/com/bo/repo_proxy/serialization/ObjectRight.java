package com.bo.repo_proxy.serialization;

/**
 * One right entry for an object: the right id, the plugin kind and whether the right is granted.
 */
public class ObjectRight {

	private int				objId;
	private int				rightId;
	private String			rightPluginKind;
	private boolean			granted;
	
	public ObjectRight() {
	}
	/**
	 * @param rightId
	 * @param rightPluginKind
	 * @param granted
	 */
	public void setObjectRight(int rightId, String rightPluginKind, boolean granted) {
		// Sets every field except objId, which keeps its value (0 on a new instance) until
		// setObjId is called.
		this.rightId = rightId;
		this.rightPluginKind = rightPluginKind;
		this.granted = granted;
	}
	
	
	/**
	 * @return the objId
	 */
	public int getObjId() {
		return objId;
	}
	/**
	 * @param objId the objId to set
	 */
	public void setObjId(int objId) {
		this.objId = objId;
	}
	/**
	 * @return the rightId
	 */
	public int getRightId() {
		return rightId;
	}
	/**
	 * @param rightId the rightId to set
	 */
	public void setRightId(int rightId) {
		this.rightId = rightId;
	}
	/**
	 * @return the rightPluginKind
	 */
	public String getRightPluginKind() {
		return rightPluginKind;
	}
	/**
	 * @param rightPluginKind the rightPluginKind to set
	 */
	public void setRightPluginKind(String rightPluginKind) {
		this.rightPluginKind = rightPluginKind;
	}
	/**
	 * @return the granted
	 */
	public boolean isGranted() {
		return granted;
	}
	/**
	 * @param granted the granted to set
	 */
	public void setGranted(boolean granted) {
		this.granted = granted;
	}
	
}
