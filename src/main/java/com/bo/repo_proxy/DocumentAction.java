/*
 * Holds one action code and maps it to the error code reported when that action fails. Update and
 * delete each have their own code, and any other value, including the initial 0, falls back to the
 * general document management error.
 */
package com.bo.repo_proxy;

// Base class for any Update or Deletion operation
//
public class DocumentAction
{
    public int errorCode()
    {
        switch (_action)
        {
            case UPDATE_ACTION:
                return RepoAccessErrors.DocumentUpdateError;
            case DELETE_ACTION:
                return RepoAccessErrors.DocumentDeletionError;
            default:
                return RepoAccessErrors.DocumentManagementError;
        }
    }

    public void action(int action)
    {
        _action = action;
    }

    public int action()
    {
        return _action;
    }

    private int _action = 0;

    public static final int UPDATE_ACTION = 1;
    public static final int DELETE_ACTION = 2;
}
