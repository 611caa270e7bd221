/*
 * Concrete file for one kind. The constructor only passes RepoProxyConstants.BSP_DSLTYPE to
 * DSLFileImpl, so type() and getExt reflect that constant, and all other state and behaviour are
 * inherited.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.dsl.BSPFile;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

public class BSPFileImpl extends DSLFileImpl implements BSPFile {

	private static final ILogger LOGGER = LoggerManager.getLogger(BSPFileImpl.class);
	
	public BSPFileImpl() throws RepoAccessException {
		super(RepoProxyConstants.BSP_DSLTYPE);	
	}
	
}
