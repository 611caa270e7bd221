/*
 * Escapes a string by backslash-escaping quotes and backslashes, turning angle brackets into
 * unicode escapes and newlines into backslash-n.
 */
package com.bo.repo_proxy;

public class RPTools
{
	public static String escapeQuotes(String strValue)
	{
		if ( strValue == null ) return "";
		StringBuffer res = new StringBuffer(strValue.length() + strValue.length()/10);
		for (int i=0; i<strValue.length(); i++)
		{
			char c = strValue.charAt(i);
			switch (c)
			{
			case '\\':
				res.append("\\\\");
				break;
			case '\'':
				res.append("\\" + c);
				break;
			case '"':
				res.append("\\" + c);
				break;
			case '<':
				res.append("\\u003C");
				break;
			case '>':
				res.append("\\u003E");
				break;
			case '\n':
				res.append("\\n");
				break;
			case '\r':
				break;
			default :
				res.append(c);
			}
		}
		return res.toString();
	}
	
}
