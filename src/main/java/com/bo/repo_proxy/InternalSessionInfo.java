/*
 * Wraps one logged-on enterprise session and, during construction, fills a serializable
 * SessionInfo with the user, cluster, license, settings and admin details. The constructor picks a
 * token, records the logoff flag and sets the marshalling version to the lower of the client's and
 * the current one. It then calls initSessionInfo, which reads the user info and the InfoStore
 * through the getters here and through the helpers. The service getters throw when the session
 * returns no plugin manager, token manager or InfoStore. A synchronized reference count tracks how
 * many callers share the session, and logoff ends the session only when the logoff flag is set.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.LocaleInfo;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.Iterator;
import java.util.Locale;

public class InternalSessionInfo
{
    /**
     * Token returned to clients; the constructor replaces the empty default with a value taken
     * from the session.
     */
    public String _logonToken = "";
    public IEnterpriseSession _session = null;
    /**
     * Number of holders of this session; it is 1 after construction and is meant to change only
     * through the synchronized methods below, even though the field is public.
     */
    public int _refCount = 0;
    public boolean _mustLogoff = true;

    private SessionInfo _sessionInfo = null;
    /**
     * Version used to create every serializable object here; negociateVersion sets it before
     * initSessionInfo creates any of them.
     */
    private int _negociatedVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;

    private static ILogger LOGGER = LoggerManager.getLogger(InternalSessionInfo.class);

    /**
     * Order matters: the token and the version must be set before initSessionInfo, because it
     * copies both into the SessionInfo. Any exception from the lookups propagates, so no
     * half-built object is returned.
     */
    public InternalSessionInfo(IEnterpriseSession session, SessionSpec sessSpec) throws Exception
    {
        _session = session;
        // Sessions opened from a logon token reuse the token manager's default token; every other
        // opening type serializes the session itself.
        switch(sessSpec.sessionOpeningType()) {
            case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN:
                _logonToken = getDefaultToken();
                break;
            default:
                _logonToken = getSerializedSession();
                break;
        }
        _refCount = 1;
        _mustLogoff = sessSpec.mustLogoff();

        // The client's version is compared with the current one; for example, client 3 against
        // current 5 gives 3.
        negociateVersion(sessSpec.marshallingVersion(), REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
        initSessionInfo(sessSpec);
    }

    public IPluginMgr		getPluginMgr() throws Exception {
        IPluginMgr value = _session.getPluginManager();
        if(value == null) {
            LOGGER.error("Unable to retrieve the plugin manager");
            throw new Exception("Unable to retrieve the plugin manager");
        }
        return value;
    }

    public ILogonTokenMgr 	getLogonTokenMgr() throws Exception	{
        ILogonTokenMgr	value = _session.getLogonTokenMgr();
        if(value == null) {
            LOGGER.error("Unable to retrieve the logon token manager");
            throw new Exception("Unable to retrieve the logon token manager");
        }
        return value;
    }

    public IInfoStore		getInfoStore() throws Exception {
        // The service is looked up by name and cast; a null result becomes an exception here.
        IInfoStore	value = (IInfoStore)_session.getService("InfoStore");
        if(value == null) {
            LOGGER.error("Unable to retrieve the InfoStore service");
            throw new Exception("Unable to retrieve the InfoStore service");
        }
        return value;
    }

    public IUserInfo		getUserInfo() throws Exception {
        return _session.getUserInfo();
    }

    public int				getUserId() throws Exception {
        return getUserInfo().getUserID();
    }

    public String			getUserName() throws Exception {
        return getUserInfo().getUserName();
    }

    @Deprecated
    public String			getDomain() throws Exception {
        return _session.getAPSName();
    }

    public String			getCMSName() throws Exception {
        return _session.getCMSName();
    }

    public String			getAuthMode() throws Exception {
        return getUserInfo().getAuthenMethod();
    }

    public String			getClusterName() throws Exception {
        return _session.getClusterName();
    }

    @Deprecated
    public int				getVersion() throws Exception {
        return _session.getAPSVersion();
    }

    public int				getEnterpriseVersion() throws Exception {
        return _session.getEnterpriseVersion();
    }

    public String			getClusterGuid()  throws Exception {
        // Reads the GUID of the system object whose id is the APS constant; both zero matches and
        // several matches are reported as not found.
        Query	query = new Query(getInfoStore());
        query.append("SELECT SI_GUID FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
        query.append(Integer.toString(RepoProxyConstants.SEC_ID_APSID));
        IInfoObjects	iObjs = query.execute();
        if(iObjs == null) {
            throw new Exception("(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found");
        }
        if(iObjs.size() != 1) {
            throw new Exception("(InternalSessionInfo::getClusterGuid) APS InfoObject has not been found");
        }
        IInfoObject	iObj = (IInfoObject)iObjs.get(0);
        String			sGUID = iObj.getGUID();
        iObjs = null;
        return sGUID;
    }

    public String			getCmsInfoVersion()  throws Exception {
        // Same lookup as getClusterGuid, but it reads SI_PRODUCT_VERSION from the object's
        // property bag instead of the GUID.
        Query	query = new Query(getInfoStore());
        query.append("SELECT SI_PRODUCT_VERSION FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
        query.append(Integer.toString(RepoProxyConstants.SEC_ID_APSID));
        IInfoObjects	iObjs = query.execute();
        if(iObjs == null) {
            throw new Exception("(InternalSessionInfo::getCmsInfoVersion) APS InfoObject has not been found");
        }
        if(iObjs.size() != 1) {
            throw new Exception("(InternalSessionInfo::getCmsInfoVersion) APS InfoObject has not been found");
        }
        IInfoObject		iObj = (IInfoObject)iObjs.get(0);
        IProperties		ip = iObj.properties();
        String			sProductVersion = (String)ip.getProperty("SI_PRODUCT_VERSION").getValue();
        iObjs = null;
        return sProductVersion;
    }

    public IInfoObject 		getUserObject() throws Exception {
        // Loads the current user's own object so that its SI_USERGROUPS property can be read.
        Query	query = new Query(getInfoStore());
        return query.getObjectById(getUserId(), RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE);
    }

    /**
     * Returns the user's id and name, the ids of the direct parent groups and every group reached
     * above them, keyed by group id. A RepoAccessException passes through unchanged, SDK errors
     * are wrapped with their cause, and any other throwable is wrapped as a SecurityInfoError that
     * keeps only its text.
     */
    public UserGroups	getUserGroups() throws RepoAccessException
    {
        try {
            UserGroups groups = IResourceFactory.instance().createUserGroups(negociatedVersion());
            IInfoObject		    iObj = getUserObject();
            groups.userId = getUserId();
            groups.userName = getUserName();

            // Extract the list of direct user parent groups
            groups.parentGroupIds = extractDirectParentUserGroupsIds(iObj);
            // Get the parent groups
            retrieveParentGroups(groups.parentGroupIds, groups);
            return groups;
        }
        catch(RepoAccessException e) {
            throw e;
        }
        catch(com.crystaldecisions.sdk.exception.SDKException e) {
            throw new RepoAccessException(e, "InternalSessionInfo::getUserGroups", com.bo.repo_proxy.RepoAccessErrors.SecurityInfoError);
        }
        catch(Throwable e) {
            throw new RepoAccessException(com.bo.repo_proxy.RepoAccessErrors.SecurityInfoError, "InternalSessionInfo::getUserGroups", e.toString());
        }
    }

    private int[]			extractDirectParentUserGroupsIds(IInfoObject iObj) throws Exception
    {
        LongCollectionExtractor extractor = new LongCollectionExtractor(iObj, "SI_USERGROUPS");
        return extractor.get();
    }

    /**
     * Fetches all listed group objects in one query, using a where clause built from the ids.
     */
    private IInfoObjects	retrieveParentGroups(int ids[]) throws Exception
    {
        Query	query = new Query(getInfoStore());
        String	whereClause = query.buildWhereClause(ids);
        return query.getObjectsWithWhereClause(whereClause, RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE);
    }

    /**
     * Walks up the group hierarchy depth first: each fetched group is stored by id, and then its
     * own parents are fetched. A group reached through two paths is fetched again and overwrites
     * its earlier map entry. An empty id list, a null result or an empty result ends that branch.
     */
    private void			retrieveParentGroups(int ids[], UserGroups groups) throws Exception
    {
        if(ids.length == 0) return;
        IInfoObjects	iObjs = retrieveParentGroups(ids);
        if(iObjs == null) return;
        if(iObjs.size() == 0) return;
        for(int i = 0; i < iObjs.size(); i++) {
            IInfoObject iObj = (IInfoObject)iObjs.get(i);
            UserGroup	group = extractUserGroup(iObj);
            groups.groups.items.put(new Integer(group.groupId), group);
            if(group.parentGroupIds.length > 0) retrieveParentGroups(group.parentGroupIds, groups);
        }
    }

    private UserGroup		extractUserGroup(IInfoObject iObj) throws Exception
    {
        // SI_ID and SI_NAME are read with unchecked casts, so the group object must carry both.
        UserGroup group = IResourceFactory.instance().createUserGroup(negociatedVersion());
        IProperties	props = iObj.properties();
        group.groupId = ((Integer)props.getProperty("SI_ID").getValue()).intValue();
        group.groupName = (String)props.getProperty("SI_NAME").getValue();
        // Extract the list of direct user parent groups
        group.parentGroupIds = extractDirectParentUserGroupsIds(iObj);
        return group;
    }

    /**
     * All three count methods are synchronized on this object, so callers that share one session
     * read and update a consistent count.
     */
    public synchronized int  refCount()
    {
        return _refCount;
    }

    public synchronized void incrRefCount()
    {
        _refCount++;
    }

    public synchronized void decrRefCount()
    {
        _refCount--;
    }

    public String 			getDefaultToken() throws Exception
    {
        return getLogonTokenMgr().getDefaultToken();
    }

    public String			getSerializedSession() throws Exception
    {
        return _session.getSerializedSession();
    }

    /**
     * Keeps the smaller of the two versions; equal values give that same value.
     */
    public void				negociateVersion(int srcVersion, int dstVersion)
    {
        _negociatedVersion = (srcVersion >= dstVersion) ? dstVersion : srcVersion;
    }

    public int				negociatedVersion()
    {
        return _negociatedVersion;
    }

    public SessionInfo		sessionInfo()
    {
        return _sessionInfo;
    }

    public void				sessionInfo(SessionInfo sessInfo)
    {
        _sessionInfo = sessInfo;
    }

    public String			logonToken()
    {
        return _logonToken;
    }

    /**
     * Checks only that a session object is held, not that the server session is still alive.
     */
    public boolean			isValid()
    {
        return _session != null;
    }

    public boolean			mustLogoff()
    {
        return _mustLogoff;
    }

    public void				mustLogoff(boolean mustLogoff)
    {
        _mustLogoff = mustLogoff;
    }

    public void				logoff()
    {
        // Sessions flagged not to log off are left open; the flag comes from the SessionSpec
        // unless mustLogoff(boolean) changes it.
        if(mustLogoff()) _session.logoff();
    }

    /**
     * Fills the SessionInfo in a fixed order: token and version, then user identity, application
     * rights, password state, cluster data, user settings, licenses, locale and admin status.
     * Failures while reading the preferred viewing locale, the secondary credentials or the locale
     * update are logged and skipped. Any other failure aborts construction.
     */
    private void	initSessionInfo(SessionSpec sessSpec) throws Exception
    {
        // Build the session info
        _sessionInfo = IResourceFactory.instance().createSessionInfo(_negociatedVersion);
        _sessionInfo.logonToken(_logonToken);
        // The default token is fetched even when the logon token is a serialized session, so the
        // SessionInfo carries both.
        _sessionInfo.defaultToken(getDefaultToken());
        _sessionInfo.marshallingVersion(_negociatedVersion);
        _sessionInfo.isValid(true);
        // User information
        _sessionInfo.userName(getUserName());
        _sessionInfo.userId(getUserId());
        _sessionInfo.domain(getDomain());
        _sessionInfo.authMode(getAuthMode());
        _sessionInfo.sessionMode(sessSpec.sessionMode());
        _sessionInfo.configName("");
        // Application class
        SessionHelper.retrieveAppRights(this, sessSpec, _sessionInfo);
        // Version
        _sessionInfo.version(Integer.toString(getVersion()));
        // PVL
        String	sPVL = "";
        try {
            // A missing locale property and a null locale both leave sPVL empty; only the missing
            // property logs a warning.
            Locale	lPVL = getUserInfo().getPreferredViewingLocale();
            if(lPVL != null) sPVL = lPVL.toString();
        }
        catch(SDKException.PropertyNotFound e) {
            LOGGER.warn("InternalSessionInfo::initSessionInfo : Preferred Viewing Locale property not found !");
        }
        if(sPVL != null && sPVL.length() != 0)
            LOGGER.info("PVL:" + sPVL);
        else
            LOGGER.info("PVL property not found");
        // Password informations
        IUserInfo	userInfo = getUserInfo();
        _sessionInfo.preferredViewingLocale(sPVL);
        // The expiry is narrowed to int with a plain cast, so a value outside the int range wraps.
        _sessionInfo.passwordExpiry((int)userInfo.getPasswordExpiry());
        PasswordStatus	status = SessionHelper.retrievePasswordStatus(this);
        _sessionInfo.mustChangePassword(status.mustChangePassword);
        _sessionInfo.canChangePassword(status.canChangePassword);
        // Cluster name
        _sessionInfo.clusterName(getClusterName());
        // getClusterGuid runs an InfoStore query and throws if the APS object is missing, which
        // aborts the whole initialization.
        _sessionInfo.clusterGuid(getClusterGuid());
        // TimeZone
        _sessionInfo.timeZone(TimeZoneHelper.convert(userInfo.getTimeZone()));
        // Retrieve the user settings
        retrieveUserSettings(this, sessSpec, _sessionInfo);
        // Secondary Credentials
        try {
            // Any error is swallowed; if the first call succeeds and the second fails, only the
            // user name is set.
            _sessionInfo.secondCredUserName(userInfo.getSecondaryCredentialEx("DBUSER"));
            _sessionInfo.secondCredUserPass(userInfo.getSecondaryCredentialEx("DBPASS"));
        }
        catch(Throwable t) {
            LOGGER.warn("InternalSessionInfo::initSessionInfo : unable to set secondary credentials !");
        }
        // Retrieve the license info
        SessionHelper.getLicenseInfo(this, _sessionInfo.licenseInfo());
        // Check the licenses
        _sessionInfo.hasLicenseRight(SessionHelper.checkLicenses(this, sessSpec.licensePropName()));
        // Check the app view right ?
        if(sessSpec.withACL()) SessionHelper.checkAppViewRight(_sessionInfo);
        // UpdateLocale
        try {
            // The requested locale is applied only when it is non-empty; any error is caught and
            // initialization continues.
            if(sessSpec.locale() != null && !sessSpec.locale().equals(""))
                getUserInfo().setLocale(new LocaleInfo(sessSpec.locale()).locale());
        }
        catch(Throwable t) {
            System.out.println("InternalSessionInfo::initSessionInfo : unable top set the locale");
        }
        // Retrieve the admin status
        retrieveAdminStatus(this, sessSpec, _sessionInfo);
    }

    /**
     * Copies the SI_WEBI_PREFERENCES profile string under WEBI_PREFERENCES when it is not blank.
     * Only if the spec names further settings does it read the user's SI_DATA bag and copy each
     * requested name. A null query result throws, but zero or several rows, a missing SI_DATA or a
     * null bag return with the settings gathered so far.
     */
    private void	retrieveUserSettings(InternalSessionInfo info, SessionSpec sessSpec, SessionInfo sessInfo) throws Exception
    {
        // Retrieve the Webi default preferences
        String		val = info._session.getUserInfo().getProfileString("SI_WEBI_PREFERENCES");
        if(val != null && !"".equals(val.trim()))
            sessInfo.userSettings().put("WEBI_PREFERENCES", val);
        // Retrieve other user settings
        if(sessSpec.userSettings().isEmpty()) return;
        Query query = new Query(info.getInfoStore());
        query.append("SELECT SI_DATA FROM CI_SYSTEMOBJECTS WHERE SI_ID='");
        query.append(Integer.toString(info.getUserId()));
        query.append("'");
        IInfoObjects	iObjs = query.execute();
        if(iObjs == null) throw new Exception("Application ISInfoObject has not been found");
        if(iObjs.size() != 1) return;
        IInfoObject		iObj = (IInfoObject)iObjs.get(0);
        // Retrieve the si_data
        IProperties	props = iObj.properties();
        IProperty	siDataProp = props.getProperty("SI_DATA");
        if(siDataProp == null) return;
        IProperties siDataProps = (IProperties)siDataProp.getValue();
        if(siDataProps == null) return;
        // Navigate into the si_data for retrieving the requested information
        String			name;
        String			value;
        Iterator	iter = sessSpec.userSettings().iterator();
        while(iter.hasNext()) {
            name = (String)iter.next();
            // Each requested name is resolved inside the SI_DATA bag; null or blank values are
            // skipped, so they never enter the settings map.
            value = Query.getStringValue(siDataProps, name);
            if(value == null || "".equals(value.trim())) continue;
            sessInfo.userSettings().put(name, value);
        }
    }

    /**
     * Queries every user group that is an ancestor of the user and records each group id on the
     * SessionInfo. It also sets the administrator flag when a group with id 2 is among them.
     */
    private void  retrieveAdminStatus(InternalSessionInfo info, SessionSpec sessSpec, SessionInfo sessInfo) throws Exception
    {
        Query query = new Query(info.getInfoStore());
        // Query : 	select * from CI_SYSTEMOBJECTS where Ancestors("SI_NAME='Usergroup-User'","SI_ID=26") AND SI_KIND='Usergroup'
        // On teste si le user est dans le groupe standard "administrator"
        query.append("select * from CI_SYSTEMOBJECTS where Ancestors(\"SI_NAME='Usergroup-User'\",\"SI_ID=");
        query.append(Integer.toString(info.getUserId()));
        query.append("\") AND SI_KIND='Usergroup'");
        // Set before the query runs, so a null or empty result leaves the flag false.
        sessInfo.setAdministrator(false);	// By default, the user must not be administrator
        IInfoObjects	iObjs = query.execute();
        if(iObjs == null) return;
        if(iObjs.size() == 0) return;
        for(int i = 0; i < iObjs.size(); i++) {
            IInfoObject iObj = (IInfoObject)iObjs.get(i);
            int id = iObj.getID();
            if(id == 2) sessInfo.setAdministrator(true);
            sessInfo.addGroupId(id);
        }
    }
}
