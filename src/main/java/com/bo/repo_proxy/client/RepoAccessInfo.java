/*
 * Models one connection configuration: a numeric mode, a display config name, the cache directory
 * it belongs to, and a map of string parameters keyed by prefixes like "connection.http.". Static
 * helpers convert modes to and from their constant names, and anything unknown falls back to
 * UNSPECIFIED_MODE. fileName derives the on-disk name from the config name and mode. toBlob writes
 * the common, http and offline parameter families as name=value lines, the format ConfigFile reads
 * back. Setters return this so calls can be chained.
 */
package com.bo.repo_proxy.client;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class RepoAccessInfo {

    // mode
    public static final int UNSPECIFIED_MODE = 0;
    public static final int INPROC_CLIENT_MODE = 1;
    public static final int INPROC_SERVER_MODE = 2;
    public static final int INPROC_APPSERVER_MODE = 3;
    public static final int HTTP_MODE = 4;
    public static final int WORKGROUP_MODE = 5;
    public static final int OFFLINE_MODE = 6;

    public static String getWorkgroupModeLabel() {
       return getWorkgroupModeLabel("en_US"); 
    }

    /**
     * The locale argument is ignored, so every call returns the same label.
     */
    public static String getWorkgroupModeLabel(String locale) {
       return "Standalone";
    }

    /**
     * Matching is exact and case-sensitive; a null argument throws NullPointerException from
     * equals.
     */
    public static int str_to_mode(String m) {
        if (m.equals("UNSPECIFIED_MODE")) return UNSPECIFIED_MODE;
        if (m.equals("INPROC_CLIENT_MODE")) return INPROC_CLIENT_MODE;
        if (m.equals("INPROC_SERVER_MODE")) return INPROC_SERVER_MODE;
        if (m.equals("INPROC_APPSERVER_MODE")) return INPROC_APPSERVER_MODE;
        if (m.equals("HTTP_MODE")) return HTTP_MODE;
        if (m.equals("WORKGROUP_MODE")) return WORKGROUP_MODE;
        if (m.equals("OFFLINE_MODE")) return OFFLINE_MODE;
        return UNSPECIFIED_MODE;
    }

    public static String mode_to_str(int m) {
        switch (m) {
                case UNSPECIFIED_MODE:
                    return "UNSPECIFIED_MODE";
                case INPROC_CLIENT_MODE:
                    return "INPROC_CLIENT_MODE";
                case INPROC_SERVER_MODE:
                    return "INPROC_SERVER_MODE";
                case INPROC_APPSERVER_MODE:
                    return "INPROC_APPSERVER_MODE";
                case HTTP_MODE:
                    return "HTTP_MODE";
                case WORKGROUP_MODE:
                    return "WORKGROUP_MODE";
                case OFFLINE_MODE:
                    return "OFFLINE_MODE";
                default:
                    return "UNSPECIFIED_MODE";
            }
    }
    
    private int _mode = UNSPECIFIED_MODE;
    private HashMap _params = new HashMap();
    private String _configName = "";
    private String _connectionCache = "";
    
    public RepoAccessInfo(int protocolMode) {
        _mode = protocolMode;
    }
    
    public RepoAccessInfo() { this(UNSPECIFIED_MODE); }
    
    public int mode() { return _mode; }
    public String configName() { return _configName; }
    public String connectionCache() { return _connectionCache; }
    
    /**
     * Nothing checks that the value is one of the constants; mode_to_str reports any other value
     * as UNSPECIFIED_MODE.
     */
    public RepoAccessInfo mode(int m) { _mode = m; return this; }
    public RepoAccessInfo configName(String name) { _configName = name; return this; }
    public RepoAccessInfo connectionCache(String cache) { _connectionCache  = cache; return this; } 
    
    public String getParam(String name) {
        String value = (String)_params.get(name);
        return (value == null) ? "" : value;
    }
    
    /**
     * With overwrite false, an existing non-null value is kept. existParam treats a key mapped to
     * null as absent, so such a key is still replaced.
     */
    public void addParam(String name, String value, boolean overwrite) {
        if (existParam(name) && !overwrite) {
            return;
        }
        _params.put(name, value);
    }
    
    public void addParam(String name, String value) { addParam(name, value, true); }
    
    public void addParams(HashMap params, boolean overwrite) {
        Iterator iter = params.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            if (existParam((String)entry.getKey()) && !overwrite) {
                continue;
            }
            _params.put(entry.getKey(), entry.getValue());
        }
    }

    public void addParams(HashMap params) { addParams(params, true); }
    
    /**
     * The live map is returned, so changes made by callers affect this object and what toBlob
     * writes.
     */
    public HashMap getParams() { return _params; }
    
    public boolean existParam(String name) {
        return _params.get(name) != null;
    }

	public HashMap extractParams(String family) {
		HashMap params = new HashMap();
		Iterator iter = _params.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			String key = (String)entry.getKey();
			if (isParamInFamily(key, family)) {
				params.put(key, entry.getValue());
			}
		}
		return params;
	}

	public HashMap extractParams(Collection families) {
		Iterator iter = families.iterator();
		HashMap params = new HashMap();
		while (iter.hasNext()) {
			String family = (String)iter.next();
			// Each family's matches are merged into one map; a key matched by two families appears
			// once.
			params.putAll(extractParams(family));
		}
		return params;
	}
	
	
	/**
	 * This is a plain prefix match with no trailing dot, so family "http" also matches a key such
	 * as "connection.httpx.url".
	 */
	public boolean isParamInFamily(String key, String family) {
		return key.startsWith("connection." + family);
	}

    public String fileName() {
        String fileName = _configName;

        if (_mode == RepoAccessInfo.OFFLINE_MODE) {
            // For offline configs the text from the last '(' on is treated as a time stamp. For
            // example, "Cfg (Offline - 1/2/3 4:5:6)" becomes "Cfg (Offline - 1-2-3 4-5-6)" here,
            // and the later replacements find nothing left to change.
            int tsBegin = fileName.lastIndexOf("(");
            if (tsBegin != -1) {
                // the time stamp part gets ':' and '/' replaced by '-' before the general replacements below
                String beforeTimeStamp = fileName.substring(0, tsBegin);
                String timeStamp = fileName.substring(tsBegin);
                timeStamp = timeStamp.replace(':', '-');
                timeStamp = timeStamp.replace('/', '-');
                fileName = beforeTimeStamp + timeStamp;
            }
        }
        
        // Outside the time stamp, ':' becomes '@', '.' becomes '_' and '/' becomes '#'. For
        // example, "host:6400/x.y" in an inproc mode gives "host@6400#x_y.intranet".
        fileName = fileName.replace(':', '@');
        fileName = fileName.replace('.', '_');
        fileName = fileName.replace('/', '#');
        
        // UNSPECIFIED_MODE and any unknown mode get no suffix.
        switch (_mode) {
		case INPROC_CLIENT_MODE:
		case INPROC_SERVER_MODE:
		case INPROC_APPSERVER_MODE:
			fileName += ".intranet";
			break;
		case HTTP_MODE:
			String url = getParam("connection.http.url"); 
			// The suffix follows the URL's last dot: ".jsp" adds "_j2ee.extranet", ".asp" adds
			// "_dotnet.extranet", and anything else adds ".extranet". The match is case-sensitive,
			// unlike the labels in the parser's getConfigName. A missing URL reads as empty and
			// takes the plain suffix.
			int index = url.lastIndexOf(".");
			if (index == -1) {
				fileName += ".extranet";
				break;
			}
			String ext = url.substring(index);
			if (ext.equals(".jsp")) {
				fileName += "_j2ee.extranet";
			}
			else if(ext.equals(".asp")) {
				fileName += "_dotnet.extranet";
			}
			else {
				fileName += ".extranet";
			}
			break;
		case WORKGROUP_MODE:
			fileName += ".workgroup";
			break;
		case OFFLINE_MODE:
			fileName += ".offline";
			break;
		}
		return fileName;
    }

    public byte[] toBlob() throws Exception {
		// Only these three families are written, so keys under other prefixes are left out. Each
		// line ends with "\n", in HashMap iteration order.
		Collection families = new Vector();
		families.add("common");
		families.add("http");
		families.add("offline");
		HashMap params = extractParams(families);
		Iterator iter = params.entrySet().iterator();
		StringBuffer buffer = new StringBuffer();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			buffer.append(entry.getKey() + "=" + entry.getValue() + "\n");
		}
		return buffer.toString().getBytes("UTF-8");
    }

	@Override
	public String toString() { return configName(); }
	
	
}
