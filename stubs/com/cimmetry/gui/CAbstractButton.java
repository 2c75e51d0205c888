// Stand-in for the AutoVue client's com.cimmetry.gui.CAbstractButton: what buttons and menu items share.
package com.cimmetry.gui;

import java.awt.Rectangle;

public interface CAbstractButton
{
	Rectangle getBounds();
}
