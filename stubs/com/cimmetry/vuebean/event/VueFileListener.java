// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueFileListener.
package com.cimmetry.vuebean.event;

public interface VueFileListener
{
	void onFileEvent(VueEvent e);
}
