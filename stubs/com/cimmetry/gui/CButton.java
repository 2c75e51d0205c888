// Stand-in for the AutoVue client's com.cimmetry.gui.CButton: a toolbar button.
package com.cimmetry.gui;

public class CButton extends javax.swing.JButton implements CAbstractButton
{
}
