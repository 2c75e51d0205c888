// Stand-in for the AutoVue client's com.cimmetry.gui.CIcon: an icon with the three methods of a Swing icon.
package com.cimmetry.gui;

public interface CIcon extends javax.swing.Icon
{
}
