// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueViewListener.
package com.cimmetry.vuebean.event;

public interface VueViewListener
{
	void onViewEvent(VueEvent e);
}
