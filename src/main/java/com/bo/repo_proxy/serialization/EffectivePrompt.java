package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Prompt of a web document; dpIds holds the ids (String) of its data providers.
 */
public class EffectivePrompt
{
	public String pid = "";
	public String question = "";
	public String type = "";
	public String responseType = "";
	public String locale = "";
	public String origin = "";
	public int order = 0;
	public boolean indexAware = false;
	public boolean optional = false;
	public boolean persistent = false;
	public Collection dpIds = new Vector();
}
