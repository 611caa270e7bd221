/*
 * Looks up a plugin by program ID through the session's plugin manager and keeps the plugin's
 * picture stream, which callers read either directly or through read(buffer).
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.IOException;
import java.io.InputStream;

public class IconStream
{
	private InputStream inStream = null;
	
	public IconStream(IEnterpriseSession session, String progID)
		throws Exception
	{
		try
		{
			IPluginInfo pluginInfo = session.getPluginManager().getPluginInfo(progID);
			inStream = pluginInfo.getPicture();
		}
		catch(Exception e)
		{
			throw e;
		}
	}
	
	public InputStream getInStream()
	{
		return inStream;
	}
	
	public boolean isValid()
	{
		return (inStream != null) ? true : false;
	}
	
	/**
	 * read() needs isValid() to be true first, since it uses the stream without a null check.
	 */
	public int read(byte[] buffer)
		throws IOException
	{
		try
		{
			return inStream.read(buffer);
		}
		catch(IOException e)
		{
			throw e;
		}
	}
}
