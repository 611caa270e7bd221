// Stand-in for the repository server's outside SDK: Base64 text, handed on to java.util.Base64.
package com.bo.wstk;

import java.nio.charset.StandardCharsets;

public class Base64
{
	public static String encode(String text)
	{
		return java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	public static String decode(byte[] encoded)
	{
		return new String(java.util.Base64.getMimeDecoder().decode(encoded), StandardCharsets.UTF_8);
	}
}
