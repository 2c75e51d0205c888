// Stand-in for the AutoVue client's com.cimmetry.gui.CPopupMenu: a popup menu.
package com.cimmetry.gui;

public class CPopupMenu extends javax.swing.JPopupMenu
{
}
