/*
 * Extends the DSL file contract with connection ids and a localized name.
 */
package com.bo.repo_proxy.dsl;

public interface DSLUniverse extends DSLFile {
	public int[] getConnectionIds();
	public void setConnectionIds(int[] ids);
	public String getLocalizedName();
	public void setLocalizedName(String localized_name);
}
