// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.webi;

public interface IWebiDocPrompts
{
	int count();

	IWebiDocPrompt item(int index);

	IWebiDocPrompt add(String id);
}
