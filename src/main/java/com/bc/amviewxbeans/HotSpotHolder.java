package com.bc.amviewxbeans;

import com.cimmetry.vuebean.VueBean;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

/*
One hotspot: its box (m_dbLeft..m_dbBottom) is in document coordinates on page m_lPageNum (0-based).
BaseFileInfo maps the box to world coordinates, the VueBean's transform to the screen.
*/

public class HotSpotHolder
{
public String m_strName = null;
public String m_strTip = null;
public String m_strID = null;
public String m_strInfo = null;
public VueBean m_VueBean = null;
public boolean m_fManual = false;
public boolean m_fVisible = false;
public long m_lPageNum = 0;
public double m_dbLeft = 0.0d;
public double m_dbTop = 0.0d;
public double m_dbRight = 0.0d;
public double m_dbBottom = 0.0d;

private Color m_clr = Color.blue;
private boolean m_fDrawn = false;

public void SetColor(Color clr)
{
m_clr = clr;
}

public void SetNotDrawn()
{
m_fDrawn = false;
}

public Rectangle2D GetWorldRect()
{
BaseFileInfo fileInfo = new BaseFileInfo(m_VueBean.getFileInfo());
double dbX1 = fileInfo.ConvertXCoord(m_dbLeft);
double dbY1 = fileInfo.ConvertYCoord(m_dbTop);
double dbX2 = fileInfo.ConvertXCoord(m_dbRight);
double dbY2 = fileInfo.ConvertYCoord(m_dbBottom);
return new Rectangle2D.Double(Math.min(dbX1, dbX2), Math.min(dbY1, dbY2), Math.abs(dbX2 - dbX1), Math.abs(dbY2 - dbY1));
}

public Rectangle GetScreenRect()
{
return m_VueBean.getWorldToScreen().createTransformedShape(GetWorldRect()).getBounds();
}

public boolean InHotSpot(Point pt)
{
if ((pt == null) || (m_VueBean == null) || (m_VueBean.getFileInfo() == null))
	return false;
return GetScreenRect().contains(pt);
}

// Draws the box while it is visible or under the point, takes it off otherwise (XOR: drawn once)
public void Update(Point pt)
{
boolean fShow = m_fVisible || InHotSpot(pt);
if ((fShow == m_fDrawn) || (m_VueBean == null) || (m_VueBean.getFileInfo() == null))
	return;
Graphics g = m_VueBean.getGraphics();
if (g != null)
	{
	Rectangle rc = GetScreenRect();
	g.setXORMode(Color.white);
	g.setColor(m_clr);
	g.fillRect(rc.x, rc.y, rc.width, rc.height);
	g.dispose();
	m_fDrawn = fShow;
	}
}

// Box definition for setHotSpotHandler("DEFINITION_TYPE_BOX", m_strName, ...), in world coordinates
public String GetDefinition()
{
Rectangle2D rc = GetWorldRect();
return "DEFINITION_PAGE=" + (m_lPageNum + 1) + ";DEFINITION_BOX=(" + rc.getMinX() + ", " + rc.getMinY() + ", "
	+ rc.getMaxX() + ", " + rc.getMaxY() + ");DEFINITION_USER_KEY=BlueCielo;DEFINITION_TOOLTIP=" + m_strTip;
}
}//HotSpotHolder
