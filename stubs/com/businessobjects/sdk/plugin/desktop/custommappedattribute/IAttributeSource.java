// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.custommappedattribute;

public interface IAttributeSource
{
	String getSourceName();
}
