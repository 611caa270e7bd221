// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.celib.stringhandler;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Packs text for storage in the repository and unpacks it again. */
public class StringHandler
{
	public String pack(String text)
	{
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public String unpack(String packed)
	{
		return new String(Base64.getDecoder().decode(packed), StandardCharsets.UTF_8);
	}
}
