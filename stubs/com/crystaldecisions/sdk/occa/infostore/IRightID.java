// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

public interface IRightID
{
	int getID();

	String getRightPluginKind();

	boolean isOwner();
}
