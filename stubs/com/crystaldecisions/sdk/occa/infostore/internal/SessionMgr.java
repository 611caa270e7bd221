// Stand-in for the repository server's outside SDK: logs users on to the in-memory repository.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.framework.IEnterpriseSession;
import com.crystaldecisions.sdk.framework.ISessionMgr;
import com.crystaldecisions.sdk.occa.security.IEnterpriseLogonInformation;

/**
 * Only Enterprise authentication is served: the user name and password are checked against the
 * repository's users. A logon token gives a new session of its user that shares the token; a
 * serialized session gives that session back.
 */
public class SessionMgr implements ISessionMgr
{
	private final Repository _repository = Repository.get();

	/** Where a client logs on from; this repository only records it. */
	static class LogonInfo implements IEnterpriseLogonInformation
	{
		String clientType = "";
		String hostname = "";
		String ip = "";

		public void setClientType(String clientType)
		{
			this.clientType = clientType;
		}

		public void setResolvedHostname(String hostname)
		{
			this.hostname = hostname;
		}

		public void setResolvedIP(String ip)
		{
			this.ip = ip;
		}
	}

	public IEnterpriseLogonInformation createLogonInfo()
	{
		return new LogonInfo();
	}

	public IEnterpriseSession getSession(String serializedSession) throws SDKException
	{
		Session session = _repository.session(serializedSession);
		if (session == null || !session.getSerializedSession().equals(serializedSession))
			throw new SDKException("no session for " + serializedSession);
		return session;
	}

	public IEnterpriseSession logon(String userName, String password, String cmsName, String authentication)
		throws SDKException
	{
		if (authentication != null && !authentication.isEmpty() && !authentication.equals("secEnterprise")
			&& !authentication.equals("Enterprise"))
			throw new SDKException("authentication " + authentication + " is not available");
		int userId = _repository.authenticate(userName, password);
		return new Session(_repository, userId, authentication == null || authentication.isEmpty() ? "secEnterprise" : authentication, null);
	}

	public IEnterpriseSession logonEx(String userName, String password, String cmsName, String authentication,
		IEnterpriseLogonInformation logonInfo) throws SDKException
	{
		return logon(userName, password, cmsName, authentication);
	}

	public IEnterpriseSession logonWithToken(String token) throws SDKException
	{
		Session session = _repository.session(token);
		if (session == null || !session.getDefaultToken().equals(token))
			throw new SDKException("the logon token is not valid");
		return new Session(_repository, session.getUserID(), session.getAuthenMethod(), token);
	}

	public IEnterpriseSession logonWithTokenEx(String token, IEnterpriseLogonInformation logonInfo) throws SDKException
	{
		return logonWithToken(token);
	}
}
