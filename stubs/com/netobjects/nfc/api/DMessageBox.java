/*
 * Stand-in for the page-layout host's API: message boxes, printed to standard output.
 */
package com.netobjects.nfc.api;

public class DMessageBox
{
	public void Alert(String s)
	{
		System.out.println("Alert: " + s);
	}

	public void Warning(String s)
	{
		System.out.println("Warning: " + s);
	}
}
