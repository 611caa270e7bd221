/*
 * A distinct ItemList subtype for DSL files that adds no state or behaviour.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ItemList;

public class DSLFileList extends ItemList {

	public DSLFileList() {
		super();
	}
	
}
