// Stand-in for the AutoVue client's com.cimmetry.vueconnection.ServerControl: the connection to the AutoVue server,
// named by the JVUESERVER value. The stand-in makes no connection of its own.
package com.cimmetry.vueconnection;

import java.net.URL;

public class ServerControl
{
	private final String m_strServer;

	public ServerControl(String strServer)
	{
		m_strServer = strServer;
	}

	public String getConnectionHost()
	{
		try
		{
			return new URL(m_strServer).getHost();
		}
		catch (Exception ex)
		{
			return null;
		}
	}
}
