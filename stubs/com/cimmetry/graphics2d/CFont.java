// Stand-in for the AutoVue client's com.cimmetry.graphics2d.CFont: a font by name, style and size.
package com.cimmetry.graphics2d;

public class CFont
{
	private final String m_strName;
	private final int m_nStyle;
	private final int m_nSize;

	CFont(String strName, int nStyle, int nSize)
	{
		m_strName = strName;
		m_nStyle = nStyle;
		m_nSize = nSize;
	}

	public String getName() { return m_strName; }
	public int getStyle() { return m_nStyle; }
	public int getSize() { return m_nSize; }
}
