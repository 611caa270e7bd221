// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

public interface IObjectPrincipal
{
	int getID();

	String getName();

	IRole getRole();

	void setRole(IRole role);

	boolean isInherited();

	ISecurityRights getRights();

	ISecurityRights getInheritedRights();
}
