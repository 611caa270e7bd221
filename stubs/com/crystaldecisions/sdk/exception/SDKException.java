// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.exception;

public class SDKException extends Exception
{
	private int _code;

	public SDKException(String message, int code)
	{
		super(message);
		_code = code;
	}

	public SDKException(String message)
	{
		this(message, 0);
	}

	public int getExceptionCode()
	{
		return _code;
	}

	public static class PropertyNotFound extends SDKException
	{
		public PropertyNotFound(String name)
		{
			super("property not found: " + name, ServerExceptionCode.ERROR_PROPERTY_NOT_FOUND);
		}
	}
}
