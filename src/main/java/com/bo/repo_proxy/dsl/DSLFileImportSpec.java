/*
 * Import specification extended with a file name and extension, both empty strings by default.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ImportSpec;

public class DSLFileImportSpec extends ImportSpec { 
	public String name = "";
	public String ext = "";
}
