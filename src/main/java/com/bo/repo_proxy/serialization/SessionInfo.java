/*
 * Holds the state of an opened repository session: logon tokens, user identity, locale and
 * versions, password status, application rights, user and application settings, group ids and
 * license data. Each field has a getter named after it and, for most, a setter of the same name.
 * Rights and settings live in wrapper objects from the resource factory, and the getters hand out
 * their backing maps directly. repoObjectType(int) is the one setter that also updates another
 * object, pushing the type into the rights holder used for custom-right checks.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

public class SessionInfo {
	protected String             _logonToken             = "";

	protected boolean            _isValid                = false;
	
	/**
	 * Created at the current marshalling version; changing _marshallingVersion later does not
	 * rebuild this or the two settings maps.
	 */
	protected ObjectRights       _appRightValues         = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	
	protected String             _locale                 = "";
	protected String             _version                = "";
	protected int                _passwordExpiry         = 0;

	protected String             _secondCredUserName     = "";
	protected String             _secondCredUserPass     = "";
	
	protected boolean            _hasLicenseRight        = false;

	protected String             _userName               = "";
	protected String             _domain                 = "";
	protected String             _authMode               = "";
	protected String             _clusterName            = "";
	protected String             _clusterGuid            = "";

	/**
	 * Starts at -1 here, while the rights holder's own type starts at 0; the two agree only after
	 * repoObjectType(int) is called.
	 */
	protected int                _repoObjectType         = -1;

	protected boolean            _mustChangePassword     = false;
	protected boolean            _canChangePassword      = false;

	protected int                _userId                 = -1;
	protected MapStringString	 _userSettings           = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	protected MapStringString	 _appSettings            = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

	protected int                _timeZone               = 0;

	protected String             _defaultToken           = "";
	protected String             _configName             = "";
	
	protected int                _marshallingVersion     = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
	
	protected boolean            _isAdmin                = false;
	protected String             _appObjName             = "";
	protected String             _appObjCuid             = "";
	
	/**
	 * A Vector of Integer, so ids keep insertion order and duplicates are kept.
	 */
	protected Collection        _groupIds = new  Vector();
	
	protected String             _PVLocale                   = "";
	
	protected String             _cmsInfoVersion                   = "";
	protected String			_minWebiClientVersion			= "";
	protected String			_documentServerSerializationVersion = "";
	
	/**
	 * Built through the factory with argument 6 rather than the marshalling version used for the
	 * other wrapper objects.
	 */
	protected LicenseInfo _licenseInfo = IResourceFactory.instance().createLicenseInfo(6);
	protected int _sessionMode = 0;

	public String logonToken()          { return _logonToken;}

	public boolean isValid()            { return _isValid;}

	/**
	 * Returns the rights holder's own map, not a copy, so changes made through it affect later
	 * right checks.
	 */
	public HashMap appRightValues()    { return _appRightValues.items;}

	public String locale()              { return _locale;}
	public String preferredViewingLocale() { return _PVLocale; }
	public String version()             { return _version;}

	public int passwordExpiry()        { return _passwordExpiry;}

	public String secondCredUserName()  { return _secondCredUserName;}
	public String secondCredUserPass()  { return _secondCredUserPass;}

	public boolean hasLicenseRight()    { return _hasLicenseRight;}

	public String userName()            { return _userName;}
	public String domain()              { return _domain;}
	public String authMode()            { return _authMode;}
	public String clusterName()         { return _clusterName;}
	public String clusterGuid()         { return _clusterGuid;}

	public int repoObjectType()        { return _repoObjectType;}

	public boolean mustChangePassword() { return _mustChangePassword;}
	public boolean canChangePassword()  { return _canChangePassword;}

	public int userId()                { return _userId;}

	public boolean isSystemRightGranted(int rightId) { return _appRightValues.isSystemRightGranted(rightId);}
	/**
	 * Custom checks depend on the object type set through repoObjectType(int); before that the
	 * holder uses type 0, so a non-custom id 5 is looked up as 5 + (0 << 16) = 5.
	 */
	public boolean isCustomRightGranted(int rightId) { return _appRightValues.isCustomRightGranted(rightId);}

	/**
	 * Both return the live maps, so callers can read or change settings in place.
	 */
	public HashMap  userSettings()   { return _userSettings.items;}
	public HashMap  appSettings() { return _appSettings.items;}

	public int timeZone()               { return _timeZone;}
	public String defaultToken()        { return _defaultToken;}
	public String configName()          { return _configName;}
	public int sessionMode()            { return _sessionMode;}

	/**
	 * Copies the ids into a new array in collection order; an empty collection yields an empty
	 * array. Each element must be an Integer, which addGroupId guarantees for the values it adds.
	 */
	public int []getGroupIds() {
		int [] output = new int[_groupIds.size()];
		Iterator iter = _groupIds.iterator();
		int index = 0;
		while (iter.hasNext()) {
			output[index++] = ((Integer)iter.next()).intValue();
		}
		return output;
	}

	public String cmsInfoVersion()          { return _cmsInfoVersion;}
	
	public String minWebiClientVersion() {
		return _minWebiClientVersion;
	}

	public String serializationDocumentVersion() {
		return _documentServerSerializationVersion;
	}
		
	
	public LicenseInfo licenseInfo()  { return _licenseInfo; }

	public void addGroupId(int id) {
		_groupIds.add(new Integer(id));
	}
	
	public int marshallingVersion() {
		return _marshallingVersion;
	}

	public void marshallingVersion(int marshallingVersion) {
		this._marshallingVersion = marshallingVersion;
	}

	public SessionInfo() {
	}

	/**
	 * Setters from here on store the value and return this so calls can chain.
	 */
	public SessionInfo logonToken(String token)         {_logonToken = token;return this;}
	public SessionInfo isValid(boolean status)          {_isValid = status;return this;}
	public SessionInfo locale(String l)                 {_locale = l;return this;}
	public SessionInfo preferredViewingLocale(String l) {_PVLocale = l;return this;}

	public SessionInfo version(String v)                {_version = v;return this;}

	public SessionInfo passwordExpiry(int expiry)       {_passwordExpiry = expiry;return this;}

	public SessionInfo secondCredUserName(String name)  {_secondCredUserName = name;return this;}
	public SessionInfo secondCredUserPass(String pass)  {_secondCredUserPass = pass;return this;}
	
	public SessionInfo hasLicenseRight(boolean hasRight){_hasLicenseRight = hasRight;return this;}

	public SessionInfo userName(String name)            {_userName = name;return this;}
	public SessionInfo domain(String name)              {_domain = name;return this;}
	public SessionInfo authMode(String mode)            {_authMode = mode;return this;}
	public SessionInfo clusterName(String name)         {_clusterName = name;return this;}
	public SessionInfo clusterGuid(String guid)         {_clusterGuid = guid;return this;}

	public SessionInfo defaultToken(String token)       {_defaultToken = token;return this;}
	public SessionInfo configName(String name)          {_configName = name;return this;}
   
	public SessionInfo mustChangePassword(boolean status){_mustChangePassword = status;return this;}
	public SessionInfo canChangePassword(boolean status) {_canChangePassword = status;return this;}
	public SessionInfo userId(int id)                    {_userId = id;return this;}
	public SessionInfo timeZone(int tz)                  {_timeZone = tz;return this;}
	/**
	 * putAll overwrites any setting whose key is already present; a null map throws
	 * NullPointerException.
	 */
	public SessionInfo addUserSettings(HashMap settings) {_userSettings.items.putAll(settings);return this;}
	/**
	 * put replaces any existing value under the same name.
	 */
	public SessionInfo addUserSetting(String name, String value) {_userSettings.items.put(name, value);return this;}
	public SessionInfo addAppSettings(HashMap settings) {_appSettings.items.putAll(settings);return this;}
	public SessionInfo addAppSetting(String name, String value) {_appSettings.items.put(name, value);return this;}
   
	/**
	 * Keeps the rights holder's type in step with the session's, so isCustomRightGranted applies
	 * the right offset; for example type 3 turns non-custom right 5 into key 196613.
	 */
	public SessionInfo repoObjectType(int type) {_repoObjectType = type;_appRightValues.setRepoObjectType(_repoObjectType);return this;}
   
	public boolean isAdministrator()        { return _isAdmin;}
	public SessionInfo setAdministrator( boolean flag){_isAdmin = flag;return this;}
	/**
	 * Returns void, so unlike the other setters it cannot be chained.
	 */
	public void  sessionMode( int mode) {_sessionMode = mode;}
	public String appObjName() {return _appObjName;}
	public String appObjCuid() {return _appObjCuid;}
	public SessionInfo appObjName(String appName) {_appObjName = appName ; return this;}
	public SessionInfo appObjCuid(String appCuid) {_appObjCuid = appCuid ; return this;}
	
	public SessionInfo cmsInfoVersion(String version)          {_cmsInfoVersion = version;return this;}
	
	
	public SessionInfo minWebiClientVersion(String version) {
		this._minWebiClientVersion = version;
		return this;
	}

	public SessionInfo serializationDocumentVersion(String version) {
		this._documentServerSerializationVersion = version;
		return this;
	}
	
	/**
	 * Replaces the factory-made object created with the session; the argument is stored as given,
	 * null included.
	 */
	public SessionInfo licenseInfo(LicenseInfo info)  { _licenseInfo = info; return this; }
}
