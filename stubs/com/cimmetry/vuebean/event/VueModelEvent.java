// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueModelEvent (the stand-in has no model to change).
package com.cimmetry.vuebean.event;

public class VueModelEvent
{
	private final int m_nType;
	private final Object m_arg;

	public VueModelEvent(int nType, Object arg)
	{
		m_nType = nType;
		m_arg = arg;
	}

	public int getType() { return m_nType; }
	public Object getArgument() { return m_arg; }
}
