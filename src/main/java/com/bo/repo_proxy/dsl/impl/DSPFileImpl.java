/*
 * Concrete file for one kind. The constructor only passes RepoProxyConstants.DSP_DSLTYPE to
 * DSLFileImpl, so type() and getExt reflect that constant, and all other state and behaviour are
 * inherited.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.RepoAccessException;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.dsl.DSPFile;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

public class DSPFileImpl  extends DSLFileImpl implements DSPFile {

	private static final ILogger LOGGER = LoggerManager.getLogger(DSPFileImpl.class);
	
	
	public DSPFileImpl() throws RepoAccessException {
		super(RepoProxyConstants.DSP_DSLTYPE);
	}
	
}
