// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

public class RightDescriptor
{
	public final int id;
	public final Object kind;
	public final boolean owner;
	public final String scope;
	public final Object applicableKind;

	public RightDescriptor(int id, Object kind, boolean owner, String scope, Object applicableKind)
	{
		this.id = id;
		this.kind = kind;
		this.owner = owner;
		this.scope = scope;
		this.applicableKind = applicableKind;
	}
}
