package com.bo.repo_proxy.serialization;

import java.util.List;
import java.util.Vector;

/**
 * A user group with its direct parent group ids and, once resolved, its sub-groups (UserGroup).
 */
public class UserGroup
{
	public int groupId = -1;
	public String groupName = "";
	public int[] parentGroupIds = new int[0];
	public List subGroups = new Vector();
}
