// Stand-in for the repository server's outside SDK: a session of a user with the repository.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.enterprise.ocaframework.IManagedService;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginMgr;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ILogonTokenMgr;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecRightsAdmin;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.internal.SDKPropertyBag;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * A logged-on user. The session gives its info store, user information, rights and limits, and
 * the audit service. Its default token logs new sessions on for the same user; its serialized
 * form finds the session itself again.
 */
public class Session implements IEnterpriseSession, IEnterpriseSessionSecurity, ISecuritySession, ISecRights,
	ISecRightsAdmin, ILogonTokenMgr, IUserInfo
{
	private final Repository _repository;
	private final int _userId;
	private final String _authMode;
	private final String _token;
	private final String _serialized = "session:" + UUID.randomUUID();
	private final String _cuid;
	private final InfoStore _infoStore;
	private final Audit _audit;
	private Locale _locale = Locale.getDefault();
	private boolean _loggedOn = true;

	Session(Repository repository, int userId, String authMode, String token)
	{
		_repository = repository;
		_userId = userId;
		_authMode = authMode;
		_token = token != null ? token : "token:" + UUID.randomUUID();
		_cuid = repository.newCuid();
		_infoStore = new InfoStore(this);
		_audit = new Audit(this);
		repository.add(this);
	}

	Repository repository()
	{
		return _repository;
	}

	boolean isLoggedOn()
	{
		return _loggedOn;
	}

	/** The locale last set for this session. */
	public Locale getLocale()
	{
		return _locale;
	}

	private InfoObject user() throws SDKException
	{
		InfoObject user = _repository.stored(_userId);
		if (user == null || !_loggedOn)
			throw new SDKException("the session is no longer valid");
		return user;
	}

	// session

	public String getAPSName()
	{
		// Always localhost, whatever server the session belongs to, as is getCMSName; the real SDK
		// reports the name of the server the session is logged on to.
		return "localhost";
	}

	public int getAPSVersion()
	{
		// A fixed number here, as is getEnterpriseVersion; the real SDK reports the version of the
		// server it is connected to.
		return 1200;
	}

	public String getCMSName()
	{
		return "localhost";
	}

	public String getClusterName()
	{
		return "@localhost";
	}

	public int getEnterpriseVersion()
	{
		return 12;
	}

	public ILogonTokenMgr getLogonTokenMgr()
	{
		return this;
	}

	public String getDefaultToken()
	{
		return _token;
	}

	public IPluginMgr getPluginManager()
	{
		return _infoStore;
	}

	public String getSerializedSession()
	{
		return _serialized;
	}

	public Object getService(String name) throws SDKException
	{
		return getService("", name);
	}

	public Object getService(String server, String name) throws SDKException
	{
		// The server argument is ignored here, and only InfoStore and AuditProxyService can be
		// served; the real SDK asks the named server for the service.
		user();
		if (name.equals("InfoStore"))
			return _infoStore;
		if (name.equals("AuditProxyService"))
			return _audit;
		throw new SDKException("no service named " + name);
	}

	public String getSessionCUID()
	{
		return _cuid;
	}

	/** No licence is ever granted by this repository. */
	public IProperties getSystemInfoProperties()
	{
		SDKPropertyBag props = new SDKPropertyBag();
		props.setProperty("SI_ENABLE_WEBI", false);
		return props;
	}

	public IUserInfo getUserInfo()
	{
		return this;
	}

	public void logoff()
	{
		if (!_loggedOn)
			throw new IManagedService.ManagedLogoffException("the session was already logged off");
		_loggedOn = false;
	}

	public ISecuritySession getSecuritySession()
	{
		return this;
	}

	// rights

	public ISecRights getRightsEx()
	{
		return this;
	}

	public ISecRightsAdmin getRightsAdminEx()
	{
		return this;
	}

	public ISecurityResult checkLimit(int limitId, String pluginKind, int objectId) throws SDKException
	{
		return checkLimit(limitId, pluginKind, _userId, objectId);
	}

	/**
	 * A limit is kept per principal in the SI_LIMITS bag of an object, under the limit id. The
	 * nearest level (the object, then each parent) that sets it for the principal or one of its
	 * groups gives the highest value set there; 0 when none does.
	 */
	public ISecurityResult checkLimit(int limitId, String pluginKind, int principalId, int objectId) throws SDKException
	{
		InfoObject obj = _repository.stored(objectId);
		if (obj == null)
			throw new SDKException("no object with id " + objectId);
		java.util.Set<Integer> principals = _repository.groupsOf(principalId);
		principals.add(principalId);
		Integer max = null;
		for (InfoObject level = obj; max == null && level != null; level = _repository.stored(level.getParentID()))
		{
			SDKPropertyBag limits = (SDKPropertyBag)level._props.getProperties("SI_LIMITS");
			SDKPropertyBag limit = limits == null ? null : (SDKPropertyBag)limits.getProperties(Integer.toString(limitId));
			for (Integer principal : principals)
				if (limit != null && limit.value(principal.toString()) instanceof Integer)
					max = Math.max(max == null ? Integer.MIN_VALUE : max, (Integer)limit.value(principal.toString()));
		}
		final int value = max == null ? 0 : max;
		return new ISecurityResult()
		{
			public Object getResult()
			{
				return new ILimitResult()
				{
					public int getMaxValue()
					{
						return value;
					}
				};
			}
		};
	}

	// user

	public String getAuthenMethod()
	{
		return _authMode;
	}

	/** Passwords of this repository never expire. */
	public long getPasswordExpiry()
	{
		return 0;
	}

	public Locale getPreferredViewingLocale() throws SDKException
	{
		Object locale = user()._props.value("SI_PREFERRED_VIEWING_LOCALE");
		if (locale == null)
			throw new SDKException.PropertyNotFound("SI_PREFERRED_VIEWING_LOCALE");
		String[] parts = locale.toString().split("_");
		return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
	}

	public String getProfileString(String name) throws SDKException
	{
		Object value = user()._props.value(name);
		return value == null ? "" : value.toString();
	}

	public String getSecondaryCredentialEx(String name) throws SDKException
	{
		Object value = user()._props.bag("SI_SECONDARY_CREDENTIALS").value(name);
		return value == null ? "" : value.toString();
	}

	public void setSecondaryCredentialEx(String name, String value) throws SDKException
	{
		user()._props.bag("SI_SECONDARY_CREDENTIALS").setProperty(name, value);
	}

	public TimeZone getTimeZone() throws SDKException
	{
		Object zone = user()._props.value("SI_TIMEZONE");
		return zone == null ? TimeZone.getDefault() : TimeZone.getTimeZone(zone.toString());
	}

	public String getUserCUID() throws SDKException
	{
		return user().getCUID();
	}

	public int getUserID()
	{
		return _userId;
	}

	public String getUserName() throws SDKException
	{
		return user().getTitle();
	}

	public void setLocale(Locale locale)
	{
		_locale = locale;
	}

	public void setPassword(String oldPassword, String newPassword) throws SDKException
	{
		user();
		_repository.setPassword(_userId, oldPassword, newPassword);
	}
}
