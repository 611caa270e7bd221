// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Map;
import java.util.Set;

public interface IPluginBasedRightIDs
{
	Map<String, Set<IRightID>> getPluginRights();
}
