/*
 * Prints a console report of the stored connection configurations. It builds a ConfigManager from
 * the connection.cache.dir system property, lists the auth modes it reports, then prints each
 * RepoAccessInfo with its config name, mode name and every parameter. Any failure, including a
 * missing property, is caught at the top and printed as a stack trace.
 */
package com.bo.repo_proxy.client;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ClientSample {

	public static void log(String msg) {
		System.out.println(msg);
	}
	
	public static void dump(RepoAccessInfo info) {
		log("[" + info.configName() + "]");
		log("- mode = " + RepoAccessInfo.mode_to_str(info.mode()));
		// Parameters print in HashMap iteration order, which is unspecified.
		Iterator iter = info.getParams().entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry)iter.next();
			log("- " + entry.getKey() + " = " + entry.getValue());
		}
	}
	
	public static void main(String[] args) {
		try {
			ConfigManager cfgMgr = new ConfigManager();

			log("retrieve the installed auth modes");
			String[] authModes = cfgMgr.getAvailableAuthModes();
			log("auth modes count = " + authModes.length);
			for (int i = 0; i < authModes.length; i++) {
				log("- " + authModes[i]);
			}
			
			log("retrieve the configurations");
			Collection infos = cfgMgr.getRepoAccessInfoList();
			log("config count = " + infos.size());
			Iterator iter = infos.iterator();
			while (iter.hasNext()) {
				dump((RepoAccessInfo)iter.next());
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
