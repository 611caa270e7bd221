/*
 * Builds and runs repository queries against an IInfoStore and holds static helpers that read and
 * write typed property values, turn SI_PATH bags into folder paths, compute relative paths,
 * extract security rights and flatten property specs into name-keyed maps. Instance methods share
 * the info store and the _query buffer, which append fills and execute() runs. The rights helpers
 * share a static cache of known right IDs per object type across all instances and threads. Path
 * objects come from extractPath or getAbsolutePath and are then trimmed to a root with
 * getPathFromRoot.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.celib.properties.Property;
import com.crystaldecisions.enterprise.ocaframework.PropertyIDs;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.infostore.CePropertyID;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.internal.IInternalInfoObject;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

public class Query {

	/**
	 * Used only by getMLName and getMLDescription to warn when the preferred viewing locale can't
	 * be read.
	 */
	private static ILogger LOGGER = LoggerManager.getLogger(Query.class);
	
	/**
	 * Inner, non-static class, so it can only be built from a Query instance. The one-argument
	 * constructor leaves the code at 0, which is GENERIC_ERROR.
	 */
	public class QueryException extends Exception {
		public static final int GENERIC_ERROR = 0;
		public static final int OBJECT_NOT_FOUND = 1;
		
		public QueryException(String msg) {
			super(msg);
		}
		
		public QueryException(String msg, int code) {
			super(msg);
			_code = code;
		}
		
		public int getCode() {
			return _code;
		}
		private int _code = 0;
	}
	
	/// members
	private IInfoStore _infoStore = null;
	/**
	 * Grows with each append; execute() reads it without clearing, so later appends extend the
	 * earlier text.
	 */
	private StringBuffer _query = null;
	
	/// cache
	private static HashMap _rightCache = new HashMap();
	
	/// construction
	public Query(IInfoStore infoStore) {
		_infoStore = infoStore;
		_query = new StringBuffer();
	}
	
	/// Query Utilities
	public void append(String queryPart) {
		_query.append(queryPart);
	}
	
	/**
	 * Runs the accumulated buffer; calling it again after more appends re-runs everything appended
	 * so far.
	 */
	public IInfoObjects execute() throws Exception {
		return execute(_query.toString());
	}
	
	public IInfoObjects execute(String query) throws Exception {
		// The query string goes to the info store as is; every builder in this class assembles it
		// by concatenation.
		return _infoStore.query(query);
	}
	
	/**
	 * Counts matches by selecting COUNT(SI_ID) across the three tables with the caller's
	 * condition. The aggregate returns -1 when the result does not have the expected shape.
	 */
	public int countObjects(String whereClause) throws Exception {
		
		String fields = "SI_ID";
		String totals = "COUNT("+fields+")";
		String query = String.format("SELECT %s FROM CI_INFOOBJECTS, CI_APPOBJECTS, CI_SYSTEMOBJECTS WHERE %s", totals, whereClause);
		IInfoObjects iObjs = execute(query);
		
		// An aggregate query answers with a single row; any other size falls through to -1.
		if (iObjs.size() == 1) {
			IInfoObject iObj = (IInfoObject)iObjs.get(0);
			// The aggregate row is a pseudo-object with ID 0, which tells it apart from a real
			// object.
			if (iObj != null && iObj.getID() == 0) {
				IProperty aggCount = iObj.properties().getProperty("SI_AGGREGATE_COUNT");
				// The count sits in the property bag behind SI_AGGREGATE_COUNT; the cast through
				// Object is needed to reach the SDK bag type.
				SDKPropertyBag bag = (SDKPropertyBag)(Object)((Property)aggCount).getPropertyBag();
				// The total is stored under the SI_ID property ID because the COUNT was taken over
				// SI_ID.
				IProperty propTotal = bag.getProperty(PropertyIDs.SI_ID);
				if (propTotal != null)
					return ((Integer)propTotal.getValue()).intValue();
			}
		}
		return -1;
	}
	
	/// Helper functions to extract some properties
	/// Integer
	public static int getIntValue(IProperties props, String name) throws Exception {
		// A missing property gives -1, so a stored -1 can't be told apart from absence. A
		// non-Integer value throws, and the catch rewraps that as RepoAccessException with
		// QueryError.
		try {
			IProperty property = props.getProperty(name);
			if (property == null)
				return -1;
			else {
				Object val = property.getValue();
				if (val instanceof Integer)
					return ((Integer)val).intValue();
				else						
					throw new Exception("Property " + name + " is not of type Integer !");
			}
		}
		catch(Throwable e) { throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getIntValue", e.toString()); }
    }
	
	/// Boolean
	public static boolean getBoolValue(IProperties props, String name) throws Exception {
		// A missing property gives false. A non-Boolean value is rewrapped as RepoAccessException
		// by the catch.
		try {
			IProperty property = props.getProperty(name);
			if (property == null)
				return false;
			else {
				Object val = property.getValue();
				if (val instanceof Boolean)
					return ((Boolean)property.getValue()).booleanValue();
				else						
					throw new Exception("Property " + name + " is not of type Boolean !");
			}
		}
		catch(Throwable e) { throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getBoolValue", e.toString()); }
    }
	
	/// String
	public static String getStringValue(IProperties props, String name) throws Exception {
		// Renders String, Integer, Boolean and Date values as text. A missing property or any
		// other value type gives "" instead of an error. Dates use Date.toString, so the text
		// follows the default time zone.
		try {
			IProperty property = props.getProperty(name);
			if (property == null)
				return "";
			else {
				Object val = property.getValue();
				if (val instanceof String)
					return val.toString();
				else if (val instanceof Integer)
					return Integer.toString(((Integer)val).intValue());
				else if (val instanceof Boolean)
					return Boolean.toString(((Boolean)val).booleanValue());
				else if (val instanceof Date)
					return ((Date)val).toString();
				else						
					return "";
			}
			
		}
		catch(Throwable e) { throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getBoolValue", e.toString()); }
    }
	
	/// Date
	public static Date getDateValue(IProperties props, String name) throws Exception {
		// A missing property gives null. A non-Date value is rewrapped as RepoAccessException.
		try {
			IProperty property = props.getProperty(name);
			if (property==null) {
				return null;
			} else {
				Object val = property.getValue();
				if (val instanceof Date)
					return (Date)val;
				else						
					throw new Exception("Property " + name + " is not of type Date !");
			}
			
		}
		catch(Throwable e) { throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getBoolValue", e.toString()); }
    }	
	
	/**
	 * Returns epoch milliseconds, or -1 when the property is missing or any error occurs. Errors
	 * are swallowed, not passed on.
	 */
	public static long getTime(IProperties props, String name)
	{
		try{
			Date date = getDateValue(props, name);
			if (date == null) return -1;
			return date.getTime();
		}
		catch(Throwable t){return -1;}
	}
	
	/**
	 * Reads a numbered bag whose children are named "1" to size. Each child container adds one
	 * entry, mapping the text of its key sub-property to the text of its value sub-property. A
	 * missing or non-container bag gives an empty map.
	 */
	public static HashMap getHashMap(IProperties props, String propertyBagName, String key, String value) throws RepoAccessException
	{
		try
		{
			HashMap ret = new HashMap();
			IProperty propertyBag = props.getProperty(propertyBagName);
			if (propertyBag != null && propertyBag.isContainer())
			{
				IProperties properties = (IProperties)propertyBag.getValue();
				int size = properties.size();
				
				// Child names are 1-based; a child whose number is above size is never read.
				for(int i = 1; i <= size; i++)
				{
					IProperty p = properties.getProperty(String.valueOf(i));
					if (p != null && p.isContainer())
					{
						IProperties ps = (IProperties)p.getValue();
						String propName = Query.getStringValue(ps, key);					// property name
						String propValue = Query.getStringValue(ps, value);					// property value
						// Later children with the same key overwrite earlier ones. A missing key
						// sub-property maps under "".
						ret.put(propName, propValue);
					}
				}
			}
			return ret;
		}
		catch(Throwable e) { throw new RepoAccessException(RepoAccessErrors.QueryError, "Query::getHashMap", e.toString()); }
		
	}
	
	/**
	 * A missing property, a non-Date value or a null value is caught and gives -1.
	 */
	public static int getDateInSeconds(IProperties props, String name)
	{
		try{
			return getDateInSeconds((Date)props.getProperty(name).getValue());
		}catch(Throwable t){return -1;}
	}
	
	/**
	 * The same for a Date at hand; a null Date throws.
	 */
	public static int getDateInSeconds(Date d)
	{
		// Truncates milliseconds to whole UTC seconds.
		int sec = (int)(d.getTime() / 1000); /// seconds UTC
		
		// compute the timezone offset:
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// ZONE_OFFSET plus DST_OFFSET at that instant, in seconds. For example, a zone one hour
		// ahead of UTC during one hour of daylight saving gives 7200.
		int offset = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 1000;
		
		// convert the sec to local time
		sec += offset;
		
		// Local wall-clock seconds since the epoch, not UTC seconds. In the example above, the UTC
		// instant 0 returns 7200.
		return sec;
	}
	
	/**
	 * Back from local seconds to the Date they stand for. The offset is taken at the local time
	 * read as UTC, so within an hour of a DST change the Date can be an hour off.
	 */
	public static Date getDateFromSeconds(int sec)
	{
		// Multiplying by 1000L keeps the arithmetic in long; in int it would overflow past about
		// 24 days' worth of seconds.
		long ms = sec * 1000L;
		// Undoes getDateInSeconds by subtracting the zone offset. For example, 7200 in a zone at
		// +2h gives 7,200,000 - 7,200,000 = 0 ms.
		return new Date(ms - TimeZone.getDefault().getOffset(ms));
	}
	
	/**
	 * This and the following IInfoObject overloads only forward to the matching IProperties
	 * versions, with the same missing-value results.
	 */
	public static int getIntValue(IInfoObject iObj, String name) throws Exception {
		return getIntValue(iObj.properties(), name);
	}
	
	/// Boolean
	public static boolean getBoolValue(IInfoObject iObj, String name) throws Exception {
		return getBoolValue(iObj.properties(), name);
    }
	
	/// String
	public static String getStringValue(IInfoObject iObj, String name) throws Exception {
		return getStringValue(iObj.properties(), name);
    }
	
	/// Date
	public static Date getDateValue(IInfoObject iObj, String name) throws Exception {
		return getDateValue(iObj.properties(), name);
    }
	
	public static long getTime(IInfoObject iObj, String name)
	{
		return getTime(iObj.properties(), name);
	}
	
	public static HashMap getHashMap(IInfoObject iObj, String propertyBagName, String key, String value) throws RepoAccessException
	{
		return getHashMap(iObj.properties(), propertyBagName, key, value);
	}
	/// Helper functions to put some properties
	/// String
	public static IProperty putProperty(IProperties props, String name, String value) {
		// Updates an existing property in place, or adds a new one using the same flag value as
		// the int and boolean overloads.
		IProperty prop = props.getProperty(name);
		if (prop == null) {
			prop = props.add(name, value, 65536);
		}
		else {
			prop.setValue(value);
		}
		return prop;
	}
	/// Integer
	public static IProperty putProperty(IProperties props, String name, int value) {
		IProperty prop = props.getProperty(name);
		if (prop == null) {
			prop = props.add(name, new Integer(value), 65536);
		}
		else {
			prop.setValue(new Integer(value));
		}
		return prop;
	}
	/// Boolean
	public static IProperty putProperty(IProperties props, String name, boolean value) {
		IProperty prop = props.getProperty(name);
		if (prop == null) {
			prop = props.add(name, new Boolean(value), 65536);
		}
		else {
			prop.setValue(new Boolean(value));
		}
		return prop;
	}
	
	/**
	 * Creates an empty bag entry only when the name is absent. An existing property is returned
	 * unchanged, even if it is not a container.
	 */
	public static IProperty addPropertyBag(IProperties props, String name) {
		IProperty prop = props.getProperty(name);
		if (prop == null) {
			prop = props.add(name, null, 134217728);
		}
		return prop;
	}
	
	/// Folder path
	public static class Path {
		/**
		 * Names joined by "/" with no leading slash, for example "A/B/C". items and parentIds hold
		 * the same entries index by index.
		 */
		public String path = "";
		public String[] items  = new String[0];
		public int[]    parentIds = new int[0];
		
		/**
		 * Finds the first index of rootId in parentIds and joins the items after it, each with a
		 * leading "/". For example, parentIds [10,20,30] with items [A,B,C] and root 20 gives
		 * "/C". A root that is absent, or that is the last entry, gives "".
		 */
		public String getPathFromRoot(int rootId)
		{
			boolean isFound = false;
			// Declared outside the loop so that after the break it holds the root's index.
			int i = 0;
			String relativePath = "";
			
			/// search for the root folder
			for (i = 0; i < parentIds.length; i++)
			{
				if (parentIds[i] == rootId)
				{
					isFound = true;
					break;
				}
			}
			
			if (!isFound)
				return "";
			
			/// compute the relative path
			if (items.length <= 0 )
				splitPath();
			
			// Relies on items being index-aligned with parentIds; a shorter items array simply
			// yields fewer segments.
			for(int j = i+1; j < items.length; j++)
				relativePath += "/"+items[j];
			
			return relativePath;
		}
		
		private void splitPath()
		{
			// Leaves items empty for an empty path, since "".split("/") would yield one empty
			// item.
			if (!path.equals(""))
				items = path.split("/");
		}
	}
	
	/// returns the path of a Folder
	public static Path extractPath(IInfoObject iObj) throws Exception {
		// Without an SI_PATH property the result is an empty Path.
		return extractPath(iObj.properties().getProperty("SI_PATH"));
	}

	/**
	 * Walks the SI_PATH bag from SI_FOLDER_ID<depth> down to SI_FOLDER_ID1. The highest-numbered
	 * entry therefore comes first in parentIds, items and path.
	 */
	public static Path extractPath(IProperty pathProp) throws Exception {
		Path path = new Path();
		Vector items = new Vector();

		if (pathProp != null) {
			IProperties props = (IProperties)pathProp.getValue();

			int depth = 0;
			boolean isFirst = true;
			int index = 0;

			if (props != null) {
				// When SI_NUM_FOLDERS is absent, getIntValue returns -1 and the array allocation
				// throws NegativeArraySizeException.
				depth = getIntValue(props, "SI_NUM_FOLDERS");
				path.parentIds = new int[depth];
				
				if (depth != 0) {
					for (int j = depth; j >= 1; j--) {
						String tagFolderId = "SI_FOLDER_ID" + j;
						// For example, depth 2 reads ID2/NAME2 and then ID1/NAME1, giving path
						// "N2/N1" and items [N2, N1].
						path.parentIds[index++] = getIntValue(props, tagFolderId);
						
						String tagFolderName = "SI_FOLDER_NAME" + j;
						if (!isFirst) path.path += "/";
						String item = getStringValue(props, tagFolderName);
						path.path += item;
						items.add(item);
						isFirst = false;
					}
				}
			}
		}
		// items is filled in the same loop as parentIds, so the two arrays stay aligned for
		// getPathFromRoot.
		path.items = (String[])items.toArray(new String[]{});

		return path;
	}
	
	/**
	 * Appends one folder to both arrays but leaves the path string unchanged. Both copies use the
	 * length of parentIds, so items must be at least that long or arraycopy throws; any extra
	 * items are dropped.
	 */
	public static void updatePath(Path thePath, int folderId, String folderName)
	{
		// update parentIds
		int length = thePath.parentIds.length;
		int [] parentIds = new int[length+1];
		System.arraycopy(thePath.parentIds, 0, parentIds, 0, length);
		parentIds[length] = folderId;
		
		// update items
		String[] items = new String[length+1];
		System.arraycopy(thePath.items, 0, items, 0, length);
		items[length] = folderName;
		
		// store the new items
		thePath.parentIds = parentIds;
		thePath.items = items;
	}
	
	/// returns the path of any object
	public Path getAbsolutePath(int folderId, String tableName, String progId) throws Exception
	{
		// Like extractPath, but the object itself adds one extra final entry with its ID and
		// title. items is left empty, so getPathFromRoot splits path lazily. If the query does not
		// return exactly one object, an empty Path is returned.
		Path path = new Path();
		StringBuffer query = new StringBuffer();
		query.append("SELECT SI_PATH FROM ");
		query.append(tableName);
		query.append(" WHERE SI_PROGID='");
		query.append(progId);
		query.append("' AND SI_ID = ");
		query.append(Integer.toString(folderId));
		IInfoObjects iObjs = execute(query.toString());
		
		if (iObjs != null && iObjs.size() == 1)
		{
			IInfoObject iObj = (IInfoObject)iObjs.get(0);
			IProperty property = iObj.properties().getProperty("SI_PATH");
			IProperties props = (IProperties)property.getValue();
			int depth = 0;
			boolean isFirst = true;
			int index = 0;
			
			if (props != null) {
				depth = getIntValue(props, "SI_NUM_FOLDERS");
				// The extra slot at the end is reserved for the object's own ID.
				path.parentIds = new int[depth+1];
				if (depth != 0) {
					// A long counter produces the same tag text as an int, for example
					// "SI_FOLDER_ID3".
					for (long j = depth; j >= 1; j--) {
						String tagFolderId = "SI_FOLDER_ID" + j;
						path.parentIds[index++] = getIntValue(props, tagFolderId);
						
						String tagFolderName = "SI_FOLDER_NAME" + j;
						if (!isFirst) path.path += "/";
						path.path += getStringValue(props, tagFolderName);
						isFirst = false;
					}
				}
			}
			// The separator is added only after ancestors, so an object without ancestors gets
			// just its title.
			if (!isFirst) path.path += "/";
			path.parentIds[index++] = iObj.getID();
			path.path += iObj.getTitle();
			return path;
		}
		else
			return path;
	}
	
	/// returns the path of any element node relative to a root
	public static String getRelativePath(IInfoStore infoStore, int folderId, int[][] pathFolderIds, int rootId) throws RepoAccessException
	{
		try
		{
			Query query = new Query(infoStore);
			Path path = query.getAbsolutePath(folderId, "CI_APPOBJECTS", RepoProxyConstants.progId(RepoProxyConstants.FOLDER_TYPE));
			pathFolderIds[0] = path.parentIds;
			
			return path.getPathFromRoot(rootId);
		}
		catch(Throwable e) { throw new RepoAccessException(RepoAccessErrors.FolderInfoError, "Query::getRelativePath", e.toString()); }
	}
	
	/**
	 * Expresses to relative to from, splitting on "/" with StringTokenizer, which drops empty
	 * segments. For example, "/a/b/c" to "/a/d" shares one token, giving "../../d/", and "/a" to
	 * "/a/b/c" gives "./b/c/".
	 */
	public String getRelativePath(String from, String to)
	{
		// Only identical strings hit this shortcut; "/a" and "/a/" still end as "./" through the
		// prefix branch.
		if (from.equals(to)) return "./";
		
		/// tokenize each path
		StringTokenizer st1 = new StringTokenizer(from, "/");
		String[] tokens1 = new String[st1.countTokens()];
		int index = 0;
		while(st1.hasMoreTokens())
		{
			tokens1[index++] = st1.nextToken();
		}
		
		StringTokenizer st2 = new StringTokenizer(to, "/");
		String[] tokens2 = new String[st2.countTokens()];
		index = 0;
		while(st2.hasMoreTokens())
		{
			tokens2[index++] = st2.nextToken();
		}
		
		/// find common ancestor 
		int commonTokenCount = 0;
		// The common prefix can't be longer than the shorter path.
		int maxCommonSize = tokens1.length < tokens2.length ? tokens1.length : tokens2.length;
		for(int i = 0; i < maxCommonSize; i++)
		{
			if (tokens1[i].equals(tokens2[i]))
				commonTokenCount++;
			else
				break;
		}
		
		/// handle the case where the commonTokenCount is equal to ZERO
		if (commonTokenCount == 0)
		{
			// With nothing in common, the target is returned as an absolute path ending in "/".
			if (to.charAt(0) == '/')
			{
				return to+"/";
			}
			else
			{
				return "/"+to+"/";
			}
		}
		
		// from is a full prefix of to, so only the remaining target tokens are appended.
		if (commonTokenCount == tokens1.length)
		{
			String path = "./";
			for (int i = commonTokenCount; i < tokens2.length; i++)
			{
				path += tokens2[i]+"/";
			}
			
			return path;
		}
		else
		{
			String path = "";
			// One "../" for each from token below the common ancestor.
			for(int i = 0; i < tokens1.length - commonTokenCount; i++)
			{
				path += "../";
			}
			
			for(int i = commonTokenCount; i < tokens2.length; i++)
			{
				path += tokens2[i] + "/";
			}
			
			return path;
		}
	}
	
	/// extracts the rights
	public static void extractRights(IObjectPrincipal principal, HashMap rights) throws Exception
	{
		// Uses the inherited rights when the principal is marked inherited, otherwise the explicit
		// rights. Each right ID maps to byte 1 when granted and 0 when not. Existing entries with
		// the same ID are overwritten.
		ISecurityRights secRights = null;
		
		if (principal.isInherited())
			secRights = principal.getInheritedRights();
		else
			secRights = principal.getRights();
		
		// A principal without rights leaves the map unchanged.
		if (secRights == null)
		{
			/// no right for this principal
			return;
		}
		
		Iterator iter = secRights.iterator();
		while(iter.hasNext())
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			byte isGranted = (secRight.isGranted()) ? (byte)1 : (byte)0;
			rights.put(new Integer(secRight.getID()), new Byte(isGranted));
		}
	}
	
	/**
	 * Fills rights with right ID to 1 (granted) or 0 (not granted) for userId, for each known
	 * right of the object. An object without security info leaves the map untouched.
	 */
	public static void extractRights(int userId, IInfoObject iObj, HashMap rights) throws Exception
	{
		// The object type is the cache key; a missing SI_OBTYPE gives the key -1.
		int obType = getIntValue(iObj.properties(), "SI_OBTYPE");
		
		IRightID[] rightIds  = null;
		ISecurityInfo info 	 = iObj.getSecurityInfo();
		
		if (info == null)
		{
			return;
		}
		
		boolean isFound = false;
		// The cache is static and shared. Lookup and store are synchronized separately, so two
		// threads can both miss, and the later put replaces the earlier one.
		synchronized(_rightCache) { rightIds = (IRightID[])_rightCache.get(new Integer(obType)); }
		// On a miss, the list of known rights comes from this object. Later objects of the same
		// type reuse that cached list.
		if (rightIds == null) rightIds = info.getKnownRights();
		else isFound = true;
		
		int[] ids = new int[rightIds.length];
		for (int i = 0; i < rightIds.length; i++)
		{
			ids[i] = rightIds[i].getID();
		}
		
		// The session checks its own user (and -1); another user gets the effective rights of that
		// principal on the object, none when it is no principal.
		boolean own = userId == -1 || userId == ((IInternalInfoObject)iObj).getSession().getUserInfo().getUserID();
		// The session's own user, or -1, is checked through checkRights on all IDs at once.
		// Another user is checked through that user's principal. When there is no principal, the
		// freshly allocated array leaves every right at false.
		IObjectPrincipal principal = own ? null : info.getAnyPrincipal(userId);
		boolean[] checked = own ? info.checkRights(ids, true) : new boolean[ids.length];
		for (int i = 0; i < rightIds.length; i++)
		{
			if (principal != null)
				checked[i] = RightsHelper.computeEffectiveRights(principal.getRights(), principal.getInheritedRights(), ids[i]);
			byte value = 0;
			if (checked[i]) value = 1;
			rights.put(new Integer(ids[i]), new Byte(value));
		}
		
		// Stores the list only when it came from this object, so a cache hit never writes.
		if (!isFound)
			synchronized(_rightCache) { _rightCache.put(new Integer(obType), rightIds); }
	}
	
	public static HashMap extractRights(IInfoObject obj) throws Exception
	{
		HashMap rights = new HashMap();
		// -1 selects the session's own user, so the rights are those of the current session.
		Query.extractRights(-1, obj, rights);
		return rights;
	}
	
	/// return object level security
	@Deprecated
	public static int getMaxObjectLevelSecurity(int userId, IInfoObject iObj) throws Exception
	{
		// Same computation as the one-argument overload, with the limit also printed to standard
		// output.
		IInternalInfoObject internalObj = (IInternalInfoObject)iObj;
		ISecuritySession session        = internalObj.getSession();
		
		ISecRights secRights 			= session.getRightsEx();
		ISecurityResult sr              = secRights.checkLimit(1555, "", iObj.getID());
		
		System.out.println("limit = " + ((ILimitResult)sr.getResult()).getMaxValue());
		return ((ILimitResult)sr.getResult()).getMaxValue();
	}
	
	/// return object level security
	public static int getMaxObjectLevelSecurity(IInfoObject iObj) throws Exception
	{
		// Asks the object's session for a limit check on this object's ID and returns the maximum
		// value from the limit result.
		IInternalInfoObject internalObj = (IInternalInfoObject)iObj;
		ISecuritySession session        = internalObj.getSession();
		
		ISecRights secRights 			= session.getRightsEx();
		ISecurityResult sr              = secRights.checkLimit(1555, "", iObj.getID());
		
		return ((ILimitResult)sr.getResult()).getMaxValue();
	}
	
	/// Core Query methods
	public IInfoObject getObjectWithWhereClause(String whereClause, int objType) throws Exception
	{
		// Chooses the table and column list by object type and appends the condition verbatim.
		// Exactly one match is required: zero or several throw OBJECT_NOT_FOUND, and an unknown
		// type throws a GENERIC_ERROR QueryException.
		String tableName = "";
		String columns_SI = "";
		switch(objType)
		{
		case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
			tableName = "CI_SYSTEMOBJECTS";
			columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME,";
			columns_SI += " SI_USERGROUPS, SI_SUBGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_FILES";
			
			break;
		case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:
			tableName = "CI_APPOBJECTS";
			columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
			// Info objects are queried across both CI_INFOOBJECTS and CI_APPOBJECTS.
			tableName = "CI_INFOOBJECTS,CI_APPOBJECTS";
			columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES";
			break;
		default:
			throw new QueryException("invalid object type");
		}
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT "+columns_SI);
		query.append(" FROM "+tableName);
		query.append(" WHERE "+whereClause);
		
		IInfoObjects iObjs = execute(query.toString());
		if (iObjs == null)
			throw new QueryException("the query has failed");
		else if (iObjs.size() != 1)
			throw new QueryException("the object has not been found", QueryException.OBJECT_NOT_FOUND);
		else
			return (IInfoObject)iObjs.get(0);
	}
	
	public boolean getObjectWithWhereClause(String whereClause, int objType, InfoObjectHolder iObjHolder, InfoObjectsHolder iObjsHolder) throws Exception
	{
		// Same lookup, except that the system column list here omits SI_SUBGROUPS. It returns
		// false for no match, fills iObjHolder and returns true for one match, and throws
		// OBJECT_NOT_FOUND for several. iObjsHolder is filled in every case that reaches the
		// count.
		String tableName = "";
		String columns_SI = "";
		switch(objType)
		{
		case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
			tableName = "CI_SYSTEMOBJECTS";
			columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME,";
			columns_SI += " SI_USERGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:
			tableName = "CI_APPOBJECTS";
			columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";
			break;
		case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
			tableName = "CI_INFOOBJECTS,CI_APPOBJECTS";
			columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
			columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
			columns_SI += " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES";
			break;
		default:
			throw new QueryException("invalid object type");
		}
		
		String query = "";
		query += "SELECT ";
		query += columns_SI;					
		query += " FROM  ";
		query += tableName;						
		query += " WHERE ";
		query += whereClause;
		
		iObjsHolder.value = execute(query);
		// A null result throws a plain Exception, not a QueryException.
		if (iObjsHolder.value == null)
			throw new Exception("request has failed");
		
		int count = iObjsHolder.value.size();
		
		if(count == 0)
			return false;
		else if (count != 1)
			throw new QueryException("the object has not been found", QueryException.OBJECT_NOT_FOUND);
		else
			iObjHolder.value = (IInfoObject)iObjsHolder.value.get(0);
		
		return true;
	}
	
	
	public IInfoObjects getObjectsWithWhereClause(String whereClause, int objType) throws Exception
	{
		// Returns every match, whatever the count. The info-object list here adds SI_UNIVERSE and
		// SI_DSL_UNIVERSE.
		String tableName = "";
		String columns_SI = "";
		switch(objType)
		{
			case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
				tableName = "CI_SYSTEMOBJECTS";
				columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
				columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME, ";
				columns_SI += " SI_KIND, SI_PROGID, SI_USER_FLAGS, SI_NAMEDUSER, SI_PASSWORD, SI_CHANGEPASSWORD, SI_PASSWORDEXPIRE, SI_FAILEDLOGONCOUNT, SI_LASTLOGONTIME,";
				columns_SI += " SI_USERGROUPS, SI_SUBGROUPS, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";
				break;
			case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:
				tableName = "CI_APPOBJECTS";
				columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
				columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
				columns_SI += " SI_KIND, SI_PROGID, SI_IS_SCHEDULABLE, SI_SENDABLE,SI_FILES";
				break;
			case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
				tableName = "CI_INFOOBJECTS,CI_APPOBJECTS";
				columns_SI =   " SI_ID, SI_CUID, SI_NAME, SI_INSTANCE, SI_TABLE, SI_FLAGS, SI_OBTYPE,";
				columns_SI += " SI_CHILDREN, SI_PARENTID, SI_PARENT_FOLDER, SI_PARENT_CUID, SI_PARENT_FOLDER_CUID, SI_OWNER, SI_OWNERID, SI_UPDATE_TS, SI_CREATION_TIME,";
				columns_SI += " SI_KIND, SI_PROGID, SI_PATH, SI_FILES, SI_SIZE, SI_IS_SCHEDULABLE, SI_SENDABLE, SI_UNIVERSE, SI_DSL_UNIVERSE, SI_CORPORATE_CATEGORIES, SI_PERSONAL_CATEGORIES";
				break;
			default:
				throw new QueryException("Invalid object type");
		}
		
		StringBuffer query = new StringBuffer();
		query.append("SELECT "+columns_SI);
		query.append(" FROM "+tableName);
		query.append(" WHERE "+whereClause);
		
		return execute(query.toString());
	}
	
	public IInfoObject getObjectById(int objId, int objType) throws Exception
	{
		return  getObjectById(new ObjectIdentifier(objId), objType);
	}
	
	public IInfoObject getObjectById(ObjectIdentifier objId, int objType) throws Exception
	{	
		// The identifier supplies the whole condition, and the single-result rules of
		// getObjectWithWhereClause apply.
		return getObjectWithWhereClause(objId.whereClause(), objType); 
	}	
	
	public boolean getObjectById(int objId, int objType, InfoObjectHolder iObjHolder, InfoObjectsHolder iObjsHolder) throws Exception
	{
		return  getObjectById(new ObjectIdentifier(objId), objType, iObjHolder, iObjsHolder);
	}
	
	public boolean getObjectById(ObjectIdentifier objId, int objType, InfoObjectHolder iObjHolder, InfoObjectsHolder iObjsHolder) throws Exception
	{
		return  getObjectWithWhereClause(objId.whereClause(), objType, iObjHolder, iObjsHolder); 
	}
	
	public IInfoObject getObjectByCuid(String objCuid, int objType) throws Exception
	{
		// quote-escape the CUID so it cannot break out of the string literal
		String cuid = (objCuid == null) ? null : RepoProxyConstants.escape(objCuid);
		// A null CUID becomes the literal text "null" inside the quotes through string
		// concatenation.
		return getObjectWithWhereClause("SI_CUID = '" + cuid +"'", objType);
	}
	
	/**
	 * Builds "" for no IDs, "SI_ID = n" for one, and an IN list otherwise. For example, {3,7}
	 * gives "SI_ID IN (3, 7)".
	 */
	public String buildWhereClause(int[] ids)
	{
		if (ids.length == 0)
			return "";
		
		if (ids.length == 1)
			return "SI_ID = "+ids[0];
		
		StringBuffer clause = new StringBuffer();
		clause.append("SI_ID IN (");
		boolean isFirst = true;
		for (int i = 0; i < ids.length; i++) 
		{
			if (isFirst) 
				isFirst = false;
			else 
				clause.append(", ");
			clause.append(Integer.toString(ids[i]));
		}
		clause.append(")");
		
		return clause.toString();
	}
	
	public static boolean isCustomRight(int rightId, int repoObjType)
	{
		// Compares the bits above the lowest 16 with the type. For example, 0x00050003 >> 16 is 5,
		// which matches type 5. The arithmetic shift keeps the sign, so negative IDs yield a
		// negative high part.
		return (rightId >> 16) == repoObjType;	// operator precedence => (rightId >> 16) == repoObjType
	}
	
	public IInfoObject getObjectByPath(int objType, int rootId, String fullPath) throws Exception
	{
		// Splits the path into a final object name and a parent path rebuilt with a leading "/"
		// and no empty segments. For example, "/A/B/Rep" gives name "Rep" and path "/A/B", and
		// "Rep" gives path "".
		if (fullPath == null || fullPath.equals("") || fullPath.equals("/"))
			throw new Exception("Invalid path");
		
		String[] tokens = fullPath.split("/");
		
		// Inputs made only of slashes, such as "//", split into an empty array and are rejected
		// here.
		if(tokens.length < 1 )
			throw new Exception("Invalid path");
		
		/// split the path into name or an object and a path to that object
		String folderName = tokens[tokens.length-1];
		
		String path = "";
		for(int i = 0; i < tokens.length-1; i++)
			if (!tokens[i].equals(""))
				path += "/"+tokens[i];
		
		StringBuffer whereClause = new StringBuffer();
		whereClause.append("SI_NAME='");
		whereClause.append(RepoProxyConstants.escape(folderName));
		// Narrows candidates to objects with that name below rootId in the folder hierarchy before
		// their paths are compared.
		whereClause.append("' AND DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=");
		whereClause.append(rootId);
		whereClause.append("\")");
		
		IInfoObjects iObjs = getObjectsWithWhereClause(whereClause.toString(), objType);
		if (iObjs == null)
			throw new QueryException("ISInfoObject has not been found", QueryException.OBJECT_NOT_FOUND);
		else
		{
			for(int i = 0; i < iObjs.size(); i++)
			{
				IInfoObject iObj = (IInfoObject)iObjs.get(i);
				
				Path objPath = extractPath(iObj);
				
				// getPathFromRoot also returns "" when rootId is not in the object's SI_PATH, so
				// that case matches a bare name as well. The first match in result order wins.
				String objRelativePath = objPath.getPathFromRoot(rootId);
				if(objRelativePath.equals(path))
					return iObj;
			}
			
			// Reached when candidates exist but none has the requested parent path.
			throw new Exception("No ISInfoObject found with path");
		}
	}
	
	
	/**
	 * Converts the property's numeric ID to its name. It returns null for a null property, an
	 * unknown or empty name, or any error, which is printed rather than thrown.
	 */
	public static String getPropertyName(IProperty prop) throws Exception
	{
		if (prop == null) return null;
		
		try
		{
			String name = CePropertyID.idToName(prop.getID());
			if (name == null || name.length() == 0)
			{
				System.out.println("no property name retrieved");
				return null;
			}
			
			return name;
		}
		catch(Throwable t)
		{
			t.printStackTrace();
			return null;
		}
	}
	
	public static void parsePropertySpec(String propSpec, IInfoObject iObj, HashMap props) throws Exception
	{
		/// split the property
		StringTokenizer st = new StringTokenizer(propSpec, "/");
		IProperties topProps = iObj.properties();
		Vector tokens = new Vector();
		while(st.hasMoreTokens())
			tokens.add(st.nextToken());
		
		if (tokens.size() == 0)
			return;
		else if (tokens.size() == 1)
		{
			// A one-token spec looks only at top-level properties; a missing one adds nothing.
			IProperty prop = topProps.getProperty(tokens.elementAt(0));
			if (prop != null)
			{
				String name = getPropertyName(prop);
				if (name == null)
				{
					props.clear();
					return;
				}
				else props.put(name, prop);
			}
			else
				return;
		}
		else
		{
			/// find the prefix
			String prefix = "";
			for(int i = 0; i < tokens.size()-1; i++)
			{
				// A missing intermediate property yields a null name, which clears the map before
				// isContainer is reached.
				IProperty prop = topProps.getProperty(tokens.elementAt(i));
				
				if (prefix.length() != 0) prefix += "/";
					String name = getPropertyName(prop);
					if (name == null)
					{
						props.clear();
						return;
					}
					
				prefix += name;
				
				// An intermediate property that is not a container stops the walk with an
				// exception.
				if (!prop.isContainer())
					throw new Exception("bad property spec");
				else
					topProps = (IProperties)prop.getValue();
			}
			
			System.out.println("prefix = "+prefix);
			
			/// scan the properties
			String leaf = (String)tokens.lastElement();
			if (!leaf.equals("*"))
			{
				// A missing leaf gives a null name and clears the map.
				IProperty lastProp = topProps.getProperty(leaf);
				
				String propName = prefix;
				if (prefix.length() != 0) propName += "/";
				String name = getPropertyName(lastProp);
				
				if (name == null)
				{
					props.clear();
					return;
				}
				
				propName += name;
					props.put(propName, lastProp);
			}
			else
			{
				Iterator iter = topProps.entrySet().iterator();
				while(iter.hasNext())
				{
					Map.Entry entry = (Map.Entry)iter.next();
					System.out.println(entry.getKey().toString() + "=" + entry.getValue().toString());
					
					IProperty lastProp = (IProperty)entry.getValue();
					String propName = prefix;
					if (prefix.length() != 0) propName += "/";
					String name = getPropertyName(lastProp);
					
					if (name == null)
					{
						props.clear();
						return;
					}
					
					propName += name;
					
					// Nested containers are flattened into keys such as "A/B/X".
					if (!lastProp.isContainer())
						props.put(propName, lastProp);
					else
						retrieveSubProperties(propName, lastProp, props);
				}
			}
		}
	}
	
	/**
	 * Flattens a container depth-first into prefix/name keys, with only leaf properties stored.
	 * Unlike parsePropertySpec, an unresolved name is appended as the text "null" and the map is
	 * not cleared.
	 */
	public static void retrieveSubProperties(String prefixPath, IProperty prop, HashMap props) throws Exception
	{
		if (!prop.isContainer()) return;
		IProperties topProps = (IProperties)prop.getValue();
		Iterator iter = topProps.entrySet().iterator();
		while(iter.hasNext())
		{
			Map.Entry entry = (Map.Entry)iter.next();
			
			IProperty p = (IProperty)entry.getValue();
			String propName = prefixPath;
			if (prefixPath.length() != 0) propName += "/";
			propName += getPropertyName(p);
			
			if (!p.isContainer())
				props.put(propName, p);
			else
				retrieveSubProperties(propName, p, props);
		}
	}
	
	/**
	 * Renders Boolean, Integer and String values as text. Null, dates, containers and other types
	 * give "".
	 */
	public static String retrievePropertyValue(IProperty prop) throws Exception
	{
		Object val = prop.getValue();
		if (val instanceof Boolean)
		{
			boolean bVal = ((Boolean)val).booleanValue();
			return (bVal) ? "true" : "false";
		}
		else if (val instanceof Integer)
		{
			int iVal = ((Integer)val).intValue();
			return Integer.toString(iVal);
		}
		else if (val instanceof String)
		{	return (String)val;
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * Returns the title in the user's preferred viewing locale when it can be read. An
	 * SDKException while reading the locale is logged and the default title is used. Any other
	 * failure is printed and rethrown as a plain Exception without its cause.
	 */
	public static String getMLName(InternalSessionInfo info, IInfoObject iObj) throws Exception
	{
		try{
			String ret = "";
			Locale loc = null;
			
			try {
				loc = info.getUserInfo().getPreferredViewingLocale();
			} catch (SDKException e) {
				LOGGER.warn("Query::getMLName : Preferred Viewing Locale property not found !");
			}
			
			if(loc != null)
				ret = iObj.getTitle(loc);
			else
				ret = iObj.getTitle();
			
			return ret;
		}catch(Throwable t){ t.printStackTrace(); throw new Exception("Query::getMLName unknown exception");	}
	}
	
	/**
	 * Same locale rule as getMLName, applied to the description.
	 */
	public static String getMLDescription(InternalSessionInfo info, IInfoObject iObj) throws Exception
	{
		try{
			String ret = "";
			Locale loc = null;
			
			try {
				loc = info.getUserInfo().getPreferredViewingLocale();
			} catch (SDKException e) {
				LOGGER.warn("Query::getMLDescription : Preferred Viewing Locale property not found !");
			}
	 
			if(loc != null)
				ret = iObj.getDescription(loc);
			else
				ret = iObj.getDescription();
			
			return ret;
		}catch(Throwable t){ t.printStackTrace(); throw new Exception("Query::getMLDescription unknown exception");	}
	}
}
