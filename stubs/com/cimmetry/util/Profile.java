// Stand-in for the AutoVue client's com.cimmetry.util.Profile: INI-style sections and keys, matched without regard to case.
package com.cimmetry.util;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class Profile
{
	private final ConcurrentHashMap<String, String> m_values = new ConcurrentHashMap<String, String>();

	private static String Key(String strSection, String strKey)
	{
		return (strSection + "/" + strKey).toUpperCase(Locale.ROOT);
	}

	public String getString(String strSection, String strKey, String strDefault)
	{
		String strValue = m_values.get(Key(strSection, strKey));
		return strValue != null ? strValue : strDefault;
	}

	public void addString(String strSection, String strKey, String strValue)
	{
		if (strValue == null)
			m_values.remove(Key(strSection, strKey));
		else
			m_values.put(Key(strSection, strKey), strValue);
	}

	public boolean getBoolean(String strSection, String strKey, boolean fDefault)
	{
		String strValue = getString(strSection, strKey, null);
		return strValue != null ? Boolean.parseBoolean(strValue) : fDefault;
	}

	public void addBoolean(String strSection, String strKey, boolean fValue)
	{
		addString(strSection, strKey, Boolean.toString(fValue));
	}

	public int getInteger(String strSection, String strKey, int nDefault)
	{
		String strValue = getString(strSection, strKey, null);
		try
		{
			return strValue != null ? Integer.parseInt(strValue.trim()) : nDefault;
		}
		catch (NumberFormatException ex)
		{
			return nDefault;
		}
	}

	public void addInteger(String strSection, String strKey, int nValue)
	{
		addString(strSection, strKey, Integer.toString(nValue));
	}
}
