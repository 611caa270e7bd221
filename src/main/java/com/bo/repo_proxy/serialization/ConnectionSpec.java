/*
 * Contract for a connection change request: action, update mask, type, id and error code.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

public interface ConnectionSpec extends IExportable
{	
	public static final int UPDATE_ACTION       = 1;
	public static final int DELETE_ACTION       = 2;
	/**
	 * Bit flags for updateAction, separate from the action codes above even though both use 1;
	 * UPDATE_ALL is -1, which has every bit set.
	 */
	public static final int UPDATE_NAME_ACTION        		= 1;
	public static final int UPDATE_DESCRIPTION_ACTION 		= 2;
	public static final int UPDATE_CONNECTION_ATTRS_ACTION 	= 4;
	public static final int UPDATE_PARENT_CUID_ACTION 		= 8;
	public static final int UPDATE_ALL              		= -1;

	void action(int action);

	int action();

	int updateAction();

	int type();

	int getId();
	
	int errorCode();
	
}
