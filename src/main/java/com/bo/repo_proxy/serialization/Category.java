/*
 * Holds one repository category as public fields, plus parent ids gathered one at a time into a
 * private Vector. addParentId appends to that collection, and parentIds() rebuilds the public
 * parentIds array from it, so the array matches the collection only after that call.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Category
{
	public Category()
	{
		parentIds = new int[0];		
		parentIdCollection = new Vector();
	}
	
	public int categId	= -1;
	public String cuid	= "";
	public int parentId = -1;
	public String name = "";
	public String path = "";
	public int[] parentIds;
	public String ownerName = "";
	public int ownerId = -1;
	public int lastUpdateDate = -1;
	public int creationDate = -1;
	public String description = "";
	public String keywords = "";
	public String ceLocale = "";
	public int[] docIds = {};
	public boolean hasChildItems = false;
	public ObjectRights categRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int repoObjectType = 0;
	
	/**
	 * Overwrites the parentIds field on each call, in insertion order with duplicates kept: adding
	 * 5, 9 and 5 yields [5, 9, 5]. Values assigned straight to the field are lost. A null added
	 * through the Integer overload fails here when unboxed.
	 */
	public int[] parentIds()
	{
		parentIds = new int[parentIdCollection.size()];
		int index = 0;

		Iterator iter = parentIdCollection.iterator();
		
		while (iter.hasNext()) 
		{
			parentIds[index++] = (Integer) iter.next();			
		}
		
		return parentIds;
	}
	
	public void addParentId(int parentId)
	{
		parentIdCollection.add( new Integer(parentId));
	}
		
	public void addParentId(Integer parentId)
	{
		parentIdCollection.add(parentId);
	}
	
	/**
	 * The null initializer runs before the constructor body, so the Vector assigned there is what
	 * remains.
	 */
	private Collection parentIdCollection = null; 
};
