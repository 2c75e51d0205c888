// Stand-in for the web browser's Java plug-in and the HTML page that holds the applet: it creates the applet as the
// page's <applet> tag does, hands it the tag's parameters (a properties file named on the command line) and an applet
// context that is a JSContext, whose window writes every script it is asked to eval as a line "JS: ...". It shows the
// applet in a window, calls init() and start(), and destroy() when the window closes. That is all a browser does here.
package standin;

import com.bc.amviewxbeans.JVueIntegration;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import sun.plugin.javascript.JSContext;

public class BrowserPage implements AppletStub, AppletContext, JSContext
{
	private final Properties m_params;
	private final Map<String, InputStream> m_streams = new HashMap<String, InputStream>();
	private final JSObject m_window = new JSObject()
	{
		@Override
		public Object eval(String strScript)
		{
			System.out.println("JS: " + strScript);
			return null;
		}

		@Override
		public Object call(String strMethod, Object... args) { throw new JSException("call is not supported by this page"); }
		@Override
		public Object getMember(String strName) { throw new JSException("getMember is not supported by this page"); }
		@Override
		public void setMember(String strName, Object value) { throw new JSException("setMember is not supported by this page"); }
		@Override
		public void removeMember(String strName) { throw new JSException("removeMember is not supported by this page"); }
		@Override
		public Object getSlot(int nIndex) { throw new JSException("getSlot is not supported by this page"); }
		@Override
		public void setSlot(int nIndex, Object value) { throw new JSException("setSlot is not supported by this page"); }
	};

	public BrowserPage(Properties params)
	{
		m_params = params;
	}

	public static void main(String[] args) throws Exception
	{
		Properties params = new Properties();
		try (InputStreamReader reader = new InputStreamReader(new FileInputStream(args[0]), StandardCharsets.UTF_8))
		{
			params.load(reader);
		}
		final JVueIntegration applet = new JVueIntegration();
		applet.setStub(new BrowserPage(params));
		final Frame frame = new Frame("BrowserPage - " + args[0]);
		frame.setBounds(100, 100, 800, 600);
		frame.add(applet);
		frame.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				applet.stop();
				applet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
	}

	// AppletStub
	public boolean isActive() { return true; }
	public URL getDocumentBase() { return getCodeBase(); }
	public URL getCodeBase() { return BrowserPage.class.getResource("/"); }
	public String getParameter(String strName) { return m_params.getProperty(strName); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int nWidth, int nHeight) { }

	// AppletContext
	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String strName) { return null; }
	public Enumeration<Applet> getApplets() { return Collections.emptyEnumeration(); }
	public void showDocument(URL url) { System.out.println("Browser: show " + url); }
	public void showDocument(URL url, String strTarget) { System.out.println("Browser: show " + url + " in " + strTarget); }
	public void showStatus(String strStatus) { System.out.println("Browser status: " + strStatus); }
	public void setStream(String strKey, InputStream stream) { m_streams.put(strKey, stream); }
	public InputStream getStream(String strKey) { return m_streams.get(strKey); }
	public Iterator<String> getStreamKeys() { return m_streams.keySet().iterator(); }

	// JSContext: the page's window
	public JSObject getJSObject() { return m_window; }
}
