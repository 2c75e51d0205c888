// Stand-in for the AutoVue client's com.cimmetry.markupbean.MarkupLayer: the layer of a markup, with its colour.
package com.cimmetry.markupbean;

import java.awt.Color;

public class MarkupLayer
{
	private final Markup m_markup;

	MarkupLayer(Markup markup)
	{
		m_markup = markup;
	}

	public Markup getMarkup()
	{
		return m_markup;
	}

	// new entities of the layer take this colour
	public void setColor(Color clr)
	{
		m_markup.m_clrLayer = clr;
	}
}
