/*
 * Holds a repository universe's attributes as public fields, with plain getters and a few setters,
 * and implements IExportable. The constructor gives every field a starting value: empty strings,
 * -1 for ids, revision and dates, 0 for the type and security ints, false for flags, and empty
 * Vectors for collections. The rights and connection list are built by the factory for the current
 * marshalling version. Getters return the live fields, so changes made through a returned
 * Collection or array change this object.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;
import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Vector;

public class Universe implements IExportable {
  public Collection  connections;
  public Collection  coreUniverses;
  public Collection  derivedUniverses;
  public Collection  lovNames;
  public ObjectRights  unvRights;
  public int  repoObjectType;
  public int  objLevelSecurity;
  public String  ext;
  public Collection  remotePaths;
  public boolean  hasOverloads;
  public String  clientUnivId;
  public ConnectionList  connectionList;
  public String  localizedName;
  public String  shortName;

  /**
   * Assigns all thirty fields, including those declared further down, so no string, array or
   * Vector field is null after construction.
   */
  public Universe()
  {
    unvId = -1;
    cuid = "";
    parentId = -1;
    parentIds = new int[0];
    name = "";
    description = "";
    revision = -1;
    lockerId = -1;
    lockerName = "";
    ownerName = "";
    ownerId = -1;
    creationDate = -1;
    lastUpdateDate = -1;
    path = "";
    physicalPath = "";
    coreUniverses = new Vector();
    derivedUniverses = new Vector();
    connections = new Vector();
    lovNames = new Vector();
    unvRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    repoObjectType = 0;
    objLevelSecurity = 0;
    ext = "";
    hasOverloads = false;
    andOrOption = false;
    remotePaths = new Vector();
    clientUnivId = "";
    connectionList = IResourceFactory.instance().createConnectionList(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    localizedName = "";
    shortName = "";
  }

  public int getId() { return unvId; } 
  public String getCuid() { return cuid; } 
  public int getParentId() { return parentId; }
  /**
   * Returns the stored array itself, not a copy; it starts with length 0 rather than null.
   */
  public int[] getParentIds() { return parentIds; } 
  public String getName() { return name; }
  public String getDescription() { return description; }
  public int getRevision() { return revision; }
  public int getLockerId() { return lockerId; }
  public String getLockerName() { return lockerName; }
  public String getOwnerName() { return ownerName; }
  public int getOwnerId() { return ownerId; }
  public int getCreationDate() { return creationDate; }
  public int getLastUpdateDate() { return lastUpdateDate; } 
  public String getPath() { return path; } 
  public String getPhysicalPath() { return physicalPath; } 
  /**@deprecated*/
  @Deprecated
  public Collection getConnections() { return connections; }
  /**
   * The non-deprecated alternative to getConnections(); the two read separate fields,
   * connectionList and connections, and nothing in this class copies data between them.
   */
  public ConnectionList getConnectionList() { return connectionList; } 
  public Collection getCoreUniverses() { return coreUniverses; } 
  public Collection getDerivedUniverses() { return derivedUniverses; } 
  public Collection getLovNames() { return lovNames; }
  public ObjectRights getUnvRights() { return unvRights; } 
  public int getRepoObjectType() { return repoObjectType; } 
  public int getObjLevelSecurity() { return objLevelSecurity; }
  /**
   * Lazily defaults the extension: an empty ext is replaced by "unv" and stored, so later reads of
   * the field also see "unv"; a non-empty value such as "xyz" is returned unchanged. ext must not
   * be null, since length() is called on it.
   */
  public String getExt() {
  	if (ext.length() != 0)
  		return ext;
  	else {
    	ext = "unv";
    	return ext;
  	}
  }
  public boolean isHasOverloads() { return hasOverloads; } 
  public boolean isAndOrOption() { return andOrOption; } 
  public Collection getRemotePaths()  { return remotePaths; } 
  public String getClientUnivId() { return clientUnivId; }
   
  /**
   * Setters exist only for description, name, client id, localized name and short name; any other
   * field is changed by assigning the public field directly.
   */
  public void setDescription(String description) { this.description = description; }
  public void setName(String universeName) { name = universeName; }
  public void setClientUnivId(String clientUnivId) { this.clientUnivId = clientUnivId; }
  public void setLocalizedName(String aLocalizedName) { localizedName = aLocalizedName; }
  public String getLocalizedName() { return localizedName; }
  public void setShortName(String aShortName) { shortName = aShortName; }
  public String getShortName() { return shortName; }
  
   
  /**
   * These fields are declared after the methods, but the constructor above still sets them, since
   * declaration order does not limit assignment inside a constructor.
   */
  public int unvId;
  public String cuid;
  public int parentId;
  public int[] parentIds;
  public String name;
  public String description;
  public int revision;
  public int lockerId;
  public String lockerName;
  public String ownerName;
  public int ownerId;
  public int creationDate;
  public int lastUpdateDate;
  public String path;
  public String physicalPath;
  public boolean andOrOption;
}
