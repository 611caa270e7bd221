/*
 * Abstract base for Document records whose extension and type are fixed by the constructor and
 * read back through getExt() and type(). The constructor gives nearly every field a starting
 * value: -1 for docId, ownerId and legacyId, and 0 for dates and counts. Strings start empty,
 * arrays and Vectors start empty, and the rights come from the factory. Parent folders are
 * collected through addParentId into parentIdCollection. parentIds() then turns that collection
 * into the public parentIds array on demand.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class WIAbstractObject implements Document {

    public WIAbstractObject (String ext, int type)
    {
        // parentId is not assigned in this constructor, so getParentId() returns 0 until something
        // sets it, while docId starts at -1.
        docId = -1;
        cuid = "";
        corpCategIds = new int[0];
        favCategIds = new int[0];
        parentIds = new int[0];
        size = 0;
        path = "";
        name = "";
        ownerName = "";
        ownerId = -1;
        comments = "";
        subject = "";
        description = "";
        keywords = "";
        lastAccessDate = 0;
        lastUpdateDate = 0;
        creationDate = 0;
        lastPrintDate = 0;
        isInstance = false;
        isSchedulable = false;
        refreshOnOpen = false;
        hasVbaInside = false;
        dpInfos = new Vector<DataProvider>();
        revision = 0;
        prompts = new Vector<Prompt>();
        docRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
        repoObjectType = 0;
        // _ext and _wiObjType are private and assigned only here, so getExt() and type() return
        // the constructor arguments for the whole life of the object.
        _ext = ext;
        _wiObjType = type;
        isPreCacheHtml = false;
        isPreCacheXls = false;
        isPreCachePdf = false;
        isPromptUserViewing = false;
        // Field initializers run before this body, so this replaces the initial null, and
        // addParentId can be used once construction ends.
        parentIdCollection = new Vector(); 
        legacyId = -1;
        legacyCuid = "";
        author = "";
        locale = "";
        autosaveOriginalDocID = 0;
        nbQaawsConnection = 0;

        hasPrompts = false;
        unvCuids = new Vector(); 
        hasInstance = false;
        instanceCount = 0;
        unvIds = new int[0];
        docProperties = new Vector(); 
        effectivePrompts = new Vector();
        effectiveDataProviders = new Vector();

        docLocales = new Vector();

        relationList = new Vector();
        
        isMarkedAsRead = false;
    }
    
    public int getId () { return docId; }
    public int getParentId() { return parentId; }
    public String getName ()  { return name; }
    public String getExt ()  { return _ext; }
    public int type() { return _wiObjType ; }
    public String getCuid() { return cuid; }
    public String getDescription() { return description; }
    public String getOwnerName() { return ownerName; }
    public int size() { return size; }
    public int getLastUpdateDate() { return lastUpdateDate; }
    // rebuilds parentIds from the ids added through addParentId
    public int[] parentIds() { 
         parentIds = new int[parentIdCollection.size()];
         int index = 0;
         Iterator iter = parentIdCollection.iterator();
         while (iter.hasNext()) {
             parentIds[index++] = ((Integer)iter.next()).intValue();
         }
         return parentIds; 
    }
    public void addParentId(int parentId) {
        parentIdCollection.add(new Integer(parentId));
    }
    /**
     * A null argument is stored as is, and the next parentIds() call then throws when it unboxes
     * that element.
     */
    public void addParentId(Integer parentId) {
        parentIdCollection.add(parentId);
    }
    /**
     * Appends to dpInfos without checking for duplicates; effectiveDataProviders is a separate
     * collection that this method leaves untouched.
     */
    public void addDataProvider(DataProvider dp)
    {
        dpInfos.add(dp);
    }
   
    public void addPrompt(Prompt prompt)
    {   
        prompts.add(prompt);
    }
    
    public int docId;
    public String cuid;
    public int parentId;
    public int[] parentIds;
    public int[] corpCategIds;
    public int[] favCategIds;
    public int size;
    public String path;
    public String name;
    public String ownerName;
    public int ownerId;
    public String comments;
    public String subject;
    public String description;
    public String keywords;
    public int lastAccessDate;
    public int lastUpdateDate;
    public int creationDate;
    public int lastPrintDate;
    public boolean isInstance;
    public boolean isSchedulable;
    public boolean refreshOnOpen;
    public boolean hasVbaInside;
    public Collection dpInfos;
    public int revision;
    public Collection prompts;
    public ObjectRights docRights;
    public int repoObjectType;
    private String _ext;

    private int _wiObjType;

    public boolean isPreCacheHtml;
    public boolean isPreCacheXls;
    public boolean isPreCachePdf;
    public boolean isPromptUserViewing;

  protected Collection parentIdCollection = null;

  public int legacyId;
  public String legacyCuid;
  public String author;
  public String locale;
  public int autosaveOriginalDocID;
  public int nbQaawsConnection;

  public boolean hasPrompts;
  public Collection unvCuids;
  public boolean hasInstance;
  public int instanceCount;

  public int[] unvIds; 

  public Collection docProperties;

  public Collection effectivePrompts;
  public Collection effectiveDataProviders;

  public Collection docLocales;

  public Collection relationList;
  
  public boolean isMarkedAsRead;
 };
