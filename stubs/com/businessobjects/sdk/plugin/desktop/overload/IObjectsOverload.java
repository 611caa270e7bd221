// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.overload;

import java.util.Iterator;

public interface IObjectsOverload
{
	int size();

	Iterator iterator();
}
