// Stand-in for the AutoVue client's com.cimmetry.core.Property (not to be had here): a named DMS argument.
package com.cimmetry.core;

public class Property
{
	private final String m_strName;
	private final String m_strValue;

	public Property(String strName, String strValue)
	{
		m_strName = strName;
		m_strValue = strValue;
	}

	public String getName()
	{
		return m_strName;
	}

	public String getValue()
	{
		return m_strValue;
	}

	// The stand-in keeps no attributes on a property
	public Object getAttribute(String strName)
	{
		return null;
	}
}
