// Stand-in for the repository server's outside SDK: a live list kept in a numbered property bag.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * The entries "1".."n" of a bag, with SI_TOTAL holding n, seen as a list. Every change is
 * written back to the bag at once; a unique list takes no value twice.
 */
public class BagList extends AbstractList<Object>
{
	private final SDKPropertyBag _bag;
	private final boolean _unique;

	public BagList(SDKPropertyBag bag, boolean unique)
	{
		_bag = bag;
		_unique = unique;
	}

	/** The values of a numbered bag, in order; an absent bag gives an empty list. */
	public static List<Object> values(SDKPropertyBag bag)
	{
		List<Object> values = new ArrayList<Object>();
		if (bag != null)
		{
			Object total = bag.value("SI_TOTAL");
			int size = (total instanceof Integer) ? ((Integer)total).intValue() : bag.size();
			for (int i = 1; i <= size; i++)
				if (bag.value(Integer.toString(i)) != null)
					values.add(bag.value(Integer.toString(i)));
		}
		return values;
	}

	/** Writes values as the entries of a numbered bag. */
	public static void write(SDKPropertyBag bag, List<Object> values)
	{
		bag.clear();
		bag.setProperty("SI_TOTAL", values.size());
		for (int i = 0; i < values.size(); i++)
			bag.set(Integer.toString(i + 1), values.get(i));
	}

	private List<Object> read()
	{
		return values(_bag);
	}

	@Override
	public Object get(int index)
	{
		return read().get(index);
	}

	@Override
	public int size()
	{
		return read().size();
	}

	@Override
	public void add(int index, Object value)
	{
		List<Object> values = read();
		if (_unique && values.contains(value))
			return;
		values.add(index, value);
		write(_bag, values);
	}

	@Override
	public boolean add(Object value)
	{
		int size = size();
		add(size, value);
		return size() != size;
	}

	@Override
	public Object set(int index, Object value)
	{
		List<Object> values = read();
		Object old = values.set(index, value);
		write(_bag, values);
		return old;
	}

	@Override
	public Object remove(int index)
	{
		List<Object> values = read();
		Object old = values.remove(index);
		write(_bag, values);
		return old;
	}

	@Override
	public boolean remove(Object value)
	{
		int index = indexOf(value);
		if (index == -1)
			return false;
		remove(index);
		return true;
	}
}
