// Stand-in for the AutoVue client's com.cimmetry.common.PrintStatus: the state of a print job (3: cancelled).
package com.cimmetry.common;

public class PrintStatus
{
	private int m_nStatus = 0;
	private final String m_strFile;

	public PrintStatus(String strFile)
	{
		m_strFile = strFile;
	}

	public void setStatus(int nStatus) { m_nStatus = nStatus; }
	public int getStatus() { return m_nStatus; }

	@Override
	public String toString()
	{
		return m_nStatus == 3 ? "false" : "true";
	}
}
