// Stand-in for the AutoVue client's com.cimmetry.vuebean.event.VueEventBroadcaster: hands each event to the listeners
// of its type. A listener that throws is reported and the others still get the event, as an event queue would do.
package com.cimmetry.vuebean.event;

import java.util.List;
import java.util.function.Consumer;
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
		switch (e.getType())
		{
			case VueEvent.TYPE_FILE: Dispatch(m_fileListeners, l -> l.onFileEvent(e), e); break;
			case VueEvent.TYPE_VIEW: Dispatch(m_viewListeners, l -> l.onViewEvent(e), e); break;
			case VueEvent.TYPE_MARKUP: Dispatch(m_markupListeners, l -> l.onMarkupEvent(e), e); break;
			case VueEvent.TYPE_STATE: Dispatch(m_stateListeners, l -> l.onStateEvent(e), e); break;
			default: break;
		}
	}

	private static <T> void Dispatch(List<T> listeners, Consumer<T> call, VueEvent e)
	{
		for (T l : listeners)
		{
			try
			{
				call.accept(l);
			}
			catch (RuntimeException ex)
			{
				System.out.println("VueEventBroadcaster: listener failed on event " + e.getEvent() + ": " + ex);
			}
		}
	}
}
