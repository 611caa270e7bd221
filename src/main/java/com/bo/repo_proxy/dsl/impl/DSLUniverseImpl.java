/*
 * Universe file: passes DSL_UNIVERSE_TYPE to DSLFileImpl and adds a connection-id array and a
 * localized name, starting as an empty array and an empty string.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

public class DSLUniverseImpl extends DSLFileImpl implements DSLUniverse {

	private static final ILogger LOGGER = LoggerManager.getLogger(DSLUniverseImpl.class);

	private int[] connIds;
	
	/**
	 * Public, so code can read or write it directly as well as through the accessors.
	 */
	public String localizedName;
	
	public DSLUniverseImpl() throws RepoAccessException {
		super(RepoProxyConstants.DSL_UNIVERSE_TYPE);	
		connIds = new int[0];
		localizedName = "";
	}

	public int[] getConnectionIds() {
		return connIds;
	}

	/**
	 * Keeps the caller's array itself; no copy is made.
	 */
	public void setConnectionIds(int[] ids) {
		this.connIds = ids;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	public void setLocalizedName(String localizedName) {
		this.localizedName = localizedName;
	}
	
	
}
