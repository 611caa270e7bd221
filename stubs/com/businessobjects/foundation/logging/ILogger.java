// Stand-in for the repository server's outside SDK: logger interface, called members only.
package com.businessobjects.foundation.logging;

public interface ILogger
{
	void info(Object message);

	void warn(Object message);

	void error(Object message);

	void error(Object message, Throwable t);

	boolean isErrorEnabled();
}
