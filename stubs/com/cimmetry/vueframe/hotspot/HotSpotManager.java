// Stand-in for the AutoVue client's com.cimmetry.vueframe.hotspot.HotSpotManager: the frame's hotspot manager. The
// stand-in's hotspots live in the VueBean, so this only remembers the bean it serves.
package com.cimmetry.vueframe.hotspot;

import com.cimmetry.vuebean.VueBean;

public class HotSpotManager
{
	private final VueBean m_vueBean;

	public HotSpotManager(VueBean vueBean)
	{
		m_vueBean = vueBean;
	}
}
