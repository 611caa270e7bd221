package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * Document prompt: its values (String) and the data providers it belongs to (PromptDataProvider).
 */
public class Prompt
{
	public String name = "";
	public Collection values = new Vector();
	public Collection dps = new Vector();
}
