/*
 * Keeps all DSL file state in plain fields behind the DSLFile accessors and serves as the base
 * class for the kind-specific files, which differ only in the type number given to the
 * constructor. Content is a byte blob. getDataStream lazily wraps the blob in a stream, and
 * setBlob drops that stream, so the next read starts on the new bytes. For content ids and
 * parameters, the HashMap setter overloads merge into the existing map, and the MapStringString
 * overloads replace it. For rights, the HashMap overload swaps the items map inside the existing
 * rights object.
 */
package com.bo.repo_proxy.dsl.impl;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.Query;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;
import com.bo.repo_proxy.dsl.DSLFile;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.ObjectRights;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;

public class DSLFileImpl implements DSLFile {

	private int id;
	private String cuid;
	private int parentid;
	private String name;
	private String description;
	private String owner;

	/**
	 * Raw int last-update time, handed to Query.getDateFromSeconds on each getLastUpdateTime call.
	 * Neither it nor creationTime is set by the constructor, so both start at 0.
	 */
	private int updateTs;
	private int creationTime;
	
	private String kind;
	private String specificKind;
	private String sl_businessName;
	private String sl_uniqueName;
	private String sl_dataDigest;
	private String sl_lastSubmitter;
	/**
	 * Version defaults to -1 until setVersion is called.
	 */
	private int sl_version;

	private String path;
	private byte[] blob;
	
	/**
	 * Rights object; setRights(HashMap) changes its items map in place rather than replacing the
	 * object.
	 */
	private ObjectRights rights;
	private int accessLevel;
	private int[] parentIds;
	
	
	/**
	 * These two maps are created in the constructor so the HashMap setter overloads always have a
	 * map to merge into.
	 */
	private MapStringString sl_contentIds;
	private MapStringString sl_parameter_set;
	/**
	 * Numeric file kind, fixed by each subclass constructor and mapped to a kind string by getExt.
	 */
	private int fileType;
	
	/**
	 * Cached stream over blob, built by getDataStream. It is null until the first read and again
	 * after every setBlob.
	 */
	private InputStream frsStream;

	/**
	 * Defaults are -1 for id, parent id and version, empty strings, a null blob, access level 0,
	 * file type 0, an empty parent-id array, and fresh rights and string maps from the resource
	 * factory at the current marshalling version.
	 */
	public DSLFileImpl() {
		
		this.id = -1;
		this.cuid = "";
		this.parentid = -1;
		this.name = "";
		this.description = "";
		this.owner = "";
		
		this.kind = "";
		this.specificKind = "";
		this.sl_businessName = "";
		this.sl_uniqueName = "";
		this.sl_dataDigest = "";
		this.sl_lastSubmitter = "";
		this.sl_version = -1;

		this.path = "";
		this.blob = null;
		
		this.rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		this.accessLevel = 0;
		this.parentIds = new int[0];
		this.sl_contentIds = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		this.sl_parameter_set = IResourceFactory.instance().createMapStringString(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		
		this.fileType = 0;
		this.frsStream = null;
	}

	/**
	 * The chained this() applies every default first, and only fileType is then overwritten.
	 */
	public DSLFileImpl(int file_type) {
		this();
		this.fileType = file_type;
	}

	public String getKind(){
		return this.kind;
	}

	public void setKind(String kind){
		this.kind = kind;
	}

	public int type(){
		return this.fileType;
	}

	public void setType(int type){
		this.fileType = type;
	}

	public int getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(int creationTime) {
		this.creationTime = creationTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getParentId() {
		return parentid;
	}

	public void setParentId(int parentid) {
		this.parentid = parentid;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getBusinessName() {
		return sl_businessName;
	}

	public void setBusinessName(String businessName) {
		this.sl_businessName = businessName;
	}

	public String getUniqueName(){
		return this.sl_uniqueName;
	}

	public void setUniqueName(String uniqueName){
		this.sl_uniqueName = uniqueName;
	}

	/**
	 * Converts the stored int at each call; before any setLastUpdateTime call it converts 0.
	 */
	public Date getLastUpdateTime(){
		return Query.getDateFromSeconds(updateTs);
	}
	
	public void setLastUpdateTime(int time){
		updateTs = time;
	}

	public String getDataDigest() {
		return sl_dataDigest;
	}

	public void setDataDigest(String dataDigest) {
		this.sl_dataDigest = dataDigest;
	}

	public String getLastSubmitter(){
		return sl_lastSubmitter;
	}

	public void setLastSubmitter(String lastSubmitter){
		this.sl_lastSubmitter = lastSubmitter;
	}

	public int getVersion(){
		return sl_version;
	}

	public void setVersion(int version){
		this.sl_version = version;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCuid() {
		return cuid;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Derived, not stored: the value comes from fileType through
	 * RepoProxyConstants.getDSLSpecificKind and does not read the specificKind field.
	 */
	public String getExt() {
		return RepoProxyConstants.getDSLSpecificKind(this.fileType);
	}

	public void setRights(ObjectRights rights) {
		this.rights = rights;
	}

	/**
	 * Replaces only the items map of the current rights object, so any other holder of that same
	 * ObjectRights sees the new map.
	 */
	public void setRights(HashMap rights) {
		this.rights.items = rights;
	}

	public ObjectRights getRights() {
		return rights;
	}

	public void setAccessLevel(int access) {
		this.accessLevel = access;
	}

	public int getAccessLevel() {
		return accessLevel;
	}

	public InputStream getDataStream() {
		
		// lazily wrap the blob in a stream on first access
		if ((frsStream == null) && (blob != null)){
			frsStream = new ByteArrayInputStream(blob);
		}
		// Returns null while blob is null. Once created, the same stream is returned every time,
		// so bytes already read stay consumed until a later setBlob replaces it.
		return frsStream;
	}
	
	public void setData(ByteArrayOutputStream outputStream) {
	}

	public void setData(String data) {
	}

	public void setSpecificKind(String specificKind) {
		this.specificKind = specificKind;
	}

	public String getSpecificKind() {
		return specificKind;
	}

	public MapStringString getContentIds() {
		return sl_contentIds;
	}

	/**
	 * Merges into the current map, where matching keys are overwritten and others stay. For
	 * example, {a=1} merged with {a=2, b=3} gives {a=2, b=3}, and an empty map changes nothing.
	 */
	public void setContentIds(HashMap ids) {
		sl_contentIds.items.putAll(ids);
	}

	/**
	 * Replaces the map object itself, so later HashMap merges go into ids.
	 */
	public void setContentIds(MapStringString ids) {
		sl_contentIds = ids;
	}

	public MapStringString getParameterSet() {
		return sl_parameter_set;
	}

	/**
	 * Same merge rule as setContentIds(HashMap): incoming keys overwrite and existing other keys
	 * stay.
	 */
	public void setParameterSet(HashMap parameters) {
		sl_parameter_set.items.putAll(parameters);
	}

	/**
	 * Replaces the parameter map object, so later HashMap merges go into the given map.
	 */
	public void setParameterSet(MapStringString parameters) {
		sl_parameter_set = parameters;
	}

	/**
	 * Stores the array as given, with no copy.
	 */
	public void setParentIds(int[] ids) {
		this.parentIds = ids;
	}

	public int[] getParentIds() {
		return this.parentIds;
	}

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public byte[] getBlob() {
		return this.blob;
	}

	/**
	 * Clearing frsStream makes the next getDataStream wrap the new bytes; without it the cached
	 * stream would keep serving the previous blob.
	 */
	public void setBlob(byte[] blob) {
		this.blob = blob;
		this.frsStream = null;
	}

}
