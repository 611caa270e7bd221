// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Locale;

public interface ISecurityRight
{
	int getID();

	boolean isGranted();

	void setGranted(boolean granted);

	boolean isInherited();

	boolean isOwner();

	String getDescription(Locale locale);
}
