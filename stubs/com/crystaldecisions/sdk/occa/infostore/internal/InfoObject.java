// Stand-in for the repository server's outside SDK: one repository object, backed by a property bag.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributes;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.ICustomMappedAttribute;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClient;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientDataProviders;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientFormatOptions;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientPrinterOptions;
import com.businessobjects.sdk.plugin.desktop.fullclient.IFullClientProcessingInfo;
import com.businessobjects.sdk.plugin.desktop.universe.IUniverse;
import com.businessobjects.sdk.plugin.desktop.webi.IWebi;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.ICategoryContent;
import com.crystaldecisions.sdk.occa.infostore.IContent;
import com.crystaldecisions.sdk.occa.infostore.IDeliverToInboxPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IDestinationPlugin;
import com.crystaldecisions.sdk.occa.infostore.IFiles;
import com.crystaldecisions.sdk.occa.infostore.IProcessingInfo;
import com.crystaldecisions.sdk.occa.infostore.ISchedulingInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.ISendable;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.plugin.desktop.user.IMappedAttributes;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * An object of the repository. Everything it holds is a property (SI_*), except its files and
 * its explicit access entries. The repository keeps one stored copy of each object; a query
 * hands out copies bound to the querying session, and commit writes them back.
 */
public class InfoObject implements IUser, IUserGroup, ICustomMappedAttribute, IUniverse, IFullClient,
	IFullClientProcessingInfo, IWebi, IInternalInfoObject, ICategoryContent, IContent, ISendable, IDestinationPlugin
{
	/** Explicit rights of one principal on this object, with the role it was given. */
	static class AclEntry
	{
		int role = 0;
		Map<Integer, Boolean> rights = new LinkedHashMap<Integer, Boolean>();
	}

	SDKPropertyBag _props = new SDKPropertyBag();
	List<Files.FileData> _files = new ArrayList<Files.FileData>();
	Map<Integer, AclEntry> _acl = new LinkedHashMap<Integer, AclEntry>();
	String _table = Plugin.INFO;
	Session _session = null;
	boolean _new = false;
	boolean _deleted = false;
	private final SDKPropertyBag _deliverToInbox = new SDKPropertyBag();

	/** The kinds whose objects can be scheduled. */
	private static final List<String> SCHEDULABLE = Arrays.asList("FullClient", "Webi", "CrystalReport", "Excel",
		"Pdf", "Txt", "ObjectPackage");

	/** A new object of the given kind, of the class that handles that kind. */
	static InfoObject create(Plugin plugin)
	{
		InfoObject obj = plugin.kind.equals("CCIS.DataConnection") ? new DataConnection()
			: plugin.kind.equals("Overload") ? new Overload() : new InfoObject();
		obj._table = plugin.table;
		obj._props.setProperty("SI_PROGID", plugin.progId);
		obj._props.setProperty("SI_KIND", plugin.kind);
		obj._props.setProperty("SI_OBTYPE", plugin.type);
		obj._props.setProperty("SI_INSTANCE", false);
		obj._props.setProperty("SI_IS_SCHEDULABLE", SCHEDULABLE.contains(plugin.kind));
		return obj;
	}

	/** A deep copy of this object, bound to a session. */
	InfoObject copy(Session session)
	{
		InfoObject obj = create(plugin());
		obj._props = copy(_props);
		obj._files = new ArrayList<Files.FileData>(_files);
		for (Map.Entry<Integer, AclEntry> entry : _acl.entrySet())
		{
			AclEntry acl = new AclEntry();
			acl.role = entry.getValue().role;
			acl.rights.putAll(entry.getValue().rights);
			obj._acl.put(entry.getKey(), acl);
		}
		obj._table = _table;
		obj._session = session;
		obj._new = _new;
		return obj;
	}

	static SDKPropertyBag copy(SDKPropertyBag bag)
	{
		SDKPropertyBag copy = new SDKPropertyBag();
		for (Object value : bag.values())
		{
			IProperty prop = (IProperty)value;
			Object v = prop.getValue();
			if (v instanceof SDKPropertyBag)
				v = copy((SDKPropertyBag)v);
			else if (v instanceof Date)
				v = new Date(((Date)v).getTime());
			copy.set(((com.crystaldecisions.celib.properties.Property)prop).getName(), v);
		}
		return copy;
	}

	Plugin plugin()
	{
		try
		{
			return Plugin.get(getProgID());
		}
		catch (SDKException e)
		{
			throw new IllegalStateException(e);
		}
	}

	String string(String name)
	{
		Object value = _props.value(name);
		return value == null ? "" : value.toString();
	}

	int integer(String name)
	{
		Object value = _props.value(name);
		return value instanceof Integer ? ((Integer)value).intValue() : 0;
	}

	boolean bool(SDKPropertyBag bag, String name)
	{
		return Boolean.TRUE.equals(bag.value(name));
	}

	SDKPropertyBag processInfo()
	{
		return _props.bag("SI_PROCESSINFO");
	}

	// the object

	public IProperties properties()
	{
		return _props;
	}

	public int getID()
	{
		return integer("SI_ID");
	}

	public String getCUID()
	{
		return string("SI_CUID");
	}

	public String getGUID()
	{
		return string("SI_GUID");
	}

	public String getKind()
	{
		return string("SI_KIND");
	}

	public String getSpecificKind()
	{
		return _props.value("SI_SPECIFIC_KIND") != null ? string("SI_SPECIFIC_KIND") : getKind();
	}

	public String getProgID()
	{
		return string("SI_PROGID");
	}

	public String getTitle()
	{
		return string("SI_NAME");
	}

	public String getTitle(Locale locale)
	{
		SDKPropertyBag names = (SDKPropertyBag)_props.getProperties("SI_ML_NAME");
		return names != null && names.value(locale.toString()) != null ? names.value(locale.toString()).toString() : getTitle();
	}

	public void setTitle(String title)
	{
		_props.setProperty("SI_NAME", title);
	}

	public String getDescription()
	{
		return string("SI_DESCRIPTION");
	}

	public String getDescription(Locale locale)
	{
		SDKPropertyBag descriptions = (SDKPropertyBag)_props.getProperties("SI_ML_DESCRIPTION");
		return descriptions != null && descriptions.value(locale.toString()) != null
			? descriptions.value(locale.toString()).toString() : getDescription();
	}

	public void setDescription(String description)
	{
		_props.setProperty("SI_DESCRIPTION", description);
	}

	public int getParentID()
	{
		return integer("SI_PARENTID");
	}

	public String getParentCUID()
	{
		return string("SI_PARENT_CUID");
	}

	public void setParentID(int parentId)
	{
		_props.setProperty("SI_PARENTID", parentId);
	}

	public String getOwner()
	{
		return string("SI_OWNER");
	}

	public int getOwnerID()
	{
		return integer("SI_OWNERID");
	}

	public IFiles getFiles()
	{
		return new Files(this);
	}

	public IProcessingInfo getProcessingInfo()
	{
		return new IProcessingInfo()
		{
			public IProperties properties()
			{
				return processInfo();
			}
		};
	}

	public ISchedulingInfo getSchedulingInfo()
	{
		return new Scheduling(_props.bag("SI_SCHEDULEINFO"));
	}

	public ISecurityInfo getSecurityInfo()
	{
		return new Security(this);
	}

	public ISecurityInfo2 getSecurityInfo2()
	{
		return new Security(this);
	}

	public ISecuritySession getSession()
	{
		return _session;
	}

	public boolean isMarkedAsRead()
	{
		return bool(_props, "SI_MARKED_AS_READ");
	}

	public void setMarkedAsRead(boolean read)
	{
		_props.setProperty("SI_MARKED_AS_READ", read);
	}

	public String getKeyword()
	{
		return string("SI_KEYWORD");
	}

	public void setKeyword(String keyword)
	{
		_props.setProperty("SI_KEYWORD", keyword);
	}

	public Set getCorporateCategories()
	{
		return new IdSet(_props, "SI_CORPORATE_CATEGORIES");
	}

	public Set getPersonalCategories()
	{
		return new IdSet(_props, "SI_PERSONAL_CATEGORIES");
	}

	public Object getPluginProcessingInterface(String kind) throws SDKException
	{
		if (!kind.equals(getKind()))
			throw new SDKException("no " + kind + " processing for an object of kind " + getKind());
		return this;
	}

	public IDeliverToInboxPrincipals getDeliverToInboxPrincipals()
	{
		return new IdSet(_deliverToInbox, "SI_PRINCIPALS");
	}

	// users and groups

	public boolean hasCustomMappedAttributes()
	{
		return !getCustomMappedAttributes().getAttributeNames().isEmpty();
	}

	public IMappedAttributes getCustomMappedAttributes()
	{
		final SDKPropertyBag bag = _props.bag("SI_CUSTOM_MAPPED_ATTRIBUTES");
		return new IMappedAttributes()
		{
			@SuppressWarnings("unchecked")
			public Set<String> getAttributeNames()
			{
				return (Set<String>)(Set<?>)bag.keySet();
			}

			public String getAttribute(String name)
			{
				Object value = bag.value(name);
				return value == null ? null : value.toString();
			}
		};
	}

	public Set getUsers()
	{
		return new IdSet(_props, "SI_GROUP_MEMBERS");
	}

	public Set getSubGroups()
	{
		return new IdSet(_props, "SI_SUBGROUPS");
	}

	public IAttributes getAttributes()
	{
		return new BagItems(_props.bag("SI_ATTRIBUTES"), "SI_NAME");
	}

	// universes

	public String buildUniverseIdString()
	{
		return "UnivCUID=" + getCUID() + ";UnivID=" + getID() + ";UnivName=" + getTitle();
	}

	public Object getAggregatedOverload(int userId) throws SDKException
	{
		return Overload.aggregate(this, userId);
	}

	public boolean getAndOrOption()
	{
		return bool(_props, "SI_ANDOR_OPTION");
	}

	public Set getCoreUniverses()
	{
		return new IdSet(_props, "SI_COREUNIVERSE");
	}

	public Set getDataConnections()
	{
		return new IdSet(_props, "SI_DATACONNECTION");
	}

	public void setLockerID(int lockerId)
	{
		_props.setProperty("SI_LOCKER_ID", lockerId);
	}

	// documents

	public IFullClientDataProviders getFullClientDataProviders()
	{
		return new BagItems(processInfo().bag("SI_FULLCLIENT_DATAPROVIDERS"), "SI_NAME");
	}

	/** The prompts of a full client document, or of a Webi document. */
	public BagItems getPrompts()
	{
		return new BagItems(processInfo().bag(getKind().equals("Webi") ? "SI_WEBI_PROMPTS" : "SI_FULLCLIENT_PROMPTS"), "SI_NAME");
	}

	public Set getUniverses()
	{
		return new IdSet(_props, "SI_UNIVERSE");
	}

	public Date getLastPrintDate()
	{
		return (Date)_props.value("SI_LAST_PRINT_DATE");
	}

	public void setLastPrintDate(Date date)
	{
		_props.set("SI_LAST_PRINT_DATE", date);
	}

	public void setLastActionDate(Date date)
	{
		_props.set("SI_LAST_ACTION_DATE", date);
	}

	public boolean getRefreshOnOpen()
	{
		return bool(processInfo(), "SI_ISREFRESHONOPEN");
	}

	public void setRefreshOnOpen(boolean refresh)
	{
		processInfo().setProperty("SI_ISREFRESHONOPEN", refresh);
	}

	public int getRevisionNumber()
	{
		return integer("SI_REVISIONNUM");
	}

	public void setRevisionNumber(int revision)
	{
		_props.setProperty("SI_REVISIONNUM", revision);
	}

	public int getSize()
	{
		return integer("SI_SIZE");
	}

	public void setSize(int size)
	{
		_props.setProperty("SI_SIZE", size);
	}

	public boolean hasPrompts()
	{
		return bool(processInfo(), "SI_HAS_PROMPTS");
	}

	public boolean hasVbaMacrosInside()
	{
		return bool(_props, "SI_HAS_VBA_MACROS");
	}

	public void setVbaMacrosInside(boolean inside)
	{
		_props.setProperty("SI_HAS_VBA_MACROS", inside);
	}

	public boolean isPreCacheHTMLEnabled()
	{
		return bool(processInfo(), "SI_PRECACHE_HTML");
	}

	public boolean isPreCachePDFEnabled()
	{
		return bool(processInfo(), "SI_PRECACHE_PDF");
	}

	public boolean isPreCacheXLSEnabled()
	{
		return bool(processInfo(), "SI_PRECACHE_XLS");
	}

	public void setPreCacheHTMLEnabled(boolean enabled)
	{
		processInfo().setProperty("SI_PRECACHE_HTML", enabled);
	}

	public void setPreCachePDFEnabled(boolean enabled)
	{
		processInfo().setProperty("SI_PRECACHE_PDF", enabled);
	}

	public void setPreCacheXLSEnabled(boolean enabled)
	{
		processInfo().setProperty("SI_PRECACHE_XLS", enabled);
	}

	public boolean isPromptOnDemandViewing()
	{
		return bool(processInfo(), "SI_PROMPT_USER_VIEWING");
	}

	public void setPromptOnDemandViewing(boolean prompt)
	{
		processInfo().setProperty("SI_PROMPT_USER_VIEWING", prompt);
	}

	public void setAuthor(String author)
	{
		_props.setProperty("SI_AUTHOR", author);
	}

	public void setComments(String comments)
	{
		_props.setProperty("SI_COMMENTS", comments);
	}

	public void setSubject(String subject)
	{
		_props.setProperty("SI_SUBJECT", subject);
	}

	public void setDocType(int type)
	{
		_props.setProperty("SI_DOC_TYPE", type);
	}

	public IFullClientFormatOptions getFullClientFormatOptions()
	{
		final SDKPropertyBag bag = processInfo().bag("SI_FORMAT_INFO");
		return new IFullClientFormatOptions()
		{
			public void setFormat(int format)
			{
				bag.setProperty("SI_FORMAT", format);
			}
		};
	}

	public IFullClientPrinterOptions getFullClientPrinterOptions()
	{
		final SDKPropertyBag bag = processInfo().bag("SI_PRINTER_INFO");
		return new IFullClientPrinterOptions()
		{
			public void setEnabled(boolean enabled)
			{
				bag.setProperty("SI_ENABLED", enabled);
			}

			public void setPrinterName(String name)
			{
				bag.setProperty("SI_PRINTER_NAME", name);
			}
		};
	}

	public void clearWebiObjectRelatives()
	{
		for (Object name : new BagList(_props.bag("SI_WEBI_RELATIVES"), true))
			_props.remove(name);
		_props.remove("SI_WEBI_RELATIVES");
	}

	public Set getWebiObjectRelatives(String propertyName)
	{
		new BagList(_props.bag("SI_WEBI_RELATIVES"), true).add(propertyName.toUpperCase());
		return new IdSet(_props, propertyName);
	}

	public int getAutosaveOriginalDocID()
	{
		return integer("SI_AUTOSAVE_ORIGINAL_DOCID");
	}

	public void setAutosaveOriginalDocID(int id)
	{
		_props.setProperty("SI_AUTOSAVE_ORIGINAL_DOCID", id);
	}

	public String getContentLocale()
	{
		return string("SI_CONTENT_LOCALE");
	}

	public void setContentLocale(String locale)
	{
		_props.setProperty("SI_CONTENT_LOCALE", locale);
	}

	public List getDocL10NLocales()
	{
		return new BagList(_props.bag("SI_WEBI_DOC_LOCALES"), false);
	}

	public BagItems getDocumentDataProviders()
	{
		return new BagItems(_props.bag("SI_WEBI_DOC_DATAPROVIDERS"), "SI_NAME");
	}

	public BagItems getDocumentPrompts()
	{
		return new BagItems(_props.bag("SI_WEBI_DOC_PROMPTS"), "SI_ID");
	}

	public BagItems getDocumentProperties()
	{
		return new BagItems(_props.bag("SI_WEBI_DOC_PROPERTIES"), "SI_NAME");
	}

	// destination plugins

	public Object getScheduleOptions()
	{
		return new BagItem(_props.bag("SI_DEST_SCHEDULEOPTIONS"));
	}
}
