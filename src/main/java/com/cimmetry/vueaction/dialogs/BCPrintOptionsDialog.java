package com.cimmetry.vueaction.dialogs;

import com.cimmetry.common.PrintOptions;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vueframe.VueFrame;

// The project's print options dialog: in the host's package to reach the controls of its dialog
public class BCPrintOptionsDialog extends PrintOptionsDialog
{
public boolean m_fOK = false;

public BCPrintOptionsDialog(VueFrame vf, VueBean vb, String strTitle)
{
super(vf, vb, strTitle);
}

@Override
public void construct()
{
super.construct();
m_ok.addActionListener(e -> m_fOK = true);
}

// Puts the printer, paper and orientation of the print properties handed in into the controls
public void PreparePrintOptions()
{
if (m_props == null)
	return;
PrintOptions opt = m_props.getOptions();
if (opt.getPrinter() != null)
	m_printer.setText(opt.getPrinter());
m_paper.select(Integer.toString(opt.getPaperSize()));
m_orientation.select(opt.getOrientation());
}
}//BCPrintOptionsDialog
