/*
 * Pairs a folder id with a status code; init sets both at once.
 */
package com.bo.repo_proxy.serialization;

public class FolderManagementResult {

    public void init(int id, int s) {
        folderId = id;
        status = s;
    }

    public int status = 0;
    public int folderId = 0;
}
