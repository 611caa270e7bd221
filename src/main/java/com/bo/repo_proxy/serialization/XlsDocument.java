/*
 * A Document whose type() always returns RepoProxyConstants.XLS_DOCTYPE and whose getExt() always
 * returns "xls", with its remaining data in public fields. The constructor starts ids and dates at
 * -1, size and repoObjectType at 0, and strings empty, and it takes the rights from the factory
 * for the current marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

public class XlsDocument implements Document {

    public XlsDocument ()
    { 
        docId = -1;
        parentId = -1;
        parentIds = new int[0];
        name = "";
        path = "";
        cuid = "";
        repoObjectType = 0;
        isInstance = false;
        docRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
        owner = "";
        ownerId = -1;
        description = "";
        lastUpdateDate = -1;
        creationDate = -1;
        size = 0;
        
    }
    
    public int type() { return RepoProxyConstants.XLS_DOCTYPE; }
    public int getId () { return docId; }
    public int getParentId() { return parentId; }
    public String getName ()  { return name; }
    public String getExt () { return "xls"; }
    public String getCuid() { return cuid; }
    public String getDescription() { return description; }
    /**
     * The owner's name is stored in the field owner, which this getter exposes under the Document
     * name getOwnerName().
     */
    public String getOwnerName() { return owner; }
    public int size() { return size; }
    public int getLastUpdateDate() { return lastUpdateDate; }
    
    public int docId;
    public int parentId;
    public int[] parentIds;
    public String name;
    public String path;
    public String cuid;
    public int repoObjectType;
    public boolean isInstance;
    public ObjectRights docRights;
    public String owner;
    public int ownerId;
    public String description;
    public int lastUpdateDate;
    public int creationDate;
    public int size;
    
}
