/*
 * Holds the metadata of one repository folder as public fields, plus a list of parent ids. Ids are
 * added through addParentId into a private collection, and parentIds() copies them into the public
 * parentIds array. Each folder gets its own rights object from the IResourceFactory singleton.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Folder {

    public Folder() {
        parentIds = new int[0];
        parentIdCollection = new Vector();
    }

    /**
     * Replaces the public array with a fresh copy of the collection on each call, keeping the
     * order of addition and any duplicates.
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
     * Boxed because the rebuild casts each element back to Integer.
     */
    public void addParentId(int id) {
        parentIdCollection.add(new Integer(id));
    }

    public void addParentId(Integer parentId) {
        parentIdCollection.add(parentId);
    }

    public int folderId = -1;
    public String cuid = "";
    public int parentId = -1;
    public String folderName = "";
    public String folderPath = "";
    /**
     * Stays empty until parentIds() is called, whatever ids have been added.
     */
    public int[] parentIds = new int[0];
    public String ownerName = "";
    public int ownerId = -1;
    public int lastUpdateDate = 0;
    public int creationDate = 0;
    public boolean hasChildItems = false;
    public ObjectRights folderRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    public String description = "";
    public int repoObjectType = -1;

    private Collection parentIdCollection = null;

}
