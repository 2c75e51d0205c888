/*
 * Receives file events from the viewer bean and maps each numeric event code to a JVueIntegration
 * call, logging every event through ShowInfoMsg before the switch. Codes that are not listed reach
 * the default case and are ignored after logging.
 */
package com.bc.amviewxbeans;

import com.cimmetry.markupbean.MarkupBean;
import com.cimmetry.vuebean.event.VueEvent;
import com.cimmetry.vuebean.event.VueFileListener;

public class VueFileListenerImpl2 implements VueFileListener
{
public JVueIntegration m_JVueIntegration = null;

VueFileListenerImpl2(JVueIntegration jvue)
{
m_JVueIntegration = jvue;
}

public void onFileEvent(VueEvent evt)
{
m_JVueIntegration.ShowInfoMsg("onFileEvent -- " + evt.getEventName() + " " + evt.getEvent() + " " + evt.getType());
int nEvent = evt.getEvent();
switch(nEvent)
	{
	// Both codes clear the hot spot handlers.
	case 6:
	case 19:
		{
		m_JVueIntegration.ClearHotspotHandlers();
		break;
		}
	case 9:
		{
		//runs over and over again while loading - only want to do on the last one
		Object objParam = evt.getParameter();
		if (objParam != null)
			{
			String strParam = objParam.toString();
			if (strParam.equals("100"))
				{
				// m_fFileLoaded makes OnFileLoaded run once: later events with the parameter "100"
				// are skipped while the flag stays true.
				if ((m_JVueIntegration != null) && (! m_JVueIntegration.m_fFileLoaded))
					{
					m_JVueIntegration.m_fFileLoaded = true;
					m_JVueIntegration.OnFileLoaded();
					}
				}
			}
		break;
		}
	case 16:
		m_JVueIntegration.ShowInfoMsg("Closing File Event2");
		m_JVueIntegration.ContinueBatchPrint();
		break;
	case 18:
		// When markup editing is off, the markup bean's action mode is set to 'N'. The hot spot
		// handlers are added in either case.
		if ((m_JVueIntegration != null) && (!m_JVueIntegration.GetEditMarkupState())
			&& (m_JVueIntegration.m_VueBean != null))
			{
			MarkupBean mrkBean = m_JVueIntegration.m_VueBean.getMarkupBean();
			if (mrkBean != null)
				mrkBean.setActionMode('N');
			}
		
		if (m_JVueIntegration != null)
			m_JVueIntegration.AddHotspotHandlers();
		break;
	case 778:
		if (m_JVueIntegration != null)
			m_JVueIntegration.PrintActionImpl(0, null);
		break;
	case 779:
		if (m_JVueIntegration != null)
			m_JVueIntegration.ToggleShowHotspotsImpl();
		break;
	case 780:
		if (m_JVueIntegration != null)
			m_JVueIntegration.PrintActionImpl(1, null);
		break;
	case 781:
		if (m_JVueIntegration != null)
			{
			// Exits preview first, then prints with the same arguments as code 780.
			m_JVueIntegration.invokeAction("VueActionPreviewExit");
			m_JVueIntegration.PrintActionImpl(1, null);
			}
		break;
	case 782:
		if (m_JVueIntegration != null)
			m_JVueIntegration.InvertBWImage();
		break;
	case 799:
		if (m_JVueIntegration != null)
			m_JVueIntegration.ShowSpentTime();
		break;
	case 812:
		if (m_JVueIntegration != null)
			m_JVueIntegration.OnEndOfPrint();
		break;
	default:
		break;
	} // switch event
}
}
