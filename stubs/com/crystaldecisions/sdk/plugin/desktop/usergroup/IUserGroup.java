// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.plugin.desktop.usergroup;

import com.crystaldecisions.sdk.exception.SDKException;
import java.util.Set;

public interface IUserGroup extends com.crystaldecisions.sdk.occa.infostore.IInfoObject
{
	Set getUsers() throws SDKException;

	Set getSubGroups() throws SDKException;
}
