/*
 * Stand-in for the page-layout host's API: the inspector the host hands to a component.
 */
package com.netobjects.nfc.api;

public interface IDInspector
{
	void OnPropertyChanged(int index);
}
