// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.custommappedattribute;

import java.util.Iterator;

public interface IAttributes
{
	Iterator iterator();
}
