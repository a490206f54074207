/*
 * Stand-in for the page-layout host's API: a rectangle on a page.
 */
package com.netobjects.nfc.api;

public class DRect
{
	int left, top, right, bottom;

	public DRect(int l, int t, int r, int b)
	{
		left = l;
		top = t;
		right = r;
		bottom = b;
	}

	public int getLeft()
	{
		return left;
	}

	public int getTop()
	{
		return top;
	}

	public int getRight()
	{
		return right;
	}

	public int getBottom()
	{
		return bottom;
	}

	public String toString()
	{
		return "(" + left + ", " + top + ", " + right + ", " + bottom + ")";
	}
}
