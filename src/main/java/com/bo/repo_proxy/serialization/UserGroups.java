/*
 * Holds one user's id, name, int-keyed group map and parent group ids; the constructor starts them
 * at 0, an empty string, a factory-built map and an empty array.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class UserGroups
{
    public UserGroups ()
    {
        userId = 0;
        userName = "";
        groups = IResourceFactory.instance().createMapIntUserGroup(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
        parentGroupIds = new int[0];
    }
    
    public int  userId;
    public String  userName;
    public MapIntSerializable  groups;
    public int[]  parentGroupIds;
}
