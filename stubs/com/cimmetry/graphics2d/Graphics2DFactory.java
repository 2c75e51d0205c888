// Stand-in for the AutoVue client's com.cimmetry.graphics2d.Graphics2DFactory: makes fonts.
package com.cimmetry.graphics2d;

import java.awt.Font;

public class Graphics2DFactory
{
	public static CFont getDefaultFont()
	{
		return new CFont(Font.SANS_SERIF, Font.PLAIN, 12);
	}

	public static CFont createFont(String strName, int nStyle, int nSize)
	{
		return new CFont(strName, nStyle, nSize);
	}
}
