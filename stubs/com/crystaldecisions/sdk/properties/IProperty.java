// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.properties;

public interface IProperty
{
	int getID();

	Object getValue();

	void setValue(Object value);

	boolean isContainer();
}
