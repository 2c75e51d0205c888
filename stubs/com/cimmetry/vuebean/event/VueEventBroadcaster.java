// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueEventBroadcaster: hands each event to the listeners
// of its type. A listener that throws is reported and the others still get the event, as an event queue would do.
package com.cimmetry.vuebean.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VueEventBroadcaster
{
	private final List<VueFileListener> m_fileListeners = new CopyOnWriteArrayList<VueFileListener>();
	private final List<VueViewListener> m_viewListeners = new CopyOnWriteArrayList<VueViewListener>();
	private final List<VueMarkupListener> m_markupListeners = new CopyOnWriteArrayList<VueMarkupListener>();
	private final List<VueStateListener> m_stateListeners = new CopyOnWriteArrayList<VueStateListener>();
	private final List<VueModelListener> m_modelListeners = new CopyOnWriteArrayList<VueModelListener>();

	public void addFileListener(VueFileListener l) { m_fileListeners.add(l); }
	public void removeFileListener(VueFileListener l) { m_fileListeners.remove(l); }
	public void addViewListener(VueViewListener l) { m_viewListeners.add(l); }
	public void removeViewListener(VueViewListener l) { m_viewListeners.remove(l); }
	public void addMarkupListener(VueMarkupListener l) { m_markupListeners.add(l); }
	public void addStateListener(VueStateListener l) { m_stateListeners.add(l); }
	public void removeStateListener(VueStateListener l) { m_stateListeners.remove(l); }
	public void addModelListener(VueModelListener l) { m_modelListeners.add(l); }

	public void notifyListeners(VueEvent e)
	{
		List<?> listeners;
		switch (e.getType())
		{
			case VueEvent.TYPE_FILE: listeners = m_fileListeners; break;
			case VueEvent.TYPE_VIEW: listeners = m_viewListeners; break;
			case VueEvent.TYPE_MARKUP: listeners = m_markupListeners; break;
			case VueEvent.TYPE_STATE: listeners = m_stateListeners; break;
			default: return;
		}
		for (Object l : listeners)
		{
			try
			{
				if (l instanceof VueFileListener && e.getType() == VueEvent.TYPE_FILE)
					((VueFileListener) l).onFileEvent(e);
				else if (l instanceof VueViewListener && e.getType() == VueEvent.TYPE_VIEW)
					((VueViewListener) l).onViewEvent(e);
				else if (l instanceof VueMarkupListener && e.getType() == VueEvent.TYPE_MARKUP)
					((VueMarkupListener) l).onMarkupEvent(e);
				else if (l instanceof VueStateListener)
					((VueStateListener) l).onStateEvent(e);
			}
			catch (RuntimeException ex)
			{
				System.out.println("VueEventBroadcaster: listener failed on event " + e.getEvent() + ": " + ex);
			}
		}
	}
}
