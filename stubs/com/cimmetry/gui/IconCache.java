// Stand-in for the AutoVue client's com.cimmetry.gui.IconCache: loads an icon image from the class path.
package com.cimmetry.gui;

import java.awt.Component;
import java.awt.Graphics;
import java.net.URL;

import javax.swing.ImageIcon;

public class IconCache
{
	public static CIcon loadIcon(String strName)
	{
		URL url = IconCache.class.getResource(strName.startsWith("/") ? strName : "/" + strName);
		if (url == null)
			return null;
		final ImageIcon icon = new ImageIcon(url);
		return new CIcon()
		{
			public void paintIcon(Component c, Graphics g, int x, int y) { icon.paintIcon(c, g, x, y); }
			public int getIconWidth() { return icon.getIconWidth(); }
			public int getIconHeight() { return icon.getIconHeight(); }
		};
	}
}
