// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.plugin.desktop.user;

import com.crystaldecisions.sdk.exception.SDKException;

public interface IUser extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	boolean hasCustomMappedAttributes() throws SDKException;

	IMappedAttributes getCustomMappedAttributes() throws SDKException;
}
