/*
 * Contract for connection objects: a type code, a settable id, a name and a description.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

public interface Connection extends IExportable
{	
	public int type();	
	public int getId();
	public void setId(int id);
	public String getName();
	public String getDescription();
}
