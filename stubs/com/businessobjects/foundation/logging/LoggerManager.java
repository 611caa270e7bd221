// Stand-in for the repository server's outside SDK: hands loggers on to java.util.logging.
package com.businessobjects.foundation.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LoggerManager
{
	public static ILogger getLogger(Class cls)
	{
		final Logger logger = Logger.getLogger(cls.getName());
		return new ILogger()
		{
			public void info(Object message) { logger.info(String.valueOf(message)); }

			public void warn(Object message) { logger.warning(String.valueOf(message)); }

			public void error(Object message) { logger.severe(String.valueOf(message)); }

			public void error(Object message, Throwable t) { logger.log(Level.SEVERE, String.valueOf(message), t); }

			public boolean isErrorEnabled() { return logger.isLoggable(Level.SEVERE); }
		};
	}
}
