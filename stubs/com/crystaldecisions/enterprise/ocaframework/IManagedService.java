// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.enterprise.ocaframework;

public interface IManagedService
{
	public static class ManagedLogoffException extends RuntimeException
	{
		public ManagedLogoffException(String message)
		{
			super(message);
		}
	}
}
