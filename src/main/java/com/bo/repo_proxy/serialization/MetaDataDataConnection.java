/*
 * Holds a data connection's repository metadata in public mutable fields, which default to -1 for
 * numbers and an empty string for text. The getters read those same fields, so writing a field
 * directly changes what its getter returns. toString returns the name.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

@Deprecated
public class MetaDataDataConnection {

  public int getParentId() {
    return parentId;
  }

  public int getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /**
   * Always an empty string, whatever the connection fields hold.
   */
  public String getExt() {
    return "";
  }

  public String getCuid() {
    return cuid;
  }

  public ObjectRights getConnRights() {
    return connRights;
  }

  public void setConnRights(ObjectRights connectionRights) {
    connRights = connectionRights;
  }

  public String toString() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public int creationDate = -1;
  
  public int lastUpdateDate = -1;
  
  public String   cuid = "";
  
  public int      id   = -1;
  
  public String   name = "";
  
  public String   ownerName = "";
  
  public int      ownerId = -1;
  
  public String   author  = "";
  
  public String   description = "";
  
  public int      parentId = -1;
  
  public String   connect  = "";
  
  public String   networkLayer = "";
  
  public String   rdbmsName    = "";
  
  public String   param       = "";
  
  public boolean  useSso       = false;

  /**
   * Each new instance builds its rights object through the resource factory at the current
   * marshalling version; setConnRights replaces it.
   */
  public ObjectRights connRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

  public int      repoObjectType = 0;

  public String   parentCuid = "";
  
}
