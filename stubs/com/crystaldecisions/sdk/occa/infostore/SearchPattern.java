// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.occa.infostore;

public class SearchPattern
{
	private String _kind = null;

	public void setObjectKind(String kind)
	{
		_kind = kind;
	}

	public String getObjectKind()
	{
		return _kind;
	}
}
