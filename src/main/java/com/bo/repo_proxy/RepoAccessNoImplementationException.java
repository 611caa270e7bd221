/*
 * Exception with the text "method not implemented"; the code given is stored as-is.
 */
package com.bo.repo_proxy;

public class		RepoAccessNoImplementationException extends RepoAccessException
{
	public					RepoAccessNoImplementationException(int errorCode, String methodName)
	{
		super(errorCode, methodName, "method not implemented");
	}
}
