// Stand-in for the repository server's outside SDK: the plugins (object kinds) the repository knows.
package com.crystaldecisions.sdk.occa.infostore.internal;

import com.crystaldecisions.sdk.exception.SDKException;
import com.crystaldecisions.sdk.occa.pluginmgr.IPluginInfo;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a fixed table of plugins at class load. Each plugin gets a prog id prefixed with
 * CrystalEnterprise, a kind, a type number taken from its place in the table, and the repository
 * table its objects live in. For example, "Report:CrystalReport" becomes prog id
 * CrystalEnterprise.Report with kind CrystalReport. get finds a plugin by either name.
 */
public class Plugin implements IPluginInfo
{
	public static final String INFO = "CI_INFOOBJECTS";
	public static final String APP = "CI_APPOBJECTS";
	public static final String SYSTEM = "CI_SYSTEMOBJECTS";

	private static final List<Plugin> ALL = new ArrayList<Plugin>();

	private static final byte[] PICTURE = { 'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte)0x80, 0, 0, -1, -1, -1, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 'D', 1, 0, ';' };

	static
	{
		String[][] plugins = {
			{ "Folder", INFO }, { "Category", INFO }, { "PersonalCategory", INFO },
			{ "FavoritesFolder", INFO }, { "Inbox", INFO }, { "User", SYSTEM }, { "UserGroup", SYSTEM },
			{ "FullClient", INFO }, { "Webi", INFO }, { "FullClientAddin", INFO },
			{ "FullClientTemplate", INFO }, { "Excel", INFO }, { "Pdf", INFO }, { "Txt", INFO },
			{ "Report:CrystalReport", INFO }, { "ObjectPackage", INFO }, { "QaaWS", INFO },
			{ "Universe", APP }, { "Overload", APP }, { "MetaData.DataConnection", APP },
			{ "CommonConnection", APP }, { "CCIS.DataConnection", APP }, { "DSL.MetaDataFile", APP },
			{ "pQuery", INFO }, { "CustomMappedAttribute", SYSTEM }, { "Server", SYSTEM },
			{ "Managed", SYSTEM }, { "DiskUnmanaged", SYSTEM }, { "Ftp", SYSTEM }, { "Smtp", SYSTEM },
			{ "WebIntelligence", APP }, { "Application", APP } };
		for (int i = 0; i < plugins.length; i++)
		{
			String[] names = plugins[i][0].split(":");
			ALL.add(new Plugin("CrystalEnterprise." + names[0], names[names.length - 1], i + 1, plugins[i][1]));
		}
	}

	public final String progId;
	public final String kind;
	public final int type;
	public final String table;

	private Plugin(String progId, String kind, int type, String table)
	{
		this.progId = progId;
		this.kind = kind;
		this.type = type;
		this.table = table;
	}

	/** The plugin of a prog id or of a kind; an unknown name throws. */
	public static Plugin get(String progIdOrKind) throws SDKException
	{
		for (Plugin plugin : ALL)
			if (plugin.progId.equals(progIdOrKind) || plugin.kind.equals(progIdOrKind))
				return plugin;
		throw new SDKException("unknown plugin: " + progIdOrKind);
	}

	public int getType()
	{
		return type;
	}

	/** Every plugin of this repository shows the same placeholder: a blank 1x1 GIF. */
	public InputStream getPicture()
	{
		return new ByteArrayInputStream(PICTURE);
	}
}
