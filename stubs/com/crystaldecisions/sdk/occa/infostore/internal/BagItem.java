// Stand-in for the repository server's outside SDK: a small record of an object kept in a property bag.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttribute;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributeSource;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributeSources;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrompt;
import com.businessobjects.sdk.plugin.desktop.overload.IObjectOverload;
import com.businessobjects.sdk.plugin.desktop.overload.IRowOverload;
import com.businessobjects.sdk.plugin.desktop.overload.ITableMappingOverload;
import com.businessobjects.sdk.plugin.desktop.webi.IDataProvider;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocDataProvider;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocPrompt;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiDocProperty;
import com.businessobjects.sdk.plugin.desktop.webi.IWebiPrompt;
import com.crystaldecisions.sdk.plugin.destination.diskunmanaged.IDiskUnmanagedOptions;
import com.crystaldecisions.sdk.plugin.destination.ftp.IFTPOptions;
import com.crystaldecisions.sdk.plugin.destination.managed.IManagedOptions;
import com.crystaldecisions.sdk.plugin.destination.smtp.ISMTPOptions;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * The prompts, data providers, document properties, attributes, overload entries and
 * destination options of an object: each reads and writes its own bag of named values.
 */
public class BagItem implements IFullClientPrompt, IWebiPrompt, IDataProvider, IWebiDocProperty, IWebiDocDataProvider,
	IWebiDocPrompt, IAttribute, IAttributeSource, IRowOverload, IObjectOverload, ITableMappingOverload,
	IManagedOptions, IDiskUnmanagedOptions, IFTPOptions, ISMTPOptions
{
	final SDKPropertyBag _bag;

	public BagItem(SDKPropertyBag bag)
	{
		_bag = bag;
	}

	String string(String name)
	{
		Object value = _bag.value(name);
		return value == null ? "" : value.toString();
	}

	int integer(String name)
	{
		Object value = _bag.value(name);
		return value instanceof Integer ? ((Integer)value).intValue() : 0;
	}

	boolean bool(String name)
	{
		return Boolean.TRUE.equals(_bag.value(name));
	}

	public String getName()
	{
		return string("SI_NAME");
	}

	public String getID()
	{
		return string("SI_ID");
	}

	public void setID(String id)
	{
		_bag.setProperty("SI_ID", id);
	}

	public Collection getValues()
	{
		return new BagList(_bag.bag("SI_VALUES"), false);
	}

	public Collection getDataProviders()
	{
		return new BagItems(_bag.bag("SI_DATAPROVIDERS"), "SI_ID");
	}

	public String getValue()
	{
		return string("SI_VALUE");
	}

	public void setValue(String value)
	{
		_bag.setProperty("SI_VALUE", value);
	}

	public String getDataSourceID()
	{
		return string("SI_DATASOURCE_ID");
	}

	public void setDataSourceID(String id)
	{
		_bag.setProperty("SI_DATASOURCE_ID", id);
	}

	public String getDataSourceName()
	{
		return string("SI_DATASOURCE_NAME");
	}

	public void setDataSourceName(String name)
	{
		_bag.setProperty("SI_DATASOURCE_NAME", name);
	}

	public String getDataProvider(int index)
	{
		return (String)new BagList(_bag.bag("SI_DATAPROVIDERS"), false).get(index);
	}

	public int getDataProviderCount()
	{
		return new BagList(_bag.bag("SI_DATAPROVIDERS"), false).size();
	}

	public void setDataProvider(String dataProviderId)
	{
		new BagList(_bag.bag("SI_DATAPROVIDERS"), false).add(dataProviderId);
	}

	public String getLocale()
	{
		return string("SI_LOCALE");
	}

	public void setLocale(String locale)
	{
		_bag.setProperty("SI_LOCALE", locale);
	}

	public int getOrder()
	{
		return integer("SI_ORDER");
	}

	public void setOrder(int order)
	{
		_bag.setProperty("SI_ORDER", order);
	}

	public String getOrigin()
	{
		return string("SI_ORIGIN");
	}

	public void setOrigin(String origin)
	{
		_bag.setProperty("SI_ORIGIN", origin);
	}

	public String getQuestion()
	{
		return string("SI_QUESTION");
	}

	public void setQuestion(String question)
	{
		_bag.setProperty("SI_QUESTION", question);
	}

	public String getResponseType()
	{
		return string("SI_RESPONSE_TYPE");
	}

	public void setResponseType(String responseType)
	{
		_bag.setProperty("SI_RESPONSE_TYPE", responseType);
	}

	public String getType()
	{
		return string("SI_TYPE");
	}

	public void setType(String type)
	{
		_bag.setProperty("SI_TYPE", type);
	}

	public boolean hasIndexAware()
	{
		return bool("SI_INDEX_AWARE");
	}

	public void setIndexAware(boolean indexAware)
	{
		_bag.setProperty("SI_INDEX_AWARE", indexAware);
	}

	public boolean isOptional()
	{
		return bool("SI_OPTIONAL");
	}

	public void setOptional(boolean optional)
	{
		_bag.setProperty("SI_OPTIONAL", optional);
	}

	public boolean isPersistent()
	{
		return bool("SI_PERSISTENT");
	}

	public void setPersistent(boolean persistent)
	{
		_bag.setProperty("SI_PERSISTENT", persistent);
	}

	// custom mapped attributes

	public String getFriendlyName()
	{
		return string("SI_FRIENDLY_NAME");
	}

	public IAttributeSources getSources()
	{
		return new BagItems(_bag.bag("SI_SOURCES"), "SI_SOURCE_NAME");
	}

	public String getSourceName()
	{
		return string("SI_SOURCE_NAME");
	}

	// overload entries

	public int getRestrictedTableID()
	{
		return integer("SI_TABLE_ID");
	}

	public String getRestrictedTableName()
	{
		return string("SI_TABLE_NAME");
	}

	public String getWhereClause()
	{
		return string("SI_WHERE_CLAUSE");
	}

	public Collection getBranchNumbers()
	{
		return new BagList(_bag.bag("SI_BRANCHES"), false);
	}

	public int getObjectID()
	{
		return integer("SI_OBJECT_ID");
	}

	public String getObjectName()
	{
		return string("SI_OBJECT_NAME");
	}

	public int getOriginalTableID()
	{
		return integer("SI_ORIGINAL_TABLE_ID");
	}

	public String getOriginalTableName()
	{
		return string("SI_ORIGINAL_TABLE_NAME");
	}

	public int getReplacementTableID()
	{
		return integer("SI_REPLACEMENT_TABLE_ID");
	}

	public String getReplacementTableName()
	{
		return string("SI_REPLACEMENT_TABLE_NAME");
	}

	// destination options

	public void setTargetObjectName(String name)
	{
		_bag.setProperty("SI_TARGET_OBJECT_NAME", name);
	}

	public Set getDestinations()
	{
		return new IdSet(_bag, "SI_DESTINATIONS");
	}

	public List getDestinationFiles()
	{
		return new BagList(_bag.bag("SI_DEST_FILES"), false);
	}

	public void setUserName(String userName)
	{
		_bag.setProperty("SI_USERNAME", userName);
	}

	public void setPassword(String password)
	{
		_bag.setProperty("SI_PASSWORD", password);
	}

	public void setAccount(String account)
	{
		_bag.setProperty("SI_ACCOUNT", account);
	}

	public void setServerName(String serverName)
	{
		_bag.setProperty("SI_SERVER_NAME", serverName);
	}

	public void setPort(int port)
	{
		_bag.setProperty("SI_PORT", port);
	}

	public void setSenderAddress(String address)
	{
		_bag.setProperty("SI_SENDER_ADDRESS", address);
	}

	public void setSubject(String subject)
	{
		_bag.setProperty("SI_SUBJECT", subject);
	}

	public void setMessage(String message)
	{
		_bag.setProperty("SI_MESSAGE", message);
	}

	public List getCCAddresses()
	{
		return new BagList(_bag.bag("SI_CC_ADDRESSES"), false);
	}

	public List getToAddresses()
	{
		return new BagList(_bag.bag("SI_TO_ADDRESSES"), false);
	}
}
