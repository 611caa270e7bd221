// Stand-in for the repository server's outside SDK: called members only.
package com.businessobjects.sdk.plugin.desktop.fullclient;

public interface IFullClientPrinterOptions
{
	void setEnabled(boolean enabled);

	void setPrinterName(String name);
}
