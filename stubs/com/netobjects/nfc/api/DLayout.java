/*
 * Stand-in for the page-layout host's API: a page layout with its named elements, its objects and
 * its form action, which is registered with the asset manager.
 */
package com.netobjects.nfc.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DLayout
{
	DAssetManager am;
	String codeBase;
	List<String> elementNames;
	List<DDrawObj> objects = new ArrayList<DDrawObj>();
	int formActionID = 0;

	public DLayout(DAssetManager am, String codeBase, String... elementNames)
	{
		this.am = am;
		this.codeBase = codeBase;
		this.elementNames = Arrays.asList(elementNames);
	}

	public boolean IsElementName(String name)
	{
		return elementNames.contains(name);
	}

	public void AddObject(DDrawObj obj)
	{
		obj.layout = this;
		obj.codeBase = codeBase;
		objects.add(obj);
	}

	public List<DDrawObj> getObjects()
	{
		return objects;
	}

	public int setFormActionWithID(String action)
	{
		formActionID = am.AddAsset(action, "FormAction", "");
		return formActionID;
	}

	/**
	 * The form action, or "" once its asset is removed.
	 */
	public String getFormAction()
	{
		DAssetManager.Asset a = am.assets.get(formActionID);

		return (a == null) ? "" : a.path;
	}
}
