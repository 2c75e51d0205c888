// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueMarkupListener.
package com.cimmetry.vuebean.event;

public interface VueMarkupListener
{
	void onMarkupEvent(VueEvent e);
}
