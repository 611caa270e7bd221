/*
 * Carries an integer code from RepoAccessErrors and a prebuilt text of the form [repo_proxy code]
 * method - error (subError), which toString returns. The shorter constructors funnel into the
 * five-argument one; the SDKException and IOException ones use that exception's text as the
 * sub-error and print its stack trace. Because getErrorCode gives -1 and convert returns
 * defaultCode, the code stored by the five-argument constructor is always the default code passed
 * in.
 */
package com.bo.repo_proxy;

import com.crystaldecisions.sdk.exception.SDKException;

import java.io.IOException;

public class		RepoAccessException extends Exception
{
	/**
	 * Passes the message to Exception only; the code stays NoError and toString returns an empty
	 * string.
	 */
	public						RepoAccessException(String message)
	{
		super(message);
	}
	
	public						RepoAccessException(int errorCode, String methodName, String error)
	{
		// The given code becomes the default, with -1 as the specific code.
		this(-1, methodName, error, null, errorCode);
	}
	
	public						RepoAccessException(int errorCode, String methodName, String error, String subError)
	{
		this(-1, methodName, error, subError, errorCode);
	}
	
	public						RepoAccessException(SDKException e, String methodName, String error, int defaultCode)
	{
		this(getErrorCode(e), methodName, error, getErrorMessage(e), defaultCode);
		e.printStackTrace();
	}
	
	public						RepoAccessException(SDKException e, String methodName, int defaultCode)
	{
		this(getErrorCode(e), methodName, null, getErrorMessage(e), defaultCode);
		e.printStackTrace();
	}
	
	public						RepoAccessException(IOException e, String methodName, String error, int defaultCode)
	{
		this(getErrorCode(e), methodName, error, getErrorMessage(e), defaultCode);
		e.printStackTrace();
	}
	
	public						RepoAccessException(IOException e, String methodName, int defaultCode)
	{
		this(getErrorCode(e), methodName, null, getErrorMessage(e), defaultCode);
		e.printStackTrace();
	}
	
	public						RepoAccessException(int errorCode, String methodName, String error, String subError, int defaultCode)
	{
		// No message reaches Exception, so getMessage gives null and only toString shows the built
		// text.
		super();
		_errorCode = convert(errorCode, defaultCode);
		StringBuffer buffer = new StringBuffer();
		buffer.append("[repo_proxy ");
		buffer.append(Integer.toString(_errorCode));
		buffer.append("] ");
		if (methodName != null && !methodName.equals(""))
		{
			buffer.append(methodName);
			buffer.append(" - ");
		}
		if (error != null && !error.equals(""))
		{
			buffer.append(error);
			buffer.append(" ");
		}
		if (subError != null && !subError.equals(""))
		{
			buffer.append("(");
			buffer.append(subError);
			buffer.append(")");
		}
		// For IndexInfoError, method QIndex::getNext and error X with no sub-error this gives
		// [repo_proxy 69] QIndex::getNext - X with a trailing space; empty parts and their
		// separators are left out.
		_errorMessage = buffer.toString();
	}
	
	public int					errorCode()
	{
		return (_errorCode);
	}
	
	public int					rootErrorCode()
	{
		// Keeps the low 16 bits; every code in RepoAccessErrors is below 65536, so for those it
		// equals errorCode.
		return (_errorCode & 0X0000FFFF);
	}
	
	@Override
	public String				toString()
	{
		return (_errorMessage);
	}
	
	public int					convert(SDKException e, int defaultCode)
	{
		return defaultCode;
	}
	
	public int					convert(int errorCode, int defaultCode)
	{
		int code = defaultCode;
		
		if (errorCode == -1)
			return (code);

		return (code);
	}
	
	public static int			getErrorCode(SDKException e)
	{
		return (-1);
	}
	
	public static String		getErrorMessage(SDKException e)
	{
		return (e.toString());
	}
	
	public static int			getErrorCode(IOException e)
	{
		return (-1);
	}
	
	public static String		getErrorMessage(IOException e)
	{
		return (e.toString());
	}
	
	private int					_errorCode = RepoAccessErrors.NoError;
	private String				_errorMessage = "";
}
