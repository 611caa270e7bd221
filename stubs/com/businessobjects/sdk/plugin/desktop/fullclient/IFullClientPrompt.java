// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.fullclient;

import java.util.Collection;

public interface IFullClientPrompt
{
	String getName();

	Collection getValues();
}
