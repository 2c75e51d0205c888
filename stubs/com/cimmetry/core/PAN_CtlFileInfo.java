// Stand-in for the AutoVue client's com.cimmetry.core.PAN_CtlFileInfo: what the viewer knows of the open document.
// Type 1 is a raster image, type 2 a PDF ("Adobe PDF"), 3 anything else.
package com.cimmetry.core;

public class PAN_CtlFileInfo
{
	private final int m_nType;
	private final String m_strDescription;
	private final int m_nColorDepth;
	private final PAN_CtlInsertion m_insertion = new PAN_CtlInsertion();

	public PAN_CtlFileInfo(int nType, String strDescription, int nColorDepth)
	{
		m_nType = nType;
		m_strDescription = strDescription;
		m_nColorDepth = nColorDepth;
	}

	public int getType()
	{
		return m_nType;
	}

	public String getDescription()
	{
		return m_strDescription;
	}

	public int getColorDepth()
	{
		return m_nColorDepth;
	}

	public PAN_CtlInsertion getInsertion()
	{
		return m_insertion;
	}
}
