/*
 * Shared base for repository documents that carries their metadata as public fields. The extension
 * and the object type are fixed by the constructor and returned by getExt() and type(). Parent ids
 * are added one at a time into a private collection, and parentIds() copies them into an int array
 * on request. Data providers and prompts are added to collections that the constructor creates.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public abstract class FCAbstractObject implements Document {

    public int getId() {
        return docId;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return _ext;
    }

    public int type() {
        return _fcObjType;
    }

    public String getCuid() {
        return cuid;
    }

    public String getDescription() {
        return description;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int size() {
        return this.size;
    }

    public int getLastUpdateDate() {
        return this.lastUpdateDate;
    }

    /**
     * Builds a new array from the collection on every call and also stores it in the public
     * parentIds field, so that field reflects the added ids only after this method has run; ids
     * come back in the order they were added, duplicates included.
     */
    public int[] parentIds() {
        parentIds = new int[parentIdCollection.size()];
        int index = 0;
        for (Iterator iter = parentIdCollection.iterator(); iter.hasNext(); ) {
            parentIds[index++] = ((Integer) iter.next()).intValue();
        }
        return parentIds;
    }

    /**
     * The int is boxed because the array rebuild casts every element back to Integer.
     */
    public void addParentId(int id) {
        parentIdCollection.add(new Integer(id));
    }

    public void addParentId(Integer id) {
        parentIdCollection.add(id);
    }

    public void addDataProvider(DataProvider dp) {
        dpInfos.add(dp);
    }

    public void addPrompt(Prompt p) {
        prompts.add(p);
    }

    /**
     * The collections and arrays are created here because the field declarations leave them unset,
     * so every instance starts with empty, non-null containers.
     */
    public FCAbstractObject(String ext, int fcObjType) {
        corpCategIds = new int[0];
        favCategIds = new int[0];
        parentIds = new int[0];
        parentIdCollection = new Vector();
        dpInfos = new Vector();
        prompts = new Vector();
        _ext = ext;
        _fcObjType = fcObjType;
    }

    public int docId = -1;
    public String cuid = "";
    public int parentId;
    public int[] parentIds;
    public int[] corpCategIds, favCategIds;
    public int size = 0;
    public String path = "";
    public String name = "";
    public String ownerName = "";
    public int ownerId = -1;
    public String comments = "";
    public String subject = "";
    public String description = "";
    public String keywords = "";
    public int lastAccessDate = 0;
    public int lastUpdateDate = 0;
    public int creationDate = 0;
    public int lastPrintDate = 0;
    public boolean isInstance = false;

    public boolean isSchedulable = false;
    public boolean refreshOnOpen = false;
    public boolean hasVbaInside = false;

    public Collection dpInfos;     // Vector of DataProvider objects

    public int revision = 0;
    public Collection prompts;     // vector of prompt

    /**
     * Each document gets its own rights object, created through the factory with the current
     * marshalling version.
     */
    public ObjectRights docRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

    public int repoObjectType = 0;

    private String _ext = "";
    private int _fcObjType = -1;

    public boolean isPreCacheHtml = false;
    public boolean isPreCacheXls = false;
    public boolean isPreCachePdf = false;
    public boolean isPromptUserViewing = false;

    public boolean hasPrompts = false;
    public int scheduleStatus = 0;
    public int childCount = 0;
    public int legacyId = -1;
    public String legacyCuid = "";
    public int[] unvIds = new int[0];

    public String author = "";
    public String sender = "";
    public boolean isMarkedAsRead = false;

    /**
     * Filled only through addParentId; the public parentIds array is its snapshot.
     */
    private Collection parentIdCollection = null;
}
