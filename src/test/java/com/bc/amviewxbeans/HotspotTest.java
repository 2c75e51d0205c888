/*
 * Checks hotspot display, clicking, drawing and parsing at two levels. The first tests open
 * documents through TestSupport and drive the full viewer: toggling the highlight, clicking a
 * hotspot, and drawing a box in the hotspot editor. The printed ForLayout line from the editor is
 * parsed back through HotSpotsHandler. The later tests build a bare VueBean from an image file and
 * call HotSpotsHandler and HotSpotHolder directly, covering the tag XML with its two lists, an
 * external DTD, and the chain from document coordinates through the file's insertion to world and
 * screen points. Centre is also used by BrowserPageTest.
 */
package com.bc.amviewxbeans;

import static com.bc.amviewxbeans.TestSupport.DOC;
import static com.bc.amviewxbeans.TestSupport.DOC_COLOUR;
import static com.bc.amviewxbeans.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cimmetry.util.Profile;
import com.cimmetry.vuebean.VueBean;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

// Hotspots through the AutoVue hotspot API, the hotspot editor, and the rules of the hotspot classes
class HotspotTest extends ServerTest
{
/**
 * Finds the centre of the hotspot's screen bounds using integer halves, so a box at x 10 with
 * width 5 gives x 12.
 */
static Point Centre(HotSpotHolder pHolder)
{
Rectangle rc = pHolder.GetScreenRect();
return new Point(rc.x + rc.width / 2, rc.y + rc.height / 2);
}

static void Mouse(VueBean vb, int nID, Point pt)
{
// Dispatches on the bean itself, so the event passes through the bean's own listeners like a real
// left-button single click. It carries the current time and no modifiers.
vb.dispatchEvent(new MouseEvent(vb, nID, System.currentTimeMillis(), 0, pt.x, pt.y, 1, false, MouseEvent.BUTTON1));
}

static Color PixelAt(VueBean vb, Point pt)
{
// Paints the whole bean into an offscreen RGB image and samples one pixel. The check therefore
// sees what paint produces at that point, whether or not the bean is on screen.
BufferedImage img = new BufferedImage(vb.getWidth(), vb.getHeight(), BufferedImage.TYPE_INT_RGB);
vb.paint(img.getGraphics());
return new Color(img.getRGB(pt.x, pt.y));
}

@Test
void ShownHotspotsAreHighlightedAndAClickReachesTheHotspot()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
// DOC's hotspots go through the hotspot API, unlike the page test, where this flag is false.
assertTrue(jvue.m_fUseAVHotspotsAPI);
HotSpotHolder pNote = jvue.m_HotSpots.m_HotSpotsList.get(2);
// The point is 12 pixels inside the third hotspot's top-left corner, on a part of the page that
// the second toggle's assertion shows is white.
Point ptWhite = new Point(pNote.GetScreenRect().x + 12, pNote.GetScreenRect().y + 12);
jvue.ToggleShowHotspotsImpl();
Color clr = PixelAt(jvue.m_VueBean, ptWhite);
// Full blue with red below 220 tells the highlight apart from the white background, whose red is
// 255.
assertTrue(clr.getBlue() == 255 && clr.getRed() < 220, clr.toString());
jvue.ToggleShowHotspotsImpl();
// Toggling again must restore plain white, so no highlight is left behind.
assertEquals(Color.white, PixelAt(jvue.m_VueBean, ptWhite));
try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	Mouse(jvue.m_VueBean, MouseEvent.MOUSE_CLICKED, Centre(pNote));
	// The click is expected to produce exactly one message box, ERR_NO_INFO_FOR_HOTSPOT, which
	// DialogCloser records and closes.
	assertEquals(List.of(OpenDocumentTest.MESSAGES.getString("ERR_NO_INFO_FOR_HOTSPOT")), closer.m_messages);
	}
}

@Test
void DocumentWithoutHotspotsSaysSoWhenShown()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC_COLOUR, USER);
try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	jvue.ToggleShowHotspotsImpl();
	// DOC_COLOUR has no hotspots, so asking to show them yields the single ERR_NO_HOTSPOTS message
	// and no highlight.
	assertEquals(List.of(OpenDocumentTest.MESSAGES.getString("ERR_NO_HOTSPOTS")), closer.m_messages);
	}
}

@Test
void EditorPrintsTheDrawnBoxThatReadsBackTheSame() throws Exception
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
jvue.EditHotspot(true);
// World points (100, 80) and (300, 200) are turned into screen points with the bean's own
// transform, so the drawn corners are known in advance.
Point2D ptA = jvue.m_VueBean.getWorldToScreen().transform(new Point2D.Double(100, 80), null);
Point2D ptB = jvue.m_VueBean.getWorldToScreen().transform(new Point2D.Double(300, 200), null);
String strLine;
try (TestSupport.Output out = new TestSupport.Output())
	{
	// The editor takes the two presses as opposite corners, with a move in between. The int casts
	// truncate, which is why the read-back values are compared with a tolerance of 2.
	Mouse(jvue.m_VueBean, MouseEvent.MOUSE_PRESSED, new Point((int) ptA.getX(), (int) ptA.getY()));
	Mouse(jvue.m_VueBean, MouseEvent.MOUSE_MOVED, new Point((int) ptB.getX() - 5, (int) ptB.getY() - 5));
	Mouse(jvue.m_VueBean, MouseEvent.MOUSE_PRESSED, new Point((int) ptB.getX(), (int) ptB.getY()));
	// get() fails the test with NoSuchElementException if the editor printed no line starting with
	// "<ForLayout ".
	strLine = out.Text().lines().filter(l -> l.startsWith("<ForLayout ")).findFirst().get();
	}
Element elem = DocumentBuilderFactory.newInstance().newDocumentBuilder()
	.parse(new ByteArrayInputStream(strLine.getBytes())).getDocumentElement();
HotSpotHolder pHolder = new HotSpotHolder();
// Reads the printed element back into a fresh holder. What the editor prints must come back as
// page 0 with the drawn corners.
new HotSpotsHandler().InitHotSpotRect(pHolder, elem);
assertEquals(0, pHolder.m_lPageNum);
assertEquals(100, pHolder.m_dbLeft, 2.0);
assertEquals(80, pHolder.m_dbTop, 2.0);
assertEquals(300, pHolder.m_dbRight, 2.0);
assertEquals(200, pHolder.m_dbBottom, 2.0);
}

static VueBean Bean(String strImage) throws Exception
{
// Builds a standalone bean with null host arguments, a default Profile and a size of 820x620. The
// document bytes are read straight from stubs/data/docs, so no server is involved.
VueBean vb = new VueBean(null, new Profile(), null);
vb.setSize(820, 620);
vb.setDocument("test", Files.readAllBytes(Paths.get("stubs/data/docs/" + strImage)));
return vb;
}

@Test
void HandlerReadsBothListsHexDoublesAndCountsTheCurrentPage() throws Exception
{
// Holds one manual tag, A on layout 0, and two automatic tags, B on layout 0 and C on layout 1.
// The coordinates are hex strings, and the asserts below give the values they read back as.
String strXML = "<Tags><TagListManual><TagInstance tag='A' objectID='1' type='t'><ForLayout layout='0' minX='4054000000000000'"
	+ " minY='404e000000000000' maxX='4070400000000000' maxY='4069000000000000'/></TagInstance></TagListManual>"
	+ "<TagList><TagInstance tag='B' objectID='2' type='t'><ForLayout layout='0' minX='0' minY='0' maxX='4024000000000000' maxY='4024000000000000'/></TagInstance>"
	+ "<TagInstance tag='C' objectID='3' type='t'><ForLayout layout='1' minX='0' minY='0' maxX='0' maxY='0'/></TagInstance></TagList></Tags>";
HotSpotsHandler handler = new HotSpotsHandler();
assertTrue(handler.Init(new ByteArrayInputStream(strXML.getBytes()), Bean(DOC + "/document.png")));
// Both lists end up in one list with the manual one first: A's holder is at index 0 with m_fManual
// set, and B follows it.
assertEquals(3, handler.m_HotSpotsList.size());
HotSpotHolder pFirst = handler.m_HotSpotsList.get(0);
assertTrue(pFirst.m_fManual);
assertFalse(handler.m_HotSpotsList.get(1).m_fManual);
assertEquals("A", pFirst.m_strTip);
assertEquals("1", pFirst.m_strID);
// The hex attributes are read as doubles, giving A a left of 80.0 and a bottom of 200.0, and B a
// right of 10.0.
assertEquals(80.0, pFirst.m_dbLeft);
assertEquals(200.0, pFirst.m_dbBottom);
assertEquals(10.0, handler.m_HotSpotsList.get(1).m_dbRight);
// C is on layout 1, so only A and B count for the current page, giving 2 of the 3.
assertEquals(2, handler.GetNumHotspotsCurrForPage());
// an external DTD that the document names is not read
Path pathDTD = m_dir.resolve("tags.dtd");
Files.writeString(pathDTD, "<!ENTITY tip 'From the DTD'>");
handler = new HotSpotsHandler();
// Because the DTD is not read, the entity &tip; stays undefined and parsing fails. Init returns
// false and keeps no holders, not even B or C.
assertFalse(handler.Init(new ByteArrayInputStream(("<!DOCTYPE Tags SYSTEM '" + pathDTD.toUri() + "'>" + strXML.replace("tag='A'", "tag='&tip;'")).getBytes()),
	Bean(DOC + "/document.png")));
assertTrue(handler.m_HotSpotsList.isEmpty());
}

@Test
void PointsAreTestedThroughTheInsertionAndTheScreenAndGetHolderPicksTheBoxUnderThem() throws Exception
{
VueBean vb = Bean(DOC + "/document.png");
vb.getFileInfo().getInsertion().scale.x = 2.0;
vb.getFileInfo().getInsertion().scale.y = 2.0;
vb.getFileInfo().getInsertion().offset.x = 100.0;
vb.getFileInfo().getInsertion().offset.y = 50.0;
HotSpotsHandler handler = new HotSpotsHandler();
for (int i = 0; i < 2; i++)
	{
	// Each holder gets only the bean and a box; page and name keep their defaults. The second box
	// sits 100 document units to the right of the first.
	HotSpotHolder pHolder = new HotSpotHolder();
	pHolder.m_VueBean = vb;
	pHolder.m_dbLeft = 10 + 100 * i;
	pHolder.m_dbTop = 10;
	pHolder.m_dbRight = 50 + 100 * i;
	pHolder.m_dbBottom = 40;
	handler.AddHolder(pHolder);
	}
// document (110, 20) is world (320, 90)
Point2D pt = vb.getWorldToScreen().transform(new Point2D.Double(320, 90), null);
Point ptScreen = new Point((int) pt.getX(), (int) pt.getY());
// World x 320 is the second box's left edge and lies beyond the first box's world span, which ends
// at 200.
assertFalse(handler.m_HotSpotsList.get(0).InHotSpot(ptScreen));
assertTrue(handler.m_HotSpotsList.get(1).InHotSpot(ptScreen));
assertSame(handler.m_HotSpotsList.get(1), handler.GetHolder(ptScreen));
pt = vb.getWorldToScreen().transform(new Point2D.Double(110, 90), null);
// World x 110 lies left of the first box's world span, which starts at 120, so no holder claims
// the point and GetHolder returns null.
assertNull(handler.GetHolder(new Point((int) pt.getX(), (int) pt.getY())));
}
}
