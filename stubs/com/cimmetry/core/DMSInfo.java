// Stand-in for the AutoVue client's com.cimmetry.core.DMSInfo: the DMS arguments a VueBean carries.
package com.cimmetry.core;

public class DMSInfo
{
	private final String m_strName;
	private Property[] m_arrArgs = null;

	public DMSInfo(String strName)
	{
		m_strName = strName;
	}

	public Property[] getDMSArguments()
	{
		return m_arrArgs;
	}

	public void setDMSArguments(Property[] arrArgs)
	{
		m_arrArgs = arrArgs;
	}
}
