// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.custommappedattribute;

public interface IAttribute
{
	String getName();

	String getFriendlyName();

	IAttributeSources getSources();
}
