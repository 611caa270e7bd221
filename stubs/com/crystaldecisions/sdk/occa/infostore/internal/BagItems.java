// Stand-in for the repository server's outside SDK: a live list of records kept in a numbered property bag.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributeSources;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributes;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProvider;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompts;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowsOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingsOverload;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProviders;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocPrompts;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocProperties;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.AbstractList;
import java.util.Date;

/**
 * Records "1".."n" of a bag, each a bag itself, seen as BagItems. add(key) makes a record
 * holding that key under the list's key property (SI_NAME, SI_ID, ...).
 */
public class BagItems extends AbstractList<Object> implements IFullClientPrompts, IFullClientDataProviders,
	IWebiDocProperties, IWebiDocDataProviders, IWebiDocPrompts, IAttributes, IAttributeSources, IRowsOverload,
	IObjectsOverload, ITableMappingsOverload
{
	private final BagList _records;
	private final String _key;

	public BagItems(SDKPropertyBag bag, String key)
	{
		_records = new BagList(bag, false);
		_key = key;
	}

	private SDKPropertyBag record(int index)
	{
		return (SDKPropertyBag)_records.get(index);
	}

	private SDKPropertyBag newRecord()
	{
		SDKPropertyBag record = new SDKPropertyBag();
		_records.add(record);
		return record;
	}

	@Override
	public Object get(int index)
	{
		return item(index);
	}

	@Override
	public int size()
	{
		return _records.size();
	}

	@Override
	public Object remove(int index)
	{
		return new BagItem((SDKPropertyBag)_records.remove(index));
	}

	public int count()
	{
		return size();
	}

	public BagItem item(int index)
	{
		return new BagItem(record(index));
	}

	public BagItem add(String key)
	{
		SDKPropertyBag record = newRecord();
		record.setProperty(_key, key);
		return item(size() - 1);
	}

	/** A full client data provider record. */
	public IFullClientDataProvider add(String name, int type, String sourceName, String sourceId, int rows,
		String lastAccess, boolean partialResults, Date lastRefresh, int refreshDuration)
	{
		SDKPropertyBag record = newRecord();
		record.setProperty("SI_NAME", name);
		record.setProperty("SI_TYPE", type);
		record.setProperty("SI_SOURCE_NAME", sourceName);
		record.setProperty("SI_SOURCE_ID", sourceId);
		record.setProperty("SI_NB_ROWS", rows);
		record.setProperty("SI_LAST_ACCESS", lastAccess);
		record.setProperty("SI_PARTIAL_RESULTS", partialResults);
		record.set("SI_LAST_REFRESH_DATE", lastRefresh);
		record.setProperty("SI_REFRESH_DURATION", refreshDuration);
		return new DataProviderRecord(record);
	}

	/** Iterating a full client data provider list gives data provider records. */
	public java.util.Iterator<Object> iterator()
	{
		final java.util.Iterator<Object> records = super.iterator();
		return new java.util.Iterator<Object>()
		{
			public boolean hasNext()
			{
				return records.hasNext();
			}

			public Object next()
			{
				BagItem item = (BagItem)records.next();
				return item._bag.value("SI_NB_ROWS") != null ? new DataProviderRecord(item._bag) : item;
			}

			public void remove()
			{
				records.remove();
			}
		};
	}

	/** A data provider of a full client document. */
	static class DataProviderRecord implements IFullClientDataProvider
	{
		private final BagItem _item;

		DataProviderRecord(SDKPropertyBag bag)
		{
			_item = new BagItem(bag);
		}

		public String getName()
		{
			return _item.getName();
		}

		public String getAttrDPLad()
		{
			return _item.string("SI_LAST_ACCESS");
		}

		public boolean getDPPartialResults()
		{
			return _item.bool("SI_PARTIAL_RESULTS");
		}

		public Date getLastRefreshDate()
		{
			return (Date)_item._bag.value("SI_LAST_REFRESH_DATE");
		}

		public int getNbRows()
		{
			return _item.integer("SI_NB_ROWS");
		}

		public int getRefreshDuration()
		{
			return _item.integer("SI_REFRESH_DURATION");
		}

		public String getSourceID()
		{
			return _item.string("SI_SOURCE_ID");
		}

		public String getSourceName()
		{
			return _item.string("SI_SOURCE_NAME");
		}

		public int getType()
		{
			return _item.integer("SI_TYPE");
		}
	}
}
