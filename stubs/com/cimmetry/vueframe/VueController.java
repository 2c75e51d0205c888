// Stand-in for the AutoVue client's com.cimmetry.vueframe.VueController. A printer is a device and is not rebuilt
// here: printing a file writes one line to standard output with everything the print job was given. After each job
// the controller logs "Freeing printing resources" and reports the job to the applet's onScriptStatus.
package com.cimmetry.vueframe;

import com.cimmetry.common.PrintHeaders;
import com.cimmetry.common.PrintOptions;
import com.cimmetry.common.PrintProperties;
import com.cimmetry.common.PrintStatus;
import com.cimmetry.common.PrintWatermark;
import com.cimmetry.jvue.JVue;
import com.cimmetry.vuebean.VueBean;

import java.util.List;

public class VueController
{
	private final VueFrame m_frame;
	// status of the batch being printed; status 3 cancels the rest
	private PrintStatus l = null;

	VueController(VueFrame frame)
	{
		m_frame = frame;
	}

	public void exitPreviewMode()
	{
		m_frame.getVueBean().setPreview(null);
	}

	public void freePrinters()
	{
		System.out.println("VueController: printers freed");
	}

	public void printingCanceled()
	{
		System.out.println("VueController: printing cancelled");
	}

	public VuePrinter getPrinter(VueBean vueBean, PrintProperties props)
	{
		PrintProperties propsRes = new PrintProperties(props);
		if (propsRes.getOptions().getPrinter() == null)
			propsRes.getOptions().setPrinter("Default Printer");
		return new VuePrinter(propsRes);
	}

	public void print(List<String> files, PrintProperties props)
	{
		PrintStatus[] arrStatus = new PrintStatus[files.size()];
		l = new PrintStatus(null);
		for (int i = 0; i < files.size(); i++)
		{
			arrStatus[i] = new PrintStatus(files.get(i));
			if (l.getStatus() == 3)
			{
				arrStatus[i].setStatus(3);
				continue;
			}
			System.out.println(FormatPrintLine(files.get(i), props));
		}
		l = null;
		JVue app = (JVue) m_frame.getApp();
		app.log("Freeing printing resources");
		app.onScriptStatus(files.size(), "printfile", arrStatus);
	}

	private static String FormatPrintLine(String strFile, PrintProperties props)
	{
		PrintOptions opt = props.getOptions();
		PrintWatermark wm = props.getWatermark();
		PrintHeaders hd = props.getHeaders();
		StringBuilder sb = new StringBuilder("PRINT ").append(strFile);
		sb.append(" | printer=").append(opt.getPrinter() != null ? opt.getPrinter() : "Default Printer");
		sb.append(" paper=").append(opt.getPaperSize());
		sb.append(" orientation=").append(opt.getOrientation() == 1 ? "landscape" : "portrait");
		sb.append(" copies=").append(opt.getCopies());
		if (wm != null)
		{
			sb.append(" | watermark=\"").append(wm.getText() != null ? wm.getText() : "").append('"');
			if (wm.getFont() != null)
				sb.append(" font=").append(wm.getFont().getName()).append(" size=").append(wm.getFont().getSize());
			sb.append(" wmorientation=").append(wm.getOrientation());
		}
		if (hd != null)
		{
			String[] arrNames = {"topleft", "topcenter", "topright", "bottomleft", "bottomcenter", "bottomright"};
			String[] arrTexts = hd.getTexts();
			sb.append(" | headers:");
			for (int i = 0; i < arrTexts.length; i++)
				if (arrTexts[i] != null)
					sb.append(' ').append(arrNames[i]).append("=\"").append(arrTexts[i]).append('"');
		}
		return sb.toString();
	}
}
