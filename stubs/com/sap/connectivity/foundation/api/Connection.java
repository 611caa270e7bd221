// Stand-in for the repository server's outside SDK: CCIS connections kept as repository objects.
package com.sap.connectivity.foundation.api;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A connection definition: network layer, database, connect string and parameter string. Its
 * properties are the NAME=VALUE pairs of the parameter string, separated by ';'.
 */
public class Connection
{
	private final String _networkLayer;
	private final String _database;
	private final String _connectString;
	private final String _paramString;

	public Connection(String networkLayer, String database, String connectString, String paramString)
	{
		_networkLayer = networkLayer;
		_database = database;
		_connectString = connectString;
		_paramString = paramString;
	}

	public String NetworkLayer()
	{
		return _networkLayer;
	}

	public String DataBase()
	{
		return _database;
	}

	public String ConnectString()
	{
		return _connectString;
	}

	public String ParamString()
	{
		return _paramString;
	}

	public PropertySet Properties()
	{
		PropertySet properties = new PropertySet();
		for (String pair : _paramString.split(";"))
		{
			int equals = pair.indexOf('=');
			if (equals > 0)
				properties._values.put(pair.substring(0, equals).trim(), pair.substring(equals + 1).trim());
		}
		return properties;
	}

	public static class PropertySet
	{
		private final Map<String, String> _values = new LinkedHashMap<String, String>();

		public boolean containsKey(String name)
		{
			return _values.containsKey(name);
		}

		public Property get(String name)
		{
			return _values.containsKey(name) ? new Property(name, _values.get(name)) : null;
		}
	}

	/** A property value; an authentication mode reads as its constant. */
	public static class Property
	{
		private final String _name;
		private final String _value;

		Property(String name, String value)
		{
			_name = name;
			_value = value;
		}

		public Object ObjectValue()
		{
			if (_name.equals("AUTHENTICATION_MODE"))
				for (AuthenticationMode mode : AuthenticationMode.values())
					if (mode.name().equals(_value))
						return mode;
			return _value;
		}

		public String StringValue()
		{
			return _value;
		}
	}
}
