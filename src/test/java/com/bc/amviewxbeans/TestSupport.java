/*
 * The other tests use these helpers in a fixed order. StartServer copies the data tree and starts
 * the server, NewViewer sets the server parameters and runs init and the manual layout, and Open
 * then loads a document and waits for it. Output and DialogCloser go in try-with-resources, so
 * System.out is restored and the closer thread stops when the block ends. The waits poll up to a
 * deadline and never fail by themselves; only the assertions after them do.
 */
package com.bc.amviewxbeans;

import standin.DmsServer;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

// Shared by the tests: the server stand-in on a copy of stubs/data, a viewer joined to it, output capture and a
// closer for the modal dialogs the program opens
class TestSupport
{
/**
 * These are object IDs in the test data. DOC is the one-bit document with layers and hotspots, and
 * DOC_COLOUR is the colour document without hotspots.
 */
static final String DOC = "{229EFAC4-B31B-11E7-0000-450FD737CFE3}";
static final String DOC_COLOUR = "{66F0A720-BE17-11E6-0000-A71A35E9A796}";
static final String USER = "testdomain\\testuser";

static DmsServer StartServer(Path dir) throws IOException
{
Path src = Paths.get("stubs/data");
try (Stream<Path> paths = Files.walk(src))
	{
	// Files.walk lists each directory before its contents, so a directory exists before any file
	// is copied into it.
	for (Path p : (Iterable<Path>) paths::iterator)
		{
		// The relative path is resolved as a string so that it carries over from one Path's file
		// system to the other.
		Path target = dir.resolve(src.relativize(p).toString());
		if (Files.isDirectory(p))
			Files.createDirectories(target);
		else
			Files.copy(p, target);
		}
	}
DmsServer server = new DmsServer(dir.toFile());
// Both ports are given as 0, and DocURL and SetServerValues read the actual ports back from the
// server.
server.start(0, 0);
return server;
}

static String DocURL(DmsServer server, String strOid)
{
// Every URL carries the same session ID and asks for a download for viewing; only the oid changes.
return "http://localhost:" + server.getDocPort() + "/Meridian/?InvokeCommand&oid=" + strOid
	+ "&vueSeance={5E55-10N}&cmd=Download&for-view=1";
}

static void SetServerValues(JVueIntegration jvue, DmsServer server, String strUser)
{
jvue.setValue("JVUESERVER", "http://localhost:5098/servlet/VueServlet");
jvue.setValue("DMS", "http://localhost:" + server.getDmsPort() + DmsServer.DMS_PATH);
jvue.setValue("BLUE_PRINT_WS", "http://localhost:" + server.getDocPort() + DmsServer.WS_PATH + "?wsdl");
jvue.setValue("USERNAME", strUser);
jvue.setValue("ANONYMOUS_USER", "TRUE");
}

static JVueIntegration NewViewer(DmsServer server, String strUser)
{
JVueIntegration jvue = new JVueIntegration(true);
SetServerValues(jvue, server, strUser);
jvue.m_fShowState = false;
jvue.setSize(800, 600);
jvue.init();
Layout(jvue);
return jvue;
}

// the applet is not shown: its viewer part is laid out by hand
static void Layout(JVueIntegration jvue)
{
jvue.doLayout();
jvue.GetVueFrame().doLayout();
}

// opens the document and waits until its markups and hotspots are read
static JVueIntegration Open(DmsServer server, String strOid, String strUser)
{
JVueIntegration jvue = NewViewer(server, strUser);
// If SetFile refuses, Open skips the wait but still idles, and the caller's asserts see the viewer
// unloaded.
if (jvue.SetFile(DocURL(server, strOid)))
	WaitFor(() -> jvue.m_fFileLoaded && jvue.m_VueBean.getFile().contains(strOid), 10000);
Idle();
return jvue;
}

static void WaitFor(BooleanSupplier cond, long lMillis)
{
long lEnd = System.currentTimeMillis() + lMillis;
// Checks every 50 ms until the condition holds or the deadline passes, and an interrupt ends the
// wait at once.
while (!cond.getAsBoolean() && System.currentTimeMillis() < lEnd)
	{
	try
		{
		Thread.sleep(50);
		}
	catch (InterruptedException ex)
		{
		return;
		}
	}
}

// lets the loader thread finish the events after ONPROGRESS
static void Idle()
{
try
	{
	Thread.sleep(500);
	}
catch (InterruptedException ex)
	{
	}
}

// System.out, copied into a buffer while a test runs
static class Output implements AutoCloseable
{
final ByteArrayOutputStream m_bytes = new ByteArrayOutputStream();
final PrintStream m_old = System.out;

Output()
{
System.setOut(new PrintStream(m_bytes, true)
	{
	// Only println(String) is echoed to the old stream; other print calls reach the buffer alone.
	@Override
	public void println(String x)
	{
	super.println(x);
	m_old.println(x);
	}
	});
}

String Text()
{
return m_bytes.toString();
}

long Count(String strPart)
{
// Counts lines that contain the text, not occurrences, so a line holding it twice counts once.
return Text().lines().filter(l -> l.contains(strPart)).count();
}

public void close()
{
// Restores the stream saved at construction, so nested Output blocks must close in reverse order.
System.setOut(m_old);
}
}

// answers the modal dialogs: message boxes are recorded and closed, a dialog's button with this label is pressed
static class DialogCloser implements AutoCloseable
{
/**
 * These are copy-on-write lists because the closer thread adds to them while the test thread
 * reads.
 */
final List<String> m_messages = new CopyOnWriteArrayList<String>();
final List<String> m_dialogs = new CopyOnWriteArrayList<String>();
private volatile boolean m_fRun = true;

DialogCloser(String strButton)
{
// Scans every showing window on its own thread, about every 100 ms, until close is called.
Thread thread = new Thread(() -> {
	while (m_fRun)
		{
		for (Window w : Window.getWindows())
			{
			if (!w.isShowing())
				continue;
			if (w instanceof AlertBox)
				{
				// A message box is recorded by its text and disposed from this thread.
				m_messages.add(((AlertBox) w).m_strText);
				w.dispose();
				}
			else if (w instanceof java.awt.Dialog)
				{
				Button btn = FindButton(w, strButton);
				if (btn != null)
					{
					m_dialogs.add(w.getClass().getSimpleName());
					// The press is posted to the event thread, and the half-second Idle gives the
					// dialog time to close before the next scan, so one dialog is not pressed
					// twice.
					EventQueue.invokeLater(() -> btn.dispatchEvent(new ActionEvent(btn, ActionEvent.ACTION_PERFORMED, strButton)));
					TestSupport.Idle();
					}
				}
			}
		TestSupport.WaitFor(() -> false, 100);
		}
	});
// Runs as a daemon so that a closer left running cannot keep the JVM alive.
thread.setDaemon(true);
thread.start();
}

static Button FindButton(Container c, String strLabel)
{
// Searches nested containers depth first, and the first AWT Button whose label matches exactly is
// returned.
for (Component child : c.getComponents())
	{
	if ((child instanceof Button) && strLabel.equals(((Button) child).getLabel()))
		return (Button) child;
	if (child instanceof Container)
		{
		Button btn = FindButton((Container) child, strLabel);
		if (btn != null)
			return btn;
		}
	}
return null;
}

public void close()
{
// The loop stops after its current pass, so a dialog found in that pass may still get its press.
m_fRun = false;
}
}
}
