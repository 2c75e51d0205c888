// Stand-in for the AutoVue client's com.cimmetry.common.PrintProperties: options, headers and watermark of a print job.
package com.cimmetry.common;

import com.cimmetry.util.Profile;

public class PrintProperties
{
	private PrintOptions m_options = new PrintOptions();
	private PrintHeaders m_headers = new PrintHeaders();
	private PrintWatermark m_watermark = new PrintWatermark();
	private Profile m_profile = null;

	public PrintProperties()
	{
	}

	public PrintProperties(PrintProperties other)
	{
		if (other != null)
		{
			m_options = new PrintOptions(other.m_options);
			m_headers = other.m_headers;
			m_watermark = other.m_watermark;
			m_profile = other.m_profile;
		}
	}

	public void setProfile(Profile profile) { m_profile = profile; }
	public Profile getProfile() { return m_profile; }
	public PrintOptions getOptions() { return m_options; }
	public void setOptions(PrintOptions options) { m_options = options; }
	public PrintHeaders getHeaders() { return m_headers; }
	public void setHeaders(PrintHeaders headers) { m_headers = headers; }
	public PrintWatermark getWatermark() { return m_watermark; }
	public void setWatermark(PrintWatermark watermark) { m_watermark = watermark; }

	@Override
	public String toString()
	{
		return "printer=" + m_options.getPrinter() + " paper=" + m_options.getPaperSize()
			+ " orientation=" + m_options.getOrientation() + " copies=" + m_options.getCopies();
	}
}
