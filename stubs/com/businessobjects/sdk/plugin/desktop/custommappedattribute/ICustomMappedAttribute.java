// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.custommappedattribute;

import com.crystaldecisions.sdk.exception.SDKException;

public interface ICustomMappedAttribute extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	IAttributes getAttributes() throws SDKException;
}
