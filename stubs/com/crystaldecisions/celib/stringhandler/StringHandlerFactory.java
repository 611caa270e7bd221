// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.celib.stringhandler;

public class StringHandlerFactory
{
	private static final StringHandler DEFAULT = new StringHandler();

	public static StringHandler getDefaultStringHandler()
	{
		return DEFAULT;
	}
}
