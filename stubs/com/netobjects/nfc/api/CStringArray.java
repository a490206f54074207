/*
 * Stand-in for the page-layout host's API: the list of strings an inspector fills.
 */
package com.netobjects.nfc.api;

import java.util.ArrayList;

public class CStringArray extends ArrayList<String>
{
	public void Set(String s)
	{
		add(s);
	}
}
