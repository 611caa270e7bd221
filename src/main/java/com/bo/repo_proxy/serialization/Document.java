/*
 * Declares the read-only view of a repository document: description, owner name, size, last update
 * date and type.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IExportable;

public interface Document extends IExportable {

    public String getDescription();

    public String getOwnerName();

    public int size();

    public int getLastUpdateDate();

    public int type();
}
