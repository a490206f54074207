/*
 * Stand-in for the page-layout host's API: the asset manager, a table of the files and folders a
 * site publishes, each with an ID, path, type, directory and publish mode.
 */
package com.netobjects.nfc.api;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class DAssetManager
{
	public static class Asset
	{
		public final int id;
		public final String path, type, dir;
		public int mode = 0644;

		Asset(int id, String path, String type, String dir)
		{
			this.id = id;
			this.path = path;
			this.type = type;
			this.dir = dir;
		}

		public String toString()
		{
			return id + " " + type + " " + path + " in \"" + dir + "\" mode " + Integer.toOctalString(mode);
		}
	}

	Map<Integer, Asset> assets = new LinkedHashMap<Integer, Asset>();
	int lastID = 0;

	public int AddAsset(String path, String type, String dir)
	{
		lastID++;
		assets.put(lastID, new Asset(lastID, path, type, dir));
		return lastID;
	}

	public void RemoveAsset(int id)
	{
		assets.remove(id);
	}

	/**
	 * Adds a copy of the asset and returns its ID, or 0 for an unknown ID.
	 */
	public int CopyAsset(int id)
	{
		Asset a = assets.get(id);

		if (a == null)
			return 0;

		int copy = AddAsset(a.path, a.type, a.dir);
		assets.get(copy).mode = a.mode;
		return copy;
	}

	public void SetPublishAssetMode(int id, int mode)
	{
		Asset a = assets.get(id);

		if (a != null)
			a.mode = mode;
	}

	/**
	 * The asset's location as a page sees it, such as "./assets/cgi-bin/Forms-Handler.cgi"; the
	 * path itself for an external one (holding "//"), and "" for an unknown ID.
	 */
	public String GetAssetLocation(int id, int context, int n)
	{
		Asset a = assets.get(id);

		if (a == null)
			return "";
		if (a.path.contains("//"))
			return a.path;
		if (a.dir.length() == 0)
			return "./" + new File(a.path).getName();
		return "./" + a.dir + "/" + new File(a.path).getName();
	}

	public String GetAssetRelativeLocation(int id, int context, int n)
	{
		return GetAssetLocation(id, context, n);
	}

	public Collection<Asset> getAssets()
	{
		return assets.values();
	}
}
