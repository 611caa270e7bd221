/*
 * Names a local file path and the repository item it relates to, with an empty path and a fresh
 * identifier by default.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;

public class ImportSpec {

    public String localPath = "";
    public ObjectIdentifier itemId = IResourceFactory.instance().createObjectIdentifier(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
}
