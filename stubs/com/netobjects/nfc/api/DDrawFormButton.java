/*
 * Stand-in for the page-layout host's API: a form button drawn on a layout.
 */
package com.netobjects.nfc.api;

public class DDrawFormButton extends DDrawObj
{
	String text;

	public void setText(String s)
	{
		text = s;
	}

	public String getText()
	{
		return text;
	}
}
