/*
 * Public fields carry the data, and the three setters only assign. Ids, revision, locker id, owner
 * id and the update date start at -1, strings start empty, and the collections and connIds start
 * empty rather than null.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

import java.util.Collection;
import java.util.Vector;

/**
 * Short form of Universe: connections as ids only, core universes without paths, no derived
 * universes.
 */
public class LightUniverse
{
	public void setName(String universeName) { name = universeName; }
	public void setLocalizedName(String aLocalizedName) { localizedName = aLocalizedName; }
	public void setDescription(String description) { this.description = description; }

	public int id = -1;
	public String cuid = "";
	public int parentId = -1;
	public String name = "";
	public String localizedName = "";
	public String shortName = "";
	public String description = "";
	public String path = "";
	public int revision = -1;
	public int lockerId = -1;
	public String lockerName = "";
	public String owner = "";
	public int ownerId = -1;
	public int lastUpdateDate = -1;
	/**
	 * These are raw collections, so nothing here fixes their element types; readers must cast.
	 */
	public Collection coreUniverses = new Vector();
	public int[] connIds = new int[0];
	public Collection lovNames = new Vector();
	/**
	 * Created through IResourceFactory at the current marshalling version each time an instance is
	 * built.
	 */
	public ObjectRights unvRights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
	public int repoObjectType = 0;
	public String clientUnivId = "";
}
