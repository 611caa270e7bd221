/*
 * Collects the parameters for opening a session: credentials, tokens, application name, locale,
 * client details, settings and flags. Setters return this so calls can chain, and the credential
 * and token setters also choose how the session is opened, so whichever of them is called last
 * decides the opening type. The serialized-session path also turns off mustLogoff.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Vector;

public class SessionSpec {
	protected String _userName                  = "";
	protected String _userPass                  = "";
	protected String _domain                    = "";
	protected String _authMode                  = "";
	protected String _logonToken                = "";
	protected String _serializedSessionToken    = "";
	protected String _appName                   = "";
	/**
	 * Defaults to opening from user info; the static constant is a compile-time constant, so it
	 * can be used here even though it is declared below.
	 */
	protected int    _openingType               = OPEN_SESSION_FROM_USER_INFO;
	protected boolean    _withACL               = false;
	protected boolean    _isEncrypted           = false;
	protected String _ssoToken                  = "";
	protected String _licensePropName           = "";
	protected String _rfc1766                   = "";
	protected boolean _mustLogoff               = true;

	/**
	 * Both Vectors are returned live by userSettings() and appSettings(); their element type is
	 * not fixed here, and callers add to them directly.
	 */
	protected Collection	_userSettings  = new Vector();
	protected Collection	_appSettings  = new Vector();

	protected int _marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;

	protected String _clientHostName            = "";
	protected String _clientIpAddress           = "";
	protected String _clientType                = "";
	protected int _sessionMode = 0;

	public static final int OPEN_SESSION_FROM_USER_INFO         = 1;
	public static final int OPEN_SESSION_FROM_LOGON_TOKEN       = 2;
	public static final int OPEN_SESSION_FROM_SERIALIZED_SESSION= 3;

	public String userName()                { return _userName; }
	public String userPass()                { return _userPass; }
	public String domain()                  { return _domain; }
	public String authMode()                { return _authMode; }
	public String logonToken()              { return _logonToken; }
	public String serializedSessionToken()  { return _serializedSessionToken; }
	public int    sessionOpeningType()      { return _openingType; }
	public String appName()                 { return _appName; }
	public boolean  withACL()                   { return _withACL; }
	public String ssoToken()                { return _ssoToken; }
	public String licensePropName()         { return _licensePropName; }
	public boolean isEncrypted()                { return _isEncrypted; }
	public String locale()                  { return _rfc1766; }
	public boolean mustLogoff()                 { return _mustLogoff; }
	public int  sessionMode()                   { return _sessionMode; }

	public int marshallingVersion() { return _marshallingVersion; }
	public void marshallingVersion(int marshVersion) {_marshallingVersion = marshVersion;}

	public SessionSpec mustLogoff(boolean state)      { _mustLogoff = state; return this;}
	public Collection  userSettings()                  { return _userSettings; }
	public Collection  appSettings()                   { return _appSettings; }

	/**
	 * Example: logonToken("t") followed by userName("u") leaves the opening type at
	 * OPEN_SESSION_FROM_USER_INFO, though the logon token is still stored.
	 */
	public SessionSpec userName(String userName)  { _userName = userName;_openingType = SessionSpec.OPEN_SESSION_FROM_USER_INFO; return this; }
	public SessionSpec userPass(String userPass)  { _userPass = userPass;_openingType = SessionSpec.OPEN_SESSION_FROM_USER_INFO; return this; }
	public SessionSpec logonToken(String token)   { _logonToken = token;_openingType = SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN; return this; }
	/**
	 * Besides switching the opening type to OPEN_SESSION_FROM_SERIALIZED_SESSION, this clears
	 * mustLogoff; a later mustLogoff(true) turns it back on.
	 */
	public SessionSpec serializedSessionToken(String token) { _serializedSessionToken = token ; _openingType = SessionSpec.OPEN_SESSION_FROM_SERIALIZED_SESSION ; mustLogoff(false) ; return this ;}
	/**
	 * domain, authMode and the setters below leave the opening type unchanged.
	 */
	public SessionSpec domain(String domain)      { _domain = domain; return this; }
	public SessionSpec authMode(String authMode)  { _authMode = authMode; return this; }
	/**
	 * Sets the type directly with no check against the three constants; a later credential or
	 * token setter overrides it.
	 */
	public SessionSpec sessionOpeningType(int type){ _openingType = type; return this; }
	public SessionSpec appName(String name)       { _appName = name; return this; }
	public SessionSpec withAcl(boolean isACL)     {_withACL = isACL; return this;}
	public SessionSpec ssoToken(String token)     { _ssoToken = token; return this; }
	public SessionSpec licensePropName(String name) { _licensePropName = name; return this; }
	public SessionSpec isEncrypted(boolean status){ _isEncrypted = status; return this; }
	public SessionSpec locale(String rfc1766)     { _rfc1766 = rfc1766; return this; }

	public String getClientHostName() {
		return _clientHostName;
	}

	/**
	 * The client host, address and type setters return void and cannot be chained.
	 */
	public void setClientHostName(String hostName) {
		_clientHostName = hostName;
	}

	/**
	 * @return the clientIpAddress
	 */
	public String getClientIpAddress() {
		return _clientIpAddress;
	}

	/**
	 * @param ipAddr the clientIpAddress to set
	 */
	public void setClientIpAddress(String ipAddr) {
		_clientIpAddress = ipAddr;
	}

	/**
	 * @return the clientType
	 */
	public String getClientType() {
		return _clientType;
	}

	/**
	 * @param clientType the clientType to set
	 */
	public void setClientType(String clientType) {
		_clientType = clientType;
	}
	/**
	 * Also returns void, unlike the chaining setters.
	 */
	public void  sessionMode(int mode){_sessionMode = mode;}
}
