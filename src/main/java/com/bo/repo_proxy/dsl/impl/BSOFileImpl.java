/*
 * Concrete file for one kind. The constructor only passes RepoProxyConstants.BSO_DSLTYPE to
 * DSLFileImpl, so type() and getExt reflect that constant, and all other state and behaviour are
 * inherited.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.dsl.BSOFile;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

public class BSOFileImpl  extends DSLFileImpl implements BSOFile {

	private static final ILogger LOGGER = LoggerManager.getLogger(BSOFileImpl.class);
	
	
	public BSOFileImpl() throws RepoAccessException {
		super(RepoProxyConstants.BSO_DSLTYPE);
	}
	
}
