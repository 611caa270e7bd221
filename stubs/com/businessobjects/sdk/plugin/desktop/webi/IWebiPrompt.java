// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

import java.util.Collection;

public interface IWebiPrompt
{
	String getName();

	Collection getDataProviders();

	Collection getValues();
}
