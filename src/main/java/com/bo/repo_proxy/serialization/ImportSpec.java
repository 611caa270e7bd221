package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;

/**
 * Import request: a local file path plus the target object id, created per instance by the
 * resource factory.
 */
public class ImportSpec {

    public String localPath = "";
    public ObjectIdentifier itemId = IResourceFactory.instance().createObjectIdentifier(6);
}
