// Stand-in for the AutoVue Java client's applet, com.cimmetry.jvue.JVue (not to be had here). A viewer host is not
// rebuilt: this one keeps named values, builds the viewer part (a VueFrame with a toolbar and one VueBean), loads the
// actions a GUI file names, opens documents over HTTP on a thread of their own, prints through its VueController
// (a line on standard output a file), reads markups from the DMS and keeps hotspot boxes.
package com.cimmetry.jvue;

import com.cimmetry.common.PrintHeaders;
import com.cimmetry.common.PrintProperties;
import com.cimmetry.common.PrintWatermark;
import com.cimmetry.graphics2d.Graphics2DFactory;
import com.cimmetry.util.Profile;
import com.cimmetry.util.VueLogger;
import com.cimmetry.vueaction.VueAction;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vuebean.event.VueEvent;
import com.cimmetry.vueconnection.ServerControl;
import com.cimmetry.vueframe.VueFrame;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class JVue extends Applet
{
	private VueFrame m_vueFrame = null;
	private final ConcurrentHashMap<String, String> m_values = new ConcurrentHashMap<String, String>();
	private final List<VueAction> m_actions = new CopyOnWriteArrayList<VueAction>();
	private final List<VueLogger> m_loggers = new CopyOnWriteArrayList<VueLogger>();
	private String m_strStatusListener = null;

	public JVue(boolean fStandalone, boolean fVerbose)
	{
	}

	public void setValue(String strName, String strValue)
	{
		if (strValue == null)
			m_values.remove(strName);
		else
			m_values.put(strName, strValue);
	}

	// the value set, else the applet parameter (when there is a page), else for LOCALE the JVM's language
	public String getValue(String strName)
	{
		String strValue = m_values.get(strName);
		try
		{
			if (strValue == null)
				strValue = getParameter(strName);
		}
		catch (NullPointerException ex)
		{
			// no page: the applet has no stub
		}
		if (strValue == null && strName.equals("LOCALE"))
			strValue = Locale.getDefault().getLanguage();
		return strValue;
	}

	public String getDMS()
	{
		return getValue("DMS");
	}

	@Override
	public void init()
	{
		Profile profile = new Profile();
		String strBuild = ResourceBundle.getBundle("com.cimmetry.vueframe.resources.VueFrame").getString("_BUILD");
		profile.addString("RUNTIME", "BUILDINFO", strBuild + ":AutoVue stand-in");
		VueBean vueBean = new VueBean(this, profile, new ServerControl(getValue("JVUESERVER")));
		m_vueFrame = new VueFrame(this, vueBean);
		setLayout(new BorderLayout());
		add(m_vueFrame, BorderLayout.CENTER);
		String strGUI = getValue("GUIFILE");
		if (strGUI != null)
			setGUI(strGUI);
		validate();
	}

	public VueBean getActiveVueBean()
	{
		return m_vueFrame != null ? m_vueFrame.getVueBean() : null;
	}

	// a GUI file names one action class a line; a new file replaces the actions of the old one
	public void setGUI(String strGUIFile)
	{
		if (m_vueFrame == null)
		{
			setValue("GUIFILE", strGUIFile);
			return;
		}
		VueBean vueBean = m_vueFrame.getVueBean();
		for (VueAction action : m_actions)
		{
			vueBean.getVueEventBroadcaster().removeFileListener(action);
			vueBean.getVueEventBroadcaster().removeViewListener(action);
		}
		m_actions.clear();
		m_vueFrame.getToolBar().removeAll();
		try (InputStream in = JVue.class.getResourceAsStream("/" + strGUIFile))
		{
			if (in == null)
			{
				log("No GUI file " + strGUIFile);
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String strLine;
			while ((strLine = reader.readLine()) != null)
			{
				strLine = strLine.trim();
				if (strLine.isEmpty() || strLine.startsWith("#"))
					continue;
				VueAction action = (VueAction) Class.forName(strLine).getDeclaredConstructor().newInstance();
				action.setPerformer(vueBean);
				action.setFrame(m_vueFrame);
				vueBean.getVueEventBroadcaster().addFileListener(action);
				if (action.isViewListener())
					vueBean.getVueEventBroadcaster().addViewListener(action);
				m_actions.add(action);
				action.addViewToContext(m_vueFrame.getToolBar(), null);
			}
		}
		catch (Exception ex)
		{
			log("GUI file " + strGUIFile + " failed: " + ex);
		}
		m_vueFrame.getToolBar().revalidate();
		m_vueFrame.getToolBar().repaint();
		validate();
	}

	private static byte[] Download(String strURL) throws Exception
	{
		URL url = new URL(strURL);
		// a browser sends the characters that a URL may not hold percent-encoded
		URI uri = new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath(), url.getQuery(), null);
		try (InputStream in = uri.toURL().openStream())
		{
			return in.readAllBytes();
		}
	}

	public void setFileThreaded(final String strFile)
	{
		final VueBean vueBean = getActiveVueBean();
		new Thread(() -> {
			if (!vueBean.getFile().isEmpty())
				vueBean.notifyVueEvent(VueEvent.TYPE_FILE, 6);
			byte[] data;
			try
			{
				data = Download(strFile);
			}
			catch (Exception ex)
			{
				log("Cannot open " + strFile + ": " + ex);
				return;
			}
			vueBean.setDocument(strFile, data);
			vueBean.notifyVueEvent(VueEvent.TYPE_FILE, 4);
			vueBean.notifyVueEvent(VueEvent.TYPE_FILE, 9, "100");
			vueBean.notifyVueEvent(VueEvent.TYPE_FILE, 18);
		}, "JVue file loader").start();
	}

	public void closeDocument()
	{
		VueBean vueBean = getActiveVueBean();
		vueBean.setDocument("", null);
		vueBean.notifyVueEvent(VueEvent.TYPE_FILE, 16);
	}

	public void setCompareFile(String strFile)
	{
		try
		{
			getActiveVueBean().setCompareDocument(Download(strFile));
		}
		catch (Exception ex)
		{
			log("Cannot open compare file " + strFile + ": " + ex);
		}
	}

	// reads the markup stream of a document from the DMS
	public void openMarkup(String strDocID) throws Exception
	{
		String strURL = strDocID.startsWith("CSI_DocID=") ? strDocID.substring("CSI_DocID=".length()) : strDocID;
		VueBean vueBean = getActiveVueBean();
		if (vueBean.getMarkupBean() == null)
			vueBean.setMarkupModeEnabled(true);
		byte[] data = Download(getDMS() + "?redlines=" + URLEncoder.encode(strURL, "UTF-8"));
		if (data.length > 0)
			vueBean.getMarkupBean().readMarkup(new ByteArrayInputStream(data), true);
		vueBean.repaint();
	}

	public void setStatusListener(String strListener)
	{
		m_strStatusListener = strListener;
	}

	public void setHotSpotHandler(String strType, String strKey, String strDefinition)
	{
		getActiveVueBean().setHotSpot(strKey, strDefinition);
	}

	public void performHotSpot(String strDefinitionKey, String strHotspotKey, String strAction, String strParams)
	{
		if ("Highlight".equals(strAction))
			getActiveVueBean().highlightHotSpot(strDefinitionKey, strParams);
	}

	public void onHotSpot(String strDefKey, String strHotspotKey, String strAction, String strModifiers, String strProperties)
	{
	}

	public void onScriptStatus(int nStatus, String strJobName, Object objResult)
	{
	}

	public void setVueLogger(VueLogger logger)
	{
		m_loggers.add(logger);
	}

	public void log(String strMessage)
	{
		System.out.println("JVue: " + strMessage);
		for (VueLogger logger : m_loggers)
			logger.debug(strMessage, null);
	}

	public void printFile(PrintProperties props, boolean fWait)
	{
		m_vueFrame.getVueController().print(Collections.singletonList(getActiveVueBean().getFile()), props);
	}

	public void batchPrint(Vector<String> files, PrintProperties props, boolean fDialog, boolean fWait)
	{
		m_vueFrame.getVueController().print(new ArrayList<String>(files), props);
	}

	public void invokeAction(String strAction)
	{
		invokeAction(strAction, null);
	}

	// VueActionFilePrint prints ("Print") or previews ("PrintPreview") with the watermark and headers of the profile
	public void invokeAction(String strAction, String strSubAction)
	{
		VueBean vueBean = getActiveVueBean();
		if (strAction.equals("VueActionPreviewExit"))
			m_vueFrame.getVueController().exitPreviewMode();
		else if (strAction.equals("VueActionFilePrint"))
		{
			PrintProperties props = PropertiesFromProfile(vueBean.getProfile());
			if ("PrintPreview".equals(strSubAction))
				vueBean.setPreview(props);
			else
				printFile(props, false);
		}
	}

	private static PrintProperties PropertiesFromProfile(Profile prf)
	{
		PrintProperties props = new PrintProperties();
		PrintWatermark wm = new PrintWatermark();
		wm.setText(prf.getString("PRINTWATERMARK", "TEXT", ""));
		wm.setFont(Graphics2DFactory.createFont(prf.getString("PRINTWATERMARK", "FONTNAME", "SansSerif"),
			prf.getInteger("PRINTWATERMARK", "FONTSTYLE", 0), prf.getInteger("PRINTWATERMARK", "FONTSIZE", 12)));
		wm.setOrientation(prf.getInteger("PRINTWATERMARK", "ORIENTATION", 0));
		props.setWatermark(wm);
		PrintHeaders hd = new PrintHeaders();
		hd.setTopLeftText(prf.getString("PRINTHEADERS", "TOPLEFTTEXT", null));
		hd.setTopCenterText(prf.getString("PRINTHEADERS", "TOPCENTERTEXT", null));
		hd.setTopRightText(prf.getString("PRINTHEADERS", "TOPRIGHTTEXT", null));
		hd.setBottomLeftText(prf.getString("PRINTHEADERS", "BOTTOMLEFTTEXT", null));
		hd.setBottomCenterText(prf.getString("PRINTHEADERS", "BOTTOMCENTERTEXT", null));
		hd.setBottomRightText(prf.getString("PRINTHEADERS", "BOTTOMRIGHTTEXT", null));
		props.setHeaders(hd);
		return props;
	}
}
