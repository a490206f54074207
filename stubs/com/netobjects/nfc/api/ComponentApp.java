/*
 * Stand-in for the page-layout host's API: the base class of a component the host loads.
 */
package com.netobjects.nfc.api;

public class ComponentApp
{
}
