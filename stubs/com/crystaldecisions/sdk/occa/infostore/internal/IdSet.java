// Stand-in for the repository server's outside SDK: a live set of ids kept in a numbered property bag.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.occa.infostore.IDeliverToInboxPrincipals;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.AbstractSet;
import java.util.Iterator;

/** The id lists of the repository (members, categories, universes, ...) seen as sets. */
public class IdSet extends AbstractSet<Object> implements IDeliverToInboxPrincipals
{
	private final BagList _list;

	public IdSet(SDKPropertyBag owner, String name)
	{
		_list = new BagList(owner.bag(name), true);
		if (owner.bag(name).value("SI_TOTAL") == null)
			BagList.write(owner.bag(name), BagList.values(owner.bag(name)));
	}

	@Override
	public Iterator<Object> iterator()
	{
		return _list.iterator();
	}

	@Override
	public int size()
	{
		return _list.size();
	}

	@Override
	public boolean add(Object id)
	{
		return _list.add(id);
	}
}
