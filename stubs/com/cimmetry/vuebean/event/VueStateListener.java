// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueStateListener.
package com.cimmetry.vuebean.event;

public interface VueStateListener
{
	void onStateEvent(VueEvent e);
}
