// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.fullclient;

public interface IFullClientFormatOptions
{
	void setFormat(int format);
}
