/*
 * Lets the user draw a rectangle with two presses while m_interactMode is 4, and prints it as a
 * ForLayout element. The first press stores the anchor. Mouse moves redraw a rubber-band box
 * through DrawBox. The second press erases that box, clears the anchor and converts the screen
 * rectangle to document coordinates with GetForLayout.
 */
package com.bc.amviewxbeans;

import com.cimmetry.vuebean.VueBean;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/*
Draws the box of a new hotspot (m_interactMode 4): the first press anchors a corner, moving draws the box,
the next press fixes it and prints its ForLayout element in document coordinates.
*/

public class HotSpotEditor
{
public int m_interactMode = 0;
public VueBean m_VueBean = null;
private Point m_ptAnchor = null;
private Rectangle m_rcDrawn = null;

public HotSpotEditor(VueBean vb)
{
m_VueBean = vb;
}

public void OnMouseLButtonDown(MouseEvent e)
{
if (m_interactMode != 4)
	return;
if (m_ptAnchor == null)
	{
	m_ptAnchor = e.getPoint();
	return;
	}
// A Rectangle from a Point has zero size, and add grows it to cover the press, so anchor (50,80)
// and press (20,100) give x=20, y=80, width 30, height 20.
Rectangle rc = new Rectangle(m_ptAnchor);
rc.add(e.getPoint());
// Null only erases the box drawn last, so no rubber band stays on screen.
DrawBox(null);
m_ptAnchor = null;
System.out.println(GetForLayout(rc));
}

public void OnMouseMove(MouseEvent e)
{
if ((m_interactMode != 4) || (m_ptAnchor == null))
	return;
Rectangle rc = new Rectangle(m_ptAnchor);
rc.add(e.getPoint());
DrawBox(rc);
}

// XOR: takes off the box drawn before and draws the new one
private void DrawBox(Rectangle rc)
{
Graphics g = m_VueBean.getGraphics();
if (g != null)
	{
	g.setXORMode(Color.white);
	g.setColor(Color.red);
	if (m_rcDrawn != null)
		g.drawRect(m_rcDrawn.x, m_rcDrawn.y, m_rcDrawn.width, m_rcDrawn.height);
	if (rc != null)
		g.drawRect(rc.x, rc.y, rc.width, rc.height);
	g.dispose();
	}
// Remembering this box lets the next call erase it; after null, nothing is erased next time.
m_rcDrawn = rc;
}

public String GetForLayout(Rectangle rc)
{
String strRes = "";
try
	{
	// Screen corners go back to world coordinates through the inverse of the viewer's transform,
	// then BackConvert maps them to document coordinates.
	Point2D ptMin = m_VueBean.getWorldToScreen().inverseTransform(new Point2D.Double(rc.getMinX(), rc.getMinY()), null);
	Point2D ptMax = m_VueBean.getWorldToScreen().inverseTransform(new Point2D.Double(rc.getMaxX(), rc.getMaxY()), null);
	BaseFileInfo fileInfo = new BaseFileInfo(m_VueBean.getFileInfo());
	double dbX1 = fileInfo.BackConvertXCoord(ptMin.getX());
	double dbY1 = fileInfo.BackConvertYCoord(ptMin.getY());
	double dbX2 = fileInfo.BackConvertXCoord(ptMax.getX());
	double dbY2 = fileInfo.BackConvertYCoord(ptMax.getY());
	// The min and max calls put the corners in order even if a conversion flips an axis; the
	// layout index is the viewer's page minus one.
	strRes = "<ForLayout layout=\"" + (m_VueBean.getPage() - 1)
		+ "\" minX=\"" + HotSpotsHandler.ConvertDoubleToHexString(Math.min(dbX1, dbX2))
		+ "\" minY=\"" + HotSpotsHandler.ConvertDoubleToHexString(Math.min(dbY1, dbY2))
		+ "\" maxX=\"" + HotSpotsHandler.ConvertDoubleToHexString(Math.max(dbX1, dbX2))
		+ "\" maxY=\"" + HotSpotsHandler.ConvertDoubleToHexString(Math.max(dbY1, dbY2)) + "\"/>";
	}
catch (Exception ex)
	{
	// On any failure, such as a non-invertible transform, the returned string stays empty.
	System.out.println("HotSpotEditor.GetForLayout Exception " + ex.toString());
	}
return strRes;
}
}//HotSpotEditor
