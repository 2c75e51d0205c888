// Stand-in for the AutoVue client's com.cimmetry.vueframe.VueFrame: the viewer part of the applet, a toolbar above
// one VueBean, with frame properties and the controller that prints.
package com.cimmetry.vueframe;

import com.cimmetry.gui.CToolBar;
import com.cimmetry.jvue.JVue;
import com.cimmetry.vuebean.VueBean;

import java.awt.BorderLayout;
import java.awt.Container;
import java.util.concurrent.ConcurrentHashMap;

public class VueFrame extends Container
{
	private final JVue m_app;
	private final VueBean m_vueBean;
	private final CToolBar m_toolBar = new CToolBar();
	private final VueController m_controller;
	private final ConcurrentHashMap<String, Object> m_props = new ConcurrentHashMap<String, Object>();

	public VueFrame(JVue app, VueBean vueBean)
	{
		m_app = app;
		m_vueBean = vueBean;
		m_controller = new VueController(this);
		setLayout(new BorderLayout());
		add(m_toolBar, BorderLayout.NORTH);
		add(vueBean, BorderLayout.CENTER);
	}

	public Object getApp() { return m_app; }
	public VueBean getVueBean() { return m_vueBean; }
	public CToolBar getToolBar() { return m_toolBar; }
	public VueController getVueController() { return m_controller; }

	public Object getFrameProperty(String strName)
	{
		return m_props.get(strName);
	}

	public void setFrameProperty(String strName, Object value)
	{
		if (value == null)
			m_props.remove(strName);
		else
			m_props.put(strName, value);
	}
}
