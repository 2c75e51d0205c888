/*
 * Runs a JVueIntegration viewer in its own AWT frame as a standalone test harness. main constructs
 * the applet and calls init, which creates the frame, builds the menus, sets connection and print
 * values, initialises the component and adds it to the frame. Menu items forward to small wrappers
 * around JVueIntegration calls. Both the Exit item and closing the window end the process through
 * destroy. The Markup menu stays disabled until the OpenURL item has been used.
 */
package com.bc.amviewxbeans;

import com.cimmetry.util.Profile;

import java.applet.Applet;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class JVueIntegrationTest extends Applet
{
/**
 * Static and set by init; setMenuBar and destroy both dereference it.
 */
private static Frame m_frame = null;
public JVueIntegration m_JVueIntegration = null;

private Menu m_fileMenu = null;
private Menu m_markupMenu = null;

/**
 * The applet is only constructed and init is called by hand, so on this path no browser drives
 * start or any other lifecycle call.
 */
public static synchronized void main(String[] args)
{
JVueIntegrationTest applet = new JVueIntegrationTest();
System.out.println("applet = " + applet);
applet.init();
}

@Override
public void init()
{
m_frame = new Frame("JVueIntegrationTest")
	{
        @Override
	public void update(Graphics g)
	{
	paint(g);
	}
	};
m_frame.setBounds(100, 100, 640, 480);

m_frame.addWindowListener(new WindowAdapter()
	{
        @Override
	public void windowClosing(WindowEvent e)
	{
	// Closing the window goes through destroy, which also exits the JVM.
	destroy();
	}
	});

// Must follow the frame's creation, because setMenuBar attaches its menu bar to m_frame.
setMenuBar();

// Configuration values are set on the component before its init call below.
m_JVueIntegration = new JVueIntegration(true);
m_JVueIntegration.setValue("JVUESERVER","http://viewserver.example:5098/servlet/VueServlet");
m_JVueIntegration.setValue("GUIFILE", "jvueintegration_view.gui");
m_JVueIntegration.setValue("EXTRABUNDLES", "/EditMarkupAction");
m_JVueIntegration.setValue("ON_END_OF_PRINT","test");
m_JVueIntegration.setValue("ANONYMOUS_USER", "TRUE");
m_JVueIntegration.setValue("DMS", "http://viewserver.example:8900/wsclient/servlet/DMS");
m_JVueIntegration.setValue("DMSARGS", "BLUE_PRINT_WS");
m_JVueIntegration.setValue("BLUE_PRINT_WS", "http://viewserver.example/BCWebService/BCWebService.BluePrintService.svc?wsdl");
m_JVueIntegration.setValue("USERNAME", "testdomain\\testuser");

m_JVueIntegration.setValue("PRINT_DEVICE", "CanoniP8700series#AutoVueDocumentConverter");

m_JVueIntegration.setValue("PRINT_PAPER_SIZE", "8#9");

m_JVueIntegration.setValue("PRINT_NUM_COPIES", "1");
m_JVueIntegration.setValue("PRINT_ORIENT", "Landscape#PORTRAIT");

m_JVueIntegration.setValue("PRINT_SHOW_DIALOG", "0");

m_JVueIntegration.m_fShowState = false;

// If init throws, the message goes to ShowInfoMsg and the frame is still built and shown with the
// component in it.
try
	{
	m_JVueIntegration.init();
	}
catch (Exception ex)
	{
	m_JVueIntegration.ShowInfoMsg("Init Exception " + ex.getMessage());
	ex.printStackTrace();
	}
m_frame.add(m_JVueIntegration);

m_JVueIntegration.setVisible(true);
m_frame.setVisible(true);
}//init

public void setMenuBar()
{
m_fileMenu = new Menu("File");
MenuItem menu_item = m_fileMenu.add(new MenuItem("OpenURL"));
menu_item.addActionListener(new ActionListener()
	{
        @Override
	public void actionPerformed(ActionEvent e)
	{
	String strURL = "http://viewserver.example/Meridian/?InvokeCommand&oid={229EFAC4-B31B-11E7-0000-450FD737CFE3}&version={229EFAC5-B31B-11E7-0000-450FD737CFE3}&vault={E33D9D59-094D-4E35-8966-E5530623E4F3}&view=Explorer&moment=&vueSeance={E7A6694C-0E5F-41E2-A2EA-3155874560E2}&cmd=Download&for-view=1";
	ViewByServer(strURL);
	
	// The Markup menu becomes usable only after a file has been requested here.
	m_markupMenu.setEnabled(true);
	}
	});

menu_item = m_fileMenu.add(new MenuItem("Print"));
menu_item.addActionListener(new ActionListener()
	{
        @Override
	public void actionPerformed(ActionEvent ae)
	{
	printFile();
	}
	});

menu_item = m_fileMenu.add(new MenuItem("Test"));
menu_item.addActionListener(new ActionListener()
	{
        @Override
	public void actionPerformed(ActionEvent ae)
	{
	// Replaces several values set in init, the print settings among them, and adds FILE_LIST2
	// before starting BC_BatchPrint on strList.
	m_JVueIntegration.setValue("DMS", "http://viewserver.example:8900/wsclient/servlet/DMS");
	m_JVueIntegration.setValue("DMSARGS", "BLUE_PRINT_WS");
	m_JVueIntegration.setValue("BLUE_PRINT_WS", "http://viewserver.example/BCWebService/BCWebService.BluePrintService.svc?wsdl");
	m_JVueIntegration.setValue("ANONYMOUS_USER", "TRUE");
	m_JVueIntegration.setValue("PRINT_DEVICE", "Canon iP8700 series");
	m_JVueIntegration.setValue("PRINT_PAPER_SIZE", "9");
	m_JVueIntegration.setValue("PRINT_NUM_COPIES", "1");
	m_JVueIntegration.setValue("PRINT_ORIENT", "Landscape");
	m_JVueIntegration.setValue("PRINT_SHOW_DIALOG", "1");
	m_JVueIntegration.setValue("FILE_LIST2", "http://viewserver.example/bc-hyperion/content/DummyHandler.ashx?InvokeCommand&session=e99db23c-4a04-4765-a00c-0f7d2a711e6a&oid=1078&version=1078&vault=DOC_52E28&cmd=Download&for-view=1&edp=1&rdln=view#http://viewserver.example/bc-hyperion/content/DummyHandler.ashx?InvokeCommand&session=040fa666-b7dd-4fb1-8084-e545882c8184&oid=1077&version=1077&vault=DOC_52E28&cmd=Download&for-view=1&edp=1&rdln=view");
			
	String strURL = "http://docserver.example/bc-hyperion/content/DummyHandler.ashx?InvokeCommand&session=123&oid=43&version=43&vault=DOC_9F3C1&cmd=Download&for-view=1&edp=1";
	
	String strList = "http://viewserver.example/Meridian/?InvokeCommand&oid={66F0A720-BE17-11E6-0000-A71A35E9A796}&version=&vueSeance={C3613EF5-D488-4059-A34A-32BFE9F45510}&vault={2E9B2EAA-4DB2-4679-AF9E-0798261CEDC9}&workarea=Main_Area&view=Explorer&moment=&cmd=Download&for-view=1";
	m_JVueIntegration.BC_BatchPrint(strList);
	}//actionPerformed
	});

menu_item = m_fileMenu.add(new MenuItem("Edit Hotspot"));
menu_item.addActionListener(new ActionListener()
	{
        @Override
	public void actionPerformed(ActionEvent ae)
	{
	StartEditHotspot();
	}
	});

menu_item = m_fileMenu.add(new MenuItem("Exit"));
menu_item.addActionListener(new ActionListener()
	{
        @Override
	public void actionPerformed(ActionEvent e)
	{
	destroy();
	}
	});

m_markupMenu = new Menu("Markup");
// Stays disabled until the OpenURL action enables it.
m_markupMenu.setEnabled(false);
menu_item = m_markupMenu.add(new MenuItem("Edit Markup"));
menu_item.addActionListener(new ActionListener()
	{
        @Override
	public void actionPerformed(ActionEvent e)
	{
	EditMarkup();
	}
	});

menu_item = m_markupMenu.add(new MenuItem("Save Markup"));
menu_item.addActionListener(new ActionListener()
	{
        @Override
	public void actionPerformed(ActionEvent e)
	{
	saveMarkup();
	}
	});

MenuBar menu_bar = new MenuBar();
m_frame.setMenuBar(menu_bar);
menu_bar.add(m_fileMenu);
menu_bar.add(m_markupMenu);
}//setMenuBar

/**
 * Calls ChangeMarkupMode(-1) only while GetEditMarkupState is true; otherwise the call does
 * nothing.
 */
protected void saveMarkup()
{
if (m_JVueIntegration.GetEditMarkupState())
	m_JVueIntegration.ChangeMarkupMode(-1);
}

protected void EditMarkup()
{
m_JVueIntegration.ChangeMarkupMode(1);
}

protected void printFile()
{
m_JVueIntegration.PrintActionImpl(1, null);
}

protected void ViewByServer(String strURL)
{
m_JVueIntegration.setValue("ANONYMOUS_USER","TRUE");
m_JVueIntegration.SetFile(strURL);
}

public void Compare(String strURL)
{
m_JVueIntegration.setCompareFile(strURL);
}

public void StartEditHotspot()
{
m_JVueIntegration.EditHotspot(true);
}


/**
 * Prints the build string from the VueBean profile when both the component and the bean exist. It
 * then registers a text-definition hot spot handler under a key and performs a Highlight on that
 * key with a colour parameter.
 */
public void TestSomething()
{
Profile p;
if ((m_JVueIntegration != null) && (m_JVueIntegration.m_VueBean != null))
	{
	p = m_JVueIntegration.m_VueBean.getProfile();
	if (p != null)
		{
		String productResName = p.getString("RUNTIME","BUILDINFO","");
		System.out.println("Build = " + productResName);
		}
	}
	
String oracleDef = "DEFINITION_REGEX=cyco;DEFINITION_MATCHCASE=false;DEFINITION_USER_KEY=oracle;DEFINITION_TOOLTIP=www.oracle.com;DEFINITION_COLOR=(0, 255, 0, 128)";	
m_JVueIntegration.setHotSpotHandler("DEFINITION_TYPE_TEXT", "oracleBox", oracleDef);

String params = "HOTSPOT_COLOR=(0, 255, 0, 128)";
m_JVueIntegration.performHotSpot("oracleBox", "cyco", "Highlight", params);
}//TestSomething

/**
 * After the frame is hidden and disposed, System.exit ends the whole JVM, which stops every other
 * window and thread in the process.
 */
@Override
public void destroy()
{
m_frame.setVisible(false);
m_frame.dispose();
System.exit(0);
}
}
