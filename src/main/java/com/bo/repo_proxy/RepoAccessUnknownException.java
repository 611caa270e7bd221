/*
 * Exception reporting "unexpected exception" under the given code and method name.
 */
package com.bo.repo_proxy;

public class		RepoAccessUnknownException extends RepoAccessException
{
	public					RepoAccessUnknownException(int errorCode, String methodName)
	{
		super(errorCode, methodName, "unexpected exception");
	}
}
