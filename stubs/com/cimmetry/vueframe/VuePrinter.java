// Stand-in for the AutoVue client's printer object, as VueController.getPrinter answers it.
package com.cimmetry.vueframe;

import com.cimmetry.common.PrintProperties;

public class VuePrinter
{
	private final PrintProperties m_props;

	VuePrinter(PrintProperties props)
	{
		m_props = props;
	}

	public PrintProperties getPrintProperties()
	{
		return m_props;
	}
}
