/*
 * Holds the connection cache directory and is the entry point for reading and writing
 * configurations. getRepoAccessInfoList hands the directory to a RepoAccessInfoParser. saveConfig
 * writes one RepoAccessInfo into the info's own cache directory under its derived file name. Both
 * constructors reject a null or empty path, so every instance keeps a non-empty directory string.
 */
package com.bo.repo_proxy.client;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;

public class ConfigManager {

    private static ILogger LOGGER = LoggerManager.getLogger(ConfigManager.class);

	private String _connCachePath = "";
	
	public ConfigManager() throws Exception {
		_connCachePath = System.getProperty("connection.cache.dir");
		if (_connCachePath == null || _connCachePath.equals("")) {
			throw new Exception("invalid connection cache path");
		}
	}

	public ConfigManager(String path) throws Exception {
		_connCachePath = path;
		if (_connCachePath == null || _connCachePath.equals("")) {
			throw new Exception("invalid connection cache path");
		}
	}
	
	public Collection getRepoAccessInfoList() throws Exception {
		RepoAccessInfoParser parser = new RepoAccessInfoParser(this, _connCachePath); 
		return parser.retrieveInfos();
	}

	public void saveConfig(RepoAccessInfo info) throws Exception {
		String path = info.connectionCache();
		// A separator is added only when the path lacks one: "cache" plus "x.offline" gives
		// "cache/x.offline" on Unix, while "cache/" is used as is.
		if (!(path.endsWith("/") || path.endsWith("\\"))) {
			path += File.separator;
		}
		path += info.fileName();
		
		LOGGER.info("saving the configuration in '" + path + "'");
		File cfgFile = new File(path);
		// Any old file is removed before the content built by toBlob is written and logged in
		// full.
		if (cfgFile.exists()) {
			cfgFile.delete();
		}
		
        FileOutputStream fos = new FileOutputStream(path);
        byte[] content = info.toBlob();
        LOGGER.info("content : '" + new String(content, "UTF-8") + "'");
        fos.write(content);
        fos.flush();
        fos.close();
	}

	public String[] getAvailableAuthModes() throws Exception {
        return new String[0];
	}

	public String formatAuthMode(String authMode) throws Exception {
        return "";
	}

	public void formatAuthModes(String[] authModes) throws Exception {
		if (authModes == null || authModes.length == 0) {
			return;
		}
        // Each entry is replaced in place, so the caller's own array holds the formatted values
        // afterward.
        for (int i=0;i<authModes.length;i++) {
            authModes[i] = formatAuthMode(authModes[i]);
        }
	}

}
