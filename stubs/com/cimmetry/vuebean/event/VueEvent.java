// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueEvent. Types: 1 file, 2 view, 3 markup, 4 state.
package com.cimmetry.vuebean.event;

public class VueEvent
{
	public static final int TYPE_FILE = 1;
	public static final int TYPE_VIEW = 2;
	public static final int TYPE_MARKUP = 3;
	public static final int TYPE_STATE = 4;

	private final int m_nType;
	private final int m_nEvent;
	private final Object m_param;

	public VueEvent(int nType, int nEvent)
	{
		this(nType, nEvent, null);
	}

	public VueEvent(int nType, int nEvent, Object param)
	{
		m_nType = nType;
		m_nEvent = nEvent;
		m_param = param;
	}

	public int getType() { return m_nType; }
	public int getEvent() { return m_nEvent; }
	public Object getParameter() { return m_param; }

	public String getEventName()
	{
		switch (m_nEvent)
		{
			case 4: return "ONSETFILE";
			case 6: return "ONFILECLOSE";
			case 9: return "ONPROGRESS";
			case 16: return "ONCLOSEDOCUMENT";
			case 18: return "ONPAGELOADED";
			case 3050: return "ONHOTSPOT";
			default: return "EVENT_" + m_nEvent;
		}
	}
}
