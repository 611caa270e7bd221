/*
 * Loads a name=value text file into a map at construction. The whole file is read as UTF-8, split
 * into lines, and each line is stored under the text before its first '='. value never returns
 * null. params exposes the live map, which the parser copies into a RepoAccessInfo.
 */
package com.bo.repo_proxy.client;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class ConfigFile {

	private File _file = null;
	private HashMap _params = new HashMap();
	
	public ConfigFile(File file) throws Exception {
		_file = file;
		parse();
	}
	
	private void parse() throws Exception {
		String content = retrieveFileContent();
		// Newline is the only delimiter, so a CRLF line keeps its trailing '\r' until it is cut
		// below, and the tokenizer drops empty lines.
		StringTokenizer st = new StringTokenizer(content, "\n");
		Collection lines = new Vector();
		while (st.hasMoreTokens()) {
			lines.add(st.nextToken());
		}

		Iterator iter = lines.iterator();
		while (iter.hasNext()) {
			String line = (String)iter.next();
			int crIndex = line.indexOf("\r");
			if (crIndex != -1) {
				line = line.substring(0, crIndex);
			}
			// Only the first '=' splits, so "a=b=c" gives name "a" and value "b=c". A line without
			// '=' becomes a key with an empty value, and nothing is trimmed.
			int index = line.indexOf("=");
			if (index == -1) {
				_params.put(line, "");
				continue;
			}
			String name = line.substring(0, index);
			String value = line.substring(index + 1);
			_params.put(name, value);
		}
	}
	
	private String retrieveFileContent() throws Exception {
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(_file));
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int c = 0;
        while ((c = bis.read()) != -1) {
            baos.write(c);
        }
        bis.close();
        return new String(baos.toByteArray(), "UTF-8");
	}
	
	public String value(String name) {
		String val = (String)_params.get(name);
		return val == null ? "" : val;
	}
	
	public HashMap params() { return _params; }
}
