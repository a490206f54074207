/*
 * Stand-in for the page-layout host's API: an object drawn on a layout. The layout that adds it
 * gives it its code base.
 */
package com.netobjects.nfc.api;

public class DDrawObj
{
	DLayout layout;
	DRect rect;
	String codeBase;
	String htmlBefore = "";

	public DLayout getLayout()
	{
		return layout;
	}

	public DRect getObjectRect()
	{
		return rect;
	}

	public void SetPositionRect(int l, int t, int r, int b)
	{
		rect = new DRect(l, t, r, b);
	}

	public String getCodeBase()
	{
		return codeBase;
	}

	public void setHTMLBefore(String s)
	{
		htmlBefore = s;
	}

	public String getHTMLBefore()
	{
		return htmlBefore;
	}
}
