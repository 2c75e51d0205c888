/*
 * Drives JVueIntegration through a BrowserPage stub built from applet parameters, and expects each
 * call into the page's JavaScript to show up as a "JS: " line in the captured System.out. The
 * first test loads a document whose parameters name the ONCLICKHOTSPOT and ON_END_OF_PRINT
 * callbacks, clicks the centre of the first hotspot, then prints again, counting each callback
 * line. The second test checks that getWindow refuses a viewer that has no page behind it.
 */
package com.bc.amviewxbeans;

import static com.bc.amviewxbeans.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import standin.BrowserPage;
import standin.DmsServer;

import java.awt.event.MouseEvent;
import java.nio.file.Path;
import java.util.Properties;

import netscape.javascript.JSException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The applet in a page calls the page's JavaScript (on a PDF, whose hotspots the project's mouse handling serves)
class BrowserPageTest
{
@TempDir
Path m_dir;

@Test
void PageIsToldTheStateTheHotspotClickedAndTheEndOfPrint() throws Exception
{
DmsServer server = TestSupport.StartServer(m_dir);
Properties params = new Properties();
params.setProperty("FILENAME_INT", TestSupport.DocURL(server, "1077"));
params.setProperty("DMS_INT", "http://localhost:" + server.getDmsPort() + DmsServer.DMS_PATH);
params.setProperty("BLUE_PRINT_WS", "http://localhost:" + server.getDocPort() + DmsServer.WS_PATH + "?wsdl");
params.setProperty("JVUESERVER", "http://localhost:5098/servlet/VueServlet");
params.setProperty("USERNAME", USER);
params.setProperty("ANONYMOUS_USER", "TRUE");
params.setProperty("CLIENTID", "client-7");
params.setProperty("ONCLICKHOTSPOT", "OnClick");
params.setProperty("ON_END_OF_PRINT", "OnEnd");
JVueIntegration jvue = new JVueIntegration();
// The stub supplies both the parameters and the page, and it is set before init, so init can see
// these parameters.
jvue.setStub(new BrowserPage(params));
jvue.setSize(800, 600);
try (TestSupport.Output out = new TestSupport.Output(); TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	jvue.init();
	TestSupport.Layout(jvue);
	// WaitFor returns silently when its deadline passes, so a slow load shows up as a failed
	// assertion below rather than as a timeout.
	TestSupport.WaitFor(() -> jvue.m_HotSpots != null, 10000);
	// the page that sets ON_END_OF_PRINT has the document printed once it is loaded
	assertEquals(1, out.Count("JS: OnEnd(true)"));
	assertEquals(1, out.Count("JS: ShowState(\"Connected to the document management system.\")"));
	// With the hotspot API off, the click is handed straight to the project's mouseClicked, at the
	// centre of the first hotspot's screen box.
	assertFalse(jvue.m_fUseAVHotspotsAPI);
	HotSpotHolder pHolder = jvue.m_HotSpots.m_HotSpotsList.get(0);
	jvue.mouseClicked(new MouseEvent(jvue.m_VueBean, MouseEvent.MOUSE_CLICKED, 0, 0,
		HotspotTest.Centre(pHolder).x, HotspotTest.Centre(pHolder).y, 1, false));
	// The callback receives the clicked hotspot's ID first and the CLIENTID last. The values
	// between them come from the test data.
	assertEquals(1, out.Count("JS: OnClick(\"OBJ-2002\", 5, \"Error\",\"client-7\");"));
	jvue.PrintActionImpl(1, null);
	// Each count is two: one from the print that follows loading and one from this call. Every
	// print writes both of these OnEnd lines.
	assertEquals(2, out.Count("JS: OnEnd(\"client-7\");"));
	assertEquals(2, out.Count("JS: OnEnd(true)"));
	}
finally
	{
	server.stop();
	}
}

@Test
void WindowWithoutAPageContextThrows()
{
// A viewer built with the boolean constructor and never given a stub has no page context, so
// getWindow is expected to throw JSException.
assertThrows(JSException.class, () -> JVueIntegration.getWindow(new JVueIntegration(true)));
}
}
