// Stand-in for the AutoVue client's com.cimmetry.markupbean.Markup: one markup (layer) of rectangle entities in
// world coordinates. Its stream is the stand-in's own text format: a line "MARKUP name", then a line
// "RECT x1 y1 x2 y2 rrggbb" an entity.
package com.cimmetry.markupbean;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Markup
{
	public static class Entity
	{
		public final Rectangle2D.Double m_rc;
		public final Color m_clr;

		public Entity(Rectangle2D.Double rc, Color clr)
		{
			m_rc = rc;
			m_clr = clr;
		}
	}

	private String m_strName = "";
	private boolean m_fModified = false;
	Color m_clrLayer = Color.red;
	final List<Entity> m_entities = new CopyOnWriteArrayList<Entity>();

	public void setName(String strName) { m_strName = strName != null ? strName : ""; }
	public String getName() { return m_strName; }
	public boolean isModified() { return m_fModified; }
	public void setModified(boolean fModified) { m_fModified = fModified; }
	public boolean isEmpty() { return m_entities.isEmpty(); }

	public List<Entity> getEntities()
	{
		return m_entities;
	}

	void addEntity(Rectangle2D.Double rc)
	{
		m_entities.add(new Entity(rc, m_clrLayer));
		m_fModified = true;
	}

	String write()
	{
		StringBuilder sb = new StringBuilder("MARKUP " + m_strName + "\n");
		for (Entity ent : m_entities)
		{
			sb.append(String.format(java.util.Locale.ROOT, "RECT %.3f %.3f %.3f %.3f %06x\n", ent.m_rc.x, ent.m_rc.y,
				ent.m_rc.x + ent.m_rc.width, ent.m_rc.y + ent.m_rc.height, ent.m_clr.getRGB() & 0xFFFFFF));
		}
		return sb.toString();
	}

	void read(String strText) throws java.io.IOException
	{
		for (String strLine : strText.split("\n"))
		{
			String[] parts = strLine.trim().split(" ", 2);
			if (parts[0].equals("MARKUP"))
				m_strName = parts.length > 1 ? parts[1] : "";
			else if (parts[0].equals("RECT") && parts.length > 1)
			{
				String[] vals = parts[1].trim().split("\\s+");
				if (vals.length != 5)
					throw new java.io.IOException("Bad markup entity: " + strLine);
				double x1 = Double.parseDouble(vals[0]), y1 = Double.parseDouble(vals[1]);
				double x2 = Double.parseDouble(vals[2]), y2 = Double.parseDouble(vals[3]);
				m_entities.add(new Entity(new Rectangle2D.Double(Math.min(x1, x2), Math.min(y1, y2),
					Math.abs(x2 - x1), Math.abs(y2 - y1)), new Color(Integer.parseInt(vals[4], 16))));
			}
			else if (!strLine.trim().isEmpty())
				throw new java.io.IOException("Not a markup stream: " + strLine);
		}
	}
}
