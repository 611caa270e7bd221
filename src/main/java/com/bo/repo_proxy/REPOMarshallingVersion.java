/*
 * Numbers the marshalling format versions in increasing order, from 1 to 6.
 */
package com.bo.repo_proxy;

public class		REPOMarshallingVersion
{
	public static final int		REPO_MARSHALLING_FIRST_VERSION = 1;
	public static final int		REPO_MARSHALLING_TITAN_VERSION = 2;
	public static final int		REPO_MARSHALLING_MIRA_VERSION = 3;
	public static final int		REPO_MARSHALLING_MIRA_VERSION_SP2 = 4;
	public static final int		REPO_MARSHALLING_AURORA_VERSION = 5;
	public static final int		REPO_MARSHALLING_AURORA_41_VERSION = 6;
	/**
	 * Equals the highest listed version, 6, so it must follow any newer constant.
	 */
	public static final int		REPO_MARSHALLING_CURRENT_VERSION = REPO_MARSHALLING_AURORA_41_VERSION;
}
