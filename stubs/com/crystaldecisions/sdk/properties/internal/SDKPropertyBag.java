// Stand-in for the repository server's outside SDK: called members only.
package com.crystaldecisions.sdk.properties.internal;

import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.LinkedHashMap;

/**
 * A bag of properties keyed by upper-case name; a property may itself hold a bag. Numbered
 * entries "1".."n" with SI_TOTAL make the lists and maps the repository stores.
 */
public class SDKPropertyBag extends LinkedHashMap<Object, Object> implements IProperties
{
	/** The flag of add() that makes a property a nested bag. */
	public static final int BAG = 134217728;

	private static String key(Object nameOrId)
	{
		if (nameOrId instanceof Integer)
			return CePropertyID.idToName(((Integer)nameOrId).intValue());
		return nameOrId == null ? null : nameOrId.toString().toUpperCase();
	}

	public IProperty getProperty(Object nameOrId)
	{
		return (IProperty)super.get(key(nameOrId));
	}

	@Override
	public Object get(Object nameOrId)
	{
		return getProperty(nameOrId);
	}

	@Override
	public Object remove(Object nameOrId)
	{
		return super.remove(key(nameOrId));
	}

	@Override
	public boolean containsKey(Object nameOrId)
	{
		return super.containsKey(key(nameOrId));
	}

	public IProperty add(String name, Object value, int flags)
	{
		if (value == null && (flags & BAG) != 0)
			value = new SDKPropertyBag();
		Property prop = (Property)getProperty(name);
		if (prop == null)
		{
			prop = new Property(key(name), value);
			super.put(key(name), prop);
		}
		else
			prop.setValue(value);
		return prop;
	}

	/** Sets a property's value, adding it when it is missing. */
	public IProperty set(String name, Object value)
	{
		return add(name, value, 0);
	}

	public void setProperty(String name, String value)
	{
		set(name, value);
	}

	public void setProperty(String name, int value)
	{
		set(name, Integer.valueOf(value));
	}

	public void setProperty(String name, boolean value)
	{
		set(name, Boolean.valueOf(value));
	}

	public boolean getBoolean(String name) throws SDKException
	{
		IProperty prop = getProperty(name);
		if (prop == null || !(prop.getValue() instanceof Boolean))
			throw new SDKException.PropertyNotFound(name);
		return ((Boolean)prop.getValue()).booleanValue();
	}

	public IProperties getProperties(String name)
	{
		IProperty prop = getProperty(name);
		return (prop != null && prop.isContainer()) ? (IProperties)prop.getValue() : null;
	}

	/** The value of a property, or null when it is missing. */
	public Object value(String name)
	{
		IProperty prop = getProperty(name);
		return prop == null ? null : prop.getValue();
	}

	/** The nested bag of a property, made when it is missing. */
	public SDKPropertyBag bag(String name)
	{
		IProperty prop = getProperty(name);
		if (prop == null || !prop.isContainer())
			prop = add(name, null, BAG);
		return (SDKPropertyBag)prop.getValue();
	}
}
