/*
 * Concrete file for one kind. The constructor only passes RepoProxyConstants.DSO_DSLTYPE to
 * DSLFileImpl, so type() and getExt reflect that constant, and all other state and behaviour are
 * inherited.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.dsl.DSOFile;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

public class DSOFileImpl  extends DSLFileImpl implements DSOFile {

	private static final ILogger LOGGER = LoggerManager.getLogger(DSOFileImpl.class);
	
	
	public DSOFileImpl() throws RepoAccessException {
		super(RepoProxyConstants.DSO_DSLTYPE);
	}
	
}
