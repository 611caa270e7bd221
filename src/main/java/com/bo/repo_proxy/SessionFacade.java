/*
 * Opens repository sessions through the SDK session manager and registers them, then serves
 * token-identified calls that read and change users, groups, applications, folders, rights,
 * principals, passwords, settings and audit events. Most public methods resolve the token to an
 * InternalSessionInfo through the SessionRegistry, query that session's info store with Query, and
 * convert SDK objects into serialization objects from IResourceFactory for the session's
 * negotiated version. openSession must run before any token-based call, since only registered
 * sessions resolve; closeSession removes them. Most methods rethrow RepoAccessException unchanged,
 * wrap SDKException with its cause and wrap other Throwables with their text, each under an
 * operation-specific error code.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.AuditDetail;
import com.bo.repo_proxy.serialization.AuditEvent;
import com.bo.repo_proxy.serialization.AuditEventList;
import com.bo.repo_proxy.serialization.CustomMappedAttribute;
import com.bo.repo_proxy.serialization.CustomMappedAttributeList;
import com.bo.repo_proxy.serialization.LocaleInfo;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPrincipalRight;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.SecurityRight;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttribute;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.IAttributes;
import com.businessobjects.sdk.plugin.desktop.custommappedattribute.ICustomMappedAttribute;
import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.CrystalEnterprise;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.framework.internal.IEnterpriseSessionSecurity;
import com.crystaldecisions.sdk.occa.audit.IAudit;
import com.crystaldecisions.sdk.occa.audit.IAuditAdmin;
import com.crystaldecisions.sdk.occa.audit.IEventDetail;
import com.crystaldecisions.sdk.occa.audit.IEventDetails;
import com.crystaldecisions.sdk.occa.audit.IEventObject;
import com.crystaldecisions.sdk.occa.audit.IEventObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipal;
import com.crystaldecisions.sdk.occa.infostore.IObjectPrincipals;
import com.crystaldecisions.sdk.occa.infostore.IRightID;
import com.crystaldecisions.sdk.occa.infostore.IRole;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo;
import com.crystaldecisions.sdk.occa.infostore.ISecurityInfo2;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRight;
import com.crystaldecisions.sdk.occa.infostore.ISecurityRights;
import com.crystaldecisions.sdk.occa.infostore.RightDescriptor;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;
import com.crystaldecisions.sdk.occa.security.ILimitResult;
import com.crystaldecisions.sdk.occa.security.ISecRights;
import com.crystaldecisions.sdk.occa.security.ISecRightsAdmin;
import com.crystaldecisions.sdk.occa.security.ISecurityResult;
import com.crystaldecisions.sdk.occa.security.IUserInfo;
import com.crystaldecisions.sdk.occa.security.internal.ISecuritySession;
import com.crystaldecisions.sdk.plugin.desktop.user.IMappedAttributes;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.plugin.desktop.usergroup.IUserGroup;
import com.crystaldecisions.sdk.properties.IProperties;
import com.crystaldecisions.sdk.properties.IProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Keeps no per-session state of its own: each call finds its session in the registry or through
 * the proxy by token, so the three fields set at construction are the only shared state.
 */
public class SessionFacade
{
	/**
	 * SDK session manager fetched by the constructor; used for logons in openSession and to
	 * re-attach sessions from serialized logon tokens in the audit and security-level methods.
	 */
	protected ISessionMgr _sessionMgr = null;
	/**
	 * Used only by the two getObjectSecurityLevel overloads and the two custom-mapped-attribute
	 * methods, which resolve their sessions through it instead of through _sessionRegistry.
	 */
	private RepositoryProxy _proxy = null;
	/**
	 * Registry of open sessions: openSession adds to it, closeSession removes from it, and the
	 * other token-based methods look sessions up in it.
	 */
	private SessionRegistry _sessionRegistry = null;

   private static ILogger LOGGER = LoggerManager.getLogger(SessionFacade.class);

	/**
	 * Stores the proxy and registry and fetches the session manager; a null manager or any failure
	 * makes construction fail with InitializationError. The RepoAccessException thrown for a null
	 * manager is caught by the first handler and rethrown as is, so the Throwable handler does not
	 * wrap it a second time.
	 */
	public SessionFacade(RepositoryProxy proxy, SessionRegistry sessionRegistry)
		throws RepoAccessException
	{
		try
		{
			_proxy = proxy;
			_sessionRegistry = sessionRegistry;
			_sessionMgr = CrystalEnterprise.getSessionMgr();
			if (_sessionMgr == null)
				throw new RepoAccessException(RepoAccessErrors.InitializationError, "SessionFacade::SessionFacade ()", "unable to retrieve the ISessionManager object");
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::SessionFacade ()", RepoAccessErrors.InitializationError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.InitializationError, "SessionFacade::SessionFacade ()", e.toString());
		}
	}
	
	/**
	 * Returns the domain up to its first space, or unchanged when it has none: "corp extra" gives
	 * "corp". Used only for SSO-token logons; a null domain throws NullPointerException.
	 */
	private String formatDomain(String domain)
	{
		int index = domain.indexOf(" ");
		if( index == -1 )
			return domain;
		else
			return domain.substring(0, index);
	}

	/**
	 * Doubles each single quote so a value can sit inside a quoted query literal: O'Neil becomes
	 * O''Neil. Null is returned as null.
	 */
	private static String escapeQuotes(String value)
	{
		return value != null ? value.replace("'", "''") : null;
	}

	/* 
	 * Inner session methods
	 */

	public SessionInfo openSession(SessionSpec spec)
		throws RepoAccessException
	{

		try
		{
			InternalSessionInfo isi = null;

			try 
			{
				// An existing session for this spec that is still valid is returned as is, with no
				// new logon; a missing or invalid one falls through to a fresh logon below.
				isi = _sessionRegistry.getInternalSession(spec);
				if (isi != null && isi.isValid()){
					LOGGER.info("The session already exists. Returning it");
					return isi.sessionInfo();
				}
				else
					LOGGER.info("The session doesn't exist. It must be created");
			}
			catch (Throwable t)
			{
				// Any failure in the lookup is treated like a missing session, so a registry error
				// never stops a new logon.
				LOGGER.info("(on exception) The session doesn't exist. It must be created");
			}

			// Each supported switch branch assigns session before its break; the default branch
			// throws instead.
			IEnterpriseSession session = null;
			IEnterpriseLogonInformation ieli = null;
			
			String hostname;
			String ipaddress;
			String clientType;
			String ssoToken;
			
			// Three opening modes are handled: user credentials or SSO token, logon token, and
			// serialized session.
			switch (spec.sessionOpeningType())
			{
			   case SessionSpec.OPEN_SESSION_FROM_USER_INFO: // user info
				   LOGGER.info("Opening the session with user info");
				   ssoToken   = spec.ssoToken();
				   hostname   = spec.getClientHostName();
					ipaddress  = spec.getClientIpAddress();
					clientType = spec.getClientType();
					// Client host name and IP must both be non-empty for the logon info to carry
					// them; a null host name or IP throws NullPointerException, which ends up as
					// OpenSessionError.
					if (hostname.length() != 0 && ipaddress.length() != 0)
					{
						ieli = _sessionMgr.createLogonInfo();
						ieli.setResolvedHostname (hostname);
						ieli.setResolvedIP(ipaddress);
						ieli.setClientType(clientType);			   
						// A non-empty SSO token replaces the user name, the password is empty and
						// the domain is cut at its first space by formatDomain; otherwise the
						// spec's user name, password and full domain are used.
						if (ssoToken != null && !ssoToken.equals(""))
						{
							session = _sessionMgr.logonEx(ssoToken, "", formatDomain(spec.domain()), spec.authMode(), ieli);
						}
						else
							session = _sessionMgr.logonEx(spec.userName(), spec.userPass(), spec.domain(), spec.authMode(), ieli);
					}
					else
					{
				   	// Without client host and IP, an SSO logon uses plain logon with no logon info
				   	// at all, while a credential logon still sends logon info holding only the
				   	// client type.
				   	if (ssoToken != null && !ssoToken.equals(""))
				   	{
				   		System.out.println("do SSO logon");
				   		session = _sessionMgr.logon(ssoToken, "", formatDomain(spec.domain()), spec.authMode());
				   	}
				   	else
				   	{
							ieli = _sessionMgr.createLogonInfo();
							ieli.setClientType(clientType);			   
							session = _sessionMgr.logonEx(spec.userName(), spec.userPass(), spec.domain(), spec.authMode(), ieli);
				   	}
					}
				    // For the secSAPR3 authentication mode the spec's password is also stored on
				    // the session's user info as a secondary credential; the cached SSO2
				    // credential is cleared after every user-info logon, whatever the mode.
				    if( spec.authMode().equals("secSAPR3") ){
				    	session.getUserInfo().setSecondaryCredentialEx("SAP_Password_", spec.userPass());
				    }
				    
				    // Clear the cached SAP SSO2 credential
				    session.getUserInfo().setSecondaryCredentialEx("SAP_SSO2CACHE", "");
					break;
						
				// Follows the same rule as the user-info branch: resolved host, IP and client type
				// go through logonWithTokenEx only when host and IP are both non-empty, otherwise
				// the token alone is used.
				case SessionSpec.OPEN_SESSION_FROM_LOGON_TOKEN: // logon token
					LOGGER.info("Opening the session with the logon token");
					hostname   = spec.getClientHostName();
					ipaddress  = spec.getClientIpAddress();
					clientType = spec.getClientType();
					if (hostname.length() != 0 && ipaddress.length() != 0)
					{
						ieli = _sessionMgr.createLogonInfo();
						ieli.setResolvedHostname (hostname);
						ieli.setResolvedIP(ipaddress);
						ieli.setClientType(clientType);			   
						session = _sessionMgr.logonWithTokenEx(spec.logonToken(), ieli);
					}
					else
					   session = _sessionMgr.logonWithToken(spec.logonToken());
					break;

				// Reattaches to an existing SDK session from its serialized form; no client host,
				// IP or type is applied.
				case SessionSpec.OPEN_SESSION_FROM_SERIALIZED_SESSION: // serialized session
					LOGGER.info("Opening the session with the serialized session");
					session = _sessionMgr.getSession (spec.serializedSessionToken());
					break;


				// The plain Exception thrown here is caught below and reported as OpenSessionError
				// with its text.
				default:
					LOGGER.error("Invalid session opening mode");
					throw new Exception("Invalid session opening mode");
			}


			// The new session is wrapped together with its spec and registered before returning,
			// so the logon token in the returned SessionInfo can be resolved by later calls.
			isi = new InternalSessionInfo(session, spec);
			_sessionRegistry.add(isi);

			return isi.sessionInfo();
		}
		catch (RepoAccessException e)
		{
			// Each handler prints the stack trace before rethrowing; SDK and other failures are
			// reported under OpenSessionError.
			e.printStackTrace();
			throw e;
		}
		catch (SDKException e)
		{
			e.printStackTrace();
			throw new RepoAccessException(e, "SessionFacade::openSession", RepoAccessErrors.OpenSessionError);
		}	
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.OpenSessionError, "SessionFacade::openSession", e.toString());
		}
	}

	/**
	 * Change locale (if necessary). No consequences if brutal session deletion
	 * after that
	 */
	public boolean changeSessionLocale(String token, String rfc1766Locale)
		throws Exception
	{
		try
		{
			// An unknown token makes the registry throw, which leaves through the outer handlers;
			// everything after the lookup is guarded by the inner try.
			IUserInfo userInfo = _sessionRegistry.get(token).getUserInfo();

			try
			{
				// A null or empty locale leaves the user's locale unchanged; otherwise the RFC
				// 1766 tag is converted through LocaleInfo to a Java locale.
				if (rfc1766Locale != null && !rfc1766Locale.equals("")){
					userInfo.setLocale(new LocaleInfo(rfc1766Locale).locale());
				}
			}
			catch (Throwable t)
			{
				// A locale that cannot be set is only printed, so the method still reports
				// success.
				System.out.println("SessionFacade::extractSessionInfo : unable top set the locale");
				t.printStackTrace();
			}
		   
			// Reached whenever the session lookup succeeds, whether or not the locale was changed.
			return true;
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::changeSessionLocale", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::changeSessionLocale", e.toString());
		}		
	}

	/**
	 * Writes every key/value pair of settings into the SI_DATA property bag of the session user's
	 * system object and commits it, returning true on success.
	 */
	public boolean changeUserSettings(String token, MapStringString settings)
			throws Exception
			{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);

			try
			{
				// Returns false when the user object is not found exactly once, SI_DATA is
				// missing, its bag is null, or reading or committing it fails.
				Query query = new Query(info.getInfoStore());
				// Retrieving the user's SI_DATA
				query.append("SELECT SI_DATA FROM CI_SYSTEMOBJECTS WHERE SI_ID='");
				// The session's user id, placed inside quotes, selects the user's own object.
				query.append(Integer.toString(info.getUserId()));
				query.append("'");

				// execute the query
				IInfoObjects iObjs = query.execute();
				// A null result raises an exception that the inner handler turns into false.
				if (iObjs == null)
				{
					throw new Exception("Application ISInfoObject has not been found");
				}

				if (iObjs.size() != 1)
				{
					return false;
				}

				IInfoObject iObj = (IInfoObject) iObjs.get(0);
				IProperties props = iObj.properties();
				IProperty siDataProp = props.getProperty("SI_DATA");
				if(siDataProp==null){
					return false;
				}
				
				IProperties siDataProps = (IProperties)siDataProp.getValue();
				
				if(siDataProps!=null){
					// All pairs are written into the bag first, then a single commit sends the
					// whole result collection holding the changed object.
					Iterator iter = settings.items.entrySet().iterator();
					while (iter.hasNext())
					{
						Map.Entry entry = (Map.Entry) iter.next();
						Query.putProperty(siDataProps, (String) entry.getKey(), (String) entry.getValue());
					}
					info.getInfoStore().commit(iObjs);
					return true;
				}
				
				return false;
			}
			catch (Throwable t)
			{
				// Every failure after the lookup, the commit included, is printed and reported as
				// false rather than thrown; the outer handlers below only see failures of the
				// session lookup.
				System.out.println("SessionFacade::extractSessionInfo : unable top set the locale");
				t.printStackTrace();
				return false;
			}
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::changeSessionLocale", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::changeSessionLocale", e.toString());
		}
			}

	/**
	 * Removing the registry entry is all this method does here; registry failures are reported as
	 * CloseSessionError.
	 */
	public void closeSession(String logonToken)
		throws RepoAccessException
	{
		try
		{
			_sessionRegistry.remove(logonToken);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::closeSession", RepoAccessErrors.CloseSessionError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.CloseSessionError, "SessionFacade::closeSession", e.toString());
		}
	}

	public boolean changePassword(String logonToken, String oldPass, String newPass)
		throws RepoAccessException
	{
		
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);

			/* If the authentication mode is not enterprise, 
			 * it is not allowed to change the password
			 * */
			if (info.sessionInfo().authMode().equals ("secEnterprise") == false && 
					info.sessionInfo().authMode().equals ("Enterprise") == false)
			{
				LOGGER.warn ("no change password required in other authentication mode than secEnterprise");
				// Non-Enterprise authentication modes skip the change and still return true, so
				// true does not by itself show that a password was changed.
				return true;
			}
			
			IUserInfo userInfo = info.getUserInfo();
			// The SDK receives both the old and the new password; a rejection arrives as
			// SDKException and is reported as ChangePasswordError.
			userInfo.setPassword(oldPass, newPass);
			return true;
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::changePassword", RepoAccessErrors.ChangePasswordError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.ChangePasswordError, "SessionFacade::changePassword", e.toString());
		}
	}

	/**
	 * Finds the object through the identifier's where clause over application and info objects,
	 * requires exactly one match, and asks its ISecurityInfo2 whether the described right is
	 * granted. The RightDescriptor is built with the fixed false flag, and useCache is passed
	 * through to checkRight.
	 */
	@Deprecated
	public boolean checkRight(String logonToken, ObjectIdentifier objId, int rightId, Object rightPluginKind, String scope, Object applicableObjectType, boolean useCache)
		throws RepoAccessException
	{
		boolean result = false;

		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);


			Query query = new Query(info.getInfoStore());
			// Retrieving the infoobject
			query.append("SELECT SI_ID, SI_SECURITY_INFO FROM CI_APPOBJECTS, CI_INFOOBJECTS WHERE ");
			
	      		query.append (objId.whereClause());

			// execute the query
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
			{
				throw new Exception("IInfoObject has not been found");
			}

			// Zero or several matches are both reported as not found, then wrapped as
			// SecurityInfoError.
			if (iObjs.size() != 1){
				throw new Exception("IInfoObject has not been found");
			}

			IInfoObject iObj = (IInfoObject)iObjs.get(0);
			ISecurityInfo2 secInfo = iObj.getSecurityInfo2();

	       RightDescriptor rd = new RightDescriptor(rightId, rightPluginKind, false, scope, applicableObjectType);

			result = secInfo.checkRight(rd, useCache);
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::checkRight", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::checkRight", e.toString());
		}

		return result;
	}

	/**
	 * Uses the same single-object lookup as checkRight but returns an ObjectRight for the
	 * session's negotiated version, carrying the object's id, the right id, the plugin kind as
	 * text and the check result.
	 */
	public ObjectRight checkObjectRight(String logonToken, ObjectIdentifier objId, int rightId, Object rightPluginKind, String scope, Object applicableObjectType, boolean useCache)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);


			Query query = new Query(info.getInfoStore());
			// Retrieving the infoobject
			query.append("SELECT SI_ID, SI_SECURITY_INFO FROM CI_APPOBJECTS, CI_INFOOBJECTS WHERE ");
			
	      		query.append (objId.whereClause());

			// execute the query
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
			{
				throw new Exception("IInfoObject has not been found");
			}

			if (iObjs.size() != 1){
				throw new Exception("IInfoObject has not been found");
			}

			IInfoObject iObj = (IInfoObject)iObjs.get(0);
			ISecurityInfo2 secInfo = iObj.getSecurityInfo2();
			RightDescriptor rd = new RightDescriptor(rightId, rightPluginKind, false, scope, applicableObjectType);
			ObjectRight or = IResourceFactory.instance().createObjectRight(info.negociatedVersion());
			or.setObjId(iObj.getID());
			// The plugin kind's text is stored, so a null rightPluginKind throws
			// NullPointerException here, reported as SecurityInfoError.
			or.setObjectRight(rightId, rightPluginKind.toString(), secInfo.checkRight(rd, useCache));
	      return or;
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::checkRight", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::checkRight", e.toString());
		}
	}

	/**
	 * Return true if the product has a valid license
	 */
	public boolean checkLicenses(String logonToken, String licenseFlag)
		throws RepoAccessException
	{
		try
		{
			// The license check itself is done by SessionHelper with the resolved session and the
			// given flag.
			InternalSessionInfo info = _sessionRegistry.get(logonToken);
			return SessionHelper.checkLicenses(info, licenseFlag);
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::checkLicenses", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::checkLicenses", e.toString());
		}
	}

	/**
	 * Return true if user must change his password
	 */
	public boolean mustChangePassword(String logonToken)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(logonToken);

			// True only when the helper reports both that the user can change the password and
			// that a change is required; either flag false gives false.
			PasswordStatus status = SessionHelper.retrievePasswordStatus(info);
			return status.canChangePassword && status.mustChangePassword;
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::mustChangePassword", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::mustChangePassword", e.toString());
		}
	}

	/**
	 * Delegates to the resolved session info; registry failures keep their own error, SDK and
	 * other failures become SecurityInfoError.
	 */
	public UserGroups getUserGroups(String token)
		throws RepoAccessException
	{
		InternalSessionInfo info = null;

		try
		{
			info = _sessionRegistry.get(token);

			return info.getUserGroups();

		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::getUserGroups", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getUserGroups", e.toString());
		}
	}

	// This method fetches the UserGroups of the passed groupID. Used to resolve the group tree
	public List getUserGroups(String token, UserGroup userGroup)
		throws RepoAccessException
	{
		// The where clause picks the group object with parent id 20, prog id
		// CrystalEnterprise.UserGroup and the id held in userGroup.
		StringBuffer whereClause = new StringBuffer();
		whereClause.append(" SI_PARENTID = ");
		whereClause.append("20");
		whereClause.append(" AND");
		whereClause.append(" SI_PROGID = '");
		whereClause.append("CrystalEnterprise.UserGroup");
		whereClause.append("'");
		whereClause.append("AND SI_ID=" + userGroup.groupId);

		InternalSessionInfo info = null;
		IInfoObject infoObj = null;

		List usergroups = null;
		try
		{
			info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());

			IInfoObjects iObjs = query.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE);

			// The first match is used; an empty result throws from get(0) and is reported as
			// SecurityInfoError.
			infoObj = (IInfoObject)iObjs.get(0);
			Set groups = ((IUserGroup)infoObj).getSubGroups();
			// When the group reports no subgroup set, null is returned instead of a list.
			if( groups != null )
			{
				// The tree is delivered through userGroup.subGroups, whose list is returned.
				fillSubGroups( info, groups, userGroup );
				usergroups = userGroup.subGroups;
			}
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::getUserGroups", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getUserGroups", e.toString());
		}
		return usergroups;
	}

	/**
	 * builds the group tree
	 */
	private void fillSubGroups(InternalSessionInfo info, Set groups, UserGroup userGroup) throws Exception
	{

		// Builds the tree recursively, one query per level: for subgroup ids {5, 7} the query ends
		// in SI_ID IN ( 5, 7), and each returned group gets its id and name and then its own
		// subgroups by the same call. An empty id set issues no query and leaves an empty list.
		ArrayList list = new ArrayList();
		int nGroups = groups.size();
		if( nGroups > 0 )
		{
			String query = "select SI_ID, SI_NAME, SI_PROGID, SI_USERGROUPS, SI_SUBGROUPS from CI_SYSTEMOBJECTS where SI_ID IN ( ";

			Iterator iterator = groups.iterator();
			while( iterator.hasNext() )
			{
				// Subgroup ids must be Integer values; any other element type throws
				// ClassCastException.
				Integer groupID = (Integer)iterator.next();
				query += groupID;
				if(iterator.hasNext())
				{
					query += ", ";
				}
			}
			query += ")";
			IInfoObjects col = info.getInfoStore().query(query);
			Iterator iter = col.iterator();
			while(iter.hasNext())
			{
				IInfoObject iObj = (IInfoObject) iter.next();
				UserGroup group = IResourceFactory.instance().createUserGroup(info.negociatedVersion());

				IProperties props = iObj.properties();
				// SI_ID and SI_NAME must be present with Integer and String values; these casts
				// throw otherwise.
				group.groupId = (Integer)props.getProperty("SI_ID").getValue();
				group.groupName = (String)props.getProperty("SI_NAME").getValue();
				list.add( group );

				Set groupsId = ((IUserGroup)iObj).getSubGroups();

				fillSubGroups( info, groupsId, group );
			}
		}
		// The new list always replaces userGroup.subGroups, even when empty, so an earlier value
		// is not kept.
		userGroup.subGroups = list;
	}

	/**
	 * Looks the object up by id and type and reads its principals; a lookup that throws counts as
	 * a missing object, which yields an empty list rather than an error.
	 */
	public PrincipalList extractPrincipals(String token, ObjectDesc objDesc)
		throws Exception
	{
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());

		IInfoObject obj = null;
		try {
			obj = query.getObjectById(objDesc.id, objDesc.objType);
		}
		catch (Throwable t)
		{
			obj = null;
		}

		return extractPrincipals(info, obj);
	}
	
	/**
	 * Builds one Principal per entry in the object's principal list, with id, role id, name and
	 * rights. A null object, security info or principal list returns the empty list early, and
	 * objId and repoObjectType then stay unset.
	 */
	public PrincipalList extractPrincipals(InternalSessionInfo info, IInfoObject iObj) 
	throws Exception
	{				
		PrincipalList principals = IResourceFactory.instance().createPrincipalList(info.negociatedVersion());

		if (iObj == null)
			return principals;

		ISecurityInfo secInfo = iObj.getSecurityInfo();
		if (secInfo == null)
			return principals;

		IObjectPrincipals secPrincipals = secInfo.getObjectPrincipals();
		if (secPrincipals == null)
			return principals;

		Iterator iter = secPrincipals.iterator();

		while (iter.hasNext())
		{
			Principal principal = IResourceFactory.instance().createPrincipal(info.negociatedVersion());
			IObjectPrincipal secPrincipal = (IObjectPrincipal) iter.next();

			principal.principalId = secPrincipal.getID();
			// Each principal is expected to have a role; a null role throws NullPointerException
			// on the next line.
			IRole role = secPrincipal.getRole();
			principal.principalRole = role.getID();
			principal.principalName = secPrincipal.getName();

			// get the object rights
			Query.extractRights(secPrincipal, principal.rights.items);

			principals.collection.add(principal);
		}

		principals.objId = iObj.getID();
		// SI_OBTYPE is read as an Integer and unboxed; a missing property or another value type
		// throws.
		principals.repoObjectType = ((Integer)iObj.properties().getProperty("SI_OBTYPE").getValue()).intValue();
		return principals;

	}


	   /**
	    * Returns the sorted, duplicate-free ids of the users belonging to group grpId. Each
	    * matched object that is a user contributes its own id, and each group contributes its
	    * whole user set.
	    */
	   public List getUsersByGroup(String token, int grpId) throws Exception {
		   InternalSessionInfo info = this._sessionRegistry.get(token);
		   Query query = new Query(info.getInfoStore());
		      query.append(" SELECT SI_GROUP_MEMBERS FROM CI_SYSTEMOBJECTS");
		      query.append(" WHERE SI_KIND='UserGroup' and SI_ID=" + grpId);
		      Set userIdList = new HashSet();
		      long startTime = System.currentTimeMillis();
		      IInfoObjects iObjs = query.execute();
		      Iterator iter = iObjs.iterator();
		      while(iter.hasNext()) {
		         IInfoObject obj = (IInfoObject) iter.next();
		         if(obj.getKind().equalsIgnoreCase("User")) userIdList.add(new Integer(obj.getID())); 
		         else
		         {
		         	IUserGroup userGroup = (IUserGroup)obj;
		         	userIdList.addAll(userGroup.getUsers());
		         }
		      }
		      // Sorting uses the natural Integer order: members {12, 3, 7} come back as [3, 7,
		      // 12]. The list from Arrays.asList has a fixed size.
		      Object[] ids = userIdList.toArray(); 
		      Arrays.sort(ids);
		      return Arrays.asList(ids);
		   }

	/**
	 * Loads the users whose ids are listed, sorted by name; a null or empty list returns an empty
	 * list without querying.
	 */
	public List extractUserByIds(String token, List userIdSet) throws Exception { 
		List userList = new ArrayList();
		// Build a strng for sql 'in' query
		String userInList="";
		boolean isFirstID = true;
		// Reitrieve all users information
		if ( userIdSet != null && userIdSet.size() > 0) {

			// Joins the ids with commas and no spaces: [4, 9, 15] gives 4,9,15 for the IN clause.
			for(int i=0;i<userIdSet.size();i++)
			{
				// Construct a string that will help to get all the users
				if(!isFirstID){userInList +=",";}else{isFirstID = false;}
				userInList +=userIdSet.get(i);
			}
				
				
			//build IInfoobjects collection with all the user information
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			query.append(" SELECT SI_ID, SI_NAME,SI_USERFULLNAME, SI_EMAIL_ADDRESS,SI_DESCRIPTION, SI_ENABLED, SI_ALIASES FROM CI_SYSTEMOBJECTS");
			query.append(" WHERE SI_ID IN ("+userInList+")");
			query.append(" AND SI_KIND = 'User'");
			query.append(" ORDER BY SI_NAME");

			IInfoObjects userInfoObjects = query.execute();

			Iterator iter = userInfoObjects.iterator();
			while(iter.hasNext()) {
		        
		         IInfoObject obj = (IInfoObject) iter.next();
		         IUser user = (IUser)obj;
		         userList.add(user);   
			}
		}
		return userList;
	}


	/**
	 * Reads all users in pages keyed by id: each pass selects users with an id above the highest
	 * seen so far, starting from -999, and the loop ends on the first pass that returns nothing.
	 * However many rows one query returns, the next pass resumes after the largest id already
	 * collected.
	 */
	public List getAllUsers(String token) throws Exception {
		int userId = -999;
		List userList = new ArrayList();
		IInfoObjects iObjs;
		do {
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			query.append("SELECT");
			query.append(" SI_ID, SI_NAME from CI_SYSTEMOBJECTS");
			query.append(" WHERE SI_KIND = 'User'");
			query.append("AND SI_ID >"+Integer.toString(userId));
			iObjs = query.execute();
			Iterator iter = iObjs.iterator();

			while(iter.hasNext()) {
				IInfoObject obj = (IInfoObject) iter.next();
				IUser user = (IUser)obj;

				userList.add(user);
				// Tracking the highest id rather than the last one keeps the next pass correct
				// even if rows arrive out of id order.
				if(user.getID()>userId)userId = user.getID();
			}

		}while(iObjs.size()!=0);

		return userList;
	}

	
	/**
	 * Returns one batch of user objects for the group in a map under USER_BATCH_LIST, with the id
	 * to resume from under NEXT_BATCH_INDEX. topN bounds the number of group rows read, and a
	 * positive nextBatch adds a lower id bound.
	 */
	public Map extractUsersByGroup(String token, int grpId, int topN, int nextBatch) throws Exception {
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append(" select TOP "+topN+" si_kind, si_group_members from ci_systemobjects");
		query.append(" where si_id in ("+grpId+")" + " and si_kind = 'UserGroup'");
		if(nextBatch>0) query.append(" and  si_id > "+nextBatch);
		query.append(" order by si_id");

		Set userIdList = new HashSet();
		IInfoObjects iObjs = query.execute();
		Iterator iter = iObjs.iterator();
		while(iter.hasNext()) {
			IInfoObject obj = (IInfoObject) iter.next();
			if(obj.getKind().equalsIgnoreCase("User")) userIdList.add(new Integer(obj.getID())); 
			else
			{
				IUserGroup userGroup = (IUserGroup)obj;
				userIdList.addAll(userGroup.getUsers());
			}
		}
		List userList = new ArrayList();
		// With no member ids, getUsersById is not called, so no IN clause is built from an empty
		// list.
		if(userIdList.size()>0){
			userList = getUsersById(info, userIdList);
		}
		Map userData = new HashMap();
		// When the query returned fewer rows than getResultSize reports, the next index is the id
		// of the last row; otherwise it is 0. For example, 50 rows out of 120 give the last row's
		// id, while 120 of 120 give 0.
		nextBatch = (iObjs.size()<iObjs.getResultSize())?((IInfoObject)iObjs.get(iObjs.size()-1)).getID():0;
		userData.put("USER_BATCH_LIST", userList);
		userData.put("NEXT_BATCH_INDEX", new Integer(nextBatch));
		return userData;
	}
	
	/**
	 * Loads the users with the given ids in one query; the comma-joined list follows the set's
	 * iteration order, and the result order is left to the repository.
	 */
	private List getUsersById(InternalSessionInfo info, Set userIdList) throws Exception
	{ 
		// Build a strng for sql 'in' query
		String userInList="";
		boolean bIsInitID = true;
		
		// Reitrieve all users information
		Iterator iter = userIdList.iterator();
		while (iter.hasNext()) 
		{
			Integer id = (Integer)iter.next();

			// Construct a string that will help to get all the users
			if(!bIsInitID)
				userInList +=",";
			else
				bIsInitID = false;
			userInList += id;
		}	

		// build select and where clauses to be used in getting the users.
		String select = "select SI_ID, SI_NAME, SI_ENABLED, SI_ALIASES from ci_systemobjects";
		String where = "si_id in (" + userInList +")";
		where += " and si_kind = 'User'";
		
		String qStr = select + " where "+ where;
		IInfoObjects iObjs = info.getInfoStore().query(qStr);
		List userList = new ArrayList();
		Iterator iter1 = iObjs.iterator();
		while(iter1.hasNext()) 
		{
			IInfoObject obj = (IInfoObject) iter1.next();
			IUser user = (IUser)obj;
			userList.add(user);   	
		}
		return userList;
	}

	/**
	 * Returns the top-level user groups matched by parent id 20 and the UserGroup prog id, each
	 * with its subgroup tree filled by fillSubGroups. Only groups are returned; users are not
	 * included.
	 */
	public List extractAllPrincipals(String token) throws Exception
	{
		InternalSessionInfo info = _sessionRegistry.get(token);

		StringBuffer whereClause = new StringBuffer();
		whereClause.append(" SI_PARENTID = ");
		whereClause.append("20");
		whereClause.append(" AND");
		whereClause.append(" SI_PROGID = '");
		whereClause.append("CrystalEnterprise.UserGroup");
		whereClause.append("'");

		Query query = new Query(info.getInfoStore());
		IInfoObjects iObjs = query.getObjectsWithWhereClause(whereClause.toString(), RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE);

		Iterator iter = iObjs.iterator();
		ArrayList list = new ArrayList();

		UserGroup group = null;
		while( iter.hasNext() )
		{
			IInfoObject iObj = (IInfoObject) iter.next();
			group = IResourceFactory.instance().createUserGroup(info.negociatedVersion());

			IProperties props = iObj.properties();
			group.groupId = (Integer)props.getProperty("SI_ID").getValue();
			group.groupName = (String)props.getProperty("SI_NAME").getValue();

			Set groupsId = ((IUserGroup)iObj).getSubGroups();
			// Groups without subgroups skip the recursive query and keep whatever subGroups the
			// factory gave them.
			if( groupsId != null && groupsId.size() > 0)
			{
				fillSubGroups(info, groupsId, group);				
			}
			list.add( group );
		}
		return list;
	}

	/**
	 * Builds one Application per object with id, name, description, CUID, object type and the
	 * rights that userId holds on it. hasRights reflects whether the view right is granted in
	 * those rights.
	 */
	public List extractApplicationsByUser(InternalSessionInfo info, IInfoObjects iObjs, int userId) throws Exception 
	{
		//get security info form the objects
		Iterator iter = iObjs.iterator();

		ArrayList applist = new ArrayList();
		while (iter.hasNext())
		{

			IInfoObject iObj = (IInfoObject) iter.next();

			Application app = IResourceFactory.instance().createApplication(info.negociatedVersion());
			app.id = iObj.getID();
			app.name = iObj.getTitle();

			app.description = iObj.getDescription();

			app.cuid = iObj.getCUID();
			app.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");

			// Rights come from Query.extractRights for the given user; the rights are then
			// labelled with the application's id and type.
			Query.extractRights(userId, iObj, app.rights.items);

			app.rights.setObjectId(app.id);
			app.rights.setRepoObjectType(app.repoObjectType);

			app.setHasRights(app.rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
			
			applist.add(app);


		}
		return applist;
	}

	/**
	 * Returns the raw SDK collection of application objects whose parent id is 99, the form that
	 * extractApplicationsByUser and extractApplicationsByGroup take.
	 */
	public IInfoObjects getApplicationObjects( String token ) throws Exception {
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append("SELECT * FROM CI_APPOBJECTS WHERE ");
		query.append(" SI_PARENTID =99");

		return query.execute();
	}

	/**
	 * The Rights as well as Derived Rights(inherited) is being captured and Explicitly rights is being overridden
	 * @deprecated
	 */
	@Deprecated
	public ObjectRights getObjectRightsByPrincipal(InternalSessionInfo info, IInfoObject oInfoObject, int principalId, int rightMode)
		throws RepoAccessException
	{
		// Object type, kind, id and known rights are filled before the principal is looked up, so
		// a principal that does not appear on the object still yields a result describing the
		// object, with no right entries.
		ObjectRights rights = IResourceFactory.instance().createObjectRights(info.negociatedVersion());
		ISecurityInfo secInfo = oInfoObject.getSecurityInfo();

		try
		{
			IRightID[] knownRights = secInfo.getKnownRights();

			IObjectPrincipal objPrincipal = null;
			objPrincipal = secInfo.getAnyPrincipal(principalId);

			rights.setRepoObjectType(Query.getIntValue(oInfoObject, "SI_OBTYPE"));
			rights.setObjectKind(oInfoObject.getKind());
			rights.setObjectId(oInfoObject.getID());
			
			rights.setKnownRights(knownRights);
			
			if (objPrincipal == null)
			{
				return rights;
			}
			
			ISecurityRights explicitRights = null;
			ISecurityRights inhRights = null;
			
			explicitRights = objPrincipal.getRights();
			
			// Explicit mode copies only the principal's own rights as 1 for granted and 0 for
			// denied; any other mode merges explicit and inherited rights through
			// computeEffectiveRights.
			if( rightMode == RepoProxyConstants.RightMode.EXPLICIT_RIGHT ) {
				if( explicitRights != null )
				{
					Iterator iter = explicitRights.iterator();
				
					while (iter.hasNext())
					{
						ISecurityRight secRight = (ISecurityRight)iter.next();

						byte granted = (byte)(secRight.isGranted() ? 1 : 0);
						rights.items.put(new Integer(secRight.getID()), new Byte(granted));
					}
				}
			} else {
				inhRights = objPrincipal.getInheritedRights();
				computeEffectiveRights(explicitRights, inhRights, rights.items);
			}
			
			return rights;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::getObjectRightsByPrincipal", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectRightsByPrincipal", e.toString());
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	private void computeEffectiveRights(ISecurityRights explicitRights, ISecurityRights inhRights, Map effRights)
	{
		// Explicit rights are copied first, then inherited rights fill in missing ids and turn
		// explicit grants into denials. With explicit {6:1} and inherited {6:0, 8:1} the map ends
		// as {6:0, 8:1}; explicit {6:0} with inherited {6:1} stays {6:0}. A null rights set throws
		// NullPointerException.
		Iterator iter = explicitRights.iterator();
		while (iter.hasNext()){
			ISecurityRight secRight = (ISecurityRight)iter.next();
			byte granted = (byte)(secRight.isGranted() ? 1 : 0);
			effRights.put (new Integer(secRight.getID()), new Byte(granted));
			secRight = null;
		}
		
		iter = inhRights.iterator();
		while (iter.hasNext())
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			Byte right = (Byte) effRights.get (new Integer(secRight.getID()));
			if (right == null){
				byte granted = (byte)(secRight.isGranted() ? 1 : 0);
				effRights.put (new Integer(secRight.getID()), new Byte(granted));
			} else {
			// right is not null
				byte granted = (byte)(secRight.isGranted() ? 1 : 0);
				// An inherited grant never overrides an existing entry; only an inherited denial
				// writes 0.
				if (granted != 1)
					effRights.put (new Integer(secRight.getID()), new Byte((byte)0));
			}
			secRight = null;
		}
	}
	
	
	/**
	 * Describes the rights userId holds on the object via Query.extractRights, labelled with type,
	 * id and known rights; unlike getObjectRightsByPrincipal it does not set the object kind.
	 */
	public ObjectRights getObjectRightsByUser(InternalSessionInfo info, IInfoObject iObj, int userId, int rightMode)
	throws RepoAccessException
	{
		ObjectRights rights = IResourceFactory.instance().createObjectRights(info.negociatedVersion());
		ISecurityInfo secInfo = iObj.getSecurityInfo();


		try
		{
			IRightID[] knownRights = secInfo.getKnownRights();

			rights.setRepoObjectType( Query.getIntValue(iObj, "SI_OBTYPE"));
			rights.setObjectId(iObj.getID());

			rights.setKnownRights(knownRights);

			Query.extractRights(userId, iObj, rights.items);

			return rights;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::getObjectRightsByGroup", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectRightsByGroup", e.toString());
		}
	}

	/**
	 * Returns the properties of the user with the given id, or null when no user has that id.
	 */
	public IProperties getUser(InternalSessionInfo info, int userId) throws Exception
	{

		Query query = new Query(info.getInfoStore());
		query.append(" SELECT SI_ID, SI_NAME, SI_OWNER, SI_OWNERID, SI_CREATION_TIME from CI_SYSTEMOBJECTS");
		query.append(" WHERE SI_KIND = 'User'");
		query.append(" AND SI_ID = "+userId);

		IInfoObjects iObjs = query.execute();

		Iterator iter = iObjs.iterator();

		if(iter.hasNext()) {

			IInfoObject obj = (IInfoObject) iter.next();
			return obj.properties();
		}
		return null;
	}

	/**
	 * Builds one Application per object and sets hasRights only when the principal's effective
	 * view right is 1. A failure to read the security info is logged and the object is still
	 * listed, with hasRights left as the factory set it.
	 */
	public List extractApplicationsByGroup(IInfoObjects iObjs, int principalId) throws Exception
	{
		//get security info form the objects
		Iterator iter = iObjs.iterator();
		ArrayList applist = new ArrayList();
		while (iter.hasNext()){
			IInfoObject iObj = (IInfoObject) iter.next();
			IObjectPrincipal objPrincipal = null;

			// Get security rights for the object
			try
			{
				ISecurityInfo secInfo = iObj.getSecurityInfo();
				objPrincipal = secInfo.getAnyPrincipal(principalId);
			}catch (SDKException e){
				LOGGER.warn("SessionFacade::extractApplicationsByGroup : could not get the security rights !");
				e.printStackTrace();
			}

			// No session is passed in, so the current marshalling version is used instead of a
			// negotiated one.
			int marshallingVersion = REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION;
			
			Application app = IResourceFactory.instance().createApplication(marshallingVersion);
			app.id = iObj.getID();
			app.name = iObj.getTitle();
			app.description = iObj.getDescription();
			app.cuid = iObj.getCUID();
			app.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");


			if (objPrincipal != null)
			{
				// Rights are read only when the principal found carries exactly the requested id.
				if( objPrincipal.getID() == principalId){
					ISecurityRights inheritedRights = null;
					ISecurityRights explicitRights = null;

					inheritedRights =  objPrincipal.getInheritedRights();
					explicitRights =  objPrincipal.getRights();
					// Find effective rights
					Map appRights = computeEffectiveRights(explicitRights, inheritedRights);

					// A missing view-right entry is treated like a denial.
					Byte logonRight = (Byte) appRights.get(new Integer(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
					if(logonRight!=null){
						 if (logonRight.intValue() == 1) {
							 app.setHasRights(true);
						 }
					}
					appRights = null;
				}
			}
			applist.add(app);
		}
		return applist;
	}

	/**
	 * Same merge rule as the three-argument form, but into a new map that is returned: explicit
	 * {2:1, 4:0} with inherited {2:0, 5:1} give {2:0, 4:0, 5:1}.
	 */
	private Map computeEffectiveRights(ISecurityRights explicitRights, ISecurityRights inhRights)
	{
		Map effRights = new HashMap();
		Iterator iter = explicitRights.iterator();
		while (iter.hasNext()){
			ISecurityRight secRight = (ISecurityRight)iter.next();
			byte granted = (byte)(secRight.isGranted() ? 1 : 0);
			effRights.put (new Integer(secRight.getID()), new Byte(granted));
			secRight = null;
		}
		iter = inhRights.iterator();
		while (iter.hasNext())
		{
			ISecurityRight secRight = (ISecurityRight)iter.next();
			Byte right = (Byte) effRights.get (new Integer(secRight.getID()));
			if (right == null){
				byte granted = (byte)(secRight.isGranted() ? 1 : 0);
				effRights.put (new Integer(secRight.getID()), new Byte(granted));
			} else {
			// right is not null
				byte granted = (byte)(secRight.isGranted() ? 1 : 0);
				if (granted != 1)
					effRights.put (new Integer(secRight.getID()), new Byte((byte)0));
			}
			secRight = null;
		}
		return effRights;
	}
	
	/**
	 * Maps objectPlace to the table to search: system objects, application objects, or info
	 * objects as the default table; any other value throws before the session is resolved. Returns
	 * the first object with the id, or null when none.
	 */
	public IInfoObject getObjectsInfoObject(String token, int objectId, int objectPlace )
	throws Exception
	{
		String tableName = "CI_INFOOBJECTS";
		
		switch (objectPlace) {
			case RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE:
				tableName = "CI_SYSTEMOBJECTS";
				break;
			case RepoProxyConstants.ObjectTypes.APPLICATION_OBJECT_TYPE:	
				tableName = "CI_APPOBJECTS";
				break;
			case RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE:
				break;
			default:
				throw new Exception("Invalid folder type");
		}
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		query.append("SELECT SI_ID,SI_NAME, SI_OBTYPE, SI_PARENTID, SI_PATH, SI_SECURITY_INFO FROM ");
		query.append(tableName);
		query.append(" WHERE SI_ID ="+objectId);

		IInfoObjects iObjs = query.execute();
		IInfoObject rIObj = null;
			
		if(iObjs.size() > 0){
			rIObj = (IInfoObject) iObjs.get(0);
		}
			
		return rIObj;
	}

	
	/**
	 * Adds principal ids from principals to the object's principal list and commits the change.
	 */
	public void setPrincipals(String token, ObjectDesc objDesc, PrincipalList principals)
		throws Exception
	{
		//Now get the security principals from the object
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);

			Query query = new Query(info.getInfoStore());
			InfoObjectHolder objHolder = new InfoObjectHolder();
			InfoObjectsHolder objsHolder = new InfoObjectsHolder();
			// The holder form returns both the object and the collection it belongs to; the
			// collection is what the commit at the end needs.
			query.getObjectById(objDesc.id, objDesc.objType, objHolder, objsHolder);
			IInfoObject obj = objHolder.value;
			ISecurityInfo secInfo = obj.getSecurityInfo();
			// Missing security info or a missing principal list ends the method without a commit.
			if (secInfo == null)
				return ;

			IObjectPrincipals secPrincipals = secInfo.getObjectPrincipals();
			if (secPrincipals == null)
				return ;

			Iterator iter = principals.collection.iterator();

			while (iter.hasNext())
			{
				Principal principal = (Principal)iter.next();

				// Only principal ids are added; roles and rights from the given list are not
				// applied. The collection holding the changed object is committed.
				secPrincipals.add(principal.principalId);
			}
			
			info.getInfoStore().commit(objsHolder.value);
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getObjectPrincipalsById", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectPrincipalsById", e.toString());
		}


	}

	/**
	 * Wraps the plain id in an ObjectIdentifier and delegates to the identifier form.
	 */
	public PrincipalList getObjectPrincipalsById(String token, int objId, int objType)
		throws RepoAccessException
	{
		return getObjectPrincipalsById(token, new ObjectIdentifier(objId), objType);		
	}

	/**
	 * Like the previous one but with an ObjectIdentifier instead of a simple object id
	 */
	public PrincipalList getObjectPrincipalsById(String token, ObjectIdentifier objId, int objType)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			int userId = info.getUserId();

			Query query = new Query(info.getInfoStore());

			InfoObjectHolder objHolder = new InfoObjectHolder();
			InfoObjectsHolder objsHolder = new InfoObjectsHolder();

			// Only the single object from the holders is used; a null object yields an empty list
			// through extractPrincipals.
			query.getObjectById(objId, objType, objHolder, objsHolder);
			return extractPrincipals(info, objHolder.value);

		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getObjectPrincipalsById", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectPrincipalsById", e.toString());
		}
	}

	/**
	 * Same as the one with the id but use a cuid
	 */
	public PrincipalList getObjectPrincipalsByCuid(String token, String objCuid, int objType)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			int userId = info.getUserId();

			Query query = new Query(info.getInfoStore());
         // A CUID that resolves to null yields an empty principal list, since extractPrincipals
         // returns early on a null object.
         return extractPrincipals(info, query.getObjectByCuid(objCuid, objType));
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getObjectPrincipalsByCuid", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectPrincipalsByCuid", e.toString());
		}
	}

	/**
	 * Is there an object corresponding to the given id and the given type?
	 */
	public boolean checkObjectExistence(String token, int objId, int objType)
	throws RepoAccessException
	{
		// Wraps the plain id in an ObjectIdentifier and delegates to the identifier form.
		return checkObjectExistence(token, new ObjectIdentifier(objId), objType);
	}
	
	/**
	* Like the previous one but with an ObjectIdentifier instead of a simple object id
	*/
	public boolean checkObjectExistence(String token, ObjectIdentifier objId, int objType)
	throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			// Any exception from the lookup counts as absence and gives false; only a failing
			// session lookup throws.
			try {
				IInfoObject iObj = query.getObjectById(objId, objType);
				return (iObj != null);
			}	catch(Exception ex)	{
				return false;
			}
		}
		catch (RepoAccessException e)	{
			throw e;
		}
		catch (SDKException e)	{
			throw new RepoAccessException(e, "SessionFacade::checkObjectExistence", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)	{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::checkObjectExistence", e.toString());
		}
	}

	/**
	* Fills the user info from the given info object
	*/
	private void extractRepoUserInfo(InternalSessionInfo info, IInfoObject iObj, RepoUserInfo userInfo, boolean withACL)
		throws Exception
	{
		// Copies id, name, CUID, description, type and full name from the object's properties, and
		// the SI_USERGROUPS ids into parentGroupIds. With withACL, the rights are the session
		// user's rights on this user object, not rights held by the described user.
		IProperties props = iObj.properties();

		userInfo.id = Query.getIntValue(props, "SI_ID");
		userInfo.name = Query.getStringValue(props, "SI_NAME");
		userInfo.cuid = Query.getStringValue(props, "SI_CUID");
		userInfo.description = Query.getStringValue(props, "SI_DESCRIPTION");
		userInfo.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");

		if (withACL)
		{
			Query.extractRights(info.getUserId(), iObj, userInfo.rights.items);
			userInfo.rights.setObjectId(userInfo.id);
		}

		LongCollectionExtractor extractor = new LongCollectionExtractor(iObj, "SI_USERGROUPS");

		userInfo.fullname = Query.getStringValue(props, "SI_USERFULLNAME");
		userInfo.parentGroupIds = extractor.get();
	}

	private void extractRepoGroupInfo(InternalSessionInfo info, IInfoObject iObj, RepoGroupInfo groupInfo, boolean withACL)
		throws Exception
	{
		// Works like extractRepoUserInfo for a group, except that parentGroupIds is filled from
		// SI_GROUP_MEMBERS and no full name is read.
		IProperties props = iObj.properties();

		groupInfo.id = Query.getIntValue(props, "SI_ID");
		groupInfo.name = Query.getStringValue(props, "SI_NAME");
		groupInfo.cuid = Query.getStringValue(props, "SI_CUID");
		groupInfo.description = Query.getStringValue(props, "SI_DESCRIPTION");
		groupInfo.repoObjectType = Query.getIntValue(props, "SI_OBTYPE");

		if (withACL)
		{
			Query.extractRights(info.getUserId(), iObj, groupInfo.rights.items);
			groupInfo.rights.setObjectId(groupInfo.id);
		}

		LongCollectionExtractor extractor = new LongCollectionExtractor(iObj, "SI_GROUP_MEMBERS");
		groupInfo.parentGroupIds = extractor.get();
	}

	/**
	 * Lists users, groups or both, sorted by name, each converted through extractRepoUserInfo or
	 * extractRepoGroupInfo. mode chooses the extra columns and kinds; any value other than the
	 * user or group mode selects both.
	 */
	public RepoUserAndGroupInfo getRepoUserAndGroupInfo(String token, int mode, boolean withACL)
		throws Exception
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			//build query with common fields
			query.append("SELECT SI_NAME, SI_ID, SI_CUID, SI_KIND, SI_PROGID, SI_OBTYPE, SI_TABLE, SI_OWNERID, SI_OWNER, SI_DESCRIPTION, SI_ALIASES, SI_FLAGS, SI_SENDABLE, SI_UPDATE_TS, SI_PARENTID, SI_PARENTID_CUID, SI_PARENT_FOLDER, SI_IS_SCHEDULABE, SI_INSTANCE,");
			// add specific fields according to mode
			switch (mode)
			{
				case RepoProxyConstants.REPO_USER_MODE: // users only
					query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
					query.append(" SI_KIND='User' ");
					break;
					
				case RepoProxyConstants.REPO_GROUP_MODE: // groups only
					query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE ");
					query.append(" SI_KIND='UserGroup' ");
					break;
					
				default:
					query.append(" SI_USER_FLAGS, SI_LASTLOGONTIME, SI_EMAIL_ADDRESS, SI_USERGROUPS, SI_USERFULLNAME,");
					query.append(" SI_GROUP_MEMBERS, SI_USERGROUP_FOLDER");
					query.append(" FROM CI_SYSTEMOBJECTS WHERE SI_KIND='User' OR SI_KIND='UserGroup' ");
					break;
			}
			query.append(" order by SI_NAME");
			
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
				throw new Exception("ISInfoObjects not retrieved");

			RepoUserAndGroupInfo userAndGroupInfo = IResourceFactory.instance().createRepoUserAndGroupInfo(info.negociatedVersion());
			
			// Objects of any other kind are skipped; a null SI_KIND throws and is reported as
			// RepositoryError.
			for (int i = 0; i < iObjs.size(); i++)
			{
				IInfoObject iObj = (IInfoObject)iObjs.get(i);
				String kind = Query.getStringValue(iObj, "SI_KIND");
				if (kind.equals("User"))
				{
					RepoUserInfo userInfo = IResourceFactory.instance().createRepoUserInfo(info.negociatedVersion());
					extractRepoUserInfo(info, iObj, userInfo, withACL);
					userAndGroupInfo.userList.add(userInfo);
				} else if (kind.equals("UserGroup")) {
					RepoGroupInfo groupInfo = IResourceFactory.instance().createRepoGroupInfo(info.negociatedVersion());
					extractRepoGroupInfo(info, iObj, groupInfo, withACL);
					userAndGroupInfo.groupList.add(groupInfo);
				}
			}

			return (userAndGroupInfo);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::getRepoUserAndGroupInfo", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getRepoUserAndGroupInfo", e.toString());
		}
	}

	/**
	* Returns the Access Control List of a given object
	**/
	public ObjectRights getObjectRights(String token, int objId, int objType)
		throws RepoAccessException
	{
		// Wraps the plain id in an ObjectIdentifier and delegates to the identifier form.
		return getObjectRights(token, new ObjectIdentifier(objId), objType);
	}

	/**
	* Like the previous one but with an ObjectIdentifier instead of a simple object id
	*/
	public ObjectRights getObjectRights(String token, ObjectIdentifier objId, int objType)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			IInfoObject iObj = query.getObjectById(objId, objType);
			// A missing object raises a plain exception, reported as SecurityInfoError by the
			// generic handler.
			if (iObj == null)
			{
				throw new Exception("IInfoObject has not been found");
			}

			ObjectRights rights = IResourceFactory.instance().createObjectRights(info.negociatedVersion());
			rights.setRepoObjectType( Query.getIntValue(iObj, "SI_OBTYPE") );

			// The rights are those of the session's own user on the object.
			Query.extractRights(info.getUserId(), iObj, rights.items);
			rights.setObjectId(iObj.getID());

			return (rights);
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getObjectRights", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectRights", e.toString());
		}
	}

	/**
	* Returns the Application Rights in New List
	**/
	public List getGroupInheritance(String token, IInfoObject objInfoObject, SecurityRight theRight, int principalId, int rightMode)
		throws RepoAccessException
	{

		// Lists, for each user group among the principal's ancestors and the principal itself,
		// that group's right theRight on objInfoObject: its effective form in effective mode, its
		// explicit form otherwise. Objects that are not groups, such as a user principal, get no
		// entry.
		List userGroup = new ArrayList();
		ISecurityInfo secInfo = null;
		IObjectPrincipals objPrincipals = null;


		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			secInfo = objInfoObject.getSecurityInfo();
			objPrincipals = secInfo.getObjectPrincipals();
			
			// The query combines ANCESTORS over the UserGroup-User relation for principalId with
			// the principal itself through the OR.
			String userGroupQuery ="SELECT SI_ID, SI_NAME, SI_KIND, SI_SUBGROUPS, SI_SECURITYINFO FROM CI_SYSTEMOBJECTS WHERE ANCESTORS(\"SI_NAME='UserGroup-User'\", \"SI_ID = "
                 + principalId + "\") OR  SI_ID=" + principalId;
			IInfoObjects iObjects = query.execute(userGroupQuery);
			Iterator prinItr = iObjects.iterator();
			
			while (prinItr.hasNext())
			{
				IInfoObject iObj = (IInfoObject)prinItr.next(); 
				if(iObj.getKind().equalsIgnoreCase("UserGroup"))
				{
					int ancPrincipalId = iObj.getID();
					ObjectPrincipalRight prinRight = new ObjectPrincipalRight();
					prinRight.setPrincipalId(ancPrincipalId);
					prinRight.setPrincipalName(iObj.getTitle());
				
					Set subGroups =  ((IUserGroup)iObj).getSubGroups();
					// Siblings carry the group's subgroup ids; a null subgroup set throws here.
					prinRight.setSibling(subGroups.toArray());
					
					ISecurityRight inRight = null;
					 SecurityRight requestedRight = null;
					 
					if (rightMode == RepoProxyConstants.RightMode.EFFECTIVE_RIGHT) // EffectiveRight
					{ 
						inRight = getInheritedRight(objPrincipals, secInfo, ancPrincipalId, theRight);
						// A found right is reported whatever theRight's status; when none is found
						// and theRight is not granted, a denied SecurityRight is built from
						// theRight's description and id, and when none is found and it is granted,
						// no effective right is set.
						if(inRight != null){
							requestedRight = new SecurityRight(inRight); 
							prinRight.setEffectiveRight(requestedRight);
						} else if (theRight.isGranted() != true){
							requestedRight = new SecurityRight(false, theRight.getDescription(), false, true, theRight.getID());
							prinRight.setEffectiveRight(requestedRight);
						}			
					} else // ExplicitRight
					{
						// Explicit mode reads only the group's own rights for theRight's id; a
						// missing entry leaves the explicit right unset.
						IObjectPrincipal objPrincipal = secInfo.getAnyPrincipal(ancPrincipalId);
						ISecurityRights explicitRights = objPrincipal.getRights();
						if(explicitRights != null){
							ISecurityRight expRight = explicitRights.get(theRight.getID());
							 
							if (expRight != null) {
							 requestedRight = new SecurityRight(expRight);
							 prinRight.setExplicitRight(requestedRight);
							}	
						}
					}
					userGroup.add(prinRight);
				}
			} // while(principal)
			return userGroup;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getRightsInheritance", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getRightsInheritance", e.toString());
		}
		finally 
		{
			secInfo = null;
			objPrincipals = null;
		}
	}
	
	/**
	* Returns the Application Rights (Derived Rights)
	**/
	public ObjectRights getRightsInheritance(String token, IInfoObject appInfoObject, int rightId, int principalId, int rightMode)
		throws RepoAccessException
	{
		// Returns the principal's inherited rights on the object as 1 for granted and 0 for
		// denied, together with the object's type, kind, id and known rights.
		try
		{
			ISecurityInfo secInfo = appInfoObject.getSecurityInfo();
			IRightID[] knownRights = secInfo.getKnownRights();
			IObjectPrincipal objPrincipal = null;
			// A principal that is not found gives null here and a NullPointerException two lines
			// below, reported as SecurityInfoError.
			objPrincipal = secInfo.getAnyPrincipal(principalId);
			
			ISecurityRights secRights =  objPrincipal.getInheritedRights();
			ObjectRights rights = IResourceFactory.instance().createObjectRights(_sessionRegistry.get(token).negociatedVersion());
			rights.setRepoObjectType(Query.getIntValue(appInfoObject, "SI_OBTYPE"));
			rights.setObjectKind(appInfoObject.getKind());
			rights.setObjectId(appInfoObject.getID());
			rights.setKnownRights(knownRights);
			Iterator iter = secRights.iterator();
			while (iter.hasNext())
			{
				ISecurityRight secRight = (ISecurityRight)iter.next();
				rights.items.put(new Integer(secRight.getID()), new Byte((byte)(secRight.isGranted() ? 1 : 0)));
			}
			return rights;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::getObjectRights", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectRights", e.toString());
		}
	}

	/**
	 * Returns the Folder Rights (Folder Hierarchy)
	 */
	public List getFolderInheritance(String token, IInfoObject fldInfoObject, int folderType, SecurityRight theRight, int principalId, int rightMode)
		throws RepoAccessException
	{
		// Walks the folder path above fldInfoObject and returns one ObjectPrincipalRight per
		// folder found, holding principalId's effective or explicit right theRight on it.
		List folder = new ArrayList();
		try
		{

			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			Query.Path path = null;
			String folderQuery; 
			
			// A public folder contributes its own path plus itself; any other object is replaced
			// by its parent, whose path plus itself is used.
			if(RepoProxyConstants.Folders.PUBLIC_FOLDER.getKey() == Query.getIntValue(fldInfoObject.properties(), "SI_OBTYPE")){
				path = Query.extractPath(fldInfoObject.properties().getProperty("SI_PATH"));
				Query.updatePath(path, fldInfoObject.getID(), fldInfoObject.getTitle());
			}else {
				folderQuery = "SELECT SI_ID, SI_PATH FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID =" + fldInfoObject.getParentID();
				fldInfoObject = (IInfoObject)query.execute(folderQuery).get(0);
				path = Query.extractPath(fldInfoObject.properties().getProperty("SI_PATH"));
				Query.updatePath(path, fldInfoObject.getID(), fldInfoObject.getTitle());
			}
			
			// For universe and connection folders the first path items are skipped
			int pathIndex = 0;
			// For universe and connection folders the walk starts at index 3: with five path
			// entries, only the fourth and fifth are examined.
			if ((folderType == RepoProxyConstants.Folders.UNIVERSES_FOLDER.getKey()) ||
					(folderType == RepoProxyConstants.Folders.CONNECTIONS_FOLDER.getKey()))
				pathIndex = 3;
			
			for(int fldIndex = pathIndex ; fldIndex < path.parentIds.length ; fldIndex++){
				// Getting the security info of each parent folder
				int parentFldId = path.parentIds[fldIndex];
				
				folderQuery = "SELECT SI_ID, SI_PARENT_FOLDER, SI_SECURITYINFO FROM CI_INFOOBJECTS, CI_APPOBJECTS WHERE SI_ID = " + parentFldId ;
				IInfoObjects fldSecIObject = query.execute(folderQuery);
				
				
				// A folder id that the query does not find is skipped without an entry.
				if(fldSecIObject.size() > 0){
					fldInfoObject = (IInfoObject)fldSecIObject.get(0);
					ISecurityInfo secInfo = fldInfoObject.getSecurityInfo();
					IObjectPrincipals objPrincipals = secInfo.getObjectPrincipals();
					
					int folderParent = ((Integer)fldInfoObject.properties().getProperty("SI_PARENT_FOLDER").getValue()).intValue();
					
					
				    ObjectPrincipalRight prinRight = new ObjectPrincipalRight();
				    prinRight.setObjectId(parentFldId);
				    prinRight.setObjectName(path.items[fldIndex]);
				    
				    // A non-zero parent folder id is passed as the single sibling.
				    if(folderParent != 0)
				    {
				    	prinRight.setSibling(new Object[] {new Integer(folderParent) } );
				    }
				    SecurityRight requestedRight = null; 
				    
					if (rightMode == RepoProxyConstants.RightMode.EFFECTIVE_RIGHT) // Inherited Rights
					{
				    	ISecurityRight inRight = getInheritedRight(objPrincipals, secInfo, principalId, theRight); 
				    	
				    	// A found inherited right is reported only when theRight is granted; a
				    	// theRight that is not granted always gives a synthesized denial, whether
				    	// or not a right was found, and a granted theRight with no found right
				    	// gives no effective right.
				    	if(inRight != null && theRight.isGranted() == true ){
							requestedRight = new SecurityRight(inRight); 
							prinRight.setEffectiveRight(requestedRight);
				    	}
				    	else if(theRight.isGranted() == false ){
				    		requestedRight = new SecurityRight(false, theRight.getDescription(), false, true, theRight.getID());
							prinRight.setEffectiveRight(requestedRight);
				    	}
					} 
					else // ExplicitRight
					{
						IObjectPrincipal objPrincipal = secInfo.getAnyPrincipal(principalId);
						ISecurityRights explicitRights = objPrincipal.getRights();
						if(explicitRights != null){
							ISecurityRight expRight = explicitRights.get(theRight.getID()); 
							if (expRight != null) {
							 requestedRight = new SecurityRight(expRight);
							 prinRight.setExplicitRight(requestedRight);
							}	
						}
					}
					folder.add(prinRight);
				    objPrincipals = null;
					secInfo = null;
				}
				
			}	//for(all folders in hierarchy)
			return folder;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getRightsInheritance", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::getRightsInheritance", e.toString());
		}
	}
	
	/**
	 * Finds principalId's right for theRight's id on an object, letting an explicit entry win over
	 * an inherited one. A principal on the object's own list contributes both its inherited and
	 * explicit sets; one found only through getAnyPrincipal contributes its inherited set when
	 * isInherited is true, otherwise its own rights, and no explicit set.
	 */
	private ISecurityRight getInheritedRight(IObjectPrincipals objPrincipals, ISecurityInfo secInfo, int principalId, SecurityRight theRight ) throws SDKException
	{
		IObjectPrincipal objPrincipal = objPrincipals.get(principalId); 
		ISecurityRights inheritedRights = null;
		ISecurityRights explicitRights = null;
		if(objPrincipal == null) {
			objPrincipal = secInfo.getAnyPrincipal(principalId);
			if(objPrincipal.isInherited() == true)
				inheritedRights =  objPrincipal.getInheritedRights();
			else inheritedRights =  objPrincipal.getRights();
		} else {
			inheritedRights = objPrincipal.getInheritedRights();
			explicitRights = objPrincipal.getRights();
		}
		
		ISecurityRight inRight = null;
		ISecurityRight expRight = null;
		boolean rightStatus = false; 
		// With inherited denied and explicit granted, the explicit right is returned, marked
		// granted; with only an inherited right, that right keeps its own status; with neither,
		// null is returned.
		if(inheritedRights != null && inheritedRights.size() > 0)
		{ 
			inRight = inheritedRights.get(theRight.getID());
			if(inRight != null) rightStatus = inRight.isGranted();
		}
			
		if(explicitRights != null && explicitRights.size() > 0)
		{ 
			expRight = explicitRights.get(theRight.getID());
			if(expRight != null){
				rightStatus = expRight.isGranted();
				inRight = expRight;
			}
			
			// setGranted changes the returned SDK right object itself, so it carries the winning
			// status.
			if(inRight != null) inRight.setGranted(rightStatus);
		}
		
		return inRight;
	}

	/**
	 * Returns the users whose names start with searchPattern, filtered through selectUsingProperty
	 * with the group id and sorted by name. A pattern O'B becomes O''B% in the LIKE clause.
	 */
	public List searchUsers(String token, String searchPattern, int groupId) throws Exception {
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());

		// Escape single quotes so the pattern stays inside the string literal
		String escapedPattern = searchPattern != null ? searchPattern.replace("'", "''") : null;

		query.append(" SELECT SI_ID, SI_NAME from CI_SYSTEMOBJECTS");
		query.append(" WHERE SI_KIND = 'User'");
		query.append(" AND SI_NAME LIKE '"+escapedPattern +"%'");
		query.append(" AND selectUsingProperty("+groupId+", SI_GROUP_MEMBERS, SI_ID)");
		query.append(" ORDER BY SI_NAME");

		IInfoObjects iObjs = query.execute();
		List userList = new ArrayList();
		Iterator iter = iObjs.iterator();
		while(iter.hasNext()) {
			IInfoObject obj = (IInfoObject) iter.next();
			IUser user = (IUser)obj;
			userList.add(user);
		}

		return userList;
	}
	
	/**
	 * Translate CUID to Integer
	 */
	public int getObjectIdFromCuid(String token, String cuid, int objType)
		throws RepoAccessException
	{
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());
			IInfoObject iObj = query.getObjectByCuid (cuid, objType);
			// A CUID that finds no object gives a NullPointerException at getID, reported as
			// RepositoryError.
			return iObj.getID();
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getObjectIdFromCuid", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getObjectIdFromCuid", e.toString());
		}
	}

	/**
	 * Deletes an object given its id of of its Cuid
	 */
	public boolean deleteObject(String token, int objId, int objType)
		throws Exception
	{
		return deleteObject(token, new ObjectIdentifier(objId), objType);
	}

	/**
	* Like the previous one but with an ObjectIdentifier instead of a simple object id
	*/
	public boolean deleteObject(String token, ObjectIdentifier objId, int objType)
		throws Exception
	{
		// ObjectDeleter is initialised with the target and then committed; true is returned
		// whenever both steps finish without throwing.
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			ObjectDeleter deleter = new ObjectDeleter (info.getInfoStore ());
			deleter.init(objId, objType);
			deleter.commit();

			return true;
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::deleteObject", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::deleteObject", e.toString());
		}
	}

	/**
	 * Obtain knowledge about this application/group name
	 */
	public Application getApplicationInfo(String token, ApplicationSpec appSpec)
		throws Exception
	{
		// Finds the single application object under appSpec.parentId whose prog id matches
		// CrystalEnterprise. followed by appSpec.appName, and returns it with rights, license flag
		// and the requested extra properties.
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);

			Query query = new Query(info.getInfoStore());
			// Retrieving the application info object
			//
			query.append("SELECT * FROM CI_APPOBJECTS WHERE ");
			/** 
			 * manage case of bad setting of appli
			 */
			if(appSpec.parentId == -1) appSpec.parentId = RepoProxyConstants.APPLICATION_ROOT_FOLDER_ID;
			// A parentId of -1 has just been replaced by the application root folder id, and the
			// replacement is written back into the caller's appSpec.
			query.append(" SI_PARENTID = ");
			query.append(Integer.toString(appSpec.parentId));
			query.append(" AND");
			query.append(" SI_PROGID LIKE '");
			// Quotes in the application name are doubled so the name stays inside the LIKE
			// literal.
			query.append("CrystalEnterprise." + escapeQuotes(appSpec.appName));
			query.append("'");


			// execute the application info object query
			IInfoObjects iObjs = query.execute();
			if (iObjs == null) {
				throw new Exception("Application ISInfoObject has not been found");
			}else{
				// Zero or several matches both raise not found, reported as RepositoryError.
				if(iObjs.size()==1){
					// convert the query results
					IInfoObject iObj = (IInfoObject)iObjs.get(0);

					// test if this application is known by the user
					Application app = IResourceFactory.instance().createApplication(info.negociatedVersion());
					app.id = iObj.getID();
					app.name = iObj.getTitle();
					app.description = iObj.getDescription();
					app.cuid = iObj.getCUID();
					app.repoObjectType = Query.getIntValue(iObj, "SI_OBTYPE");

					// The rights are the session user's rights on the application object.
					Query.extractRights(info.getUserId(), iObj, app.rights.items);
					app.rights.setObjectId(app.id);
					app.rights.setRepoObjectType(app.repoObjectType);

					// With withACL set, the request fails unless system right 3 is granted;
					// without it, the rights are returned unchecked.
					if (appSpec.withACL == true && (app.rights.isSystemRightGranted(3) == false))
					{
						throw new Exception("no View right on the Application for the current user");
					}else{
						// check if the user have licenses for the product
						app.hasLicenses = SessionHelper.checkLicenses(info, appSpec.licenseProperty);
						// Attach the user requested properties
						//
						Iterator iter = appSpec.extraProperties.iterator();
						while (iter.hasNext())
						{
							String propName = (String)iter.next();

							// we try to get the requested extra property
							IProperty prop = iObj.properties().getProperty(propName);
							// Requested names the object lacks are skipped silently.
							if (prop == null)
							{
								// we skip this one
								continue;
							}

							// We have to store this property
							Object val = prop.getValue();
							ObjectPropertyValue       propVal = IResourceFactory.instance().createObjectPropertyValue(info.negociatedVersion());

							// Only Boolean, Integer and String values are kept; other types are
							// skipped, so the map may hold fewer entries than requested.
							if (val instanceof Boolean)
							{
								Boolean b = (Boolean)val;
								propVal.setValue(b.booleanValue());
							}
							else if (val instanceof Integer)
							{
								Integer i = (Integer)val;
								propVal.setValue(i.intValue());
							}
							else if (val instanceof String)
							{
								String s = (String)val;
								propVal.setValue(s);
							}
							else
							{
								// other value types are skipped
								continue;
							}

							app.extraProperties.items.put(propName, propVal);
						}// end while (extraProperties)

						return app;
					}// end if-else (withACL)
				}
				else{// if iObjs.size()
					throw new Exception("Application ISInfoObject has not been found");
				}
			} // end if-else (iObjs == null)
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::getApplicationInfo", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::getApplicationInfo", e.toString());
		}
	}

	/**
	 * Pairs an object identifier with the object-type constant that selects where it is looked up.
	 * As a non-static inner class, an instance needs an enclosing SessionFacade.
	 */
	public class ObjectDesc
	{
		public ObjectIdentifier id = null;
		public int objType = RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE;
		
		public ObjectDesc(ObjectIdentifier oid, int type)
		{
			id = oid;
			objType = type;
		}
	}

	
	/**
	 * Holds one principal's entry on the source object and, when present, on the destination
	 * object, keyed by principal id in duplicateRights.
	 */
	private class InternalPrincipals
	{
		IObjectPrincipal objPrincipal1 = null;
		IObjectPrincipal objPrincipal2 = null;
	}

	/**
	 * Duplicate rights from an object to another.
	 */
	public void duplicateRights(String token, ObjectDesc objDesc1, ObjectDesc objDesc2, AbstractSecIdConverter converter)
		throws Exception
	{
		try
		{
			// Copies, through converter, the explicit rights of each principal present on both
			// objects from objDesc1 to objDesc2, then commits objDesc2's collection. Principals
			// found on the source only are not added, and principals inherited on the source are
			// skipped.
			InternalSessionInfo info = _sessionRegistry.get(token);
			Query query = new Query(info.getInfoStore());

			// maps from principal id -> InternalPrincipals
			// First we get all the object1 principals
			HashMap principals = new HashMap();

			IInfoObject obj1 = query.getObjectById(objDesc1.id, objDesc1.objType);
			ISecurityInfo secInfo1 = obj1.getSecurityInfo();
			Iterator iter1 = secInfo1.getObjectPrincipals().iterator();

			while (iter1.hasNext())
			{
				IObjectPrincipal p = (IObjectPrincipal)iter1.next();
				InternalPrincipals ip = new InternalPrincipals();

				ip.objPrincipal1 = p;
				principals.put(new Integer(p.getID()), ip);
			}

			InfoObjectHolder objHolder2 = new InfoObjectHolder();
			InfoObjectsHolder objsHolder2 = new InfoObjectsHolder();

			// The holder form also returns the destination's collection, which the commit at the
			// end needs.
			query.getObjectById(objDesc2.id, objDesc2.objType, objHolder2, objsHolder2);
			ISecurityInfo secInfo2 = objHolder2.value.getSecurityInfo();
			Iterator iter2 = secInfo2.getObjectPrincipals().iterator();

			while (iter2.hasNext())
			{
				IObjectPrincipal p = (IObjectPrincipal)iter2.next();
				InternalPrincipals ip = null;

				// Destination principals with no source entry are ignored.
				Object obj = principals.get(new Integer(p.getID()));
				if (obj == null)
					continue;

				ip = (InternalPrincipals)obj;
				ip.objPrincipal2 = p;
			}

			Iterator iter = principals.entrySet().iterator();

			while (iter.hasNext())
			{
				Map.Entry entry = (Map.Entry)iter.next();
				InternalPrincipals ip = (InternalPrincipals)entry.getValue();

				if (ip.objPrincipal1 == null || ip.objPrincipal2 == null)
					continue;


				ISecurityRights secRights1 = null;

				if (ip.objPrincipal1.isInherited() == true)
					continue;

				secRights1 = ip.objPrincipal1.getRights();
				if (secRights1 == null)
					return;

				ISecurityRights secRights2 = ip.objPrincipal2.getRights();
				if (secRights2 == null)
				{
					continue;
				}

				Iterator secIter = secRights1.iterator();

				while (secIter.hasNext())
				{
					ISecurityRight secRight = (ISecurityRight)secIter.next();

					// converter decides how each source right is written into the destination
					// rights.
					converter.apply(secRight, secRights2);
				}
			} // while(iter)

			// One commit saves all changes made to the destination.
			info.getInfoStore().commit(objsHolder2.value);
		}
		catch (RepoAccessException e)
		{
		   throw e;
		}
		catch (SDKException e)
		{
		   throw new RepoAccessException(e, "SessionFacade::duplicateRights", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
		   throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::duplicateRights", e.toString());
		}
	}

	public void duplicateRightsAndPrincipals(String token, ObjectDesc objDesc1, ObjectDesc objDesc2, AbstractSecIdConverter converter)
		throws Exception
	{
		
		// Works like duplicateRights, but first adds each source principal missing from the
		// destination and copies the role of each non-inherited one before applying its rights.
		InternalSessionInfo info = _sessionRegistry.get(token);
		Query query = new Query(info.getInfoStore());
		IInfoObject obj1 = null;
		ISecurityInfo secInfo1 = null;
		ISecurityInfo secInfo2 = null;
		Iterator iter1 = null;
		InfoObjectHolder objHolder2 = null;
		InfoObjectsHolder objsHolder2 = null;
		// Snapshot of destination principal ids taken before any additions, so each missing source
		// id is added once.
		Vector principals2 = new Vector();
		try
		{
			 obj1 = query.getObjectById(objDesc1.id, objDesc1.objType);
			 secInfo1 = obj1.getSecurityInfo();
			 iter1 = secInfo1.getObjectPrincipals().iterator();
	
				objHolder2 = new InfoObjectHolder();
				objsHolder2 = new InfoObjectsHolder();
	
				query.getObjectById(objDesc2.id, objDesc2.objType, objHolder2, objsHolder2);
				
				secInfo2 = objHolder2.value.getSecurityInfo();
	
				Iterator iter2 = secInfo2.getObjectPrincipals().iterator();
				// Create a set for existing principals
				while (iter2.hasNext())
				{
					principals2.add(new Integer(((IObjectPrincipal)iter2.next()).getID()));
				}
	
				IObjectPrincipal p = null;
	
	
				IObjectPrincipals p2s = secInfo2.getObjectPrincipals();
							 	
				while (iter1.hasNext())
				{
					p = (IObjectPrincipal)iter1.next();
	
					if(!principals2.contains(new Integer(p.getID()))) p2s.add(p.getID());
	
					// Inherited source principals are still added to the destination but get
					// neither role nor rights.
					if (p.isInherited() == true){
						continue;
					}
					else
					{
						if(p2s.get(p.getID())!= null)
							p2s.get(p.getID()).setRole(p.getRole());
					}
	
					ISecurityRights secRights1 = null;
	
					secRights1 = p.getRights();
					if (secRights1 == null)
					return;
	
					ISecurityRights secRights2 = p2s.get(p.getID()).getRights();
	
					Iterator secIter = secRights1.iterator();
	
					while (secIter.hasNext())
					{
						ISecurityRight secRight = (ISecurityRight)secIter.next();
	
						converter.apply(secRight, secRights2);
					}
	
				} // while(iter)
				
				// All additions, roles and rights reach the repository through this single commit.
				info.getInfoStore().commit(objsHolder2.value);
			}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::duplicateRights", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::duplicateRights", e.toString());
		}
		finally{
			objsHolder2 = null;
			principals2 = null;
			secInfo1 = null;
			secInfo2 = null;
			obj1 = null;
			iter1 = null;
			query = null;
		}
	}
	
	public void duplicateRightsAndPrincipals(String srcToken, String destToken, ObjectDesc srcObjDesc, ObjectDesc destObjDesc, AbstractSecIdConverter converter)
		throws Exception
	{
		
		// Performs the same copy as the single-token overload, but the source object is read
		// through srcToken's session while the destination is changed and committed through
		// destToken's session. Source principal ids are used unchanged in the destination.
		InternalSessionInfo srcInfo = _sessionRegistry.get(srcToken);
		InternalSessionInfo destInfo = _sessionRegistry.get(destToken);
		
		Query srcQuery = new Query(srcInfo.getInfoStore());
		Query destQuery = new Query(destInfo.getInfoStore());
		
		IInfoObject obj1 = null;
		ISecurityInfo secInfo1 = null;
		ISecurityInfo secInfo2 = null;
		Iterator iter1 = null;
		InfoObjectHolder objHolder2 = null;
		InfoObjectsHolder objsHolder2 = null;
		Vector principals2 = new Vector();
		try
		{
			 obj1 = srcQuery.getObjectById(srcObjDesc.id, srcObjDesc.objType);
			 secInfo1 = obj1.getSecurityInfo();
			 iter1 = secInfo1.getObjectPrincipals().iterator();

			objHolder2 = new InfoObjectHolder();
			objsHolder2 = new InfoObjectsHolder();
	
			destQuery.getObjectById(destObjDesc.id, destObjDesc.objType, objHolder2, objsHolder2);
				
			secInfo2 = objHolder2.value.getSecurityInfo();
	
			Iterator iter2 = secInfo2.getObjectPrincipals().iterator();
			// Create a set for existing principals
			while (iter2.hasNext())
			{
				principals2.add(new Integer(((IObjectPrincipal)iter2.next()).getID()));
			}
	
			IObjectPrincipal p = null;
	
	
			IObjectPrincipals p2s = secInfo2.getObjectPrincipals();
							 	
			while (iter1.hasNext()){
				p = (IObjectPrincipal)iter1.next();
	
				if(!principals2.contains(new Integer(p.getID()))) p2s.add(p.getID());
	
				if (p.isInherited() == true){
					continue;
				}
				else {
					if(p2s.get(p.getID())!= null)
					p2s.get(p.getID()).setRole(p.getRole());
				}
	
				ISecurityRights secRights1 = null;
	
				secRights1 = p.getRights();
				if (secRights1 == null)
				return;
	
				ISecurityRights secRights2 = p2s.get(p.getID()).getRights();
				
				Iterator secIter = secRights1.iterator();
				while (secIter.hasNext())
				{
					ISecurityRight secRight = (ISecurityRight)secIter.next();
					converter.apply(secRight, secRights2);
				}				
			} // while(iter)
			destInfo.getInfoStore().commit(objsHolder2.value);
		}
		catch (RepoAccessException e)
		{
			throw e;
		}
		catch (SDKException e)
		{
			throw new RepoAccessException(e, "SessionFacade::duplicateRights", RepoAccessErrors.SecurityInfoError);
		}
		catch (Throwable e)
		{
			throw new RepoAccessException(RepoAccessErrors.SecurityInfoError, "SessionFacade::duplicateRights", e.toString());
		}
		finally{
			objsHolder2 = null;
			principals2 = null;
			secInfo1 = null;
			secInfo2 = null;
			obj1 = null;
			iter1 = null;
			srcQuery = null;
			destQuery = null;
		}
	}
	
	//This method returns an empty array if Audit service is NOT enabled(Error)
	//                              otherwise returns the array of enabled Audit EventTypeIDs
	public int[] checkAuditServiceEnabled(String token)
	throws Exception
	{
		// Returns the audit event ids enabled on the session's application object, or an empty
		// array when auditing is off for it, the audit service is missing or disabled, either
		// event list is empty, or more events are enabled than supported. For example, 5 supported
		// and 7 enabled ids give an empty array.
		try
		{
			InternalSessionInfo info = _sessionRegistry.get(token);
			VersionInitializer vi = new VersionInitializer(info.sessionInfo().marshallingVersion());

			IEnterpriseSession session = null;
			IAuditAdmin auditAdmin = null;

			String serializedSession = info.sessionInfo().logonToken();
			// The SDK session is re-obtained from the stored serialized logon token; a null
			// session raises an error.
			session = _sessionMgr.getSession(serializedSession);

			if (session == null) {
				throw new Exception("Application getSession() has not been found");
			}else{

				// get application cuid and name
				String appObjCuid = info.sessionInfo().appObjCuid();
				String appObjName = info.sessionInfo().appObjName();

				Query query = new Query(info.getInfoStore());

				query.append("SELECT SI_ID, SI_NAME, SI_CUID, SI_PARENTID, SI_KIND, SI_PROGID, SI_ENABLE_AUDIT, SI_SUPPORTED_AUDIT_EVENTS, SI_ENABLED_AUDIT_EVENTS FROM CI_APPOBJECTS ");
				query.append(" WHERE SI_CUID = '");
				query.append(escapeQuotes(appObjCuid));
				query.append("'");

				// execute the application info object query

				IInfoObjects iObjs = query.execute();
				if (iObjs == null)
				{
					throw new Exception("Application ISInfoObject has not been found");
				}
				else
				{
					// No match raises an error; with several matches the first is used.
					if(iObjs.size()==0)
					{
						throw new Exception("Application IInfoObject has not been found");
					}
				}

				IInfoObject iAuditObj = (IInfoObject)iObjs.get(0);

				String objCuid = iAuditObj.getCUID();
				long objId = iAuditObj.getID();
				String title = iAuditObj.getTitle();

				boolean isAuditEnabled;
				isAuditEnabled = iAuditObj.properties().getBoolean("SI_ENABLE_AUDIT");

				if( isAuditEnabled )
				{
					auditAdmin = (IAuditAdmin)session.getService("", "AuditProxyService");
					if (auditAdmin == null)
					{
						System.out.println("Application AuditProxyService has not been found.");
						return new int[0];
					}else{

						boolean isAuditServiceEnabled = auditAdmin.isAuditServiceEnabled();
						// The session's application CUID is handed to the audit service when it is
						// non-empty.
						if (appObjCuid.length()!= 0)
						{
							auditAdmin.setApplicationObjCUID(appObjCuid);
						}
						else
						{
							if (objCuid.length() != 0)
							{
								auditAdmin.setApplicationObjCUID(appObjCuid);
							}
						}

						// isAuditEnabled is already true here, so only the service flag decides.
						if( isAuditServiceEnabled && isAuditEnabled)
						{
							
							//SI_SUPPORTED_AUDIT_EVENTS IDs
							LongCollectionExtractor supportedEventsExtractor = new LongCollectionExtractor(iAuditObj, "SI_SUPPORTED_AUDIT_EVENTS");
							int[] supportedEventIDs = supportedEventsExtractor.get();
							
							if(supportedEventIDs.length ==0)
							{
								System.out.println("SUPPORTED_AUDIT_EVENTS is not set for this application.");
								return new int[0];
							}
							
							//SI_ENABLED_AUDIT_EVENTS IDs
							LongCollectionExtractor enabledEventsExtractor = new LongCollectionExtractor(iAuditObj, "SI_ENABLED_AUDIT_EVENTS");
							int[] eAuditEventIDs = enabledEventsExtractor.get();
							
							if(eAuditEventIDs.length ==0)
							{
								System.out.println("ENABLED_AUDIT_EVENTS is not set for this application.");
								return new int[0];
							}
							
							if(eAuditEventIDs.length >supportedEventIDs.length)
							{
								System.out.println("ENABLED_AUDIT_EVENTS count is more SUPPORTED_AUDIT_EVENTS count.");
								return new int[0];
							}
							
							return eAuditEventIDs;
						}
						else
						{
							System.out.println("Audit Service is not enabled for this application.");
							return new int[0];//Error
						}// end if-else (isServiceEnabled)

					}// end if-else (auditAdmin == null)

				}
				else
				{
					System.out.println("Audit is not enabled for this application.");
					return new int[0];//Audit is not enabled for Application
				}
			} // end if-else (session == null)
		}
		catch (RepoAccessException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SDKException e)
		{
			e.printStackTrace();
			throw new RepoAccessException(e, "SessionFacade::checkAuditServiceEnabled", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::checkAuditServiceEnabled", e.toString());
		}
	}

	public boolean sendAuditEvents(String token, int eAuditSourceId, AuditEventList eventList) throws Exception
	{
		// Sends the events in eventList as one batch to the audit service for the session's
		// application and returns whether the batch was sent. Returns false without sending when
		// the service is missing or auditing is off for the service or the application object.
		try
		{
			boolean bSendLog = true;

			InternalSessionInfo info = _sessionRegistry.get(token);
			
			VersionInitializer vi = new VersionInitializer(info.sessionInfo().marshallingVersion());
			
			IEnterpriseSession session = null;

			String serializedSession = info.sessionInfo().logonToken();
			session = _sessionMgr.getSession(serializedSession);

			if (session == null) {
				throw new Exception("Application getSession() has not been found");
			}

			IAuditAdmin auditAdmin = (IAuditAdmin)session.getService("", "AuditProxyService");
			if (auditAdmin == null)
			{
				System.out.println("Application AuditProxyService has not been found.");
				return false;
			}
			
			// get application cuid and name
			String appObjCuid = info.sessionInfo().appObjCuid();
			String appObjName = info.sessionInfo().appObjName();

			//Get User CUID
			String userCuid = info.getUserInfo().getUserCUID();

			//Get Session CUID
			String sessionCuid = info._session.getSessionCUID();

			Query query = new Query(info.getInfoStore());

			query.append("SELECT SI_ID, SI_NAME, SI_CUID, SI_PARENTID, SI_KIND, SI_PROGID, SI_ENABLE_AUDIT, SI_SUPPORTED_AUDIT_EVENTS, SI_ENABLED_AUDIT_EVENTS FROM CI_APPOBJECTS ");
			// The application object is found by the session's application name with quotes
			// doubled; the first match is used.
			query.append(" WHERE SI_NAME = '");
			query.append(escapeQuotes(appObjName));
			query.append("'");

			// execute the application info object query
			IInfoObjects iObjs = query.execute();
			if (iObjs == null)
			{
				throw new Exception("Application ISInfoObject has not been found");
			}

			if(iObjs.size()==0)
			{
				throw new Exception("Application IInfoObject has not been found");
			}
			
			IInfoObject iAuditObj = (IInfoObject)iObjs.get(0);

			String objCuid = iAuditObj.getCUID();
			int objId = iAuditObj.getID();
			String title = iAuditObj.getTitle();
			int errorCode = 0;
			int userID = info.getUserId();
			errorCode = 1;

			// The session's application CUID is preferred for the audit service; the found
			// object's CUID is used when the session has none.
			if (appObjCuid.length()>0)
			{
				auditAdmin.setApplicationObjCUID(appObjCuid);
			}
			else
			{
				if (objCuid.length()>0)
				{
					auditAdmin.setApplicationObjCUID(objCuid);
				}
			}

			boolean isAuditServiceEnabled = auditAdmin.isAuditServiceEnabled();

			//Audit properties
			boolean isAuditEnabled;
			isAuditEnabled = iAuditObj.properties().getBoolean("SI_ENABLE_AUDIT");


			if( !(isAuditServiceEnabled && isAuditEnabled ))
			{
				System.out.println("Audit Service is not enabled for this application.");
				return false;
			}
			
			// The audit admin object is also used as IAudit to build and send events.
			IAudit audit = (IAudit)auditAdmin;
			
			IEventObjects eventObjects = audit.createEventObjects();
			Iterator iter, iter_Detail;

			// bSendLog starts false and, after the loop, reflects the last event that was added:
			// true if it had no details or its last detail was added, false if that detail failed.
			// Events that could not be added leave it unchanged.
			bSendLog = false;

			iter = eventList.collection.iterator();
			while (iter.hasNext())
			{
				AuditEvent oneEvent = (AuditEvent)iter.next();

				// An event that carries its own id or CUID replaces the target. The replacement is
				// kept in objId and objCuid, so later events without their own id reuse the
				// previous event's target rather than the application's.
				if (oneEvent.objId > 0 || oneEvent.objCuid.length()>0)
				{
					objId = oneEvent.objId;
					objCuid = oneEvent.objCuid;
				}
				
				//*****IEventObject
				IEventObject eventObject = null;
				errorCode = 1;
				
				// The target is the CUID when non-empty, else the numeric id as text when
				// positive; an event with neither is not added. The time is the current clock and
				// the error code is fixed at 1.
				if (objCuid.length()>0)
					eventObject = eventObjects.add(oneEvent.auditId, sessionCuid, objCuid, System.currentTimeMillis(), oneEvent.duration, userCuid, errorCode);
				else
					if (objId> 0)
						eventObject = eventObjects.add (oneEvent.auditId, sessionCuid, String.valueOf(objId), System.currentTimeMillis(), oneEvent.duration, userCuid, errorCode);

				if (eventObject != null)
				{
					bSendLog = true;
					//*****IEventDetails and IEventDetail
					IEventDetails eventDetails = eventObject.getEventDetails();
					if (eventDetails != null)
					{
						iter_Detail = oneEvent.auditDetails.iterator();
						while (iter_Detail.hasNext())
						{
							AuditDetail oneDetail = (AuditDetail)iter_Detail.next();

							IEventDetail eventDetail = eventDetails.add(oneDetail.eTypeId, oneDetail.sValue);
							if (eventDetail == null)
							{
								System.out.println("Failed to eventDetails.add() interface (IEventDetail).");
								bSendLog = false;
							}
							else
								bSendLog = true;
						}
					}
				}
				else
				{
					System.out.println("Failed to eventObjects.add() interface (IEventObject), errorCode=" + errorCode);
			
				}
			} // while(iter)

			// The batch is sent only when bSendLog is true, so a failed last detail keeps every
			// event of the batch from being sent.
			if (bSendLog)
				audit.event(eventObjects);

			return bSendLog;
		}
		catch (RepoAccessException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch (SDKException e)
		{
			e.printStackTrace();
			throw new RepoAccessException(e, "SessionFacade::sendAuditEvents", RepoAccessErrors.RepositoryError);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			throw new RepoAccessException(RepoAccessErrors.RepositoryError, "SessionFacade::sendAuditEvents", e.toString());
		}
	}
	
	public int getObjectSecurityLevel (String logonToken, int principalId, ObjectIdentifier objId, int objType) throws RepoAccessException
	{
		try
		{
			// Returns the maximum value of the limit for right id 1555 that principalId has on the
			// object, as reported by the rights-admin checkLimit of the re-obtained SDK session.
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			String serializedSession = info.sessionInfo().logonToken();
			IEnterpriseSession session = _sessionMgr.getSession(serializedSession);
			IEnterpriseSessionSecurity internalSecurity = (IEnterpriseSessionSecurity)session;
			ISecuritySession securitySession  = internalSecurity.getSecuritySession();
			ISecRightsAdmin adminRightsEx = securitySession.getRightsAdminEx();
			int objectId = -1;
			int rightId = 1555; 
			
			// The numeric id is used for ID_TYPE identifiers and for COMBINED_TYPE ones whose id
			// is neither -1 nor 0; any other identifier is resolved from its CUID.
			if(objId.getType() == ObjectIdentifier.ID_TYPE || (objId.getType() == ObjectIdentifier.COMBINED_TYPE && objId.getId() != -1 && objId.getId() != 0))
				objectId = objId.getId();
			else 
				objectId = getObjectIdFromCuid(logonToken, objId.getCuid(), objType);
			ISecurityResult secResult = adminRightsEx.checkLimit(rightId, "", principalId, objectId);
			ILimitResult result = (ILimitResult)secResult.getResult(); 
			return result.getMaxValue();
		}
		
		catch (SDKException e)
		{
			// SDK failures map to SecurityInfoError and all others to RepositoryError, each
			// carrying only the failure text.
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectSecurityLevel", e.toString());
		}
		catch (Throwable e)
		{
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.RepositoryError, "SessionFacade::getObjectSecurityLevel", e.toString());
		} 
		
	}

	public int getObjectSecurityLevel (String logonToken,  ObjectIdentifier objId, int objType) throws RepoAccessException
	{
		try
		{
			// Runs the same limit query as the previous overload but for the session's own user,
			// through getRightsEx without a principal id.
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			String serializedSession = info.sessionInfo().logonToken();
			IEnterpriseSession session = _sessionMgr.getSession(serializedSession);
			IEnterpriseSessionSecurity internalSecurity = (IEnterpriseSessionSecurity)session;
			ISecuritySession securitySession  = internalSecurity.getSecuritySession();
			ISecRights secRights = securitySession.getRightsEx();
			int objectId = -1;
			int rightId = 1555;
			
			if(objId.getType() == ObjectIdentifier.ID_TYPE || (objId.getType() == ObjectIdentifier.COMBINED_TYPE && objId.getId() != -1 && objId.getId() != 0))
				objectId = objId.getId();
			else 
				objectId = getObjectIdFromCuid(logonToken, objId.getCuid(), objType);
			ISecurityResult secResult = secRights.checkLimit(rightId, "", objectId);
			
			ILimitResult result = (ILimitResult)secResult.getResult();
			return result.getMaxValue();
		}
		
		catch (SDKException e)
		{
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.SecurityInfoError, "SessionFacade::getObjectSecurityLevel", e.toString());
		}
		catch (Throwable e)
		{
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.RepositoryError, "SessionFacade::getObjectSecurityLevel", e.toString());
		} 
		
	}
	
	/**
	 * Returns the custom mapped attributes of the session's user as name/value pairs; the map
	 * stays empty when the user is not found or has no such attributes.
	 */
	public MapStringString getCustomMappedAttributesByUser(String logonToken) throws RepoAccessException {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			MapStringString result = IResourceFactory.instance().createMapStringString(info.negociatedVersion());
			
			Query query = new Query(info.getInfoStore());
			// Retrieving the User Info object
			//
			query.append("SELECT TOP 1 SI_ID, SI_CUSTOM_MAPPED_ATTRIBUTES FROM CI_SYSTEMOBJECTS WHERE SI_ID = ");
			query.append(Integer.toString(info.getUserId()));
			query.append(" AND SI_KIND='User'");

			IInfoObjects iObjs = query.execute();			
			if(iObjs.size() == 1) {
				IUser user = (IUser)iObjs.get(0);
				if(user.hasCustomMappedAttributes()) {
					IMappedAttributes cmAttributes = user.getCustomMappedAttributes();
					Set<String> attributeNames = cmAttributes.getAttributeNames();
					for(Iterator<String> i=attributeNames.iterator();i.hasNext();) {
						String an = i.next();
						result.items.put(an, cmAttributes.getAttribute(an));
					}
				}
			}
			return result;
		} catch (SDKException e) {
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.SecurityInfoError, "SessionFacade::getCustomMappedAttributesByUser", e.toString());
		} catch (Throwable e) {
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.RepositoryError, "SessionFacade::getCustomMappedAttributesByUser", e.toString());
		}
	}
	
	/**
	 * Lists the attributes of the CustomMappedAttribute system object as CustomMappedAttribute
	 * entries with name, friendly name and sources; unless exactly one such object exists, the
	 * list stays empty.
	 */
	public CustomMappedAttributeList getCustomMappedAttributes(String logonToken) throws RepoAccessException {
		try {
			InternalSessionInfo info = _proxy.getSessionRegistry(logonToken);
			CustomMappedAttributeList result = IResourceFactory.instance().createCustomMappedAttributeList(info.negociatedVersion());
			
			Query query = new Query(info.getInfoStore());
			// Retrieving the custom mapped attribute object
			//
			query.append("SELECT SI_ID, SI_ATTRIBUTES FROM CI_SYSTEMOBJECTS WHERE SI_KIND=");
			query.append("'CustomMappedAttribute'");

			IInfoObjects iObjs = query.execute();			
			if(iObjs.size() == 1) {
				ICustomMappedAttribute cma = (ICustomMappedAttribute)iObjs.get(0);
				IAttributes attrs = cma.getAttributes();
				for(Iterator<IAttribute> i = attrs.iterator();i.hasNext();) {
					IAttribute att = i.next();
					CustomMappedAttribute customAttribute = new CustomMappedAttribute(att.getName(), att.getFriendlyName(), att.getSources());
					result.add(customAttribute);
				}
			}
			return result;
		} catch (SDKException e) {
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.SecurityInfoError, "SessionFacade::getCustomMappedAttributes", e.toString());
		} catch (Throwable e) {
			LOGGER.error(e);
			throw new RepoAccessException( RepoAccessErrors.RepositoryError, "SessionFacade::getCustomMappedAttributes", e.toString());
		}
	}
}
