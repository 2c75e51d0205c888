// Stand-in for the AutoVue client's com.cimmetry.gui.GUIFactory: makes the GUI pieces.
package com.cimmetry.gui;

public class GUIFactory
{
	public static CPopupMenu createPopupMenu() { return new CPopupMenu(); }
	public static CMenuItem createMenuItem() { return new CMenuItem(); }
	public static CButton createButton() { return new CButton(); }
}
