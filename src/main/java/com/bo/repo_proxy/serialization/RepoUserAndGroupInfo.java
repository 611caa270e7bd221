package com.bo.repo_proxy.serialization;

import java.util.Collection;
import java.util.Vector;

/**
 * RepoUserInfo entries in userList and RepoGroupInfo entries in groupList.
 */
public class RepoUserAndGroupInfo
{
	public Collection userList = new Vector();
	public Collection groupList = new Vector();
}
