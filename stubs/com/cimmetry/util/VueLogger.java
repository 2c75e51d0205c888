// Stand-in for the AutoVue client's com.cimmetry.util.VueLogger: a receiver of the viewer's log.
package com.cimmetry.util;

public interface VueLogger
{
	void debug(String strMessage, Throwable ex);
	void info(String strMessage, Throwable ex);
	void error(String strMessage, Throwable ex);
}
