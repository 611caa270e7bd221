/*
 * Checks how sessions open, by password, by default logon token and by serialized token, and how
 * the proxies' session registries reuse, count and drop them. It also checks how bad credentials
 * and refused licences are reported, and reads a plugin picture through IconStream.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;

import org.junit.Test;

public class SessionTest extends RepoFixture
{
	@Test
	public void administratorSessionOpensByPasswordTokenAndSerializedForm() throws Exception
	{
		SessionInfo first = proxy.getSessionFacade().openSession(new SessionSpec().userName("Administrator").userPass("").authMode("secEnterprise"));
		assertEquals("Administrator", first.userName());
		assertTrue(first.isAdministrator());
		InternalSessionInfo firstInfo = proxy.getSessionRegistry(first.logonToken());
		// For a password logon, the returned token is the serialized session that the registry
		// holds.
		assertEquals(first.logonToken(), firstInfo.getSerializedSession());

		// a proxy of its own logs on again with the token; this one reuses its registered session
		RepositoryProxy other = new RepositoryProxy();
		// A separate RepositoryProxy has a registry of its own. It logs on again with the default
		// token and gets a serialized session different from the first.
		SessionInfo byToken = other.getSessionFacade().openSession(new SessionSpec().logonToken(firstInfo.getDefaultToken()));
		assertEquals(firstInfo.getDefaultToken(), byToken.logonToken());
		assertEquals("Administrator", byToken.userName());
		assertFalse(other.getSessionRegistry(byToken.logonToken()).getSerializedSession().equals(firstInfo.getSerializedSession()));
		// The original proxy already holds this session, so opening by default token hands back
		// the first token instead of a new session.
		assertEquals(first.logonToken(), proxy.getSessionFacade().openSession(new SessionSpec().logonToken(firstInfo.getDefaultToken())).logonToken());

		SessionInfo bySerialized = other.getSessionFacade().openSession(new SessionSpec().serializedSessionToken(first.logonToken()));
		assertEquals(first.logonToken(), bySerialized.logonToken());
		// The count of 2 matches the two opens made through proxy: the first logon and the reopen
		// by default token.
		assertEquals(2, proxy.getSessionRegistry(first.logonToken()).refCount());
	}

	@Test
	public void wrongPasswordUnknownTokenAndLicenceFlagAreRefused() throws Exception
	{
		String user = unique("user");
		createUser(user, "secret");
		assertEquals(user, logon(user, "secret").userName());
		expectOpenError(new SessionSpec().userName(user).userPass("wrong"), RepoAccessErrors.OpenSessionError);
		expectOpenError(new SessionSpec().logonToken("token:unknown"), RepoAccessErrors.OpenSessionError);
		// Asking for SI_ENABLE_ANALYSIS stops the open with LicensesError. Asking for
		// SI_ENABLE_WEBI opens the session, but its licence right is false.
		expectOpenError(new SessionSpec().userName(user).userPass("secret").licensePropName("SI_ENABLE_ANALYSIS"), RepoAccessErrors.LicensesError);
		assertFalse(proxy.getSessionFacade().openSession(
			new SessionSpec().userName(user).userPass("secret").licensePropName("SI_ENABLE_WEBI")).hasLicenseRight());
	}

	/**
	 * Requires both the reported code and the root code to equal errorCode, so the failure must
	 * not be wrapped under another code. e.toString() serves as the assertion message.
	 */
	private void expectOpenError(SessionSpec spec, int errorCode)
	{
		try
		{
			proxy.getSessionFacade().openSession(spec);
			fail("the session should not open");
		}
		catch (RepoAccessException e)
		{
			assertEquals(e.toString(), errorCode, e.errorCode());
			assertEquals(errorCode, e.rootErrorCode());
		}
	}

	@Test
	public void closedSessionIsNoLongerFound() throws Exception
	{
		assertNotNull(proxy.getSessionRegistry(token));
		proxy.getSessionFacade().closeSession(token);
		// Closing the session removes its registry entry.
		assertNull(proxy.getSessionRegistry(token));
		try
		{
			// The serialized form of a logged-off session cannot be used to open it again.
			proxy.getSessionFacade().openSession(new SessionSpec().serializedSessionToken(token));
			fail("a logged off session cannot be opened again");
		}
		catch (RepoAccessException e)
		{
			assertEquals(RepoAccessErrors.OpenSessionError, e.errorCode());
		}
	}

	@Test
	public void pluginPictureIsReadThroughIconStream() throws Exception
	{
		IconStream icon = new IconStream(info._session, "CrystalEnterprise.Webi");
		assertTrue(icon.isValid());
		byte[] buffer = new byte[64];
		// read must return more than the six bytes that are compared below.
		assertTrue(icon.read(buffer) > 6);
		// The first six bytes must be the GIF89a signature that opens every GIF file.
		assertEquals("GIF89a", new String(buffer, 0, 6, "US-ASCII"));
		try
		{
			// Any exception from the constructor counts as a pass for an unknown prog id.
			new IconStream(info._session, "CrystalEnterprise.NoSuchKind");
			fail("an unknown prog id has no picture");
		}
		catch (Exception e)
		{
		}
	}
}
