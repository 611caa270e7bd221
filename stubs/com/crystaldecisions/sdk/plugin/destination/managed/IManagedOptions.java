// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.plugin.destination.managed;

import java.util.Set;

public interface IManagedOptions
{
	void setTargetObjectName(String name);

	Set getDestinations();
}
