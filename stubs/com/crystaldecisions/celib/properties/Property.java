// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.celib.properties;

import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

/** One named value of a property bag; a container holds a nested bag. */
public class Property implements IProperty
{
	private final String _name;
	private Object _value;

	public Property(String name, Object value)
	{
		_name = name;
		_value = value;
	}

	public int getID()
	{
		return CePropertyID.nameToId(_name);
	}

	public String getName()
	{
		return _name;
	}

	public Object getValue()
	{
		return _value;
	}

	public void setValue(Object value)
	{
		_value = value;
	}

	public boolean isContainer()
	{
		return _value instanceof IProperties;
	}

	public Object getPropertyBag()
	{
		return isContainer() ? _value : null;
	}

	@Override
	public String toString()
	{
		return String.valueOf(_value);
	}
}
