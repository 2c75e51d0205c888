// Stand-in for the AutoVue client's com.cimmetry.gui.CToolBar: the viewer's toolbar.
package com.cimmetry.gui;

public class CToolBar extends javax.swing.JToolBar
{
	public CToolBar()
	{
		setFloatable(false);
	}
}
