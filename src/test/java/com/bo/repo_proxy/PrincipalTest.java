/*
 * Checks the session facade's user and group queries, and its object lookup, existence and delete
 * calls, against the shared in-memory repository. Each test builds principals with the fixture's
 * createGroup and createUser, which also commit memberships. It then reads them back through the
 * Administrator token or through a session opened as a new user. Groups come back as UserGroup
 * trees whose subGroups lists nest, so find searches one level and is applied again for each
 * deeper level.
 */
package com.bo.repo_proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.crystaldecisions.sdk.occa.infostore.IInfoObject;
import com.crystaldecisions.sdk.occa.infostore.internal.Repository;
import com.crystaldecisions.sdk.plugin.desktop.user.IUser;
import com.crystaldecisions.sdk.properties.IProperties;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Users, groups and their trees; resolving, checking and deleting objects. */
public class PrincipalTest extends RepoFixture
{
	private SessionFacade facade()
	{
		return proxy.getSessionFacade();
	}

	private static List<String> names(List users)
	{
		List<String> names = new ArrayList<String>();
		for (Object user : users)
			names.add(((IUser)user).getTitle());
		return names;
	}

	/**
	 * Linear search of one tree level by group id that returns null when the id is absent; callers
	 * dereference the result, so a missing group fails with a NullPointerException.
	 */
	private static UserGroup find(List groups, int groupId)
	{
		for (Object group : groups)
			if (((UserGroup)group).groupId == groupId)
				return (UserGroup)group;
		return null;
	}

	@Test
	public void groupsOfSessionUserIncludeNestedOnes() throws Exception
	{
		String user = unique("member");
		int parent = createGroup(unique("parent"));
		int group = createGroup(unique("child"), parent);
		int userId = createUser(user, "pw", group);

		// The token belongs to a session opened as the new user, so the groups reported are that
		// user's rather than the Administrator's.
		UserGroups groups = facade().getUserGroups(logon(user, "pw").logonToken());
		assertEquals(userId, groups.userId);
		assertEquals(user, groups.userName);
		// Sorting a clone leaves the returned array in its original order, which the assertion
		// does not depend on; group id 1 appears beside the child group.
		int[] direct = groups.parentGroupIds.clone();
		Arrays.sort(direct);
		assertTrue(Arrays.equals(new int[] { 1, group }, direct));
		// The items map is keyed by group id and holds three entries, so the parent group is
		// included although the user is only a member of it through the child group.
		assertEquals(3, groups.groups.items.size());
		UserGroup child = (UserGroup)groups.groups.items.get(group);
		assertEquals(parent, child.parentGroupIds[0]);
		assertEquals(0, ((UserGroup)groups.groups.items.get(parent)).parentGroupIds.length);
	}

	@Test
	public void groupTree() throws Exception
	{
		int top = createGroup(unique("top"));
		int middle = createGroup(unique("middle"), top);
		int leaf = createGroup(unique("leaf"), middle);

		// extractAllPrincipals returns groups with their descendants nested in subGroups: top
		// holds middle, and middle holds leaf.
		UserGroup topGroup = find(facade().extractAllPrincipals(token), top);
		UserGroup middleGroup = find(topGroup.subGroups, middle);
		assertEquals(1, topGroup.subGroups.size());
		assertTrue(middleGroup.groupName.startsWith("middle"));
		assertEquals(leaf, ((UserGroup)middleGroup.subGroups.get(0)).groupId);
		assertTrue(find(facade().extractAllPrincipals(token), Repository.ADMINISTRATORS).subGroups.isEmpty());

		UserGroup asked = new UserGroup();
		asked.groupId = top;
		// Asking for one group's subgroups returns them as trees too, so leaf appears under
		// middle; an id with no group raises SecurityInfoError.
		List subGroups = facade().getUserGroups(token, asked);
		assertEquals(middle, ((UserGroup)subGroups.get(0)).groupId);
		assertEquals(leaf, ((UserGroup)((UserGroup)subGroups.get(0)).subGroups.get(0)).groupId);
		asked.groupId = -5;
		try
		{
			facade().getUserGroups(token, asked);
			fail("no such group");
		}
		catch (RepoAccessException e)
		{
			assertEquals(RepoAccessErrors.SecurityInfoError, e.errorCode());
		}
	}

	@Test
	public void membersOfGroup() throws Exception
	{
		int group = createGroup(unique("team"));
		int first = createUser(unique("u"), "pw", group);
		int second = createUser(unique("u"), "pw", group);
		createGroup(unique("sub"), group);

		// Member ids come back in creation order, and the subgroup created inside the team is not
		// counted as a member.
		assertEquals(Arrays.asList(first, second), facade().getUsersByGroup(token, group));
		Map batch = facade().extractUsersByGroup(token, group, 10, 0);
		assertEquals(2, ((List)batch.get("USER_BATCH_LIST")).size());
		// Both members fit in one batch of 10 starting at 0, and the next batch index reported is
		// 0.
		assertEquals(0, batch.get("NEXT_BATCH_INDEX"));
		assertTrue(((List)facade().extractUsersByGroup(token, createGroup(unique("empty")), 10, 0).get("USER_BATCH_LIST")).isEmpty());
	}

	@Test
	public void findAndListUsers() throws Exception
	{
		String prefix = unique("crew");
		int group = createGroup(unique("crew"));
		int bob = createUser(prefix + "bob", "pw", group);
		int al = createUser(prefix + "al", "pw", group);
		createUser(prefix + "cy", "pw");
		createUser(unique("dee"), "pw", group);

		// The group id among the requested ids is dropped, and the users are sorted by name, so al
		// comes before bob even though bob was asked for first.
		assertEquals(Arrays.asList(prefix + "al", prefix + "bob"), names(facade().extractUserByIds(token, Arrays.asList(bob, group, al))));
		assertTrue(facade().extractUserByIds(token, new ArrayList()).isEmpty());
		List<String> all = names(facade().getAllUsers(token));
		assertTrue(all.containsAll(Arrays.asList("Administrator", prefix + "al", prefix + "bob", prefix + "cy")));
		// searchUsers keeps only names that have the prefix and belong to the group: cy has the
		// prefix but no group, and dee is in the group but has another prefix.
		assertEquals(Arrays.asList(prefix + "al", prefix + "bob"), names(facade().searchUsers(token, prefix, group)));

		IProperties props = facade().getUser(info, al);
		assertEquals(prefix + "al", props.getProperty("SI_NAME").getValue());
		assertEquals("Administrator", props.getProperty("SI_OWNER").getValue());
		// getUser returns the user's properties, owned by the Administrator who created it, and
		// returns null for an id that is a group.
		assertNull(facade().getUser(info, group));
	}

	@Test
	public void directoryOfUsersAndGroups() throws Exception
	{
		int group = createGroup(unique("dir"));
		String user = unique("dirUser");
		int userId = createUser(user, "pw", group);

		// User mode fills only userList; with true, each entry carries a rights matrix for the
		// user's own id, with the view right granted.
		RepoUserAndGroupInfo users = facade().getRepoUserAndGroupInfo(token, RepoProxyConstants.REPO_USER_MODE, true);
		assertTrue(users.groupList.isEmpty());
		RepoUserInfo userInfo = null;
		for (Object o : users.userList)
			if (((RepoUserInfo)o).id == userId)
				userInfo = (RepoUserInfo)o;
		assertEquals(user, userInfo.name);
		assertTrue(Arrays.toString(userInfo.parentGroupIds), Arrays.equals(new int[] { 1, group }, sorted(userInfo.parentGroupIds)));
		assertEquals(userId, userInfo.rights.getObjectId());
		assertTrue(userInfo.rights.isSystemRightGranted(RepoProxyConstants.SecurityID.SEC_ID_ViewRight));

		// Group mode fills only groupList, and with false the new group has an empty rights map.
		// Mode 0 fills both lists with the same counts as the two single-mode calls.
		RepoUserAndGroupInfo groups = facade().getRepoUserAndGroupInfo(token, RepoProxyConstants.REPO_GROUP_MODE, false);
		assertTrue(groups.userList.isEmpty());
		boolean found = false;
		for (Object o : groups.groupList)
			found |= ((RepoGroupInfo)o).id == group && ((RepoGroupInfo)o).rights.items.isEmpty();
		assertTrue(found);

		RepoUserAndGroupInfo both = facade().getRepoUserAndGroupInfo(token, 0, false);
		assertEquals(users.userList.size(), both.userList.size());
		assertEquals(groups.groupList.size(), both.groupList.size());
	}

	private static int[] sorted(int[] ids)
	{
		int[] copy = ids.clone();
		Arrays.sort(copy);
		return copy;
	}

	@Test
	public void resolveCheckAndDeleteObjects() throws Exception
	{
		String name = unique("doomed");
		IInfoObject folder = newObject("CrystalEnterprise.Folder", name, RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID);
		int id = folder.getID();

		// The folder is found by CUID, by id, and by parent id plus name, but not when looked up
		// as a system object or when the identifier limits it to the Webi kind.
		assertEquals(id, facade().getObjectIdFromCuid(token, folder.getCUID(), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		assertTrue(facade().checkObjectExistence(token, id, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		assertTrue(facade().checkObjectExistence(token, new ObjectIdentifier(RepoProxyConstants.PUBLIC_ROOT_FOLDER_ID, name), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		assertFalse(facade().checkObjectExistence(token, id, RepoProxyConstants.ObjectTypes.SYSTEM_OBJECT_TYPE));
		ObjectIdentifier ofKind = new ObjectIdentifier(folder.getCUID());
		ofKind.addKind("Webi");
		assertFalse(facade().checkObjectExistence(token, ofKind, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));

		// After deletion by CUID the id no longer exists, and both resolving the CUID and deleting
		// by id raise RepositoryError.
		assertTrue(facade().deleteObject(token, new ObjectIdentifier(folder.getCUID()), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		assertFalse(facade().checkObjectExistence(token, id, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		expectError(RepoAccessErrors.RepositoryError, () -> facade().getObjectIdFromCuid(token, folder.getCUID(), RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
		expectError(RepoAccessErrors.RepositoryError, () -> facade().deleteObject(token, id, RepoProxyConstants.ObjectTypes.INFO_OBJECT_TYPE));
	}
}
