// Stand-in for the AutoVue client's com.cimmetry.vueaction.VueAction: an action the host creates from a GUI file. The
// host hands it its performer (the VueBean) and frame, registers it as file listener (and as view listener when it
// asks for it), then calls addViewToContext with the toolbar.
package com.cimmetry.vueaction;

import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vuebean.event.VueEvent;
import com.cimmetry.vuebean.event.VueFileListener;
import com.cimmetry.vuebean.event.VueViewListener;
import com.cimmetry.vueframe.VueFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class VueAction implements ActionListener, VueFileListener, VueViewListener
{
	private final String m_strID;
	private final String m_strBundle;
	private VueBean m_performer = null;
	private VueFrame m_frame = null;
	private boolean m_fSelectable = false;
	private boolean m_fSelected = false;
	private boolean m_fEnabled = true;
	private boolean m_fViewListener = false;
	// the action keeps its own state across GUI changes
	private boolean e = false;

	public VueAction(String strID, String strBundle)
	{
		m_strID = strID;
		m_strBundle = strBundle;
	}

	public String getID() { return m_strID; }
	public VueBean getPerformer() { return m_performer; }
	public void setPerformer(VueBean performer) { m_performer = performer; }
	public VueFrame getFrame() { return m_frame; }
	public void setFrame(VueFrame frame) { m_frame = frame; }
	public void setSelectable(boolean fSelectable) { m_fSelectable = fSelectable; }
	public void setSelected(boolean fSelected) { m_fSelected = m_fSelectable && fSelected; }
	public boolean isSelected() { return m_fSelected; }
	public void setEnabled(boolean fEnabled) { m_fEnabled = fEnabled; }
	public boolean isEnabled() { return m_fEnabled; }
	public void setViewListener(boolean fListener) { m_fViewListener = fListener; }
	public boolean isViewListener() { return m_fViewListener; }

	public void addViewToContext(Object context, String includedViews)
	{
	}

	public void actionPerformed(ActionEvent ev)
	{
	}

	public void onFileEvent(VueEvent ev)
	{
	}

	public void onViewEvent(VueEvent ev)
	{
	}
}
