// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.client.logic.util.holder;

public class IntHolder
{
	public int value;

	public IntHolder(int value)
	{
		this.value = value;
	}
}
