// Stand-in for the AutoVue client's com.cimmetry.common.PrintWatermark: text, font and orientation of a watermark.
package com.cimmetry.common;

import com.cimmetry.graphics2d.CFont;

public class PrintWatermark
{
	private String m_strText = null;
	private CFont m_font = null;
	private int m_nOrientation = 0;

	public void setText(String strText) { m_strText = strText; }
	public String getText() { return m_strText; }
	public void setFont(CFont font) { m_font = font; }
	public CFont getFont() { return m_font; }
	public void setOrientation(int nOrientation) { m_nOrientation = nOrientation; }
	public int getOrientation() { return m_nOrientation; }
}
