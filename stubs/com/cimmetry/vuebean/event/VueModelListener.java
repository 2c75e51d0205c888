// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueModelListener.
package com.cimmetry.vuebean.event;

public interface VueModelListener
{
	void onModelEvent(VueModelEvent e);
}
