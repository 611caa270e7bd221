// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Iterator;

public interface ISecurityRights
{
	ISecurityRight get(int rightId);

	ISecurityRight add(int rightId);

	Iterator iterator();

	int size();
}
