// Stand-in for the AutoVue client's com.cimmetry.vuebean.VueBean, the viewer component. A renderer is not rebuilt:
// it paints a raster document that ImageIO reads (scaled to fit, inverted while image option 2 is 1), a blank page for
// anything else, the entities of its markups, highlighted hotspot boxes, a compare file's differences in red, and the
// print preview with its watermark and headers. World coordinates are the document's pixels (points for a page); one
// transform maps them to the screen.
package com.cimmetry.vuebean;

import com.cimmetry.common.PrintProperties;
import com.cimmetry.core.DMSInfo;
import com.cimmetry.core.PAN_CtlFileInfo;
import com.cimmetry.jvue.JVue;
import com.cimmetry.markupbean.Markup;
import com.cimmetry.markupbean.MarkupBean;
import com.cimmetry.util.Profile;
import com.cimmetry.vuebean.event.VueEvent;
import com.cimmetry.vuebean.event.VueEventBroadcaster;
import com.cimmetry.vueconnection.ServerControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class VueBean extends Component
{
	private static class HotSpot
	{
		Rectangle2D.Double m_rcWorld;
		String m_strUserKey;
		Color m_clrHighlight;
	}

	private final JVue m_owner;
	private final Profile m_profile;
	private final ServerControl m_server;
	private VueEventBroadcaster m_broadcaster = new VueEventBroadcaster();
	private MarkupBean m_markupBean = null;
	private DMSInfo m_dmsInfo = null;
	private String m_strFile = "";
	private PAN_CtlFileInfo m_fileInfo = null;
	private BufferedImage m_image = null;
	private BufferedImage m_imageInv = null;
	private BufferedImage m_imageDiff = null;
	private Dimension m_dimWorld = new Dimension(612, 792);
	private long m_lInvert = 0;
	private PrintProperties m_preview = null;
	private final Map<String, HotSpot> m_hotSpots = new ConcurrentHashMap<String, HotSpot>();
	private Point m_ptDragStart = null;
	private Point m_ptDragNow = null;

	public VueBean(JVue owner, Profile profile, ServerControl server)
	{
		m_owner = owner;
		m_profile = profile;
		m_server = server;
		MouseAdapter mouse = new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				if (m_markupBean != null && m_markupBean.getActionMode() == 'S')
					m_ptDragStart = e.getPoint();
			}

			@Override
			public void mouseDragged(MouseEvent e)
			{
				if (m_ptDragStart != null)
				{
					m_ptDragNow = e.getPoint();
					repaint();
				}
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				if (m_ptDragStart != null && m_markupBean != null
					&& Math.abs(e.getX() - m_ptDragStart.x) > 2 && Math.abs(e.getY() - m_ptDragStart.y) > 2)
				{
					Rectangle2D.Double rc = new Rectangle2D.Double();
					rc.setFrameFromDiagonal(ScreenToWorld(m_ptDragStart), ScreenToWorld(e.getPoint()));
					m_markupBean.addRectangle(rc);
				}
				m_ptDragStart = null;
				m_ptDragNow = null;
				repaint();
			}

			@Override
			public void mouseClicked(MouseEvent e)
			{
				Point2D ptWorld = ScreenToWorld(e.getPoint());
				for (Map.Entry<String, HotSpot> entry : m_hotSpots.entrySet())
				{
					if (entry.getValue().m_rcWorld.contains(ptWorld))
					{
						m_owner.onHotSpot(entry.getKey(), entry.getValue().m_strUserKey, "Click",
							Integer.toString(e.getModifiersEx()), "");
						notifyVueEvent(VueEvent.TYPE_VIEW, 3050, new Object[]{e, entry.getKey()});
					}
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		// file event 1: refresh
		m_broadcaster.addFileListener(e -> {
			if (e.getEvent() == 1)
				repaint();
		});
	}

	public Profile getProfile() { return m_profile; }
	public ServerControl getServerControl() { return m_server; }
	public VueEventBroadcaster getVueEventBroadcaster() { return m_broadcaster; }
	public void setVueEventBroadcaster(VueEventBroadcaster broadcaster) { m_broadcaster = broadcaster; }
	public MarkupBean getMarkupBean() { return m_markupBean; }
	public DMSInfo getDMSInfo() { return m_dmsInfo; }
	public void setDMSInfo(DMSInfo info) { m_dmsInfo = info; }
	public String getFile() { return m_strFile; }
	public PAN_CtlFileInfo getFileInfo() { return m_fileInfo; }
	public int getFileType() { return m_fileInfo != null ? m_fileInfo.getType() : 0; }
	/**
	 * Always 1 in this stub, which shows one page of any document; the AutoVue bean answers the
	 * page being shown.
	 */
	public int getPage() { return 1; }

	public void setMarkupModeEnabled(boolean fEnabled)
	{
		m_markupBean = fEnabled ? new MarkupBean() : null;
		repaint();
	}

	public void notifyVueEvent(int nType, int nEvent)
	{
		notifyVueEvent(nType, nEvent, null);
	}

	public void notifyVueEvent(int nType, int nEvent, Object param)
	{
		m_broadcaster.notifyListeners(new VueEvent(nType, nEvent, param));
	}

	// option 2: the image is shown inverted while it is 1
	public long getImageEx(int nOption)
	{
		return nOption == 2 ? m_lInvert : 0;
	}

	public void setImageEx(int nOption, long lValue)
	{
		if (nOption == 2)
			m_lInvert = lValue;
		repaint();
	}

	// the conversion from world coordinates to screen points; its inverse goes back
	public AffineTransform getWorldToScreen()
	{
		double dbScale = Math.min((getWidth() - 20) / (double) m_dimWorld.width, (getHeight() - 20) / (double) m_dimWorld.height);
		if (dbScale <= 0)
			dbScale = 1.0;
		AffineTransform at = AffineTransform.getTranslateInstance((getWidth() - dbScale * m_dimWorld.width) / 2,
			(getHeight() - dbScale * m_dimWorld.height) / 2);
		at.scale(dbScale, dbScale);
		return at;
	}

	private Point2D ScreenToWorld(Point pt)
	{
		try
		{
			return getWorldToScreen().inverseTransform(pt, null);
		}
		catch (NoninvertibleTransformException ex)
		{
			return pt;
		}
	}

	// host: the document at strFile with its bytes (null: no document)
	public void setDocument(String strFile, byte[] data)
	{
		m_strFile = strFile;
		m_image = null;
		m_imageInv = null;
		m_imageDiff = null;
		m_lInvert = 0;
		m_preview = null;
		m_hotSpots.clear();
		m_fileInfo = null;
		m_dimWorld = new Dimension(612, 792);
		if (data != null)
		{
			m_image = ReadImage(data);
			if (m_image != null)
			{
				m_fileInfo = new PAN_CtlFileInfo(1, "Raster image", m_image.getColorModel().getPixelSize());
				m_dimWorld = new Dimension(m_image.getWidth(), m_image.getHeight());
				m_imageInv = new BufferedImage(m_image.getWidth(), m_image.getHeight(), BufferedImage.TYPE_INT_RGB);
				for (int y = 0; y < m_image.getHeight(); y++)
					for (int x = 0; x < m_image.getWidth(); x++)
						m_imageInv.setRGB(x, y, ~m_image.getRGB(x, y));
			}
			else if (new String(data, 0, Math.min(4, data.length), StandardCharsets.ISO_8859_1).equals("%PDF"))
				m_fileInfo = new PAN_CtlFileInfo(2, "Adobe PDF", 24);
			else
				m_fileInfo = new PAN_CtlFileInfo(3, "Unknown format", 24);
		}
		repaint();
	}

	private static BufferedImage ReadImage(byte[] data)
	{
		try
		{
			return ImageIO.read(new ByteArrayInputStream(data));
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	// host: compare the open document with these bytes; differing pixels are shown in red
	public void setCompareDocument(byte[] data)
	{
		BufferedImage imgCmp = data != null ? ReadImage(data) : null;
		m_imageDiff = new BufferedImage(m_dimWorld.width, m_dimWorld.height, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < m_dimWorld.height; y++)
			for (int x = 0; x < m_dimWorld.width; x++)
			{
				int nBase = m_image != null ? m_image.getRGB(x, y) : -1;
				int nCmp = (imgCmp != null && x < imgCmp.getWidth() && y < imgCmp.getHeight()) ? imgCmp.getRGB(x, y) : -1;
				if (nBase != nCmp)
					m_imageDiff.setRGB(x, y, 0xFFFF0000);
			}
		repaint();
	}

	// host: the hotspot box of a DEFINITION_TYPE_BOX definition; null removes it
	public void setHotSpot(String strKey, String strDefinition)
	{
		if (strDefinition == null)
		{
			m_hotSpots.remove(strKey);
			repaint();
			return;
		}
		HotSpot hs = new HotSpot();
		String strBox = DefinitionValue(strDefinition, "DEFINITION_BOX");
		if (strBox == null)
			return;
		double[] arrBox = ParseNumbers(strBox);
		hs.m_rcWorld = new Rectangle2D.Double(Math.min(arrBox[0], arrBox[2]), Math.min(arrBox[1], arrBox[3]),
			Math.abs(arrBox[2] - arrBox[0]), Math.abs(arrBox[3] - arrBox[1]));
		hs.m_strUserKey = DefinitionValue(strDefinition, "DEFINITION_USER_KEY");
		m_hotSpots.put(strKey, hs);
	}

	// host: highlight a kept hotspot in the colour HOTSPOT_COLOR=(r, g, b, a); null params clear it
	public void highlightHotSpot(String strKey, String strParams)
	{
		HotSpot hs = m_hotSpots.get(strKey);
		if (hs == null)
			return;
		String strColor = strParams != null ? DefinitionValue(strParams, "HOTSPOT_COLOR") : null;
		if (strColor == null)
			hs.m_clrHighlight = null;
		else
		{
			double[] arrClr = ParseNumbers(strColor);
			hs.m_clrHighlight = new Color((int) arrClr[0], (int) arrClr[1], (int) arrClr[2], arrClr.length > 3 ? (int) arrClr[3] : 128);
		}
		repaint();
	}

	private static String DefinitionValue(String strDefinition, String strKey)
	{
		for (String strPart : strDefinition.split(";"))
		{
			int nInd = strPart.indexOf('=');
			if (nInd > 0 && strPart.substring(0, nInd).trim().equalsIgnoreCase(strKey))
				return strPart.substring(nInd + 1).trim();
		}
		return null;
	}

	private static double[] ParseNumbers(String strList)
	{
		String[] parts = strList.replace("(", "").replace(")", "").split(",");
		double[] arrRes = new double[parts.length];
		for (int i = 0; i < parts.length; i++)
			arrRes[i] = Double.parseDouble(parts[i].trim());
		return arrRes;
	}

	// host: show the print preview of these properties (null: leave the preview)
	public void setPreview(PrintProperties props)
	{
		m_preview = props;
		repaint();
	}

	public boolean isInPreview()
	{
		return m_preview != null;
	}

	@Override
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(new Color(m_profile.getInteger("UI COLORS", "BKCOLORNOFILESET", 0xC0C0C0)));
		g2.fillRect(0, 0, getWidth(), getHeight());
		if (m_fileInfo == null)
		{
			g2.dispose();
			return;
		}
		AffineTransform at = getWorldToScreen();
		Graphics2D gw = (Graphics2D) g2.create();
		gw.transform(at);
		gw.setColor(Color.white);
		gw.fillRect(0, 0, m_dimWorld.width, m_dimWorld.height);
		if (m_image != null)
			gw.drawImage(m_lInvert == 1 ? m_imageInv : m_image, 0, 0, null);
		else
		{
			gw.setColor(Color.gray);
			gw.drawString(m_fileInfo.getDescription(), 20, 30);
		}
		if (m_imageDiff != null)
			gw.drawImage(m_imageDiff, 0, 0, null);
		gw.setStroke(new BasicStroke((float) (2 / at.getScaleX())));
		if (m_markupBean != null)
		{
			for (Markup mrk : m_markupBean.getMarkups())
				for (Markup.Entity ent : mrk.getEntities())
				{
					gw.setColor(ent.m_clr);
					gw.draw(ent.m_rc);
				}
		}
		for (HotSpot hs : m_hotSpots.values())
		{
			if (hs.m_clrHighlight != null)
			{
				gw.setColor(hs.m_clrHighlight);
				gw.fill(hs.m_rcWorld);
			}
		}
		if (m_preview != null)
			PaintPreview(gw);
		gw.dispose();
		if (m_ptDragStart != null && m_ptDragNow != null)
		{
			g2.setColor(Color.red);
			Rectangle rc = new Rectangle(m_ptDragStart);
			rc.add(m_ptDragNow);
			g2.draw(rc);
		}
		g2.dispose();
	}

	private void PaintPreview(Graphics2D gw)
	{
		String strWatermark = m_preview.getWatermark().getText();
		int nFontSize = Math.max(12, m_dimWorld.width / 12);
		if (strWatermark != null && !strWatermark.isEmpty())
		{
			Graphics2D gt = (Graphics2D) gw.create();
			gt.setFont(gt.getFont().deriveFont((float) nFontSize));
			gt.setColor(new Color(128, 128, 128, 128));
			gt.translate(m_dimWorld.width / 2.0, m_dimWorld.height / 2.0);
			if (m_preview.getWatermark().getOrientation() == 2)
				gt.rotate(-Math.PI / 2);
			int nWidth = gt.getFontMetrics().stringWidth(strWatermark);
			gt.drawString(strWatermark, -nWidth / 2, nFontSize / 3);
			gt.dispose();
		}
		String[] arrTexts = m_preview.getHeaders().getTexts();
		gw.setColor(Color.black);
		gw.setFont(gw.getFont().deriveFont((float) Math.max(10, nFontSize / 3)));
		for (int i = 0; i < arrTexts.length; i++)
		{
			if (arrTexts[i] == null)
				continue;
			int nWidth = gw.getFontMetrics().stringWidth(arrTexts[i]);
			int nX = (i % 3 == 0) ? 5 : (i % 3 == 1) ? (m_dimWorld.width - nWidth) / 2 : m_dimWorld.width - nWidth - 5;
			int nY = i < 3 ? gw.getFontMetrics().getAscent() + 2 : m_dimWorld.height - 5;
			gw.drawString(arrTexts[i], nX, nY);
		}
	}
}
