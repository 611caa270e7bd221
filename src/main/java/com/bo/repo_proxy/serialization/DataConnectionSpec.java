/*
 * Describes a requested change to a data connection: which action to run, the connection's id and
 * name, a possible new name and the connection settings. errorCode() picks the error constant from
 * RepoAccessErrors that matches the chosen action.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.RepoAccessErrors;
import com.bo.repo_proxy.RepoProxyConstants;

public class DataConnectionSpec implements ConnectionSpec {

    public int getParentId() {
        return parentId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return "";
    }

    /**
     * The spec carries no cuid, so this always returns the empty string.
     */
    public String getCuid() {
        return "";
    }

    public int type() {
        return RepoProxyConstants.DATACONNECTION_TYPE;
    }

    /**
     * Update and delete actions map to their own error codes; any other action value, including
     * the default 0, falls back to the general management error.
     */
    public int errorCode() {
        switch (action) {
            case ConnectionSpec.UPDATE_ACTION:
                return RepoAccessErrors.DataConnectionUpdateError;
            case ConnectionSpec.DELETE_ACTION:
                return RepoAccessErrors.DataConnectionDeletionError;
            default:
                return RepoAccessErrors.DataConnectionManagementError;
        }
    }

    public void action(int a) {
        action = a;
    }

    public int action() {
        return action;
    }

    public int updateAction() {
        return updateAction;
    }

    /**
     * Compared against the ConnectionSpec action constants in errorCode().
     */
    public int action = 0;

    // For dataconnection update
    public int updateAction = 0;

    public int lastUpdateDate = -1;

    public int id = -1;
    public String name = "";
    public String newName = "";

    public String description = "";
    public int parentId = -1;
    public String connect = "";
    public String networkLayer = "";
    public String rdbmsName = "";
    public String param = "";
    public boolean useSso = false;
    public String parentCuid = "";
}
