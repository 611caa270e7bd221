/*
 * Runs the session jobs of the session facade and the BOMM parameter printer against the fixture
 * repository, checking both the returned values and the repository state they leave behind. Each
 * test builds its inputs with the same SDK calls the proxy makes: users, groups, rights and
 * numbered property bags on application objects. It commits them, then calls the facade with the
 * fixture token or with a token from a fresh logon. Tests that change shared application objects,
 * namely the audit settings and the BOMM service bag, restore them in a finally block so later
 * tests start from the default state. The private helpers at the end look up application objects
 * by prog id and write SI_TOTAL-counted bags.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.AuditEvent;
import com.bo.repo_proxy.serialization.AuditEventList;
import com.bo.repo_proxy.serialization.CustomMappedAttribute;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.IInfoObjects;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;
import com.crystaldecisions.sdk.occa.infostore.internal.Audit;
import com.crystaldecisions.sdk.occa.infostore.internal.Repository;
import com.crystaldecisions.sdk.occa.infostore.internal.Session;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;

/** The session jobs of SessionFacade (locale, settings, password, licences, applications, audit, limits, attributes) and BOMM. */
public class SessionJobsTest extends RepoFixture
{
	/**
	 * Looked up on each call instead of being kept in a field, so every test talks to the facade
	 * of the fixture's proxy.
	 */
	private SessionFacade facade()
	{
		return proxy.getSessionFacade();
	}

	@Test
	public void localeReachesTheSessionUser() throws Exception
	{
		assertTrue(facade().changeSessionLocale(token, "fr_FR"));
		assertEquals(Locale.FRANCE, ((Session)info.getUserInfo()).getLocale());
		// An empty locale is accepted and returns true, but it keeps the locale set before, as the
		// repeated FRANCE assertion shows.
		assertTrue(facade().changeSessionLocale(token, ""));
		assertEquals(Locale.FRANCE, ((Session)info.getUserInfo()).getLocale());
		// An unknown token makes this job throw RepositoryError instead of returning false.
		expectError(RepoAccessErrors.RepositoryError, () -> facade().changeSessionLocale("token:unknown", "de_DE"));

		String user = unique("user");
		// createUser returns the new SI_ID, which is spliced into the query so the user object can
		// be edited and committed.
		IInfoObjects users = info.getInfoStore().query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_ID = " + createUser(user, "pw"));
		((IInfoObject)users.get(0)).properties().setProperty("SI_TIMEZONE", "Asia/Colombo");
		info.getInfoStore().commit(users);
		// The time zone property must be committed before this logon, because the session reads it
		// when it opens. The IANA id Asia/Colombo comes back as TimeZoneHelper's Sri Lanka
		// constant.
		assertEquals(TimeZoneHelper.ceTimeZoneSriLanka, logon(user, "pw").timeZone());
	}

	@Test
	public void savedUserSettingsComeBackInTheNextSession() throws Exception
	{
		String user = unique("user");
		createUser(user, "pw");
		MapStringString settings = new MapStringString();
		settings.items.put("PAGE_SIZE", "20");
		settings.items.put("START_FOLDER", "Public");
		// The settings are saved through a session of the user itself, not through the
		// Administrator's fixture token.
		assertTrue(facade().changeUserSettings(logon(user, "pw").logonToken(), settings));

		SessionSpec spec = new SessionSpec().userName(user).userPass("pw").authMode("secEnterprise");
		// NEVER_SET is requested but was never saved. Because the returned map equals the two
		// saved items, keys without a stored value are left out rather than mapped to null.
		spec.userSettings().addAll(Arrays.asList("PAGE_SIZE", "START_FOLDER", "NEVER_SET"));
		assertEquals(settings.items, facade().openSession(spec).userSettings());
		// Unlike changeSessionLocale, an unknown token here gives false instead of an error.
		assertFalse(facade().changeUserSettings("token:unknown", settings));
	}

	@Test
	public void changedPasswordIsTheOnlyOneThatLogsOn() throws Exception
	{
		String user = unique("user");
		int userId = createUser(user, "old");
		String userToken = logon(user, "old").logonToken();
		// A wrong old password raises ChangePasswordError and leaves the old password valid, which
		// the next call relies on.
		expectError(RepoAccessErrors.ChangePasswordError, () -> facade().changePassword(userToken, "wrong", "new"));
		assertTrue(facade().changePassword(userToken, "old", "new"));
		assertEquals(user, logon(user, "new").userName());
		// After the change, the old password no longer opens a session.
		expectError(RepoAccessErrors.OpenSessionError, () -> logon(user, "old"));

		// A freshly created user is not flagged. The flag is then set on the committed user object
		// while userToken stays open.
		assertFalse(facade().mustChangePassword(userToken));
		IInfoObjects users = info.getInfoStore().query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_ID = " + userId);
		IProperties props = ((IInfoObject)users.get(0)).properties();
		props.setProperty("SI_FORCE_PASSWORD_CHANGE", true);
		info.getInfoStore().commit(users);
		// The same open token now answers true, so the flag is read from the repository rather
		// than fixed at logon.
		assertTrue(facade().mustChangePassword(userToken));
		// a user who may not change the password is never asked to
		props.setProperty("SI_CHANGEPASSWORD", false);
		// The same properties object still holds SI_FORCE_PASSWORD_CHANGE=true. The answer turns
		// false only because SI_CHANGEPASSWORD is now false.
		info.getInfoStore().commit(users);
		assertFalse(facade().mustChangePassword(userToken));
	}

	@Test
	public void licenceFlagsAreRefused() throws Exception
	{
		// For SI_ENABLE_WEBI and for an empty name the fixture session simply gets false, with no
		// error and no logoff.
		assertFalse(facade().checkLicenses(token, "SI_ENABLE_WEBI"));
		assertFalse(facade().checkLicenses(token, ""));
		// A second Administrator session is opened so that the logoff caused by the refusal below
		// does not end the fixture's token.
		String other = logon("Administrator", "").logonToken();
		// This flag, unlike the two above, is refused with LicensesError.
		expectError(RepoAccessErrors.LicensesError, () -> facade().checkLicenses(other, "SI_ENABLE_ANALYSIS"));
		// the refused session was logged off
		expectError(RepoAccessErrors.SecurityInfoError, () -> facade().mustChangePassword(other));
	}

	@Test
	public void applicationInfoCarriesRightsLicenceAndExtraProperties() throws Exception
	{
		ApplicationSpec spec = new ApplicationSpec();
		spec.appName = "WebIntelligence";
		spec.withACL = true;
		spec.licenseProperty = "SI_ENABLE_WEBI";
		// Two of these four names do not come back: SI_NOT_THERE, and SI_BOMM_INTEGRATION_SERVICE,
		// which the BOMM test reads as a property bag on this same object.
		spec.extraProperties.addAll(Arrays.asList("SI_CMS_VERSION", "SI_ENABLE_AUDIT", "SI_BOMM_INTEGRATION_SERVICE", "SI_NOT_THERE"));
		Application app = facade().getApplicationInfo(token, spec);
		// The object is read straight from the InfoStore so that the facade's id and cuid can be
		// compared with the stored ones.
		IInfoObject webi = (IInfoObject)app("CrystalEnterprise.WebIntelligence").get(0);
		assertEquals(webi.getID(), app.id);
		assertEquals("Web Intelligence", app.name);
		assertEquals(webi.getCUID(), app.cuid);
		assertTrue(app.rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		// Even the Administrator gets hasLicenses false for SI_ENABLE_WEBI.
		assertFalse(app.hasLicenses);
		// The keys are sorted through a TreeSet so the comparison does not depend on the map's
		// iteration order.
		assertEquals(Arrays.asList("SI_CMS_VERSION", "SI_ENABLE_AUDIT"), new ArrayList<Object>(new TreeSet<Object>(app.extraProperties.items.keySet())));
		assertEquals("12.0", ((ObjectPropertyValue)app.extraProperties.items.get("SI_CMS_VERSION")).getUTF8String());
		// Each extra property keeps its type: the version is read as a UTF-8 string and the audit
		// flag as a boolean.
		assertFalse(((ObjectPropertyValue)app.extraProperties.items.get("SI_ENABLE_AUDIT")).getBool());

		// a user without the view right gets the application only when no ACL is asked for
		String user = unique("user");
		createUser(user, "pw");
		String userToken = logon(user, "pw").logonToken();
		// With withACL set, a user lacking the view right gets RepositoryError instead of an
		// answer.
		expectError(RepoAccessErrors.RepositoryError, () -> facade().getApplicationInfo(userToken, spec));
		spec.withACL = false;
		// With withACL cleared the same user receives the application, and the rights in it still
		// show the view right as not granted.
		assertFalse(facade().getApplicationInfo(userToken, spec).rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));
		spec.appName = "NoSuchApplication";
		// An unknown application name fails even without an ACL check.
		expectError(RepoAccessErrors.RepositoryError, () -> facade().getApplicationInfo(userToken, spec));
	}

	@Test
	public void applicationsAreListedWithTheViewRightOfUserAndGroup() throws Exception
	{
		int groupId = createGroup(unique("group"));
		String user = unique("user");
		// The user is placed in the group, which is the only way it receives the view right
		// granted on the next line.
		int userId = createUser(user, "pw", groupId);
		IInfoObjects webi = app("CrystalEnterprise.WebIntelligence");
		((IInfoObject)webi.get(0)).getSecurityInfo().getObjectPrincipals().add(groupId).getRights().add(RepoProxyConstants.SecurityID.SEC_ID_ViewRight).setGranted(true);
		// Only the group receives the view right on the Web Intelligence object; the user gets no
		// entry of its own.
		info.getInfoStore().commit(webi);

		// Listed with the Administrator's token. Because the whole maps are compared below, the
		// list must hold exactly the applications named Web Intelligence and Application.
		IInfoObjects apps = facade().getApplicationObjects(token);
		Map<String, Boolean> expected = new HashMap<String, Boolean>();
		expected.put("Web Intelligence", true);
		expected.put("Application", false);
		// the Administrator's session answers for the user, not for itself
		assertEquals(expected, hasRights(facade().extractApplicationsByUser(info, apps, userId)));
		assertEquals(expected, hasRights(facade().extractApplicationsByGroup(apps, groupId)));
		// a subgroup inherits the right its parent group holds on the application
		assertEquals(expected, hasRights(facade().extractApplicationsByGroup(apps, createGroup(unique("sub"), groupId))));
		// a group's rights come from its own entries, not from those of its members
		expected.put("Web Intelligence", false);
		// The new group has no entry on the application, so Web Intelligence is false for it.
		assertEquals(expected, hasRights(facade().extractApplicationsByGroup(apps, createGroup(unique("group")))));
		// A user in no group likewise has the view right on neither application.
		assertEquals(expected, hasRights(facade().extractApplicationsByUser(info, apps, createUser(unique("zed"), "pw"))));
	}

	@Test
	public void auditEventsOfTheSessionApplicationAreEnabledAndSent() throws Exception
	{
		// The application supports events 11, 12 and 13 and enables 11 and 13. Only the enabled
		// ids are expected back.
		setAudit(true, new int[] { 11, 12, 13 }, new int[] { 11, 13 });
		try
		{
			// appName ties the session to the Application object whose audit bags were just
			// written, and audit is checked against that application.
			SessionSpec spec = new SessionSpec().userName("Administrator").userPass("").authMode("secEnterprise").appName("Application").withAcl(true);
			String appToken = facade().openSession(spec).logonToken();
			assertArrayEquals(new int[] { 11, 13 }, facade().checkAuditServiceEnabled(appToken));

			String objCuid = unique("cuid");
			AuditEventList events = new AuditEventList();
			AuditEvent first = new AuditEvent();
			first.setAuditId(11);
			first.setDuration(5);
			// Object index 0 receives a unique cuid, which later picks this test's events out of
			// every event the repository has recorded.
			first.setObjectID(0, objCuid);
			first.addDetail(1, "opened");
			// Detail 2 is given as an int and is recorded as the string "42", as the expected
			// details map shows.
			first.addDetail(2, 42);
			AuditEvent second = new AuditEvent();
			second.setAuditId(13);
			events.add(first);
			events.add(second);
			// Only the first event sets an object id. The filter below still finds two events with
			// objCuid, so the second is recorded with the same object cuid.
			assertTrue(facade().sendAuditEvents(appToken, 0, events));

			String appCuid = ((IInfoObject)app("CrystalEnterprise.Application").get(0)).getCUID();
			List<Audit.Event> sent = new ArrayList<Audit.Event>();
			// Repository.get().auditEvents() holds every event sent in the run, in order, so the
			// filter on objCuid keeps only this test's two events.
			for (Audit.Event event : Repository.get().auditEvents())
				if (event.objectCuid.equals(objCuid))
					sent.add(event);
			assertEquals(2, sent.size());
			assertEquals(11, sent.get(0).eventId);
			assertEquals(5, sent.get(0).duration);
			assertEquals(appCuid, sent.get(0).applicationCuid);
			assertEquals(info.getUserInfo().getUserCUID(), sent.get(0).userCuid);
			Map<Integer, String> details = new HashMap<Integer, String>();
			details.put(1, "opened");
			details.put(2, "42");
			assertEquals(details, sent.get(0).details);
			assertEquals(13, sent.get(1).eventId);

			// more enabled events than supported ones, or audit off, turn the service off
			setAudit(true, new int[] { 11 }, new int[] { 11, 13 });
			assertEquals(0, facade().checkAuditServiceEnabled(appToken).length);
			setAudit(false, new int[] { 11 }, new int[] { 11 });
			assertEquals(0, facade().checkAuditServiceEnabled(appToken).length);
			// With audit off, sending returns false instead of throwing.
			assertFalse(facade().sendAuditEvents(appToken, 0, events));
			// a session opened without an application has none to audit
			expectError(RepoAccessErrors.RepositoryError, () -> facade().checkAuditServiceEnabled(token));
		}
		finally
		{
			// Audit is switched off with empty bags whether or not the test passed, so later
			// sessions on Application see no audit.
			setAudit(false, new int[0], new int[0]);
		}
	}

	@Test
	public void securityLevelIsTheStoredLimitOfTheObject() throws Exception
	{
		int groupId = createGroup(unique("group"));
		int userId = createUser(unique("user"), "pw", groupId);
		IInfoStore store = info.getInfoStore();
		IInfoObjects objs = store.newInfoObjectCollection();
		IInfoObject folder = objs.add(store.getPluginMgr().getPluginInfo("CrystalEnterprise.Folder"));
		folder.setTitle(unique("folder"));
		folder.setParentID(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		// addPropertyBag returns a property whose value is the new bag. Here SI_LIMITS holds a bag
		// "1555", whose entries map principal ids to levels.
		IProperties limits = (IProperties)Query.addPropertyBag(folder.properties(), "SI_LIMITS").getValue();
		IProperties limit = (IProperties)Query.addPropertyBag(limits, "1555").getValue();
		Query.putProperty(limit, Integer.toString(groupId), 3);
		Query.putProperty(limit, "12", 5);
		store.commit(objs);

		// The user has no entry of its own, so its level of 3 comes from its group's entry. A
		// lookup by id and a lookup by cuid give the same answer.
		assertEquals(3, facade().getObjectSecurityLevel(token, userId, new ObjectIdentifier(folder.getID()), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		assertEquals(3, facade().getObjectSecurityLevel(token, userId, new ObjectIdentifier(folder.getCUID()), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		// Without a principal argument, the facade returns the 5 stored under key "12".
		assertEquals(5, facade().getObjectSecurityLevel(token, new ObjectIdentifier(folder.getID()), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		// The two kinds of miss fail differently: an unknown id gives SecurityInfoError, and an
		// unknown cuid gives RepositoryError.
		expectError(RepoAccessErrors.SecurityInfoError, () -> facade().getObjectSecurityLevel(token, new ObjectIdentifier(999999), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		expectError(RepoAccessErrors.RepositoryError, () -> facade().getObjectSecurityLevel(token, new ObjectIdentifier("AnUnknownCuid"), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
	}

	@Test
	public void customMappedAttributesOfUserAndRepository() throws Exception
	{
		String user = unique("user");
		int userId = createUser(user, "pw");
		IInfoObjects users = info.getInfoStore().query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_ID = " + userId);
		// The values sit in a SI_CUSTOM_MAPPED_ATTRIBUTES bag on the user object, keyed by
		// attribute name.
		IProperties values = (IProperties)Query.addPropertyBag(((IInfoObject)users.get(0)).properties(), "SI_CUSTOM_MAPPED_ATTRIBUTES").getValue();
		Query.putProperty(values, "SI_MAIL", "someone@example.org");
		Query.putProperty(values, "SI_PHONE", "555");
		info.getInfoStore().commit(users);
		Map<String, String> expected = new HashMap<String, String>();
		expected.put("SI_MAIL", "someone@example.org");
		expected.put("SI_PHONE", "555");
		assertEquals(expected, facade().getCustomMappedAttributesByUser(logon(user, "pw").logonToken()).items);
		// The Administrator has no such bag and gets an empty map, not null.
		assertTrue(facade().getCustomMappedAttributesByUser(token).items.isEmpty());

		// get(0) requires at least one CustomMappedAttribute system object to exist in the
		// repository.
		IInfoObjects cma = info.getInfoStore().query("SELECT * FROM CI_SYSTEMOBJECTS WHERE SI_KIND='CustomMappedAttribute'");
		IProperties attributes = ((IInfoObject)cma.get(0)).properties().getProperties("SI_ATTRIBUTES");
		String mail = unique("mail");
		String phone = unique("phone");
		// addAttribute appends after the existing records. The unique names let the lookups below
		// ignore attributes already present.
		addAttribute(attributes, mail, "Mail", "secLDAP", "secWinAD");
		addAttribute(attributes, phone, "Phone", "secEnterprise", "secOther");
		info.getInfoStore().commit(cma);
		Map<String, String> found = new HashMap<String, String>();
		for (Iterator i = facade().getCustomMappedAttributes(token).getIterator(); i.hasNext();)
		{
			CustomMappedAttribute attribute = (CustomMappedAttribute)i.next();
			String sources = "";
			for (RepoProxyConstants.AuthenticationMode source : attribute.getSources())
				sources += " " + source.name();
			// Each entry becomes the friendly name followed by the enum names of its sources, each
			// preceded by a space.
			found.put(attribute.getName(), attribute.getFriendlyName() + sources);
		}
		// secLDAP and secWinAD map to LDAP and WINAD.
		assertEquals("Mail LDAP WINAD", found.get(mail));
		// A source name the enum does not know, here secOther, maps to UNKNOWN.
		assertEquals("Phone ENTERPRISE UNKNOWN", found.get(phone));
		expectError(RepoAccessErrors.RepositoryError, () -> facade().getCustomMappedAttributes("token:unknown"));
	}

	@Test
	public void bommParametersFollowTheIntegrationService() throws Exception
	{
		// The buffer starts with other text to show that printBOMMParameters replaces the buffer's
		// contents rather than appending to them.
		StringBuffer out = new StringBuffer("old text");
		assertFalse(proxy.getBOMM().printBOMMParameters(info, out));
		assertEquals("var BOMM_SERVER = null;\n", out.toString());

		IInfoObjects webi = app("CrystalEnterprise.WebIntelligence");
		IProperties service = ((IInfoObject)webi.get(0)).properties().getProperties("SI_BOMM_INTEGRATION_SERVICE");
		// Setting all four entries makes the printer emit all four variables.
		Query.putProperty(service, "SI_BOMM_SERVICE_POINT", "http://bomm:8080/service");
		Query.putProperty(service, "SI_BOMM_USER", "o'neil");
		Query.putProperty(service, "SI_BOMM_PWD", "secret");
		Query.putProperty(service, "SI_BOMM_TOKEN", "tok");
		info.getInfoStore().commit(webi);
		try
		{
			assertTrue(proxy.getBOMM().printBOMMParameters(info, out));
			// The single quote inside the user value is escaped with a backslash, so the value
			// stays inside the quoted JavaScript string.
			assertEquals("var BOMM_SERVER = 'http://bomm:8080/service';\nvar BOMM_USER = 'o\\'neil';\n"
				+ "var BOMM_PWD = 'secret';\nvar BOMM_TOKEN = 'tok';\n", out.toString());
		}
		finally
		{
			// Clearing the bag in finally removes the service point for later tests even when the
			// assertions fail.
			service.clear();
			info.getInfoStore().commit(webi);
		}
		// once the service point is gone, the same BOMM reports no server again
		assertFalse(proxy.getBOMM().printBOMMParameters(info, out));
		assertEquals("var BOMM_SERVER = null;\n", out.toString());
	}

	private IInfoObjects app(String progId) throws Exception
	{
		// The prog id is escaped before it is spliced into the quoted literal. Callers take
		// get(0), so a missing application fails there.
		return info.getInfoStore().query("SELECT * FROM CI_APPOBJECTS WHERE SI_PARENTID = 99 AND SI_PROGID = '" + RepoProxyConstants.escape(progId) + "'");
	}

	/**
	 * Rewrites the audit flag and both id bags of the Application object and commits them in one
	 * call. Every session bound to that application then sees the new state.
	 */
	private void setAudit(boolean enabled, int[] supported, int[] enabledEvents) throws Exception
	{
		IInfoObjects apps = app("CrystalEnterprise.Application");
		IProperties props = ((IInfoObject)apps.get(0)).properties();
		props.setProperty("SI_ENABLE_AUDIT", enabled);
		ids((IProperties)Query.addPropertyBag(props, "SI_SUPPORTED_AUDIT_EVENTS").getValue(), supported);
		ids((IProperties)Query.addPropertyBag(props, "SI_ENABLED_AUDIT_EVENTS").getValue(), enabledEvents);
		info.getInfoStore().commit(apps);
	}

	private static void ids(IProperties bag, int[] ids)
	{
		// Clearing first means that a shorter list leaves no numbered entries behind from a longer
		// one. For example, {11} after {11, 12, 13} would otherwise keep keys 2 and 3.
		bag.clear();
		Query.putProperty(bag, "SI_TOTAL", ids.length);
		for (int i = 0; i < ids.length; i++)
			Query.putProperty(bag, Integer.toString(i + 1), ids[i]);
	}

	/** Appends a record {SI_NAME, SI_FRIENDLY_NAME, SI_SOURCES} to a numbered bag of attributes. */
	private static void addAttribute(IProperties attributes, String name, String friendlyName, String... sources)
	{
		// A missing SI_TOTAL counts as 0. With SI_TOTAL=3, the new record is written as "4" and
		// SI_TOTAL becomes 4.
		int count = attributes.getProperty("SI_TOTAL") == null ? 0 : (Integer)attributes.getProperty("SI_TOTAL").getValue();
		Query.putProperty(attributes, "SI_TOTAL", count + 1);
		IProperties record = (IProperties)Query.addPropertyBag(attributes, Integer.toString(count + 1)).getValue();
		Query.putProperty(record, "SI_NAME", name);
		Query.putProperty(record, "SI_FRIENDLY_NAME", friendlyName);
		IProperties sourceBag = (IProperties)Query.addPropertyBag(record, "SI_SOURCES").getValue();
		// The sources use the same numbered layout. ("secLDAP", "secWinAD") gives SI_TOTAL=2 with
		// bags "1" and "2", each holding one SI_SOURCE_NAME.
		Query.putProperty(sourceBag, "SI_TOTAL", sources.length);
		for (int i = 0; i < sources.length; i++)
			Query.putProperty((IProperties)Query.addPropertyBag(sourceBag, Integer.toString(i + 1)).getValue(), "SI_SOURCE_NAME", sources[i]);
	}

	/**
	 * Maps each application's name to its hasRights flag. Two entries with the same name would
	 * keep only the last one.
	 */
	private static Map<String, Boolean> hasRights(List apps)
	{
		Map<String, Boolean> result = new HashMap<String, Boolean>();
		for (Object app : apps)
			result.put(((Application)app).name, ((Application)app).hasRights);
		return result;
	}
}
