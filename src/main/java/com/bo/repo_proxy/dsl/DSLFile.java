/*
 * Declares the state every DSL repository file exposes: identity (id, cuid, parent id and parent
 * ids), naming, version, digest and submitter fields, access level and rights, string maps for
 * content ids and parameters, and raw content as a byte blob with a stream view of it. The
 * kind-specific interfaces extend it, and DSLFileImpl supplies one implementation that the
 * concrete file classes reuse.
 */
package com.bo.repo_proxy.dsl;

import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectRights;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public interface DSLFile {

	public int getId();
	public String getCuid();
	public String getPath();
	public InputStream getDataStream();
	public String getUniqueName();
	public String getBusinessName();
	public String getDataDigest();
	public String getLastSubmitter();
	public int getVersion();
	public Date getLastUpdateTime();
	/**
	 * Takes a raw int, while getLastUpdateTime hands the value back as a Date.
	 */
	public void setLastUpdateTime(int time);
	/**
	 * Returns the numeric file kind that setType changes.
	 */
	public int type();
	public int getAccessLevel();
	public ObjectRights getRights();

	public void setId(int id);
	public void setCuid(String cuid);
	public void setKind(String kind);
	public void setSpecificKind(String kind);
	public String getName();
	public void setName(String filename);
	public void setDescription(String description);
	public void setParentId(int parentid);
	public void setOwner(String owner);
	public void setDataDigest(String data_digest);
	public void setVersion(int version);
	public void setCreationTime(int creation_time);
	public void setBusinessName(String business_name);
	public void setLastSubmitter(String last_submitter);
	public void setUniqueName(String unique_name);
	public void setRights(ObjectRights rights);
	public void setAccessLevel(int level);
	public void setType(int type);
	public int getParentId();
	
	public void setPath(String path);
	public MapStringString getContentIds();
	/**
	 * Takes a raw HashMap, while getContentIds returns a MapStringString; setParameterSet and
	 * getParameterSet pair up the same way.
	 */
	public void setContentIds(HashMap ids);
	public MapStringString getParameterSet();
	public void setParameterSet(HashMap parameters);
	public void setParentIds(int[] ids);
	public int[] getParentIds();
	public byte[] getBlob();
	public void setBlob(byte[] blob);
}
