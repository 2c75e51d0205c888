// Stand-in for the AutoVue client's print options dialog (com.cimmetry.vueaction.dialogs): a modal dialog with the
// printer, paper and orientation of the PrintProperties it is given, and OK and Cancel. OK writes the controls back.
package com.cimmetry.vueaction.dialogs;

import com.cimmetry.common.PrintProperties;
import com.cimmetry.core.DocID;
import com.cimmetry.core.PAN_CtlDimensions;
import com.cimmetry.core.PAN_CtlFileInfo;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vueframe.VueFrame;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class PrintOptionsDialog extends Dialog
{
	// the controls, reachable from this package
	TextField m_printer = new TextField(24);
	Choice m_paper = new Choice();
	Choice m_orientation = new Choice();
	Button m_ok = new Button("OK");
	Button m_cancel = new Button("Cancel");

	private DocID[] m_docs = null;
	private PAN_CtlFileInfo m_fileInfo = null;
	PrintProperties m_props = null;
	private boolean m_fOptionA = false;
	private boolean m_fOptionB = false;
	private boolean m_fOptionD = false;

	public PrintOptionsDialog(VueFrame frame, VueBean vueBean, String strTitle)
	{
		super(FindWindow(frame), strTitle != null ? strTitle : "Print Options", Dialog.ModalityType.APPLICATION_MODAL);
	}

	private static Window FindWindow(java.awt.Component c)
	{
		while (c != null && !(c instanceof Window))
			c = c.getParent();
		return (Window) c;
	}

	public void a(DocID[] docs) { m_docs = docs; }
	public void a(PAN_CtlFileInfo info) { m_fileInfo = info; }
	public void a(PrintProperties props) { m_props = props; }
	public void a(boolean f) { m_fOptionA = f; }
	public void b(boolean f) { m_fOptionB = f; }
	public void d(boolean f) { m_fOptionD = f; }

	public void construct()
	{
		for (int i = 1; i <= 12; i++)
			m_paper.add(Integer.toString(i));
		m_orientation.add("Portrait");
		m_orientation.add("Landscape");
		Panel pnlFields = new Panel(new GridLayout(3, 2, 4, 4));
		pnlFields.add(new Label("Printer:"));
		pnlFields.add(m_printer);
		pnlFields.add(new Label("Paper size:"));
		pnlFields.add(m_paper);
		pnlFields.add(new Label("Orientation:"));
		pnlFields.add(m_orientation);
		Panel pnlButtons = new Panel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(m_ok);
		pnlButtons.add(m_cancel);
		add(pnlFields, "Center");
		add(pnlButtons, "South");
		m_ok.addActionListener(ev -> {
			if (m_props != null)
			{
				m_props.getOptions().setPrinter(m_printer.getText());
				m_props.getOptions().setPaper(Integer.parseInt(m_paper.getSelectedItem()), new PAN_CtlDimensions(0.0, 0.0), null);
				m_props.getOptions().setOrientation(m_orientation.getSelectedIndex());
			}
			dispose();
		});
		m_cancel.addActionListener(ev -> dispose());
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent ev)
			{
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(getOwner());
	}
}
