// Stand-in for the AutoVue client's com.cimmetry.gui.CMenuItem: a popup menu item.
package com.cimmetry.gui;

public class CMenuItem extends javax.swing.JMenuItem implements CAbstractButton
{
}
