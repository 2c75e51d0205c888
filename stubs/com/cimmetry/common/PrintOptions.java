// Stand-in for the AutoVue client's com.cimmetry.common.PrintOptions: printer, paper, orientation and copies.
package com.cimmetry.common;

import com.cimmetry.core.PAN_CtlDimensions;

public class PrintOptions
{
	private String m_strPrinter = null;
	private int m_nPaperSize = 9;
	private PAN_CtlDimensions m_dimPaper = new PAN_CtlDimensions(0.0, 0.0);
	private String m_strPaperSize = null;
	private int m_nOrientation = 0;
	private int m_nCopies = 1;

	public PrintOptions()
	{
	}

	public PrintOptions(PrintOptions other)
	{
		m_strPrinter = other.m_strPrinter;
		m_nPaperSize = other.m_nPaperSize;
		m_dimPaper = other.m_dimPaper;
		m_strPaperSize = other.m_strPaperSize;
		m_nOrientation = other.m_nOrientation;
		m_nCopies = other.m_nCopies;
	}

	public void setPrinter(String strPrinter) { m_strPrinter = strPrinter; }
	public String getPrinter() { return m_strPrinter; }

	public void setPaper(int nSize, PAN_CtlDimensions dim, String strSize)
	{
		m_nPaperSize = nSize;
		m_dimPaper = dim;
		m_strPaperSize = strSize;
	}

	public int getPaperSize() { return m_nPaperSize; }
	public PAN_CtlDimensions getPaperDimensions() { return m_dimPaper; }
	public String getPaperSizeString() { return m_strPaperSize; }
	public void setOrientation(int nOrientation) { m_nOrientation = nOrientation; }
	public int getOrientation() { return m_nOrientation; }
	public void setCopies(int nCopies) { m_nCopies = nCopies; }
	public int getCopies() { return m_nCopies; }
}
