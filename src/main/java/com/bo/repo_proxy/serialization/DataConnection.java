/*
 * Holds the attributes of one data connection as a mutable bean, with type() always reporting
 * RepoProxyConstants.DATACONNECTION_TYPE. Each field is public and is also reached through a
 * getter or setter, so both paths read and write the same state. Numeric ids and dates start at
 * -1, text fields start empty, and a rights object is created for each instance through the
 * IResourceFactory singleton using the current marshalling version.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

public class DataConnection implements Connection {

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
     * There is no extension field; the result is always the empty string.
     */
    public String getExt() {
        return "";
    }

    public String getCuid() {
        return cuid;
    }

    public ObjectRights getRights() {
        return rights;
    }

    public void setRights(ObjectRights rights) {
        this.rights = rights;
    }

    /**
     * The display text is just the name, so an unnamed connection prints as an empty string.
     */
    public String toString() {
        return name;
    }

    public int type() {
        return RepoProxyConstants.DATACONNECTION_TYPE;
    }

    public String getDescription() {
        return description;
    }

    public int getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(int d) {
        creationDate = d;
    }

    public int getLastUpdateDate() {
        return lastUpdateDate;
    }

    public void setLastUpdateDate(int d) {
        lastUpdateDate = d;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String n) {
        ownerName = n;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(int id) {
        ownerId = id;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String a) {
        author = a;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String c) {
        connect = c;
    }

    public String getNetworkLayer() {
        return networkLayer;
    }

    public void setNetworkLayer(String n) {
        networkLayer = n;
    }

    public String getRdbmsName() {
        return rdbmsName;
    }

    public void setRdbmsName(String r) {
        rdbmsName = r;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String p) {
        param = p;
    }

    public boolean isUseSso() {
        return useSso;
    }

    public void setUseSso(boolean uS) {
        useSso = uS;
    }

    public int getRepoObjectType() {
        return repoObjectType;
    }

    public void setRepoObjectType(int rot) {
        repoObjectType = rot;
    }

    public String getParentCuid() {
        return parentCuid;
    }

    public void setParentCuid(String cuid) {
        parentCuid = cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public void setId(int i) {
        id = i;
    }

    public void setName(String n) {
        name = n;
    }

    public void setDescription(String d) {
        description = d;
    }

    public void setParentId(int p) {
        parentId = p;
    }

    /**
     * A value of -1 here and in the other numeric ids means the field has not been set.
     */
    public int creationDate = -1;
    public int lastUpdateDate = -1;
    public String cuid = "";
    public int id = -1;
    public String name = "";
    public String ownerName = "";
    public int ownerId = -1;
    public String author = "";
    public String description = "";
    public int parentId = -1;
    public String connect = "";
    public String networkLayer = "";
    public String rdbmsName = "";
    public String param = "";
    public boolean useSso = false;
    /**
     * Created once per instance when the field initialisers run, so each connection owns its own
     * rights object until setRights replaces it.
     */
    public ObjectRights rights = IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
    public int repoObjectType = 0;
    public String parentCuid = "";
}
