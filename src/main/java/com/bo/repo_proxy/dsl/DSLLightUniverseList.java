/*
 * A distinct ItemList subtype for light universes that adds no state or behaviour.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.ItemList;

public class DSLLightUniverseList extends ItemList {

	public DSLLightUniverseList() {
		super();
	}
	
}
