/*
 * Builds the list of RepoAccessInfo objects from one cache directory in three passes: ".intranet"
 * files, then ".extranet" files, then archived ".lsi" files. Intranet and extranet files are
 * parsed with ConfigFile; mode and name come from the connection.common keys, and a mode-specific
 * label is appended to the name. Each archive whose name holds a parenthesised time stamp becomes
 * an offline configuration, which is also saved through the ConfigManager, so listing
 * configurations writes files into the cache.
 */
package com.bo.repo_proxy.client;

import com.businessobjects.foundation.logging.ILogger;
import com.businessobjects.foundation.logging.LoggerManager;

import java.io.File;
import java.util.Collection;
import java.util.StringTokenizer;
import java.util.Vector;

public class RepoAccessInfoParser {

	private String _connectionCache = "";
	private ConfigManager _cfgMgr = null;
    private static ILogger LOGGER = LoggerManager.getLogger(RepoAccessInfoParser.class);
	
	public RepoAccessInfoParser(ConfigManager cfgMgr, String connectionCache) {
		_connectionCache = connectionCache;
		_cfgMgr = cfgMgr;
	}
	
	/**
	 * Defaults to the current directory.
	 */
	public RepoAccessInfoParser(ConfigManager cfgMgr) { this(cfgMgr, "."); }
	
	public Collection retrieveInfos() throws Exception {
		Collection raInfos = new Vector();
		raInfos.addAll(retrieveInfos("intranet"));
		raInfos.addAll(retrieveInfos("extranet"));
        raInfos.addAll(retrieveInfosFromArchivedLSIs());
		return raInfos;
	}

	private RepoAccessInfo extractRepoAccessInfo(File file) throws Exception {
		ConfigFile cfgFile = new ConfigFile(file);
		
		RepoAccessInfo raInfo = new RepoAccessInfo();
		// Missing keys read as empty, so a file without a mode becomes UNSPECIFIED_MODE.
		raInfo.mode(RepoAccessInfo.str_to_mode(cfgFile.value("connection.common.mode")));
		raInfo.configName(cfgFile.value("connection.common.config_name"));
		raInfo.connectionCache(_connectionCache);
		// addParams overwrites by default, so the whole raw map is copied in, including the mode
		// and name keys.
		raInfo.addParams(cfgFile.params());
		
		// The label is applied last because getConfigName reads the http URL from the parameters
		// just added.
		raInfo.configName(getConfigName(raInfo));
		return raInfo;
	}

    private RepoAccessInfo extractRepoAccessInfoFromArchivedLsi(File file) throws Exception {
        String fileName = file.getName();
        // The config name is the text before the last '(', and the time stamp is the text up to
        // the last ')'. A missing bracket returns null, and the caller then skips the file.
        int index = fileName.lastIndexOf("(");
        if (index == -1) {
            return null;
        }
        
        String configName = fileName.substring(0, index);
        
        int index2 = fileName.lastIndexOf(")");
        if (index2 == -1) {
            return null;
        }
        
        String timeStamp = fileName.substring(index+1, index2);
        // Six dash-separated fields are required and rebuilt as "a/b/c d:e:f". For example,
        // "Cfg(1-2-3-4-5-6).lsi" gives name "Cfg" and label "Cfg (Offline - 1/2/3 4:5:6)". Fewer
        // fields return null, and extra fields are ignored.
        StringTokenizer st = new StringTokenizer(timeStamp, "-");
        if (!st.hasMoreTokens()) {
            return null;
        }
        timeStamp = st.nextToken();
        timeStamp += "/";
        
        if (!st.hasMoreTokens()) {
            return null;
        }
        timeStamp += st.nextToken();
        timeStamp += "/";
        
        if (!st.hasMoreTokens()) {
            return null;
        }
        timeStamp += st.nextToken();
        timeStamp += " ";
        
        if (!st.hasMoreTokens()) {
            return null;
        }
        timeStamp += st.nextToken();
        timeStamp += ":";
        
        if (!st.hasMoreTokens()) {
            return null;
        }
        timeStamp += st.nextToken();
        timeStamp += ":";
        
        if (!st.hasMoreTokens()) {
            return null;
        }
        timeStamp += st.nextToken();
        
        
        RepoAccessInfo raInfo = new RepoAccessInfo();
        raInfo.mode(RepoAccessInfo.OFFLINE_MODE);
        raInfo.connectionCache(_connectionCache);
        raInfo.addParam("connection.offline.lsi.archive_name", fileName, true);
        raInfo.addParam("connection.common.config_name", configName, true);
        raInfo.addParam("connection.common.mode", "OFFLINE_MODE", true);
        // fileName turns this label back into "Cfg (Offline - 1-2-3 4-5-6).offline" for the
        // example above, which is where saveConfig writes.
        String configLabel = configName + " (Offline - " + timeStamp + ")";
        raInfo.configName(configLabel);
        
        LOGGER.info("extractRepoAccessInfoFromArchvedLsi : fileName = '" + raInfo.fileName() + "'");
        // Every valid archive writes or replaces its .offline file during listing. A failed write
        // throws out of the whole retrieveInfos call.
        _cfgMgr.saveConfig(raInfo);
        return raInfo;
    }
    
    private Collection retrieveInfosFromArchivedLSIs() throws Exception {
        String ext = "lsi";
        Collection coll = new Vector();
        File dir = new File(_connectionCache);
        File[] files = dir.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, which yields
        // an empty result instead of an error.
        if (files == null) {
            return coll;
        }
        
        for (int i=0;i<files.length;i++) {
            String fileName = files[i].getName();
            int index = fileName.lastIndexOf(".");
            // Names with no dot or ending in a dot are skipped. The extension match is
            // case-sensitive, so "x.LSI" is ignored.
            if (index == -1 || index == fileName.length() - 1) {
                continue;
            }
            
            String fileExt = fileName.substring(index + 1);
            if (ext.equals(fileExt)) {
                RepoAccessInfo raInfo = extractRepoAccessInfoFromArchivedLsi(files[i]);
                if (raInfo != null) {
                    coll.add(raInfo);
                }
            }
        }
        
        return coll;
    }
    
	private Collection retrieveInfos(String ext) throws Exception {
		Collection coll = new Vector();
		File dir = new File(_connectionCache);
		File[] files = dir.listFiles();
		if (files == null) {
			return coll;
		}
		
		for (int i=0;i<files.length;i++) {
			String fileName = files[i].getName();
			int index = fileName.lastIndexOf(".");
			if (index == -1 || index == fileName.length() - 1) {
				continue;
			}
			
			String fileExt = fileName.substring(index + 1);
			if (ext.equals(fileExt)) {
				coll.add(extractRepoAccessInfo(files[i]));
			}
		}
		
		return coll;
	}
	
	private String getConfigName(RepoAccessInfo info) {
		String configName = info.configName();
		
		switch (info.mode()) {
		
			// ".jsp" and ".asp" are compared case-insensitively and add " (J2EE Portal)" or "
			// (.NET Portal)"; no dot or another ending adds " (Http)". For example, "h.com/app"
			// ends in ".com/app" and gets " (Http)". Modes other than HTTP and workgroup keep the
			// name unchanged.
			case RepoAccessInfo.HTTP_MODE:
				String url = info.getParam("connection.http.url");
				int index = url.lastIndexOf(".");
				if (index == -1) {
					configName += " (Http)";
					break;
				}
				String ext = url.substring(index);
				if (ext.equalsIgnoreCase(".jsp")) {
					configName += " (J2EE Portal)";
				}
				else if (ext.equalsIgnoreCase(".asp")) {
					configName += " (.NET Portal)";
				}
				else {
					configName += " (Http)";
				}
				break;
			case RepoAccessInfo.WORKGROUP_MODE:
				configName += " (Workgroup)";
				break;
		}
		return configName;
	}
}
