// Stand-in for the AutoVue client's com.cimmetry.common.PrintHeaders: the six header and footer texts and their font.
package com.cimmetry.common;

import com.cimmetry.graphics2d.CFont;

public class PrintHeaders
{
	// top left, top center, top right, bottom left, bottom center, bottom right
	private final String[] m_arrTexts = new String[6];
	private CFont m_font = null;

	public void setTopLeftText(String str) { m_arrTexts[0] = str; }
	public void setTopCenterText(String str) { m_arrTexts[1] = str; }
	public void setTopRightText(String str) { m_arrTexts[2] = str; }
	public void setBottomLeftText(String str) { m_arrTexts[3] = str; }
	public void setBottomCenterText(String str) { m_arrTexts[4] = str; }
	public void setBottomRightText(String str) { m_arrTexts[5] = str; }
	public void setFont(CFont font) { m_font = font; }
	public CFont getFont() { return m_font; }

	public String[] getTexts()
	{
		return m_arrTexts.clone();
	}
}
