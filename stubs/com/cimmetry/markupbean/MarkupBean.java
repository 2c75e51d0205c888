// Stand-in for the AutoVue client's com.cimmetry.markupbean.MarkupBean: the markups read into the viewer, the active
// one, the action mode ('S' while editing: a drag on the VueBean adds a rectangle), the author and a rollback point.
package com.cimmetry.markupbean;

import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MarkupBean
{
	private final List<Markup> m_markups = new CopyOnWriteArrayList<Markup>();
	private Markup m_active = null;
	private char m_cActionMode = 'N';
	private String m_strAuthor = null;
	private int m_nChanges = 0;
	private int m_nRollbackPoint = 0;

	public List<Markup> getMarkups()
	{
		return m_markups;
	}

	public Markup readMarkup(InputStream in, boolean fReadOnly) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		in.transferTo(bytes);
		Markup mrk = new Markup();
		mrk.read(bytes.toString(StandardCharsets.UTF_8));
		m_markups.add(mrk);
		m_active = mrk;
		return mrk;
	}

	public void writeMarkup(OutputStream out) throws IOException
	{
		if (m_active != null)
			out.write(m_active.write().getBytes(StandardCharsets.UTF_8));
	}

	public void clearAll()
	{
		m_markups.clear();
		m_active = null;
	}

	public Markup getActiveMarkup()
	{
		return m_active;
	}

	// the layer being edited: a new markup is started when there is none
	public MarkupLayer getActiveMarkupLayer()
	{
		if (m_active == null)
		{
			m_active = new Markup();
			m_markups.add(m_active);
		}
		return new MarkupLayer(m_active);
	}

	public void setActionMode(char cMode) { m_cActionMode = cMode; }
	public char getActionMode() { return m_cActionMode; }
	public String getAuthorName() { return m_strAuthor; }
	public void setAuthorName(String strAuthor) { m_strAuthor = strAuthor; }
	public void setRollbackPoint() { m_nRollbackPoint = m_nChanges; }
	public boolean isModifiedAfterRollbackPoint() { return m_nChanges != m_nRollbackPoint; }

	// called by the VueBean when a rectangle was drawn in action mode 'S'
	public void addRectangle(Rectangle2D.Double rc)
	{
		getActiveMarkupLayer().getMarkup().addEntity(rc);
		m_nChanges++;
	}
}
