// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.plugin.desktop.user;

import java.util.Set;

public interface IMappedAttributes
{
	Set<String> getAttributeNames();

	String getAttribute(String name);
}
