// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.security.internal;

public class SecurityIDs
{
	/** A plugin's own id for a generic right: the plugin type sits from bit 16 up. */
	public static int getAuthenticRightID(int rightId, int pluginType)
	{
		return (pluginType << 16) | rightId;
	}
}
