// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.exception;

public class ServerExceptionCode
{
	public static final int ERROR_PROPERTY_NOT_FOUND = 1;

	public static final int ERROR_INFOSTORE_OBJECT_DUP_NAME = 2;
}
