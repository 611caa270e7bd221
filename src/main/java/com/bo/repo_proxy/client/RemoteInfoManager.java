/*
 * Reads a file into memory at construction and parses it as an INI-style document of [section]
 * headers and name=value lines. It keeps the raw bytes for getBlob and a map from section name to
 * property map for lookups. Content that starts with "[v2.0]" has the rest Base64-decoded before
 * parsing. property returns the default when the section or name is missing or the value is empty.
 * getDocumentId falls back to -1 when the Document section's DocumentId is absent or not an
 * integer.
 */
package com.bo.repo_proxy.client;

import com.bo.wstk.Base64;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.StringTokenizer;

public class RemoteInfoManager {

	private String _path = "";
	private byte[] _content = new byte[0];
	private HashMap _sections = new HashMap();
	
	/**
	 * Tracks the section being filled while lines are parsed in order; props stays null until the
	 * first header is seen.
	 */
	class SectionContext {
		String name = null;
		HashMap props = null;
	}
	
	public RemoteInfoManager(String path) throws Exception {
		_path = path;
		retrieveContent();
		parse();
	}
	
	public int getDocumentId() throws Exception {
		try {
			return Integer.parseInt(property("Document", "DocumentId", "-1"));
		}
		catch (Exception e) {
			return -1;
		}
	}
	
	public String property(String section, String name) throws Exception {
		return property(section, name, "");
	}
	
	public String property(String section, String name, String defaultValue) throws Exception {
		HashMap props = (HashMap)_sections.get(section);
		if (props == null) {
			return defaultValue;
		}
		String value = (String)props.get(name);
		return (value == null || value.equals("")) ? defaultValue : value;
	}
	
	public byte[] getBlob() { return _content; }
	
	private void retrieveContent() throws Exception {
		// Quote characters anywhere in the path are removed before the file is opened.
		cleanPath();

		FileInputStream fis = new FileInputStream(_path);
		BufferedInputStream bis = new BufferedInputStream(fis);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int chunkSize = 1024;
		byte[] chunk = new byte[chunkSize];
		int readBytes = 0;
		while ((readBytes = bis.read(chunk, 0, chunkSize)) != -1) {
			byte[] bytes = chunk;
			// A short read copies only the bytes actually read, so leftover bytes from an earlier
			// chunk are never appended.
			if (readBytes < chunkSize) {
				bytes = new byte[readBytes];
				System.arraycopy(chunk, 0, bytes, 0, readBytes);
			}
			baos.write(bytes);
		}
		bis.close();
		_content = baos.toByteArray();
		baos.close();
		
	}
	
	private void parse() throws Exception {
		String content = new String(_content, "UTF-8");
		// The six-character marker is ASCII, so it also spans the first six raw bytes, and
		// everything after it goes to the decoder.
		if (content.length() > 6 && content.startsWith("[v2.0]")) {
			byte[] encoded = new byte[_content.length - 6];
			System.arraycopy(_content, 6, encoded, 0, _content.length - 6);
			System.out.println("encoded : " + new String(encoded, "UTF-8"));
			content = Base64.decode(encoded);
			System.out.println("decoded : " + content);
		}
		
		// Both CR and LF are delimiters, so blank lines never reach processLine.
		StringTokenizer st = new StringTokenizer(content, "\r\n");

		SectionContext currSection = new SectionContext();
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token == null || token.length() == 0) {
				continue;
			}
			processLine(token, currSection);
		}
	}

	private void processLine(String line, SectionContext context) {
		line = line.trim();
		// A repeated header puts a fresh map under the same name, dropping the properties read for
		// the earlier one.
		if (line.startsWith("[") && line.endsWith("]")) {
			context.name = line.substring(1, line.length() - 1);
			context.props = new HashMap();
			_sections.put(context.name, context.props);
		}
		else if (line.startsWith("#")) {
			return;
		}
		else {
			// Only the whole line is trimmed, so spaces around '=' stay in the name and value.
			// A line outside any section is skipped.
			int index = line.indexOf("=");
			if (index == -1 || context.props == null) {
				return;
			}
			String name = line.substring(0, index);
			String value = "";
			// A line like "name=" stores an empty value, which property then reports as the
			// default.
			if (index < line.length() - 1) {
				value = line.substring(index + 1);
			}
			context.props.put(name, value);
		}
	}
	
	private void cleanPath() {
		_path = _path.replaceAll("\"", "");
	}
	
}
