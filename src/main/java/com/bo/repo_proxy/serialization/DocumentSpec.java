package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

/**
 * Update or delete request for a document; action() and type() choose what manageDocument does.
 */
public interface DocumentSpec extends IExportable
{
	public int action();
	public int type();
}
