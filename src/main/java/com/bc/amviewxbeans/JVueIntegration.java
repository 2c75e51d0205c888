/*
 * Extends the JVue viewer applet so a document URL opens only after the viewer server, a DMS
 * servlet and a SOAP web service have been checked and the session ticket has view rights. SetFile
 * drives that path. It resolves tickets through ConnectToWSClient and m_SessionsTickets, then
 * hands the URL to setFileThreaded. OnFileLoaded then prints, sets a compare file, or loads markup
 * layers and hotspots. ChangeMarkupMode toggles markup editing and uploads changed markups on
 * exit. Printing runs either through PrintActionImpl with downloaded watermarks or as a
 * load-then-print loop indexed by m_nPrintedFilesCounter. Status reaches the hosting page through
 * evaluated JavaScript.
 */
package com.bc.amviewxbeans;

import com.cimmetry.common.PrintHeaders;
import com.cimmetry.common.PrintOptions;
import com.cimmetry.common.PrintProperties;
import com.cimmetry.common.PrintStatus;
import com.cimmetry.common.PrintWatermark;
import com.cimmetry.core.DocID;
import com.cimmetry.core.PAN_CtlDimensions;
import com.cimmetry.core.PAN_CtlFileInfo;
import com.cimmetry.core.Property;
import com.cimmetry.graphics2d.CFont;
import com.cimmetry.graphics2d.Graphics2DFactory;
import com.cimmetry.jvue.JVue;
import com.cimmetry.markupbean.Markup;
import com.cimmetry.markupbean.MarkupBean;
import com.cimmetry.markupbean.MarkupLayer;
import com.cimmetry.util.Profile;
import com.cimmetry.vueaction.dialogs.BCPrintOptionsDialog;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vuebean.event.VueEvent;
import com.cimmetry.vuebean.event.VueEventBroadcaster;
import com.cimmetry.vuebean.event.VueMarkupListener;
import com.cimmetry.vuebean.event.VueModelEvent;
import com.cimmetry.vuebean.event.VueModelListener;
import com.cimmetry.vuebean.event.VueStateListener;
import com.cimmetry.vuebean.event.VueViewListener;
import com.cimmetry.vueconnection.ServerControl;
import com.cimmetry.vueframe.VueController;
import com.cimmetry.vueframe.VueFrame;
import com.cimmetry.vuelink.wsclient.artifact.MarkupList;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.xml.namespace.QName;
import javax.xml.ws.soap.SOAPBinding;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import sun.plugin.javascript.JSContext;

/**
 * Also listens to mouse events on the active VueBean; InitListeners attaches it. Mouse moves
 * update hover hotspots or feed the hotspot editor. Clicks open a hotspot only while the viewer's
 * own hotspot API is switched off.
 */
public class JVueIntegration extends JVue implements MouseMotionListener, MouseListener

{
	/**
	 * Assigned only by WaitForVueBeans, once getActiveVueBean returns a bean. Many methods below
	 * use it without a null check, so they rely on SetFile or BC_BatchPrint having waited for the
	 * bean first.
	 */
	public VueBean m_VueBean = null;
	private VueBeanListener m_VueBeanListener = null;
	/**
	 * Created in the constructor with this applet. InitListeners adds it as file listener to the
	 * bean's event broadcaster.
	 */
	public VueFileListenerImpl2 m_Listener = null;
	/**
	 * Raised once the listeners are attached, so repeated SetFile calls do not register the mouse
	 * and broadcaster listeners a second time.
	 */
	public boolean m_fListenersSet = false;
	/**
	 * Built by DownloadHotSpotStream on the first hotspot download and reused after that. It stays
	 * null while no hotspot stream has arrived, which the click, hover and toggle paths check.
	 */
	public HotSpotsHandler m_HotSpots = null;
	/**
	 * Flipped by ToggleShowHotspotsImpl; while it is true, ShowHotspot skips hover updates.
	 */
	public boolean		m_fHotspotsVisible = false;
	/**
	 * Replaced by a fresh handler at the start of each PrintActionImpl call. SetWatermarkInfo and
	 * SetupWatermarks read it without a null check, so they must run after that call has filled
	 * it.
	 */
	public WatermarkHandler m_Watermarks = null;
	/**
	 * Privilege codes sent to the web service getPrivileges call. CanEditMarkups passes the two
	 * EDITREDLINES codes and CanViewDocument the VIEWCONTENT and VIEW_RENDITION codes. For these
	 * two pairs, CheckDocumentPriveleges picks the rendition code when rend-view is 1 or -1.
	 * Claim3DLic picks one of the CLAIM codes by Is3DVersion.
	 */
	public static final int AMM_PRIVILEGE_DOCUMENT_EDITREDLINES 	= 900041;
	public static final int AMM_PRIVILEGE_RENDITION_EDITREDLINES	= 900081;
	public static final int AMM_PRIVILEGE_CLAIM_3D_LIC				= 333;
	public final static int AMM_PRIVILEGE_CLAIM_2D_LIC				= 222;
	public static final int AMM_PRIVILEGE_DOCUMENT_VIEWCONTENT 	= 20;
	public final static int AMM_PRIVILEGE_DOCUMENT_VIEW_RENDITION	= 78;
	/**
	 * Title of every AlertBox raised by MessageBox and MessageBoxEx.
	 */
	public String m_strMessageCaption = "BlueCielo Viewer";
	/**
	 * At 0, paint delegates to the viewer. ShowErrorMessage sets 1, after which paint draws its
	 * own background, picture and m_strStateString instead.
	 */
	public int				m_nState = 0;
	public String			m_strStateString = "";
	public Locale					m_currentLocale = null;
	public ResourceBundle	m_messages = null;
	public String			m_language = "EN";
	public String			m_country = "US";
	public String			m_strFileToOpen = null;
	/**
	 * When false, ShowStateEx returns at once and no keyed status text reaches the page. ShowState
	 * does not look at this flag.
	 */
	public boolean			m_fShowState = true;
	/**
	 * Set from the FILENAME_CMP parameter or from the CompareMode property. When true,
	 * OnFileLoaded loads m_strFileNameCmp as compare file instead of fetching markups and
	 * hotspots.
	 */
	public boolean			m_fCompareMode = false;
	/**
	 * Decides how hotspots are shown and clicked. True uses the viewer's setHotSpotHandler and
	 * performHotSpot calls; false falls back to HotSpotsHandler drawing and this class's mouse
	 * handlers. CheckAutoVueServer sets it from build numbers, and DownloadHotSpotStream may clear
	 * it for some file types.
	 */
	public boolean			m_fUseAVHotspotsAPI = true;
	/**
	 * Turned on by SetFile when the profile option DEBUG_LOG_FILE is "1". It adds timestamps to
	 * ShowInfoMsg and stops the log redirection from being done twice.
	 */
	public boolean			m_fDebug = false;
	private byte[] 		m_bLicResult = {0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19};
	/**
	 * Markup layer definitions returned by listMarkup. Null or empty means single-stream markup
	 * mode (see IsMultipleMarkups). ChangeMarkupMode overwrites an entry's markup bytes when an
	 * edited layer is saved.
	 */
	public java.util.List<MarkupList> m_lstRedDefs = null;
	/**
	 * Zero-based index into m_lstRedDefs of the layer being edited, or -1 when none.
	 * ChangeMarkupMode sets it from its one-based nLayer argument and resets it on leaving edit
	 * mode.
	 */
	public int	   			m_nActiveMarkupLayer = -1;
	public String			m_strFileNameCmp = "";
	/**
	 * Named values kept by SetBCProperty, which never stores a null or empty name or value. As a
	 * Hashtable it also rejects a null key on lookup.
	 */
	public java.util.Hashtable<String, String> m_BCProperties = new java.util.Hashtable<String, String>();
	/**
	 * m_ltmStart is taken at construction and m_ltmAllStart is parsed from STARTTIME, both in
	 * milliseconds since the epoch. ShowSpentTime uses them to report applet time and total time.
	 */
	public long				m_ltmStart = 0;
	public long				m_ltmAllStart = 0;
	/**
	 * Sent as the last argument of the ONCLICKHOTSPOT and ON_END_OF_PRINT page callbacks. It is
	 * replaced by the CLIENTID parameter when that is non-empty.
	 */
	public String			m_strClientID = "Dummy";
	/**
	 * m_fEditHotSpot and m_HotSpotEditor are set and cleared together by EditHotspot, which lets
	 * mousePressed call the editor without a null check.
	 */
	public boolean			m_fEditHotSpot = false;
	public com.bc.amviewxbeans.HotSpotEditor m_HotSpotEditor = null;

	/**
	 * Cached SOAP proxy built on first use by GetBCWebService. It stays null while no WSDL address
	 * is known or creation has failed, so later calls try again.
	 */
	public com.cimmetry.vuelink.wsclient.artifact.BluePrint m_BCWebService = null;
	/**
	 * Holds the DMS arguments built by PutProperty; each change is pushed to the bean with
	 * setDMSInfo.
	 */
	public com.cimmetry.core.DMSInfo m_DMSInfo = new com.cimmetry.core.DMSInfo("Local");
	/**
	 * Session-to-ticket cache. CheckBCWebService fills it and ConnectToWSClient reads it first, so
	 * a ticket obtained by ping is reused instead of asking the DMS servlet again.
	 */
	public java.util.Hashtable<String, String> m_SessionsTickets = new java.util.Hashtable<String, String>();
	// Batch Print implementation
	public java.util.Vector<String> m_filelistPrint;
	/**
	 * Per-file printer, orientation and paper-size lists parsed from '#'-separated parameters.
	 * Entry i applies to entry i of m_filelistPrint, and SetPrintProperties skips any list that is
	 * too short for the current index.
	 */
	public java.util.Vector<String> m_PrinterList;
	public java.util.Vector<String> m_OrientList;
	public java.util.Vector<String> m_PageSizeList;
	/**
	 * Index of the file being printed in m_filelistPrint. ContinueBatchPrint advances it, and
	 * setting it to size()+1 marks the batch as finished or cancelled.
	 */
	public int				m_nPrintedFilesCounter = 0;
	public boolean			m_fFileLoaded = false;
	/**
	 * Print settings shared across the batch. OnFileLoaded creates them once from the bean's
	 * profile; SetPrintProperties updates them for each file and the options dialog may change
	 * them. They are then passed to printFile.
	 */
	public com.cimmetry.common.PrintProperties m_prnProp = null;
	/**
	 * Re-entrancy guard: while the options dialog is open, a further ShowPrintOptionsDialog call
	 * returns true without showing a second dialog.
	 */
	private boolean m_fInPrintOptionsDlg = false;

	/**
	 * Finds the browser window object used for JavaScript calls, taking getJSObject from the
	 * applet context when that context is a JSContext. A null applet, another context type or a
	 * null result ends in a plain JSException.
	 */
	public static JSObject getWindow(Applet applet) throws JSException
	{
		try
		{
			if (applet != null)
			{
				applet.getParameter("MAYSCRIPT");

				Object result = null;

				// with Sun Java Plug-in, the AppletContext is a JSContext
				Object appletContext = applet.getAppletContext();
				if (appletContext instanceof JSContext)
				{
					JSContext jsContext = (JSContext) appletContext;
					result = jsContext.getJSObject();
				}

				if (result != null)
				{
					return (JSObject) result;
				}
			}
		} catch (Throwable throwable)
		{
			// Any Throwable raised while looking up the window, Errors included, is converted to
			// JSException with the original kept as cause. Callers therefore only need to handle
			// JSException.
			throw (JSException) new JSException(throwable.toString())
					.initCause(throwable);
		}

		throw new JSException();
	}

	/**
	 * Writes one log line to System.out, which SetFile may have redirected to a log file. Only in
	 * debug mode is a local timestamp prefixed, in the form yyyy/MM/dd HH:mm:ss followed by " : ".
	 */
	public void ShowInfoMsg(String strMessage)
	{
		if(m_fDebug)
		{
			java.text.DateFormat dateFormat = new java.text.SimpleDateFormat( "yyyy/MM/dd HH:mm:ss" );
			java.util.Date date = new java.util.Date();	
			String strData = dateFormat.format(date);
			strMessage = strData +  " : " + strMessage;
		}

		System.out.println(strMessage);
	}

	// Escape a value placed inside a JavaScript string literal
	private static String EscapeJSString(String strValue)
	{
		if(strValue == null)
			return null;
		// Backslashes are doubled first; doubling them later would also double the backslashes
		// just added for quotes and line breaks. Example: a"b becomes a\"b, and a text ending in a
		// backslash and a newline ends in \\\n.
		return strValue.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * Returns the cached SOAP proxy, or builds it once a WSDL address is known. Each call made
	 * while it is still null repeats the creation attempt.
	 */
	public com.cimmetry.vuelink.wsclient.artifact.BluePrint GetBCWebService()
	{
		if(m_BCWebService == null)
		{
			com.cimmetry.vuelink.wsclient.artifact.BluePrint_Service service = null;
			try
			{
				// A value set on the viewer through getValue wins over the applet parameter of the
				// same name.
				String strWSDL = getValue("BLUE_PRINT_WS");
				if(strWSDL == null)
					strWSDL = getParameter("BLUE_PRINT_WS");
				if(strWSDL != null)
				{
					ShowInfoMsg("Getting BC Web Service!!!!" + strWSDL);
					strWSDL = strWSDL.trim();
					com.cimmetry.vuelink.wsclient.DMS.WSDL = strWSDL;
					ShowInfoMsg("Before new BC Web Service!!!!");
					// The QName namespace and local part must match the service element of the
					// WSDL, or the JAX-WS service constructor throws and the proxy stays null.
					service = new com.cimmetry.vuelink.wsclient.artifact.BluePrint_Service (new URL(strWSDL), new QName("artifact.wsclient.vuelink.cimmetry.com", "BluePrintService"));

					ShowInfoMsg("Have new service!!!");
					com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = service.getBluePrint();
					ShowInfoMsg("Have BluePrint !!!");
					javax.xml.ws.BindingProvider bp = (javax.xml.ws.BindingProvider)proxy;
					SOAPBinding binding = (SOAPBinding)bp.getBinding();
					// With MTOM on, the byte arrays exchanged by download, listMarkup and
					// saveMarkup can travel as binary attachments rather than inline base64.
					binding.setMTOMEnabled(true);
					m_BCWebService = proxy;
				}
				else
				{
					ShowInfoMsg("BC Web Service not defined!!!!");
				}
				
			}
			catch(Exception ex)
			{
				// The exception is logged and swallowed. m_BCWebService stays null, so the next
				// call repeats the whole creation.
				ShowInfoMsg("GetBCWebService Exception " + ex.getMessage());
				ex.printStackTrace();
			}
		}
		return m_BCWebService;
	}

	// Falls back to "anonymous" when no user name is set
	public String GetUserNameEx()
	{
		// Read from the viewer's value store, not from applet parameters. The result becomes the
		// markup author whenever the stored author is missing, empty or "anonymous".
		String strUser = super.getValue("USERNAME");
		if (strUser == null || strUser.isEmpty())
		{
			strUser = "anonymous";
		}
		return strUser;
	}
	
	/**
	 * Passes the standalone flag to JVue together with true. VERBOSE and GUIFILE are set here,
	 * before init runs.
	 */
	public JVueIntegration(boolean fStandalone) 
	{
		super(fStandalone, true);
 		m_ltmStart = System.currentTimeMillis();
 		
		ShowInfoMsg("Construct JVueIntegration!!!!");
 		
 		// Determine build and version from resources
 		String strlanguage = "en";
	    // Both language and country are "en", giving locale en_EN; ResourceBundle falls back to
	    // the en or base bundle when no en_EN bundle exists. A missing _BUILD or __VERSION key
	    // throws MissingResourceException out of the constructor.
	    Locale currentLocale = new Locale(strlanguage,strlanguage);
	    ResourceBundle messages = ResourceBundle.getBundle("com.cimmetry.vueframe.resources.VueFrame", currentLocale);
        String strVersion = messages.getString("_BUILD");
        ShowInfoMsg("jvue BUILD = " + strVersion); 
        strVersion = messages.getString("__VERSION");
        ShowInfoMsg("jvue __VERSION = " + strVersion); 
 		
		super.setValue("VERBOSE", "ALL");
		super.setValue("GUIFILE", "jvueintegration_view.gui");
		// The listener keeps a reference to this applet. It only starts receiving events once
		// InitListeners attaches it.
		m_Listener = new VueFileListenerImpl2(this);
	}

	public JVueIntegration() 
	{
		// The no-argument form that an applet container instantiates, running in non-standalone
		// mode.
		this(false);
	}

	/**
	 * Reads the start parameters after JVue's own init and picks a start path. FILE_LIST goes to
	 * BC_BatchPrint. FILE_LIST2 starts the load-then-print loop with its first file. Otherwise
	 * FILENAME_INT is opened through SetFileExtra. FILE_LIST is handled independently of the other
	 * two, so it can run alongside either.
	 */
	public void init() 
	{
		super.init();
		
		ShowInfoMsg("After JVueINit");

		String strFileName = "";
		String strFileList = "";
		String strFileList2 = "";
		try
		{
			// Each parameter is read with getParameter, and from the viewer value store only if
			// that throws. A null or empty result leaves the default in place.
			strFileName = getParameter("FILENAME_INT");
		}
		catch(Exception ex)
		{
			strFileName = getValue("FILENAME_INT");
		}
		if((strFileName != null) && (!strFileName.isEmpty()))
		{
			SetBCProperty("FILENAME_INT", strFileName);
		}
		try
		{
			m_strFileNameCmp = getParameter("FILENAME_CMP");
		}
		catch(Exception ex)
		{
			m_strFileNameCmp = getValue("FILENAME_CMP");
		}
		if((m_strFileNameCmp != null) && (!m_strFileNameCmp.isEmpty()))
		{
			// A non-empty compare file turns compare mode on before any file loads, so
			// OnFileLoaded later calls setCompareFile instead of loading markups.
			m_fCompareMode = true;
		}
		String strTimeStart = "";
		try
		{
			strTimeStart = getParameter("STARTTIME");
		}
		catch(Exception ex)
		{
			strTimeStart = getValue("STARTTIME");
		}
		if((strTimeStart != null) && (!strTimeStart.isEmpty()))
		{
			// STARTTIME must be a decimal millisecond count. A non-numeric value throws
			// NumberFormatException, which is not caught here and ends init.
			m_ltmAllStart = Long.parseLong(strTimeStart, 10);
		}
		ShowInfoMsg("STARTTIME = " + strTimeStart);

		String strClientID = "";
		try
		{
			strClientID = getParameter("CLIENTID");
		}
		catch(Exception ex)
		{
			strClientID = getValue("CLIENTID");
		}
		if((strClientID != null) && (!strClientID.isEmpty()))
		{
			m_strClientID = strClientID;
		}
		
		try
		{
			strFileList = getParameter("FILE_LIST");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			strFileList = getValue("FILE_LIST");
		}

		try
		{
			strFileList2 = getParameter("FILE_LIST2");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			strFileList2 = getValue("FILE_LIST2");
		}

		if((strFileList != null) && (!strFileList.isEmpty()))
		{
			ShowInfoMsg("StartBatchPrint!!!");
			BC_BatchPrint(strFileList);
		}
		
		if((strFileList2 != null) && (!strFileList2.isEmpty()))
		{
			ShowInfoMsg("StartBatchPrint2!!!");
			// ParseFileList splits on '#'. An empty first entry yields an empty list, and init
			// returns without loading anything.
			m_filelistPrint = ParseFileList(strFileList2);
			if(m_filelistPrint.size() <= 0)
			{
				ShowInfoMsg("BatchPrint: No files to Print");
				return;
			}

			// Printer, orientation and paper size are each optional '#'-lists aligned with the
			// files. A null list keeps the default for every file.
			m_PrinterList = GetPrintOption("PRINT_DEVICE");
			if(m_PrinterList != null)
			{
				ShowInfoMsg("m_PrinterList size = " + m_PrinterList.size());
			}
			
			m_OrientList = GetPrintOption("PRINT_ORIENT");
			m_PageSizeList = GetPrintOption("PRINT_PAPER_SIZE");

			// The counter is still 0 here, so the first file is loaded. When ON_END_OF_PRINT is
			// set, OnFileLoaded prints it, and later files follow through ContinueBatchPrint.
			String strFileToPrint = m_filelistPrint.elementAt(m_nPrintedFilesCounter);
			if((strFileToPrint != null) && (!strFileToPrint.isEmpty()))
			{
				SetFileExtra(strFileToPrint);
			}
		}
		else if((strFileName != null) && (!strFileName.isEmpty()))
			SetFileExtra(strFileName);
	}

	/**
	 * Returns the '#'-separated items of a parameter as a vector, or null when the parameter is
	 * missing or empty. Example: "HP1#HP2" gives [HP1, HP2]. The value store is consulted only if
	 * getParameter throws.
	 */
	public java.util.Vector<String> GetPrintOption(String strParam)
	{
		java.util.Vector<String> vecRes = null;
		String strInputList = "";
		try
		{
			strInputList = super.getParameter(strParam);
			ShowInfoMsg("For (" + strParam + ")" + " Input " + strInputList);
		}
		catch(Exception ex)
		{
			ShowInfoMsg("Get (" + strParam + ") Exception " + ex.toString());
			strInputList = super.getValue(strParam);
		}
		
		ShowInfoMsg(strParam + "=" + strInputList);
		if((strInputList != null) && (!strInputList.isEmpty()))
			vecRes = ParseFileList(strInputList);
		return vecRes;
	}

	/**
	 * Cancels the running print job by reaching into the VueController. A private controller field
	 * is read by reflection and cast to PrintStatus. If it holds a status, that status is set to 3
	 * and printingCanceled is called. If the field cannot be found, the exception is only logged
	 * and nothing is cancelled.
	 */
	public void CancelPrintJobs()
	{
		final VueFrame vf = GetVueFrame();
		if(vf != null)
		{
			VueController vueController = vf.getVueController();
			if(vueController != null)
			{
				try
				{
					Field fldPrintStatus  = VueController.class.getDeclaredField("l");
					fldPrintStatus.setAccessible(true);
					PrintStatus prnStatusTmp = (PrintStatus)fldPrintStatus.get(vueController);
					if(prnStatusTmp != null)
					{
						prnStatusTmp.setStatus(3);
						vueController.printingCanceled();
						ShowInfoMsg("Cancelling Print Job");
					}
				} 
				catch (NoSuchFieldException ex) 
				{
					ShowInfoMsg(ex.toString());
				} 
				catch (IllegalArgumentException e) 
				{
					ShowInfoMsg(e.toString());
					e.printStackTrace();
				} 
				catch (IllegalAccessException e) 
				{
					ShowInfoMsg(e.toString());
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Callback for script job status. For a print result (job name printfile, or a PrintStatus[]
	 * result), it calls the page function named by ON_END_OF_PRINT. The argument is true when
	 * nStatus is 0 or more and false otherwise. A false result also moves m_nPrintedFilesCounter
	 * past the end so the batch stops. With more than one file, the current document is closed.
	 */
	public void onScriptStatus(int nStatus, String strJobName, Object objResult) 
	{
		// A null result is ignored completely, so no page callback is made.
		if(objResult != null)
		{
			boolean fPrintReady = false;
			boolean fOK = true;
			if((strJobName.equalsIgnoreCase("printfile")) || (objResult instanceof PrintStatus[]))
				fPrintReady = true;

			if(fPrintReady)
			{
				ShowInfoMsg("onScriptStatus: PrintReady");
				ShowInfoMsg("paramObject=" + objResult.toString());
				ShowInfoMsg("paramInt=" + nStatus);
				PrintStatus prnStatus = null;
				if(objResult instanceof PrintStatus[])
				{
					prnStatus = ((PrintStatus[])objResult)[0];
					ShowInfoMsg("onScriptStatus: numJobs = " + nStatus + " Name job = " + strJobName + " result = " + objResult.toString());
				}
				
				String strOnPrintCompleted = "";
				try
				{
					// The viewer value wins. The applet parameter is read only when the value is
					// null or empty, and either lookup that throws is treated as empty.
					strOnPrintCompleted = getValue("ON_END_OF_PRINT");
				}
				catch(Exception ex)
				{
				}

				if((strOnPrintCompleted == null) || (strOnPrintCompleted.isEmpty()))
				{
					try
					{
						strOnPrintCompleted = super.getParameter("ON_END_OF_PRINT");
					}
					catch(Exception ex)
					{
					}
				}
				if((strOnPrintCompleted != null) && (!strOnPrintCompleted.isEmpty()))
				{
					try
					{
						JSObject jsObject = getWindow(this);
						
						// A status of 0 or more gives "(true)" and a negative status gives
						// "(false)". The text is appended to the function name, e.g.
						// onPrintEnd(false).
						String strParams = "(" + ((nStatus >= 0) ? "true": "false") + ")";
						if(strParams.equalsIgnoreCase("(false)"))
						{
							ShowInfoMsg("onScriptStatus: Set End of Print - result false");
							// size()+1 lies past the last index, so ContinueBatchPrint's bound
							// check treats the batch as done.
							if(m_filelistPrint != null)
								m_nPrintedFilesCounter = m_filelistPrint.size() + 1;
						}
						
						ShowInfoMsg("onScriptStatus: Before execute JS");
						// The parameter text is evaluated as script, so it must name a callable
						// page function. An eval error is caught below, and the close step after
						// it still runs.
						jsObject.eval(strOnPrintCompleted + strParams);
						ShowInfoMsg("onScriptStatus: After execute JS");
					}
					catch(Exception ex)
					{
						ShowInfoMsg("onScriptStatus (PrintStatus) Exception: " + ex.toString());
					}

					// Only batches of more than one file close the document; a single file stays
					// open after printing.
					if((m_filelistPrint != null) && (m_filelistPrint.size() > 1))
					{
						closeDocument();
							try 
							{
								// A 100 ms pause separates the close from the cancel check; an
								// interrupt during it is only logged.
								Thread.sleep(100);
							} 
							catch(Exception ex)
							{
								ShowInfoMsg("Exception Thread.sleep " + ex.toString());
								ex.printStackTrace();
							}

						String strStatus = objResult.toString();
						// OnFileLoaded passes Boolean false when the options dialog is cancelled,
						// and its toString is "false". Only then are the running print jobs
						// cancelled through CancelPrintJobs.
						if(strStatus.equalsIgnoreCase("false"))
						{
							CancelPrintJobs();
						}
					}
				}
			}
		}
	}

	/**
	 * Moves the load-then-print loop to the next file. The counter is increased first, and if it
	 * is still inside m_filelistPrint that file is loaded with setFileThreaded. The DMS, web
	 * service and privilege checks of SetFile are therefore not repeated. m_filelistPrint must be
	 * non-null. Example: with 3 files and counter 2, the increase gives 3 and the loop ends.
	 */
	public void ContinueBatchPrint()
	{
		ShowInfoMsg("ContinueBatchPrint: We have list of files to print");

		m_nPrintedFilesCounter++;
		ShowInfoMsg("ContinueBatchPrint: Current file" + m_nPrintedFilesCounter);
		if(m_nPrintedFilesCounter < m_filelistPrint.size())
		{
			String strFileToPrint = m_filelistPrint.elementAt(m_nPrintedFilesCounter);
			if((strFileToPrint != null) && (!strFileToPrint.isEmpty()))
			{
				ShowInfoMsg("ContinueBatchPrint: Started with file " + m_nPrintedFilesCounter);
				ShowInfoMsg("ContinueBatchPrint: Started with file URL" + strFileToPrint);
				m_fFileLoaded = false;
				this.setFileThreaded(strFileToPrint);
			}
		}
		else
		{
			ShowInfoMsg("Batch Print: all files have been printed");
		}
	}

	/**
	 * Stores a name and value only when both are non-null and non-empty. Otherwise the call is
	 * ignored and any earlier value for that name is kept.
	 */
	public void SetBCProperty(String strPropName, String strPropValue)
	{
		if((strPropName != null) && (!strPropName.isEmpty()) && (strPropValue != null) && (!strPropValue.isEmpty()))
			m_BCProperties.put(strPropName, strPropValue);
	}

	/**
	 * Returns null for an unknown name, because the lookup overwrites the initial "". A null name
	 * throws NullPointerException from Hashtable.
	 */
	public String GetBCProperty(String strPropName)
	{
		String strPropValue = "";
		strPropValue = m_BCProperties.get(strPropName);
		return strPropValue;
	}

	/**
	 * Sends a literal state text to the page by evaluating ShowState("text"). The text is escaped
	 * so quotes and line breaks cannot end the string literal. Any failure, including no window,
	 * is only logged.
	 */
	public void ShowState(String strState)
	{
		try
		{
			JSObject jsObject = getWindow(this);
			
			String strParams = "(" + "\"" + EscapeJSString(strState) + "\")"; 
			jsObject.eval("ShowState" + strParams);
		}
		catch(Exception ex)
		{
			ShowInfoMsg("ShowState Exception: " + ex.toString());
		}
	}
	
	/**
	 * Takes a resource key instead of a literal text and does nothing when m_fShowState is false.
	 * The bundle is loaded on first use and the text looked up and sent. A bundle that cannot be
	 * loaded makes it return silently. A missing key throws MissingResourceException, which is
	 * logged.
	 */
	public void ShowStateEx(String strID)
	{
		if(!m_fShowState)
			return;
		
		try
		{
			if(m_messages == null)
				InitResources();

			if(m_messages == null)
				return;
			String strState = m_messages.getString(strID);
			try
			{
				JSObject jsObject = getWindow(this);
				
				String strParams = "(" + "\"" + EscapeJSString(strState) + "\")"; 
				jsObject.eval("ShowState" + strParams);
			}
			catch(JSException jsex)
			{
				ShowInfoMsg("ShowStateEx JSException: " + jsex.toString());
			}
		}
		catch(Exception ex)
		{
			ShowInfoMsg("ShowStateEx Exception: " + ex.toString());
		}
	}

	/**
	 * Shows an alert whose parent is the nearest Frame or Dialog above this applet. The parent is
	 * null when no such ancestor exists.
	 */
	public void MessageBox(String strText)
	{
		Window parent = getWindowForComponent(this);
		new AlertBox(parent, m_strMessageCaption, strText);
	}

	/**
	 * Walks up the parent chain until it meets a Frame or Dialog and returns it. It returns null
	 * when the chain ends without one.
	 */
	static Window getWindowForComponent(Component component) 
	{
        if (component != null) {
            if ((component instanceof Frame) || (component instanceof Dialog)) {
                return (Window)component;
            }
            return getWindowForComponent(component.getParent());
        }
        return null;
    }
	
	/**
	 * Resource-key form of MessageBox. It loads the bundle on first use and shows nothing if the
	 * bundle could not be loaded; a missing key is logged, not shown.
	 */
	public void MessageBoxEx(String strID)
	{
		try
		{
			if(m_messages == null)
				InitResources();

			if(m_messages == null)
				return;
			String strText = m_messages.getString(strID);
			Window parent = getWindowForComponent(this);
			new AlertBox(parent, m_strMessageCaption, strText);
		}
		catch(Exception ex)
		{
			ShowInfoMsg("MessageBoxEx Exception: " + ex.toString());
		}
	}

	/**
	 * Applies the entries at index nFileNum of the printer, paper-size and orientation lists to
	 * prnProp. A list that is null, shorter than nFileNum+1, or holds an empty entry leaves that
	 * option unchanged.
	 */
	public void SetPrintProperties(PrintProperties prnProp, int nFileNum)
	{
		PrintOptions opt = prnProp.getOptions();

		String strPrinter = "";
		String strPaperSize = "";
		String strOrientation = "";
		
		ShowInfoMsg("SetPrintProperties (FileNum) =" + nFileNum);
		if((m_PrinterList != null) && (m_PrinterList.size() > nFileNum))
			strPrinter = m_PrinterList.elementAt(nFileNum);
		ShowInfoMsg("SetPrintProperties (Printer) =" + strPrinter);
		if((strPrinter != null) && (!strPrinter.isEmpty()))
		{
			opt.setPrinter(strPrinter);
		}

		int nPageSize = 9;
		if((m_PageSizeList != null) && (m_PageSizeList.size() > nFileNum))
			strPaperSize = m_PageSizeList.elementAt(nFileNum);
		ShowInfoMsg("SetPrintProperties (PaperSize) =" + strPaperSize);
		if((strPaperSize != null) && (!strPaperSize.isEmpty()))
		{
			// Paper-size entries must be integers; "abc" throws NumberFormatException to the
			// caller. The initial 9 is never passed on, since setPaper is reached only after
			// parseInt has replaced it.
			nPageSize = Integer.parseInt(strPaperSize);
			ShowInfoMsg("SetPrintProperties (PRINT_PAPER_SIZE) Set size=" + nPageSize);
			opt.setPaper(nPageSize, new PAN_CtlDimensions(0.0, 0.0), null);
		}

		int nOrientation = 0;
		if((m_OrientList != null) && (m_OrientList.size() > nFileNum))
			strOrientation = m_OrientList.elementAt(nFileNum);
		ShowInfoMsg("SetPrintProperties (Orient) =" + strOrientation);
		if((strOrientation != null) && (!strOrientation.isEmpty()))
		{
			// Only "landscape", in any letter case, gives 1. Every other non-empty text, e.g.
			// "portrait", gives 0.
			if(strOrientation.equalsIgnoreCase("landscape"))
				nOrientation = 1;

			opt.setOrientation(nOrientation);
		}

		// The copy count is set to 4 for every file, whatever the lists contain.
		opt.setCopies(4);
		prnProp.setOptions(opt);
	}

	/**
	 * Reads PRINT_SHOW_DIALOG. Missing or empty means show the dialog; otherwise only "1" shows
	 * it, so "0" or "yes" hide it.
	 */
	public boolean UsePrintDialog()
	{
		boolean fShow = true;
		String strShowDlg = "";
		try
		{
			strShowDlg = super.getParameter("PRINT_SHOW_DIALOG");
		}
		catch (Exception ex)
		{
			ShowInfoMsg("ShowPrintDialog (PRINT_SHOW_DIALOG) Exception " + ex.toString());
		}
		
		ShowInfoMsg("PRINT_SHOW_DIALOG=" + strShowDlg);
		if((strShowDlg != null) && (!strShowDlg.isEmpty()))
			fShow = strShowDlg.equalsIgnoreCase("1");
		
		return fShow;
	}
	
	/**
	 * Shows the print options dialog for vb and returns whether the user confirmed it. m_prnProp
	 * must already exist, since it is copied first. The printer and paper from the controller's
	 * getPrinter are copied into m_prnProp before the dialog is filled from it. Without a
	 * VueFrame, or if the dialog throws, the result is false.
	 */
	public boolean ShowPrintOptionsDialog(VueBean vb)
	{
		boolean fRes = false;
		if(m_fInPrintOptionsDlg)
			return true;

		PrintProperties printProps = new PrintProperties(m_prnProp);
		VueFrame vf = GetVueFrame();
		if(vf != null)
		{
			printProps = vf.getVueController().getPrinter(vb, printProps).getPrintProperties();

			m_prnProp.getOptions().setPrinter(printProps.getOptions().getPrinter());
			m_prnProp.getOptions().setPaper(printProps.getOptions().getPaperSize(), printProps.getOptions().getPaperDimensions(), printProps.getOptions().getPaperSizeString());
			
			try
			{
				ShowInfoMsg("Before Create Print Options Dialog");
				BCPrintOptionsDialog dlg = new BCPrintOptionsDialog(vf, vb, null);
				dlg.a((DocID[]) null);
				// The guard is raised before the dialog is built and lowered after show returns or
				// fails. A nested call during construction or display therefore returns true.
				m_fInPrintOptionsDlg = true;
				dlg.construct();
				dlg.a(vb.getFileInfo());
				dlg.a(m_prnProp);

				dlg.d(true);
				dlg.a(false);
				dlg.b(false);
				ShowInfoMsg("Before Show Print Dialog!!!");
				dlg.PreparePrintOptions();
				dlg.show();
				// The dialog's m_fOK flag is read as soon as show returns.
				fRes = dlg.m_fOK; 
			}
			catch (Exception ex)
			{
				ShowInfoMsg("Show Dialog Exception " + ex.toString());
			}
			m_fInPrintOptionsDlg = false;
		}
		return fRes;
	}

	/**
	 * Runs the follow-up steps for an opened document. It undoes the dummy reload and prints when
	 * ON_END_OF_PRINT is set. Then it either sets the compare file or loads markup layers and
	 * hotspots. Last, it broadcasts VueEvent(1, 1) to the bean's listeners.
	 */
	public void OnFileLoaded()
	{
		ShowInfoMsg("On File Loaded - !!!");
		if(m_VueBean != null)
		{
			String strFileName = m_VueBean.getFile();
			// A dummyparam argument marks the placeholder load posted by IsAuthorized,
			// HasRendition or Claim3DLic when no usable ticket was found.
			String strDummy = ExtractArgValue(strFileName, "dummyparam=");
			if((strDummy != null) && (!strDummy.isEmpty()))
			{
				// Removes the 13 characters of "&dummyparam=1" from the end, e.g.
				// "...oid=5&dummyparam=1" back to "...oid=5". It then reruns the full SetFile
				// checks and skips printing, markups and hotspots for this load.
				strFileName = strFileName.substring(0, strFileName.length() - 13);
				m_fFileLoaded = false; 
				SetFile(strFileName);
				return;
			}
			
			try
			{
				String strOnPrintCompleted = "";
				try
				{
					strOnPrintCompleted = getValue("ON_END_OF_PRINT");
				}
				catch(Exception ex)
				{
				}

				if((strOnPrintCompleted == null) || (strOnPrintCompleted.isEmpty()))
				{
					try
					{
						strOnPrintCompleted = super.getParameter("ON_END_OF_PRINT");
					}
					catch(Exception ex)
					{
					}
				}
				
				if((strOnPrintCompleted != null) && (!strOnPrintCompleted.isEmpty()))
				{
					// m_prnProp is built once, starting from the bean's profile, and is shared by
					// all files of a batch.
					if(m_prnProp == null)
					{
						m_prnProp = new PrintProperties();
						if(m_VueBean != null)
						{
							com.cimmetry.util.Profile prf = m_VueBean.getProfile();
							if(prf != null)
							{
								m_prnProp.setProfile(prf);
							}
						}
					}
					
					// The printer, paper and orientation come from the list entries for the
					// current file index.
					SetPrintProperties(m_prnProp, m_nPrintedFilesCounter);
					boolean fShowDlg = UsePrintDialog();
					// Only the first file (index 0) may show the dialog; later files print with
					// the settings chosen for it.
					if((fShowDlg) && (m_nPrintedFilesCounter > 0))
						fShowDlg = false;

					if(fShowDlg)
					{
						ShowInfoMsg("File Loaded - before show Print Options Dialog");
						boolean fRes = ShowPrintOptionsDialog(m_VueBean);
						if(!fRes)
						{
							ShowInfoMsg("Print Options - Cancelled");
							// On cancel, the counter is moved past the list. onScriptStatus then
							// gets -1 and Boolean false, so the page is told printing ended with
							// false and running jobs are cancelled.
							if(m_filelistPrint != null)
								m_nPrintedFilesCounter = m_filelistPrint.size() + 1;
							onScriptStatus(-1, "printfile", false);
							return;
						}
					}

					ShowInfoMsg("Print file:" + m_nPrintedFilesCounter + " PrintProperties=" + m_prnProp.toString());
					
					super.printFile(m_prnProp, true);
				}
			}
			catch(Exception ex)
			{
				ShowInfoMsg("File Loaded, PrintFile Exception " + ex.toString());
			}

		}

		// Compare mode and markup loading exclude each other: in compare mode no markups or
		// hotspots are fetched.
		if(m_fCompareMode)
		{
			if((m_strFileNameCmp != null) && (!m_strFileNameCmp.isEmpty()))
			{
				super.setCompareFile(m_strFileNameCmp);
			}
		}
		else
		{
			OpenMarkupStreamDirect();
			DownloadHotSpotStream();
		}
		if(m_VueBean != null)
		{
			VueEventBroadcaster eventBroadcaster = m_VueBean.getVueEventBroadcaster();

			// VueEvent(1, 1) is broadcast to the bean's listeners after every load, compare mode
			// included.
			VueEvent vueEvent = new VueEvent(1, 1);

			eventBroadcaster.notifyListeners(vueEvent);
		}
	}

	/**
	 * Sends set_anonymous_user=<value> to the DMS servlet as a GET and closes the reply unread.
	 * Failures are only logged.
	 */
	public void SetAnonymousUser(String strDMS, String strAnonymous)
	{
		try
		{
			URL url = new URL(strDMS);
			Properties props = new Properties();
			props.put("set_anonymous_user", strAnonymous);
			InputStream in = sendGetMessage(url, props);
			if(in != null)
				in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ShowInfoMsg("SetAnonymousUser Exception " + e.getMessage());
		}
	}

	/**
	 * Checks the DMS servlet named by DMS_INT, or by the DMS value if getParameter throws. When
	 * ANONYMOUS_USER is set, it first registers an anonymous user. It then sends
	 * check_connection=jVueIntegrationTest and expects that word with 777 appended as the first
	 * reply line. Any other reply, no reply, or an error gives false with a message box and state
	 * text.
	 */
	public boolean CheckDMS(String strSession)
	{
		boolean fRes = false;
		ShowStateEx("CHECK_DMS");
		ShowInfoMsg("Check DMS");
		String strDMS = "";
		try
		{
			strDMS = getParameter("DMS_INT");
		}
		catch (Exception ex)
		{
			ShowInfoMsg("Check DMS Exception (getParameter) " + ex.toString());
			strDMS = getValue("DMS");
		}
		if((strDMS == null) || (strDMS.isEmpty()))
		{
			MessageBoxEx("DMS_URL_NOT_DEFINED");
			ShowStateEx("DMS_URL_NOT_DEFINED");
			return false;
		}

		String strAnonymous = "";
		try
		{
			strAnonymous = getParameter("ANONYMOUS_USER");
		}
		catch(Exception ex)
		{
			strAnonymous = getValue("ANONYMOUS_USER");
		}
		if((strAnonymous != null) && (!strAnonymous.isEmpty()))
		{
			ShowInfoMsg("SetAnonymousUser!!! ");
			SetAnonymousUser(strDMS, strSession);
		}
		else
			ShowInfoMsg("No AnonymousUser!!! ");
		
		String strTest = "jVueIntegrationTest";
		InputStream in = null;
		try 
		{
			URL url = new URL(strDMS);
			Properties props = new Properties();
			props.put("check_connection", strTest);
			in = sendGetMessage(url, props);
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			ShowInfoMsg("Check DMS Exception " + e.getMessage());
		}

		if(in != null) 
		{
			try 
			{
				DataInputStream result = new DataInputStream(new BufferedInputStream(in));
				// readLine returns null on an empty reply. The equals call below then throws, the
				// exception is caught, and the check gives false.
				String strTicket = result.readLine();
				in.close();
				// The expected answer is the test word followed by "777", i.e.
				// "jVueIntegrationTest777".
				String strCheck = strTest + "777";
				if(strTicket.equals(strCheck))
					fRes = true;
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
				ShowInfoMsg("Check DMS Exception " + e.getMessage());
			}
		}

		if(!fRes)
		{
			ShowInfoMsg("Error Connecting to DMS");
			MessageBoxEx("DMS_CONN_FAILED");
			ShowStateEx("DMS_CONN_FAILED");
		}
		else
		{
			ShowInfoMsg("Connecting to DMS - OK");
			ShowStateEx("DMS_CONN_OK");
		}

		return fRes;
	}

	/**
	 * Succeeds when the bean has a ServerControl with a non-empty connection host. It also
	 * compares the server build from profile RUNTIME/BUILDINFO with the client _BUILD resource.
	 * The viewer hotspot API is enabled only when both builds are at least 8098. Without a bean,
	 * server or host it returns false and shows a message box.
	 */
	public boolean CheckAutoVueServer()
	{
		boolean fRes = false;
		ShowStateEx("CHECK_AV");
		ShowInfoMsg("Check AutoVueServer.");
		if(m_VueBean != null)
		{
			ShowInfoMsg("Have VueBean");
			ServerControl server = m_VueBean.getServerControl();
			if(server != null)
			{
				ShowInfoMsg("Have AVServer");
				String strHost = server.getConnectionHost();
				if((strHost != null) && (!strHost.isEmpty()))
				{
					ShowInfoMsg("AutoVue Server OK! " + strHost);
					ShowStateEx("AV_SERVER_OK");

					// Get Server's version and compare with client version - 
					// log a warning in case of difference
					Profile p = m_VueBean.getProfile();
					if (p != null)
					{
						try 
						{
							int nServerBuildNum = 0;
							String strBuildInfo =  p.getString("RUNTIME", "BUILDINFO", "");
							// BUILDINFO is read as "<number>:<rest>"; without a colon the server
							// build stays 0, which turns the hotspot API off. Example:
							// "8100:release" gives 8100.
							int nInd = strBuildInfo.indexOf(":");
							if(-1 != nInd)
							{
								String strBuildNum = strBuildInfo.substring(0, nInd);
								nServerBuildNum = Integer.parseInt(strBuildNum);
							}
							 							
							String strlanguage = "en";
						    Locale currentLocale = new Locale(strlanguage,strlanguage);
						    ResourceBundle messages = ResourceBundle.getBundle("com.cimmetry.vueframe.resources.VueFrame", currentLocale);
					        String strVersion = messages.getString("_BUILD");
					        // A non-numeric _BUILD throws NumberFormatException, which is caught
					        // below; m_fUseAVHotspotsAPI then keeps its earlier value.
					        int nClientBuidNum = Integer.parseInt(strVersion); 
					        
					        // Example: server 8100 with client 8098 enables the API, while server
					        // 8097 turns it off whatever the client build is.
					        if(nServerBuildNum >= 8098 && nClientBuidNum >= 8098)
					        {
					        	m_fUseAVHotspotsAPI = true;
					        }
					        else
					        {
					        	m_fUseAVHotspotsAPI = false;
					        }
					        
					        // A build mismatch is only logged; the connection check still
					        // succeeds.
					        if (nServerBuildNum != nClientBuidNum)
					        {
						        String strText = "You are using version of JVue main applet which is different from AutoVue Server version.\nThey can be incompatible.";
						        ShowInfoMsg("Server and client's jvue.jar files are different - can be incimpatible");
					        }
						}
						catch(Exception ex)
						{
							ShowInfoMsg("CheckAutoVueServer Exception(GetBuild number) " + ex.toString());
						}
					}
					
					fRes = true;
				}
				else
				{
					ShowInfoMsg("No AutoVue Server Connection Host");
					ShowStateEx("AV_SERVER_CONN_FAILED");
				}
					
			}
			else
			{
				ShowInfoMsg("No AutoVue Server");
				ShowStateEx("NO_AV_SERVER");
			}
		}

		if(!fRes)
		{
			MessageBoxEx("NOT_CONNECTED_TO_AVSERVER");
		}
		
		return fRes;

	}	

	/**
	 * Pings the SOAP service and treats a non-empty reply as the ticket for strSession. The ticket
	 * is sent to the DMS servlet with SetTicketForSession and cached in m_SessionsTickets for
	 * ConnectToWSClient. No proxy, an empty reply, a missing DMS address or an exception gives
	 * false.
	 */
	public boolean CheckBCWebService(String strSession)
	{
		boolean fRes = false;
		ShowStateEx("CHECK_BCWS");
		com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
		if(proxy != null)
		{
			try 
			{
				ShowInfoMsg("Before Ping - ????");
				String strTest = proxy.ping("Check");
				ShowInfoMsg("After Ping Ping - !!!!!");
				if((strTest != null) && (!strTest.isEmpty()))
				{
					// Get DMS URL to set the session ticket
					String strDMS = "";
					try
					{
						strDMS = getParameter("DMS_INT");
					}
					catch (Exception ex)
					{
						ShowInfoMsg("Check DMS Exception (getParameter) " + ex.toString());
						strDMS = getValue("DMS");
					}
					if((strDMS == null) || (strDMS.isEmpty()))
					{
						MessageBoxEx("DMS_URL_NOT_DEFINED");
						ShowStateEx("DMS_URL_NOT_DEFINED");
						return false;
					}
	
					SetTicketForSession(strDMS, strSession, strTest);
					try
					{
						// Hashtable rejects a null key or value with NullPointerException. That is
						// caught and only logged, and the check still succeeds.
						m_SessionsTickets.put(strSession, strTest);
					}
					catch (Exception ex)
					{
						ShowInfoMsg("Save session ticket Exception " + ex.toString());
					}
					
					fRes = true;
				}
			} 
			catch(Exception ex)
			{
				ShowInfoMsg("proxy.ping Exception " + ex.toString());
				ex.printStackTrace();
			}
		}

		if(!fRes)
		{
			ShowInfoMsg("Error Connecting to BCWebService");
			try 
			{
				// A 100 ms pause runs before the failure box is shown; an interrupt during it is
				// only logged.
				Thread.sleep(100);
			} 
			catch(Exception ex)
			{
				ShowInfoMsg("Exception Thread.sleep " + ex.toString());
				ex.printStackTrace();
			}
			MessageBoxEx("BCWS_CONN_FAILED");
		}
		else
		{
			ShowInfoMsg("Connecting to BCWebService - OK");
			ShowStateEx("BCWS_CONN_OK");
		}
		
		return fRes;
	}
	
	/**
	 * Sends the session and ticket pair as session_ticket and ticket_value in one GET and closes
	 * the reply unread. Errors are only logged.
	 */
	private void SetTicketForSession(String strDMS, String strSession, String strTicket)
	{
		ShowInfoMsg("SetTicketForSession !!!!");
		try
		{
			URL url = new URL(strDMS);
			Properties props = new Properties();
			props.put("session_ticket", strSession);
			props.put("ticket_value", strTicket);
			InputStream in = sendGetMessage(url, props);
			if(in != null)
				in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ShowInfoMsg("SetTicketForSession Exception " + e.getMessage());
		}
	}

	/**
	 * Runs the three checks in order (viewer server, DMS, web service) and stops at the first
	 * failure. Each check shows its own message, so this method only combines the results.
	 */
	public boolean CheckComponents(String strSession)
	{
		boolean fRes = false;

		ShowInfoMsg("CheckComponents!!!!");
		fRes = CheckAutoVueServer();
		if(fRes)
			fRes = CheckDMS(strSession);
		if(fRes)
			fRes = CheckBCWebService(strSession);
		
		return fRes;
	}

	/**
	 * Reads a class-path image resource fully into memory and returns a Toolkit image. The name is
	 * resolved relative to this class unless it starts with '/'. It returns null when the resource
	 * is missing or unreadable. Toolkit.createImage decodes lazily, so width and height may not be
	 * known yet.
	 */
	public Image LoadImage (String strImage)
	{
		Image imgResult = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
        InputStream in = null;  
        try
        {
        	in = getClass().getResourceAsStream(strImage);
	        if(in == null)
	        {
	        	ShowInfoMsg("No such file " + strImage);
	        	return imgResult;
	        }

	        ByteArrayOutputStream bytes = new ByteArrayOutputStream(); 
	        int bytesRead; 
	        int bufSize = 1024; 
	        byte[] buffer = new byte[bufSize]; 
	        // read returns -1 at end of stream. A read of 0 bytes writes nothing and the loop goes
	        // on.
	        while ((bytesRead = in.read(buffer, 0, bufSize)) > -1) 
	        {
	        	ShowInfoMsg("Read bytes in Image " + bytesRead);
	        	bytes.write(buffer, 0, bytesRead); 
	        } 
	        bytes.close();
	        buffer = bytes.toByteArray();
	        
	        in.close();
	        imgResult = toolkit.createImage(buffer);
        } 
        catch (Exception ex)
        {
        	ShowInfoMsg("LoadImage Exception " + ex.toString()); 
        }
		return imgResult;
    }

	/**
	 * If markup editing is on, ChangeMarkupMode(0) first leaves edit mode, uploading markups that
	 * were modified, before JVue is torn down. A 500 ms pause follows super.destroy.
	 */
	public void destroy() 
	{
		if(GetEditMarkupState())
		{
			ChangeMarkupMode(0);
		}
		ShowInfoMsg("Destroy JVueIntegration!!!!");
		super.destroy();
		try 
		{
			Thread.sleep(500);
		} 
		catch (java.lang.InterruptedException ex)
		{
		}
    }

	/**
	 * In state 0 the viewer paints itself. Otherwise a message screen is drawn: the background
	 * colour from profile UI COLORS/BKCOLORNOFILESET (default 0xC0C0C0), the picture amwnofil.gif
	 * centred, and m_strStateString centred below it. m_VueBean must be non-null in this state.
	 */
	public void paint(Graphics g) 
	{
		if(m_nState == 0)
		{
			super.paint(g);
		}
		else
		{
			Rectangle rcApplet = this.getBounds();
			Graphics2D dc = (Graphics2D)g;
			if (g != null) 
			{
				// get background color
	            Color clrBack = new Color(0xC0C0C0);
	            com.cimmetry.util.Profile prf = m_VueBean.getProfile();
	            if(prf != null)
	            {
		            int nColor = prf.getInteger("UI COLORS", "BKCOLORNOFILESET", 0xC0C0C0);
		            clrBack = new Color(nColor);
	            }
		    
				
	            // Paint the background
	            dc.setPaint(clrBack);
	            rcApplet.x = 0; rcApplet.y = 0;
	            dc.fill(rcApplet);
	            
	            // get the font from the operating system
	            Font font = (Font)Toolkit.getDefaultToolkit().getDesktopProperty("win.icon.font");
	            if(font != null)
	                dc.setFont(font);
                
            	// The picture URL is built by cutting the class file name from this class's own
            	// resource URL. The picture must therefore sit beside JVueIntegration.class in the
            	// same jar or folder.
            	URL urlClass = JVueIntegration.class.getResource("JVueIntegration.class");
	            URL urlImage = null;
	            if(urlClass != null)
	            {
	            	String strRootDir = urlClass.toString();
	            	int nInd = strRootDir.indexOf("JVueIntegration.class");
	            	if(nInd >= 0)
	            		strRootDir = strRootDir.substring(0, nInd);

					String strImageURL = strRootDir + "amwnofil.gif";
					try
		            {
						urlImage = new URL(strImageURL);
		            } 
		            catch (Exception ex)
		            {
		            	ShowInfoMsg("Create Image URL Exception " + ex.toString());
		            }
					ShowInfoMsg("Image URL = " + urlImage);
	            }

                try
                {
	                int nX = 0;
	                int nY = 0;
	            	int nHeight = 0;
	                int nWidth = 0;
	            	int nTxtHei = 0;
	            	
	                FontMetrics fm = dc.getFontMetrics();	                    
	            	if (fm != null)
	                {
	            		// Text block height plus a 20-pixel gap; e.g. ascent 12 and descent 4 give
	            		// 36.
	            		nTxtHei = fm.getAscent() + fm.getDescent() + 20;
	                }

	                // Draw image (if any)
	                if (urlImage != null)
	                {
	                	Image imgBack = null;
			            try
			            {
			            	imgBack = javax.imageio.ImageIO.read(urlImage);
			            } 
			            catch (Exception ex)
			            {
			            	ShowInfoMsg("ImageIO.read Exception " + ex.toString());
			            }
	            
		                if (imgBack != null)
		                {

		                	// Draw the Image
		                	nHeight = imgBack.getHeight(null);
				            nWidth = imgBack.getWidth(null);
				            ShowInfoMsg("Image Size: Height = " + nHeight + " Width = " + nWidth);
				            // Centring example: a 400x300 applet, a 100x50 picture and text height
				            // 36 give x=(400-100)/2=150 and y=(300-(50+36))/2=107.
				            nX = rcApplet.x + (rcApplet.width - nWidth) / 2; 
		                	nY = rcApplet.y + (rcApplet.height - (nHeight + nTxtHei)) / 2; 
				            dc.drawImage(imgBack, nX, nY, null, null);
				            ShowInfoMsg("Image Drawn!!!");
		                }
		                else
		                {
		                	// With no readable picture, width and height stay 0, so the text block
		                	// is centred alone: y=(300-36)/2=132 for a 300-pixel-high applet.
		                	nX = rcApplet.x + (rcApplet.width - nWidth) / 2; 
		                	nY = rcApplet.y + (rcApplet.height - (nHeight + nTxtHei)) / 2; 
		                }
	                }
	                
	                // The text baseline is 20 pixels below the picture's bottom edge. When no
	                // picture URL exists, nY stays 0 and the text sits at y=20.
	                if(!m_strStateString.isEmpty())
	                {
	                	Rectangle2D rcText = fm.getStringBounds(m_strStateString, dc);
	                    dc.setPaint(Color.black);
	                    dc.drawString(m_strStateString, (int) (rcApplet.width - rcText.getWidth()) / 2, nY + nHeight + 20);

	                }
                }
                catch(Exception ex)
                {
                	ShowInfoMsg("Get Image Exception " + ex.toString());
                }
	       }
		}
	}

    /**
     * True once JVue reports an active bean. It does not assign m_VueBean; only WaitForVueBeans
     * does that.
     */
    public boolean VueBeansReady()
    {
    	boolean fRes = false;
    	VueBean vBeans = getActiveVueBean();
    	if(vBeans != null)
    	{
    		fRes = true;
    	}
    	return fRes;
    }

    /**
     * Builds one descriptive line about the JVM default locale for the log.
     */
    public String GetLocaleInformation()
    {
    	Locale loc = Locale.getDefault();
    	String out = String.format("Locale for %s: country=%s (%s / %s), lang=%s (%s / %s), variant=%s (%s)",
    	        loc.getDisplayName(),
    	        loc.getDisplayCountry(), loc.getCountry(), loc.getISO3Country(),
    	        loc.getDisplayLanguage(), loc.getLanguage(), loc.getISO3Language(),
    	        loc.getDisplayVariant(), loc.getVariant());
    	return out;
    }
    
    /**
     * Loads the amviewxbeans message bundle once, for a locale that uses user.language as both
     * language and country. For example, "de" gives de_DE, and ResourceBundle falls back to de or
     * the base bundle. A failure leaves m_messages null, so each later keyed lookup retries and
     * shows nothing until loading succeeds.
     */
    public void InitResources()
    {
		try
		{
			if(m_messages != null)
			{
				return;
			}
			ShowInfoMsg("LocaleInfo - " + GetLocaleInformation());
			m_language = System.getProperty("user.language");
			ShowInfoMsg("Current Language - " + m_language);
			ShowInfoMsg("Current User - " + System.getProperty("user.name") + " Region " + System.getProperty("user.region") + " Country " + System.getProperty("user.country"));
	        m_currentLocale = new Locale(m_language,m_language);
			ShowInfoMsg("Current Locale - " + m_currentLocale.toString());

			m_messages = ResourceBundle.getBundle("amviewxbeans", m_currentLocale);
			
			ShowInfoMsg("Loaded messages - " + m_messages.getLocale().getDisplayLanguage());
		} 
		catch(Exception ex)
		{
			ShowInfoMsg("InitResources Exception " + ex.toString());
		}
    }
    
    /**
     * Forwards to JVue.performHotSpot; any exception along the way is logged and dropped.
     */
    public void performHotSpot(String definitionKey, String hotspotKey, String action, String params)
    {
       try
       {
    	   int nHotSpots = 0;
    	   if(m_HotSpots.m_HotSpotsList != null)
    		   nHotSpots = m_HotSpots.m_HotSpotsList.size();

   		   super.performHotSpot(definitionKey, hotspotKey, action, params);
       }
       catch(Exception ex)
       {
          ShowInfoMsg("performHotSpot Exception" + ex.toString());
       }
    }

    /**
     * Only logs the definition key; hotspot clicks are handled through ClickOnHotSpot.
     */
    public void onHotSpot(String defKey, String hotspotKey, String action, String modifiers, String properties)
    {
       ShowInfoMsg("onHotSpot" + defKey);
    }

    
    /**
     * Attaches to the bean this applet's mouse handlers, the log listener, the file listener and
     * anonymous view, model, state and markup listeners. It runs once, because m_fListenersSet is
     * raised before the broadcaster is read. A later call therefore returns true even if the file
     * listener could not be added. It returns true only when the file listener was added on this
     * call.
     */
    public boolean InitListeners()
    {
    	boolean fRes = false;
    	if(m_fListenersSet)
    		return true;

    	// VueBeansReady looks at JVue's active bean, while the code below uses m_VueBean, which
    	// WaitForVueBeans must already have set.
    	if(!VueBeansReady())
    	{
    		ShowInfoMsg("No beans!!!");
    		return fRes;
    	}

    	VueEventBroadcaster brdCaster = null;
   		if (m_VueBean != null)
   		{
   			m_fListenersSet = true;
   			m_VueBean.addMouseMotionListener(this);
   			m_VueBean.addMouseListener(this);
   			setVueLogger(new BCLogListener(m_VueBean));
	        brdCaster = m_VueBean.getVueEventBroadcaster();
	        if (brdCaster != null) 
	        {
	        	m_VueBean.setVueEventBroadcaster(brdCaster);
	        }
   		}
   		else
   		{
   			ShowInfoMsg("No beans!!!");
   		}
	    if (brdCaster != null)
	    {
	        try 
	        {
	           if (m_Listener != null) 
	           {
	           	   brdCaster.addFileListener(m_Listener);
	           	   fRes = true;
	           }
	        } 
	        catch (Exception ex) 
	        {
	        	ShowInfoMsg("File Listener Exception");
	           	ex.printStackTrace();
	        }
	        // View event 3050 carries an Object[] of at least two entries whose first entry is the
	        // MouseEvent; its point goes to ClickOnHotSpot. A parameter of another type throws
	        // ClassCastException, which is caught and logged.
	        brdCaster.addViewListener(new VueViewListener()
		       {
		           public void onViewEvent(VueEvent evt)	 
		           {
		        	   ShowInfoMsg("onViewEvent -- " + evt.getEventName() + " " + evt.getEvent() + " " + evt.getType());
		        	   Object param = evt.getParameter();
		        	   if(param != null)
		        	   {
		        		   ShowInfoMsg("Parm - " + param.toString() + "  Class " + param.getClass().getName());
		        	   }
		        	   if(evt.getEvent() == 3050)
		        	   {
			        	   param = evt.getParameter();
			        	   if(param != null)
			        	   {
			         		      try
			         		      {
			         		    	  Object[] objParams = (Object[])param;
			         		    	  if((objParams != null) && (objParams.length > 1))
			         		    	  {
			         		    		MouseEvent me = (MouseEvent)(objParams[0]);
					         					if(me != null)
					         						ClickOnHotSpot(me.getPoint());
			         		    	  }
			         		      }
			         		      catch(Exception ex)
			         		      {
			         		    	  ShowInfoMsg("onViewEvent Exception " + ex.toString());
			         		      }
			        	   }
		        	   }
		           }
		       });

	        // Model events are only logged.
	        brdCaster.addModelListener(new VueModelListener()
		       {
		           public void onModelEvent(VueModelEvent modelEvent)
		           {
		        	   ShowInfoMsg("onModelEvent -- " + modelEvent.toString() + " " + modelEvent.getType());
		        	   Object param = modelEvent.getArgument();
		        	   if(param != null)
		        	   {
		        		   ShowInfoMsg("Parm - " + param.toString() + "  Class " + param.getClass().getName());
		        	   }
		           }
	        });

	        brdCaster.addStateListener(new VueStateListener()
		       {
		           public void onStateEvent(VueEvent evt)
		           {
		        	   ShowInfoMsg("onStateEvent -- " + evt.getEventName() + " " + evt.getEvent() + " " + evt.getType());
		        	   Object param = evt.getParameter();
		        	   if(param != null)
		        	   {
		        		   ShowInfoMsg("Parm - " + param.toString() + "  Class " + param.getClass().getName());
		        	   }
		        	   if(evt.getEvent() == 9003)
		        	   {
			        	   if(param != null)
			        	   {
			        		   String strParam = param.toString();
			        		   strParam.equals("CLIENT_IDLE");
			        	   }
		        	   }
		        	   // On state event 9004 this listener removes itself from the broadcaster and
		        	   // receives no further state events.
		        	   if(evt.getEvent() == 9004)
		        	   {
			        	   VueEventBroadcaster brdCaster = null;
			        	   if(m_VueBean != null)
			        	   {
						        brdCaster = m_VueBean.getVueEventBroadcaster();
						        if (brdCaster != null) 
						        {
						        	brdCaster.removeStateListener(this);
						        }
			        	   }
		        	   }
		           }
	        });
	        
	        brdCaster.addMarkupListener(new VueMarkupListener()
		       {
		           public void onMarkupEvent(VueEvent evt)
		           {
		        	   int nEventNum = evt.getEvent();
		        	   ShowInfoMsg("onMarkupEvent - " + nEventNum);
		        	   // Markup event 777 carries a layer number as text. With layers loaded,
		        	   // ChangeMarkupMode gets that one-based number; without a parameter it gets
		        	   // -1. A parameter with no layers loaded does nothing, and a non-numeric
		        	   // text throws NumberFormatException, which is not caught here.
		        	   if(777 == nEventNum)
		        	   {
		        		   ShowInfoMsg("User Pressed Button!!!"); 
		        		   Object param = evt.getParameter();
		        		   if(param != null)
		        		   {
		        			   String strItem = (String)param;
		        			   int nItem = Integer.parseInt(strItem);
		        			   if((m_lstRedDefs != null) && (m_lstRedDefs.size() > 0))
		        				   ChangeMarkupMode(nItem);
		        		   }
		        		   else
		        			   ChangeMarkupMode(-1);
		        	   }
		           }
	        });

	    }
	    return fRes;
    }
    
    /**
     * Asks the web service for a rendition of the document. It is identified by the vault and oid
     * URL arguments, with the whole URL as workflow id. The ticket is looked up for the session=
     * or vueSeance= argument. Without a ticket and without ANONYMOUS_USER, the file is reloaded in
     * dummy mode and false is returned. With ANONYMOUS_USER, ticket "1" is used. A non-null
     * rendition gives true.
     */
    public boolean HasRendition(String strFileName)
    {
    	boolean fRes = false;
		com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
		if(proxy != null)
		{
			com.cimmetry.vuelink.wsclient.artifact.WsDocID docID = new com.cimmetry.vuelink.wsclient.artifact.WsDocID();
			docID.setWorkflowID(strFileName);
			String strVault = ExtractArgValue(strFileName, "vault=");
			docID.setAssetID(strVault);
			String strDocID = ExtractArgValue(strFileName, "oid=");
			docID.setID(strDocID);
			
			String strSession = ExtractArgValue(strFileName, "session=");
			if((strSession == null) || (strSession.isEmpty()))
				strSession = ExtractArgValue(strFileName, "vueSeance=");
			String strDMS = super.getDMS();
			String strTicket = ConnectToWSClient(strDMS, strSession);
			ShowInfoMsg((strTicket != null) ? "GetTicket " + strTicket : "No Ticket");
			// Only a null ticket leads to the dummy reload here. A ticket "0" is passed on to the
			// service, unlike in IsAuthorized and Claim3DLic.
			if(strTicket == null)
			{
				String strAnonymous = "";
				try
				{
					strAnonymous = getParameter("ANONYMOUS_USER");
				}
				catch(Exception ex)
				{
					strAnonymous = "";
				}
				if((strAnonymous == null) || (strAnonymous.isEmpty()))
				{
					// replace file to open current document in dummy mode 
					ShowInfoMsg("Posting dummy URL!!!");
					// The appended "&dummyparam=1" is 13 characters long, the length OnFileLoaded
					// strips before retrying SetFile.
					String strDummy = strFileName + "&dummyparam=1";
					setFileThreaded(strDummy);
					return false;
				}
				strTicket = "1";
			}
			
			com.cimmetry.vuelink.wsclient.artifact.SessionData sd = new com.cimmetry.vuelink.wsclient.artifact.SessionData();
			if(strTicket != null && (!strTicket.isEmpty()))
			{
				com.cimmetry.vuelink.wsclient.artifact.Field field1 = new com.cimmetry.vuelink.wsclient.artifact.Field();
				field1.setName("ticket");
				field1.setValue(strTicket);
				sd.getData().add(field1);
			}

			try
			{
				com.cimmetry.vuelink.wsclient.artifact.Rendition rndRes = proxy.getRendition(docID, sd);
				if(rndRes != null)
				{
					fRes = true;
				}
			} 
			catch(Exception ex)
			{
				ShowInfoMsg("HasRendition Exception" + ex.getMessage());
			}
		}
		else
		{
			ShowInfoMsg("Cannot get BluePrintService!!!");
		}
		return fRes;
    
    }

    /**
     * Returns false only after starting a dummy reload. That happens when no ticket is found, or
     * the ticket is "0", and ANONYMOUS_USER is empty or missing. In every other case it returns
     * true; no privilege is checked here.
     */
    public boolean IsAuthorized(String strFileName)
    {
    	boolean fRes = true;
		String strSession = ExtractArgValue(strFileName, "session=");
		if((strSession == null) || (strSession.isEmpty()))
			strSession = ExtractArgValue(strFileName, "vueSeance=");
		String strDMS = super.getDMS();
		String strTicket = ConnectToWSClient(strDMS, strSession);
		ShowInfoMsg((strTicket != null) ? "GetTicket " + strTicket : "No Ticket");
		if((strTicket == null) || (strTicket.equals("0")))
		{
			String strAnonymous = "";
			try
			{
				strAnonymous = getParameter("ANONYMOUS_USER");
			}
			catch(Exception ex)
			{
				strAnonymous = "";
			}
			if((strAnonymous == null) || (strAnonymous.isEmpty()))
			{
				ShowInfoMsg("Posting dummy URL!!!");
				String strDummy = strFileName + "&dummyparam=1";
				setFileThreaded(strDummy);
				return false;
			}
			strTicket = "1";
		}
    	return fRes;
    }

    /**
     * Returns "B=" plus the RUNTIME/JVUE_LONGNAME profile value up to "_LONGNAME", e.g.
     * "ABC_LONGNAME" gives "B=ABC". It returns "" without a bean, a profile or that suffix.
     */
    public String GetJVueLongRuntimeName()
    {
    	String strLongName = "";
    	if(m_VueBean != null)
    	{
    		try
    		{
				com.cimmetry.util.Profile p = m_VueBean.getProfile();
				if (p != null) 
				{
			        String productResName =  p.getString("RUNTIME", "JVUE_LONGNAME", "");
			        int nIndex = productResName.indexOf("_LONGNAME");
			        if( -1 != nIndex)
			        	strLongName = "B=" + productResName.substring(0, nIndex);
				}
    		}
    		catch(Exception ex)
    		{
    			ShowInfoMsg("GetJVueLongRuntimeName Exception");
    		}
    	}
    	return strLongName;
    }
    
    /**
     * True when the name from GetJVueLongRuntimeName contains a seven-character code derived from
     * m_bLicResult. An empty runtime name gives false.
     */
    public boolean Is3DVersion()
    {
    	boolean fRes = false;
    	String strLongRunTime = GetJVueLongRuntimeName();
    	if((strLongRunTime != null) && (!strLongRunTime.isEmpty()))
    	{
    		String strLicCode = Character.toString((char) (m_bLicResult[0] ^ 0x50));
    		strLicCode += Character.toString((char) (m_bLicResult[1] ^ 0x2E));
    		strLicCode += Character.toString((char) (m_bLicResult[2] ^ 0x55));
    		strLicCode += Character.toString((char) (m_bLicResult[3] ^ 0x43));
    		strLicCode += Character.toString((char) (m_bLicResult[4] ^ 0x25));
    		strLicCode += Character.toString((char) (m_bLicResult[5] ^ 0x53));
    		strLicCode += Character.toString((char) (m_bLicResult[6] ^ 0x48));

    		if(strLongRunTime.indexOf(strLicCode) >= 0)
    			fRes = true;
    	}
    	return fRes;
    }

    // returns:
    // 0- No lic
    // 1- lic claimed
    // -1 - No claim - open plain file
    public int Claim3DLic(String strFileName)
    {
    	// nRes starts at 1, so the method returns 1 at this check.
    	int nRes = 1;

    	if(1 == nRes)
    		return nRes;
    	
    	// Check if we are running 3D version
    	boolean f3D = Is3DVersion();
    	if(Is3DVersion())
    		return 1;
    	
    	com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
		if(proxy != null)
		{
			com.cimmetry.vuelink.wsclient.artifact.WsDocID docID = new com.cimmetry.vuelink.wsclient.artifact.WsDocID();
			docID.setWorkflowID(strFileName);
			String strVault = ExtractArgValue(strFileName, "vault=");
			docID.setAssetID(strVault);
			String strDocID = ExtractArgValue(strFileName, "oid=");
			docID.setID(strDocID);
			
			String strSession = ExtractArgValue(strFileName, "session=");
			if((strSession == null) || (strSession.isEmpty()))
				strSession = ExtractArgValue(strFileName, "vueSeance=");
			String strDMS = super.getDMS();
			String strTicket = ConnectToWSClient(strDMS, strSession);
			ShowInfoMsg((strTicket != null) ? "GetTicket " + strTicket : "No Ticket");
			if((strTicket == null) || (strTicket.equals("0")))
			{
				String strAnonymous = "";
				try
				{
					strAnonymous = getParameter("ANONYMOUS_USER");
				}
				catch(Exception ex)
				{
					strAnonymous = "";
				}
				if((strAnonymous == null) || (strAnonymous.isEmpty()))
				{
					// replace file to open current document in dummy mode 
					ShowInfoMsg("Posting dummy URL!!!");
					String strDummy = strFileName + "&dummyparam=1";
					setFileThreaded(strDummy);

					return -1;
				}
				strTicket = "1";
			}
			
			com.cimmetry.vuelink.wsclient.artifact.SessionData sd = new com.cimmetry.vuelink.wsclient.artifact.SessionData();
			if(strTicket != null && (!strTicket.isEmpty()))
			{
				com.cimmetry.vuelink.wsclient.artifact.Field field1 = new com.cimmetry.vuelink.wsclient.artifact.Field();
				field1.setName("ticket");
				field1.setValue(strTicket);
				sd.getData().add(field1);
			}

			try
			{
				// In the request below, the claim privilege is the 3D code when Is3DVersion was
				// true and the 2D code otherwise. The first element of the reply decides between 1
				// and 0, and an empty or null reply gives 0. An exception leaves nRes unchanged.
				int nPriv = f3D ? AMM_PRIVILEGE_CLAIM_3D_LIC : AMM_PRIVILEGE_CLAIM_2D_LIC;
				int[] arrPriv = new int[]{nPriv};
				ShowInfoMsg("Claim3DLic - Before GetPriv");
				boolean[] arrRes = proxy.getPrivileges(docID, arrPriv, sd);
				ShowInfoMsg("Claim3DLic - After GetPriv");
				if((arrRes != null) && (arrRes.length > 0))
				{
					nRes = (arrRes[0]) ? 1 : 0;
				}
				else
				{
					nRes = 0;
				}
			} 
			catch(Exception ex)
			{
				ShowInfoMsg("Claim3DLic Exception" + ex.getMessage());
			}
		}
		else
		{
			ShowInfoMsg("Claim3DLic - Cannot get BluePrintService!!!");
		}

		return nRes;
    }
    
    /**
     * Polls VueBeansReady every 500 ms for up to 12500 ms, i.e. at most 25 sleeps. If a bean
     * appeared, it is stored in m_VueBean. An interrupted sleep does not advance the counter, so
     * interrupts can lengthen the wait.
     */
    public boolean WaitForVueBeans()
    {
		ShowInfoMsg("Waiting For VueBeans");
		int nTime = 0;
		int nSleep = 500;
		int nWitingTime = 12500;
		while(!VueBeansReady() && (nWitingTime > nTime))
		{
			try
			{
				ShowInfoMsg("waiting " + nTime + " ms");
				Thread.sleep(nSleep);
				nTime += nSleep;
			} 
			catch (InterruptedException e) 
			{
				 ShowInfoMsg("Exception " + e.getMessage());
			}
		}
		boolean fRes = VueBeansReady();
		if(fRes)
		{
			m_VueBean = this.getActiveVueBean();
			ShowInfoMsg("VueBeansReady!!!");
		}
		else
		{
			ShowInfoMsg("No VueBeans!!!");
		}
		return fRes;
    }
    
    /**
     * Shows the keyed message box, then switches paint to the message screen. The text shown is
     * the resource text, or strDefMsg when the bundle is not loaded. The screen is repainted at
     * once if a Graphics is available. A loaded bundle that lacks the key throws
     * MissingResourceException to the caller.
     */
    public void ShowErrorMessage(String strMsgID, String strDefMsg)
    {
    	MessageBoxEx(strMsgID);
		m_nState = 1;
		if(m_messages != null)
		{
			m_strStateString = m_messages.getString(strMsgID);
		}
		else
			m_strStateString = strDefMsg;
		Graphics dc = this.getGraphics();
		if(dc != null)
			this.paint(dc);
    }

    public boolean SetFile(String fileName)
    {
    	boolean fRes = false;
    	try
    	{
   			// Main entry for opening a document URL. It waits for the bean, attaches listeners and
   			// resources, and checks the server, DMS and web service for the URL's session. It then
   			// stores the DMS address, verifies the ticket, and checks rendition or licence and
   			// view rights. It sets the redline, print and hotspot properties and hands the URL to
   			// setFileThreaded. It returns true when a load was started, including a dummy reload,
   			// and false on any failed check.
   			if((fileName == null) || (fileName.isEmpty()))
   			{
   				ShowInfoMsg("No File to open");
   				return false;
   			}
    		
   	    	if(!WaitForVueBeans())
   	    	{
   	    		ShowInfoMsg("No Beans, Can not show file");
   	    		return false;
   	    	}
   	    	
   	    	InitListeners();
   	   		InitResources();

   	   		setStatusListener("dummy ");
   	   		if(m_VueBean != null)
   	   		{
   	    		// Check for Debug mode
   	    		com.cimmetry.util.Profile p = m_VueBean.getProfile();
			    String strDebug = p.getString("Options", "DEBUG_LOG_FILE", "");
			    // Debug logging is switched on only once per applet, when profile
			    // Options/DEBUG_LOG_FILE equals "1".
			    if((strDebug != null) && (!strDebug.isEmpty()) && (strDebug.equals("1")) && (!m_fDebug))
			    {
			    	m_fDebug = true;

			    	// Redirect output to a log file in the temp directory
			    	String strTmpDir = System.getProperty("java.io.tmpdir");
			    	String strLogFile = strTmpDir + "\\jVueIntegration.log";
			    	ShowInfoMsg("SetOutput to file "  + strLogFile);
			    	try 
			    	{
			    	   // Output is appended across sessions. System.out is replaced for the whole
			    	   // JVM, so every later ShowInfoMsg goes to this file.
			    	   System.setOut(new PrintStream(new BufferedOutputStream(new FileOutputStream(strLogFile, true)), true));
			    	}
			    	catch (Exception e) 
			    	{
			    	   e.printStackTrace();
			    	}
	
			    }
   	   		}
    	
    		// The session comes from session=, or from vueSeance= when that is absent.
    		// ExtractArgValue returns "" rather than null when neither exists.
    		String strSession = ExtractArgValue(fileName, "session=");
    		if((strSession == null) || (strSession.isEmpty()))
    			strSession = ExtractArgValue(fileName, "vueSeance=");
    		
    		// Check DMS and WS components
    		if(!CheckComponents(strSession))
    		{
    			ShowInfoMsg("CheckComponents return FALSE");
    			return false;
    		}

    		// Get DMS URL and set into vue properties
			String strDMS = "";
			try
			{
				strDMS = getParameter("DMS_INT");
			}
			catch (Exception ex)
			{
				ShowInfoMsg("SetFile (getParameter) Exception" + ex.toString());
				strDMS = getValue("DMS");
			}
			if((strDMS == null) || (strDMS.isEmpty()))
			{
				MessageBoxEx("DMS_URL_NOT_DEFINED");
				ShowStateEx("DMS_URL_NOT_DEFINED");
				return false;
			}
			ShowInfoMsg("SetDMS " + strDMS);
			// The DMS address is stored as the viewer value DMS before the ticket lookups below
			// that call getDMS.
			setValue("DMS", strDMS);
    		ShowInfoMsg("SetFile " + fileName);
    		
    		// If no file - may be we are switching to first document
    		if((fileName == null) || (fileName.isEmpty()))
    		{
    			if(m_VueBean != null)
    			{
	    			String strCurrent = m_VueBean.getFile();
	    			if(!strCurrent.isEmpty()) // if this is a first document - it is empty here 
	    			{
	    				ShowInfoMsg("JVue - closing current document");
	    				super.closeDocument();
	    			}
    			}
    		}
    		else
    		{
	    		// if user has no rights, do not open file
	    		if(!IsAuthorized(fileName))
	    		{
	    				// IsAuthorized returns false only after starting a dummy reload, so
	    				// SetFile returns true here without loading the real file.
	    				return true;
	    		}
	    		
		   		String strForRend = ExtractArgValue(fileName, "rend-view=");
		   		// rend-view 1 or -1 selects the rendition path, which needs a rendition and view
		   		// rights but no licence claim. Any other value, including a missing argument, goes
		   		// through Claim3DLic.
		   		if(strForRend.equals("1") || strForRend.equals("-1"))
		   		{
		   			ShowInfoMsg("Check If Has Renditions");
					if(!HasRendition(fileName))
					{
						ShowErrorMessage("ERR_NO_REND_STREAM", "There is no Rendition Stream.");
						return false;
					}
					ShowInfoMsg("Has Renditions - check - if we can show it");
					if(!CanViewDocument(fileName))
					{
			    		ShowErrorMessage("ERR_NO_RIGHTS_TO_VIEW", "There are no rights to view the Document.");
			    		return false;
					}
					ShowInfoMsg("Has Renditions - let's show it!!!!");
		   		}
		   		else
		   		{
		   			// Check if user can claim license - if yes show file, 
		   			// else show message - no lic
		   			int nRes = Claim3DLic(fileName);
		   			switch(nRes)
		   			{
		   				// -1 means Claim3DLic has already posted the dummy reload.
		   				case -1: // Open plain file already been run!!!!
		   					return true;
		   					
		   				case 0: // No Lic
		   					boolean f3D = Is3DVersion();
		   					if(f3D) // No 3D Lic
		   					{
		   						ShowInfoMsg("No 3D lic");
		   						MessageBoxEx("ERR_NO_3D_LIC");
		   					}
		   					else
		   					{
		   						ShowInfoMsg("No 2D lic");
		   						MessageBoxEx("ERR_NO_2D_LIC");
		   					}
		   					return false;
		   					
		   				case 1: // Have Lic
		   					break;
		   			}
		   		}
		    	try
		    	{
		   			// View rights are checked here on both paths, so a rendition view asks the
		   			// service for them twice.
		   			if(!CanViewDocument(fileName))
		    		{
		    			ShowErrorMessage("ERR_NO_RIGHTS_TO_VIEW", "There are no rights to view the Document.");
		    			return false;
		    		}
		   			boolean fEnabeEditRedlines = CanEditMarkups(fileName);
		   			// Redline editing is enabled only with edit privilege, while printing and
		   			// hotspots are enabled for every file opened here.
		   			PutProperty("EnableRedlines", fEnabeEditRedlines ? "1" : "0", null, null);
		   			PutProperty("EnablePrintCmd", "1", null, null);
		   			PutProperty("HotspotsEnable", "1", null, null);
					setGUI("jvueintegration_view.gui");
	    			if(m_Listener != null)
	    			{
	    				m_fFileLoaded = false;
	    			}
	    			
	    			// m_fFileLoaded is cleared before the load is handed to setFileThreaded. The
	    			// method returns right after the hand-off.
	    			setFileThreaded(fileName);
		    		fRes = true;
		    	}
		    	catch(Exception ex)
		    	{
		    		ShowInfoMsg("SetFile Exception " + ex.getMessage());
		    	}
    		}
    	}
    	catch(Exception ex)
    	{
   			ShowInfoMsg("SetFile Exception: " + ex.toString());
    	}
		ShowInfoMsg("SetFile " + fRes);
    	return fRes;
    }

    /**
     * Same as SetFile; init uses it for the parameter-driven start.
     */
    public boolean SetFileExtra(String fileName)
    {
    	return SetFile(fileName);
    }

    /**
     * Splits a '#'-separated list in order and stops at the first empty item. Examples: "a#b#c"
     * gives [a, b, c]; "a##b" gives [a]; "#a" gives []; "a#" gives [a]. A null argument throws
     * NullPointerException.
     */
    public java.util.Vector<String> ParseFileList(String strFileList)
    {
       	java.util.Vector<String> filelist =  new java.util.Vector<String>();
       	while(strFileList.length() > 0)
       	{
       		int nStart = 0;
       		int nEnd = 0;
       		int nInd = strFileList.indexOf("#");
       		if(-1 != nInd)
       			nEnd = nInd;
       		else
       			nEnd = strFileList.length();
       		String strValue = strFileList.substring(nStart, nEnd);
       		if(strValue == null || strValue.isEmpty())
       		{
       			break;
       		}
       		filelist.add(strValue);
       		if(nEnd >= strFileList.length())
       			break;
       		// The text is shortened past the separator each round, so the loop always ends.
       		strFileList = strFileList.substring(nEnd + 1, strFileList.length());
       	}
       	return filelist;
       }
    
	/**
	 * Batch print of a '#'-list of URLs with server-side watermarks. Once the bean is ready and
	 * the components check out for the first file's session, PrintActionImpl(2) fetches watermark
	 * settings for the first URL. It then calls JVue.batchPrint for the whole list, without
	 * opening the files one by one here.
	 */
	public boolean BC_BatchPrint(String strFileList)
	{
		boolean fRes = false;
       	java.util.Vector<String> filelist =  ParseFileList(strFileList);
       	if(filelist.size() <= 0)
       	{
			ShowInfoMsg("BatchPrint: No files to Print");
			return fRes;
       	}

    	if(WaitForVueBeans())
    	{
    		InitListeners();
    		InitResources();

    		setStatusListener("dummy ");

    		// Check DMS and WS components
    		String strFile1 = filelist.elementAt(0);
    		// Only the first file's session is checked against the components.
    		String strSession = ExtractArgValue(strFile1, "session=");
    		if((strSession == null) || (strSession.isEmpty()))
    			strSession = ExtractArgValue(strFile1, "vueSeance=");
    		if(!CheckComponents(strSession))
    		{
    			ShowInfoMsg("CheckComponents return FALSE");
    			return false;
    		}

    		// Get DMS URL and set into vue properties
			String strDMS = "";
			try
			{
				strDMS = getParameter("DMS_INT");
			}
			catch (Exception ex)
			{
				ShowInfoMsg("SetFile (getParameter) Exception" + ex.toString());
				strDMS = getValue("DMS");
			}
			if((strDMS == null) || (strDMS.isEmpty()))
			{
				MessageBoxEx("DMS_URL_NOT_DEFINED");
				ShowStateEx("DMS_URL_NOT_DEFINED");
				return false;
			}
			setValue("DMS", strDMS);
			
    		PrintActionImpl(2, filelist);
    		fRes = true;
    	}
    	else
    	{
    		ShowInfoMsg("No Beans, Can not show file");
    		return false;
    	}
		return fRes;
	}

	/**
	 * Issues an HTTP GET to urlIn with the URL-encoded arguments appended after '?', with caching
	 * off. It returns the response stream, which the caller must close. Any failure, including an
	 * HTTP error status, is logged and gives null.
	 */
	public InputStream sendGetMessage(URL urlIn, Properties args) 
	{
		String argString = "";
		if (args != null) {
			argString = "?" + toEncodedString(args);
		}
		ShowInfoMsg("sendGetMessage Arguments " + argString);
		try 
		{
			URL url = new URL(urlIn.toExternalForm() + argString);
			URLConnection con = url.openConnection();
			con.setUseCaches(false);
			return con.getInputStream();
		} 
		catch(Exception ex)
		{
			ex.printStackTrace();
			ShowInfoMsg("sendGetMessage Exception " + ex.toString());
			return null;
		}
	}

	/**
	 * Starts a GET with redlines=<strRedURL> against strURL and returns the open reply stream, or
	 * null on failure. The caller must close the stream.
	 */
	public InputStream DownloadRedlineStream(String strURL, String strRedURL)
	{
		ShowInfoMsg("Start Download Redlines " + strURL);
		InputStream in = null;
		try 
		{
			URL url = new URL(strURL);
			Properties props = new Properties();
			props.put("redlines", strRedURL);
			ShowInfoMsg("Send Request ");
			in = sendGetMessage(url, props);
		} 
		catch (Exception e) 
		{
			ShowInfoMsg("Download Redlines Exception" + e.getMessage());
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Saves the servlet's redlines reply into a new temp file named download*.red and returns its
	 * path. It returns "" when the file cannot be created or the request fails.
	 */
	public String DownloadRedlines(String strURL, String strRedURL)
	{
		ShowInfoMsg("Start Download Redlines " + strURL);
		String strLocalFile = "";
		try 
		{
			URL url = new URL(strURL);
			Properties props = new Properties();
			props.put("redlines", strRedURL);
			ShowInfoMsg("Send Request ");
			InputStream in = sendGetMessage(url, props);
			ShowInfoMsg("Get Responce");
			DataInputStream result = new DataInputStream(new BufferedInputStream(in));
			byte[] buffer = new byte[1024];
			int nRead = 0;
			int nOffset = 0;
			
			File file = (File)AccessController.doPrivileged(new PrivilegedAction() { 
			  public Object run() {
				  try 
				  { 
					  return File.createTempFile("download", ".red"); 
				  } 
				  catch (java.io.IOException ex) 
				  { 
					  ShowInfoMsg("createTempFile Exception" + ex.getMessage());
					  return null; 
				  } 
			}});
			// When no temp file could be created, the reply stream is closed unread and the result
			// stays "".
			if(file != null)
			{
				strLocalFile = file.getPath();	 
				FileOutputStream fos = new FileOutputStream(file);
				
				// Copies in 1024-byte chunks until read returns 0 or -1.
				do
				{
					 nRead = result.read(buffer, 0, 1024);
					 if(nRead > 0)
					 {
						 fos.write(buffer, 0, nRead);
						 nOffset += nRead; 
					 }
				} while(nRead > 0);
				fos.close();
			}
			in.close();
		} 
		catch(Exception e) 
		{
			ShowInfoMsg("Download Redlines Exception" + e.getMessage());
			e.printStackTrace();
		}
		return strLocalFile;
	}

	/**
	 * Fetches the markups of the current file from the DMS servlet as one stream and shows them
	 * read-only. The redline URL is the file URL plus stream-kind=7 for rendition views (rend-view
	 * 1 or -1), otherwise stream-kind=1. Without a bean it returns false.
	 */
	public boolean OpenMarkupStream(boolean fReadOnly)
	{
       	boolean fRes = false;
        if(m_VueBean != null)
        {
    		String strDMS = super.getDMS();
    		String strFileName = m_VueBean.getFile();
    		ShowInfoMsg("Current file = " + strFileName);
    		String strForRend = ExtractArgValue(strFileName, "rend-view=");
    		String strRedURL = strFileName;
    		if(strForRend.equals("1") || strForRend.equals("-1"))
    		{
		       	strRedURL += "&stream-kind=7";
    		}
    		else
    		{
		       	strRedURL += "&stream-kind=1";
    		}
    		m_VueBean.getProfile().addBoolean("Options", "EditMarkupsSession", false);
    		fRes = OpenMarkupStream(fReadOnly, strDMS, strRedURL);
        }
        return fRes;
	}	

	/**
	 * Reloads markups through JVue.openMarkup with "CSI_DocID=" + strURL. Markup mode is cycled
	 * off and on, all markup entities are cleared under the bean lock, the markup is opened and
	 * action mode is set to 'N'. It returns false when openMarkup throws.
	 */
	public boolean SetMarkupProperty(String strURL)
	{
    	boolean fRes = false;
       	m_VueBean.setMarkupModeEnabled(false);
       	m_VueBean.setMarkupModeEnabled(true);
       	
    	// Set Edit Markups GUI file
  		setGUI("jvueintegration_view.gui");
  		ShowInfoMsg("Set GUI file jvueintegration_view.gui");
    		
	   	MarkupBean mrkBean = m_VueBean.getMarkupBean();
		if(mrkBean != null)
		{
			synchronized(m_VueBean)
	       	{
			   mrkBean.clearAll();
	       	}
		}
		try
		{
			ShowInfoMsg("Before Open Markup");
			super.openMarkup("CSI_DocID=" + strURL);
			ShowInfoMsg("After Open Markup");
			if(mrkBean != null)
			{
				mrkBean.setActionMode('N');
			}
			fRes = true;
		}
		catch(Exception ex)
		{
			ShowInfoMsg("Open Markup Exception" + ex.toString());
			fRes = false;
		}
		return fRes;
	}

	/**
	 * Stores the edit-session flag in the bean profile under OPTIONS/EditMarkupsSession, where
	 * GetEditMarkupState and ChangeMarkupMode read it. Without a bean nothing is stored.
	 */
	public void SaveEditMarkupState(boolean fState)
	{
		if(m_VueBean != null)
		{
			try
			{
				m_VueBean.getProfile().addBoolean("OPTIONS", "EditMarkupsSession", fState);
			}
			catch(Exception ex)
			{
				ShowInfoMsg("SaveEditMarkupState Exception" + ex.toString());
			}
		}
	}

	/**
	 * Reads the edit-session flag. It is false without a bean or without that profile entry.
	 */
	public boolean GetEditMarkupState()
	{
		boolean fRes = false;
		if(m_VueBean != null)
		{
			try
			{
				fRes = m_VueBean.getProfile().getBoolean("OPTIONS", "EditMarkupsSession", false);
			}
			catch(Exception ex)
			{
				ShowInfoMsg("SaveEditMarkupState Exception" + ex.toString());
			}
		}
		return fRes;
	}

	/**
	 * Replaces all shown markups with the single markup read from in. Markup mode is cycled,
	 * entities are cleared under the bean lock, and the stream is read read-only. The author is
	 * filled in when missing or "anonymous". Then action mode is set to 'N', the edit flag cleared
	 * and VueEvent(1, 1) broadcast. A null stream gives false. An IOException while reading is
	 * logged and still counts as success.
	 */
	public boolean OpenMarkups(InputStream in)
	{
       	boolean fRes = false;
		boolean fReadOnly = true;
       	if(in != null)
       	{
    		try
    		{
		       	ShowInfoMsg("Before setMarkupModeEnabled(false)");
		       	m_VueBean.setMarkupModeEnabled(false);
		       	ShowInfoMsg("After setMarkupModeEnabled(false)");
    	    	if (m_VueBean != null)
       			{
    	    		try
    	    		{
    	    				m_VueBean.setMarkupModeEnabled(true);
    	    		}
    	    		catch(Exception e)
    	    		{
    	    			ShowInfoMsg("setMarkupModeEnabled Exception" + e.getMessage());
    	    		}
	       			try
	       	    	{
	       				MarkupBean mrkBean = m_VueBean.getMarkupBean();
	       				if(mrkBean != null)
	       				{
	       					synchronized(m_VueBean)
	       			    	{
	       					   mrkBean.clearAll();
	       			    	}
	       					if(fReadOnly)
	       					{
	   							try
	   							{
		       						mrkBean.readMarkup(in, true);
									String strAuthor = mrkBean.getAuthorName();
									if((strAuthor == null) || (strAuthor.isEmpty()) || (strAuthor.equals("anonymous")))
									{
										mrkBean.setAuthorName(GetUserNameEx());
									}
	   							}
	   							catch(java.io.IOException ex)
	   							{
	   								ShowInfoMsg("OpenMarkup IOException Exception " + ex.getMessage());
	   							}
	       					}
	       				}
	       	    	}
	       	    	catch(Exception ex)
	       	    	{
	       	    		ShowInfoMsg("OpenMarkup Exception Exception " + ex.getMessage());
	       	    		return false;
	       	    	}
	    			if(fReadOnly)
	    			{
	    				ShowInfoMsg("Before Set Mode");
       			    	MarkupBean mrkBean = m_VueBean.getMarkupBean();
       			    	if(mrkBean != null)
       			    	{
       			    		mrkBean.setActionMode('N');
       			    		SaveEditMarkupState(false);
           			        VueEventBroadcaster brdCaster = m_VueBean.getVueEventBroadcaster();
   				            VueEvent e = new VueEvent(1, 1);
				            brdCaster.notifyListeners(e);
       			    	}
    				}
	       	    	fRes = true;
       			}
       			else
       			{
       				ShowInfoMsg("VueBean NULL !!!!");
       				return false;
       			}
    		}
    		catch(Exception ex)
    		{
   				ShowInfoMsg("OpenMarkup Exception " + ex.getMessage());
   				return fRes;
    		}
       	}
    	return fRes;
	}

	/**
	 * Adds one markup layer from in and names it strName. Markup mode is cycled off and on only
	 * for the first layer, so later layers are read into the same bean as that first one. Each
	 * call sets action mode 'N', clears the edit flag and broadcasts VueEvent(1, 1).
	 */
	public boolean OpenMarkupLayer(InputStream in, boolean fFirstLayer, String strName)
	{
       	boolean fRes = false;
		boolean fReadOnly = true;
       	if(in != null)
       	{
    		try
    		{
	    		if(fFirstLayer)
	    		{
			       	// turn markup mode off and on again
		    		if(m_VueBean == null)
	       			{
	       				ShowInfoMsg("VueBean NULL !!!!");
	       				return false;
	       			}

		    		m_VueBean.setMarkupModeEnabled(false);
	    			try
	    	    	{
	    					m_VueBean.setMarkupModeEnabled(true);
	    	    	}
	    	    	catch(Exception e)
	    	    	{
	    	    		ShowInfoMsg("setMarkupModeEnabled Exception" + e.getMessage());
	    	    	}
	    		}
    			try
    	    	{
    				MarkupBean mrkBean = m_VueBean.getMarkupBean();
    				if(mrkBean != null)
    				{
    					if(fReadOnly)
    					{
							try
							{
								Markup mrk = mrkBean.readMarkup(in, true);
								if(mrk != null)
								{
									mrk.setName(strName);
								}
								String strAuthor = mrkBean.getAuthorName();
								if((strAuthor == null) || (strAuthor.isEmpty()) || (strAuthor.equals("anonymous")))
								{
									mrkBean.setAuthorName(GetUserNameEx());
								}
							}
							catch(java.io.IOException ex)
							{
								ShowInfoMsg("OpenMarkup IOException Exception " + ex.getMessage());
							}
    					}
    				}
    	    	}
    	    	catch(Exception ex)
    	    	{
    	    		ShowInfoMsg("OpenMarkup Exception Exception " + ex.getMessage());
    	    		return false;
    	    	}
    			if(fReadOnly)
    			{
    				ShowInfoMsg("Before Set Mode");
			    	MarkupBean mrkBean = m_VueBean.getMarkupBean();
			    	if(mrkBean != null)
			    	{
			    		mrkBean.setActionMode('N');
			    		SaveEditMarkupState(false);
			            VueEventBroadcaster brdCaster = m_VueBean.getVueEventBroadcaster();
			            VueEvent e = new VueEvent(1, 1);
			            brdCaster.notifyListeners(e);
			    	}
				}
    	       	fRes = true;
    		}
    		catch(Exception ex)
    		{
   				ShowInfoMsg("OpenMarkup Exception " + ex.getMessage());
   				return fRes;
    		}
       	}
    	return fRes;
	}


	/**
	 * Sends redlines=<strRedURL> to the servlet at strURL and passes the reply stream to
	 * OpenMarkups. It returns false when the request fails or no stream comes back. The stream is
	 * not closed here.
	 */
	public boolean OpenMarkupStream(boolean fReadOnly, String strURL, String strRedURL)
	{
       	boolean fRes = false;
		ShowInfoMsg("Start Download Redlines " + strURL);
		InputStream in = null;
		try 
		{
			URL url = new URL(strURL);
			Properties props = new Properties();
			props.put("redlines", strRedURL);
			ShowInfoMsg("Send Request ");
			in = sendGetMessage(url, props);

			if(in != null)
			{
				fRes = OpenMarkups(in);
			}
			
		} 
		catch (Exception e) 
		{
			ShowInfoMsg("Download Redlines Exception" + e.getMessage());
			e.printStackTrace();
		}
       	
    	return fRes;
	}	

    /**
     * Passes the current layer list to the VueFrame as frame property RED_LAER_DEFS. The frame is
     * reached through JVue's private m_vueFrame field by reflection, and reflection failures are
     * only logged.
     */
    public void SetRedlineLayersProperty()
    {
    	Field fldVueFrame;
		try 
		{
			fldVueFrame = JVue.class.getDeclaredField("m_vueFrame");
	    	fldVueFrame.setAccessible(true);
	    	VueFrame vueframeTmp = (VueFrame)fldVueFrame.get(this);
	    	if(vueframeTmp != null)
	    	{
				vueframeTmp.setFrameProperty("RED_LAER_DEFS", m_lstRedDefs);
	    	}
		} 
		catch (NoSuchFieldException ex) 
		{
			ShowInfoMsg(ex.toString());
		} 
		catch (IllegalArgumentException e) 
		{
			ShowInfoMsg(e.toString());
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			ShowInfoMsg(e.toString());
			e.printStackTrace();
		}
    }    
	public boolean OpenMarkupStreamDirect()
	{
       	boolean fRes = false;
       	// Do not open Redlines for compare mode
       	if(m_fCompareMode)
       		return true;
    		// Loads markup layers from the web service. The file URL with stream-kind 7 or 1 goes
    		// to listMarkup with ticket and user. The list is stored in m_lstRedDefs and handed to
    		// the frame, and each layer with data is opened through OpenMarkupLayer. The result is
    		// that of the last layer opened: false when no layer has data or the call fails, true
    		// in compare mode.
    		String strDMS = super.getDMS();
    		String strFileName = m_VueBean.getFile();
    		String strForRend = ExtractArgValue(strFileName, "rend-view=");
    		String strRedURL = strFileName;
    		if(strForRend.equals("1") || strForRend.equals("-1"))
    		{
		       	strRedURL += "&stream-kind=7";
    		}
    		else
    		{
		       	strRedURL += "&stream-kind=1";
    		}
    		
    		com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
    		if(proxy != null)
    		{
    			com.cimmetry.vuelink.wsclient.artifact.WsDocID docID = new com.cimmetry.vuelink.wsclient.artifact.WsDocID();
    			docID.setWorkflowID(strRedURL);
    			String strSession = ExtractArgValue(strRedURL, "session=");
    			if((strSession == null) || (strSession.isEmpty()))
    				strSession = ExtractArgValue(strRedURL, "vueSeance=");
    			String strTicket = ConnectToWSClient(strDMS, strSession);
    			ShowInfoMsg("GetTicket " + strTicket);
    			com.cimmetry.vuelink.wsclient.artifact.SessionData sd = new com.cimmetry.vuelink.wsclient.artifact.SessionData();
    			// The user field is sent only together with a ticket; without a ticket the request
    			// carries empty session data.
    			if((strTicket != null) && (!strTicket.isEmpty()))
    			{
    				com.cimmetry.vuelink.wsclient.artifact.Field field1 = new com.cimmetry.vuelink.wsclient.artifact.Field();
    				field1.setName("ticket");
    				field1.setValue(strTicket);
    				sd.getData().add(field1);
				
    				String strUser = GetUserNameEx();
    				ShowInfoMsg("CurrentUser CanEditMarkups  " + strUser);
    				if((strUser != null) && (!strUser.isEmpty()))
    				{
    					com.cimmetry.vuelink.wsclient.artifact.Field field2 = new com.cimmetry.vuelink.wsclient.artifact.Field();
     					field2.setName("user");
     					field2.setValue(strUser);
     					sd.getData().add(field2);
     				}
    			}
				ShowInfoMsg("Before Download Markups !!!");
				try
				{
					m_lstRedDefs = proxy.listMarkup(docID, null, sd);
					// The frame receives the list even when it is null or empty.
					SetRedlineLayersProperty();
					if((m_lstRedDefs != null) && (m_lstRedDefs.size() > 0))
					{
						ShowInfoMsg("Downloaded Markups Layers !!! " + m_lstRedDefs.size() + " Layers");
						Iterator<MarkupList> it = m_lstRedDefs.iterator();
						boolean fFirstLayer = true;
						while(it.hasNext())
						{
							MarkupList pLayer = it.next();
							byte[] markupData = pLayer.getMarkupData();
							if(markupData != null)
							{
								ByteArrayInputStream inputStreamTmp = new ByteArrayInputStream(markupData);
								// fFirstLayer is cleared only after a layer that has data, so the
								// first non-empty layer does the reset even if earlier entries are
								// empty.
								fRes = OpenMarkupLayer(inputStreamTmp, fFirstLayer, pLayer.getName());
								fFirstLayer = false;
							}
						}
					}
					else

					{
						ShowInfoMsg("Markups Stream is Empty");
					}
				} 
				catch(Exception ex)
				{
					ShowInfoMsg("OpenMarkupStreamDirect Exception" + ex.getMessage());
				}
    		}
    		else
    		{
    			ShowInfoMsg("OpenMarkupStreamDirect - Cannot get BluePrintService!!!");
    		}
    			
    	return fRes;
	}	

	/**
	 * True when the markup bean reports changes after its rollback point, or when the active
	 * markup is flagged modified. ChangeMarkupMode resets both on entering edit mode. Any
	 * exception, including a missing bean, gives false.
	 */
	public boolean IsMarkupModifyed()
	{
		boolean fRes = false;
    	try
    	{
       		MarkupBean mrkBean = m_VueBean.getMarkupBean();
       		if(mrkBean != null)
       		{
       			fRes = mrkBean.isModifiedAfterRollbackPoint();
       			if(!fRes)
       			{
	       			Markup mrkActive = mrkBean.getActiveMarkup();
	       			if(mrkActive != null)
	       			{
	       				fRes = mrkActive.isModified();
	       			}
       			}
       		}
    	}
    	catch(Exception ex)
    	{
    		ShowInfoMsg("IsMarkupModifyed Exception");
    	}
    	return fRes;
	}

	/**
	 * Asks the web service whether the ticket holder has one privilege on the document:
	 * nPrivForRend when rend-view is 1 or -1, otherwise nPrivForDoc. The document id is built from
	 * the URL (workflow id = URL, asset = vault, id = oid). The session data carries ticket and
	 * user. No proxy or a failing call gives false.
	 */
	public boolean CheckDocumentPriveleges(String strFileName, int nPrivForDoc, int nPrivForRend)
	{
		boolean fRes = false;
		com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
		if(proxy != null)
		{
			com.cimmetry.vuelink.wsclient.artifact.WsDocID docID = new com.cimmetry.vuelink.wsclient.artifact.WsDocID();
			docID.setWorkflowID(strFileName);
			String strVault = ExtractArgValue(strFileName, "vault=");
			docID.setAssetID(strVault);
			String strDocID = ExtractArgValue(strFileName, "oid=");
			docID.setID(strDocID);
			
			String strSession = ExtractArgValue(strFileName, "session=");
			if((strSession == null) || (strSession.isEmpty()))
				strSession = ExtractArgValue(strFileName, "vueSeance=");
			
			String strForRend = ExtractArgValue(strFileName, "rend-view=");
			String strDMS = super.getDMS();
			String strTicket = ConnectToWSClient(strDMS, strSession);
			ShowInfoMsg("GetTicket " + strTicket);
			com.cimmetry.vuelink.wsclient.artifact.SessionData sd = new com.cimmetry.vuelink.wsclient.artifact.SessionData();
			
			if((strTicket != null) && (!strTicket.isEmpty()))
			{
				com.cimmetry.vuelink.wsclient.artifact.Field field1 = new com.cimmetry.vuelink.wsclient.artifact.Field();
				field1.setName("ticket");
				field1.setValue(strTicket);
				sd.getData().add(field1);
				String strUser = GetUserNameEx();
				ShowInfoMsg("CurrentUser = " + strUser);
				if((strUser != null) && (!strUser.isEmpty()))
				{
					com.cimmetry.vuelink.wsclient.artifact.Field field2 = new com.cimmetry.vuelink.wsclient.artifact.Field();
					field2.setName("user");
					field2.setValue(strUser);
					sd.getData().add(field2);
				}
			}
			
			try 
			{
				int nPriv = 0;
				if(strForRend.equals("1") || strForRend.equals("-1"))
				{
					nPriv = nPrivForRend;
				}
				else
				{
					nPriv = nPrivForDoc;
				}
				int[] arrPriv = new int[]{nPriv};
				boolean[] arrRes = proxy.getPrivileges(docID, arrPriv, sd);
				if(arrPriv != null)
				{
					fRes = arrRes[0];
				}
			} 
			catch(Exception ex)
			{
				ShowInfoMsg("CanEditMarkups Exception" + ex.getMessage());
			}
		}
		else
		{
			ShowInfoMsg("Cannot get BluePrintService!!!");
		}
		return fRes;
	}
	
	// If no documents/renditions rights, return false
	public boolean CanEditMarkups(String strFileName)
	{
		// SetFile uses this result for the EnableRedlines property, and ChangeMarkupMode uses it
		// before entering edit mode.
		boolean fRes = false;
		fRes = CheckDocumentPriveleges(strFileName, AMM_PRIVILEGE_DOCUMENT_EDITREDLINES, AMM_PRIVILEGE_RENDITION_EDITREDLINES);
		return fRes;
	}
	
	/**
	 * Checks view rights with the VIEWCONTENT and VIEW_RENDITION pair; SetFile refuses to open the
	 * file when this is false.
	 */
	public boolean CanViewDocument(String strFileName)
	{
		boolean fRes = false;
		fRes = CheckDocumentPriveleges(strFileName, AMM_PRIVILEGE_DOCUMENT_VIEWCONTENT, AMM_PRIVILEGE_DOCUMENT_VIEW_RENDITION);
		return fRes;
	}	

	// Before the edit session is toggled, the markups are written by the current user
	public void PrepareSaveRedlines()
	{
		// An existing named author is kept; only a missing, empty or "anonymous" author is
		// replaced by GetUserNameEx.
		if(m_VueBean != null)
		{
			MarkupBean mrkBean = m_VueBean.getMarkupBean();
			if(mrkBean != null)
			{
				String strAuthor = mrkBean.getAuthorName();
				if((strAuthor == null) || (strAuthor.isEmpty()) || (strAuthor.equals("anonymous")))
				{
					mrkBean.setAuthorName(GetUserNameEx());
				}
			}
		}
	}

	/**
	 * True whenever listMarkup returned at least one layer definition, even if none holds data.
	 * That selects per-layer handling in ChangeMarkupMode.
	 */
	public boolean IsMultipleMarkups()
	{
		boolean fRes = true;
		if((m_lstRedDefs == null) || (m_lstRedDefs.size() == 0))
			fRes = false;
    	return fRes;
	}
	// Toggles markup edit mode; with multiple layers nLayer is the 1-based layer to edit
	public void ChangeMarkupMode(int nLayer)
	{
		// Switches between view and edit mode by inverting the stored EditMarkupsSession flag.
		// Entering edit needs edit rights; it loads the saved single markup or the chosen layer,
		// sets action mode 'S' and sets a rollback point. Leaving edit writes the edited markup
		// back into its layer and reloads everything read-only. If anything changed, it uploads
		// the single stream or the whole layer list. VueEvent(1, 1) is broadcast at the end.
		ShowInfoMsg("ChangeMarkupMode ---");
    	try
    	{
    		if(m_VueBean != null)
    		{
    			ShowInfoMsg("Have m_VueBean");
    			MarkupBean mrkBean = m_VueBean.getMarkupBean();
    			// Without a markup bean yet, markup mode is switched on once and the bean is
    			// fetched again.
    			if(mrkBean == null)
    			{
    				try
    				{
    					m_VueBean.setMarkupModeEnabled(true);
    					mrkBean = m_VueBean.getMarkupBean();
    				}
    				catch(Exception e)
    				{
    	    			ShowInfoMsg("setMarkupModeEnabled Exception" + e.getMessage());
    				}
    			}
    			if(mrkBean != null)
    			{
				   // Invert state
	    		   boolean fSetEditMode = !GetEditMarkupState();

	    		   // If enable edit mode, check priveleges
	    		   boolean fEmptyMarkup = false;
	    		   // Rights are checked only when entering edit mode; leaving it is always
	    		   // allowed.
	    		   if(fSetEditMode && !CanEditMarkups(m_VueBean.getFile()))
	    		   {
	    			   MessageBoxEx("ERR_NO_PRIV_EDIT_REDLINES");
	    			   return;
	    		   }
	    		   
	    		   // Read before markup mode is cycled below; the upload decision at the end uses
	    		   // this value.
	    		   boolean fModified = IsMarkupModifyed();
	    		   
	    		   // If modified but empty, set empty Markup
	    		   // Means that all Markups are deleted
	    		   if(!fSetEditMode && fModified)
	    		   {
     			       // An active markup that is empty after changes means every markup was
     			       // deleted. fEmptyMarkup then makes the upload send null instead of bytes.
     			       Markup mrkActive = mrkBean.getActiveMarkup();
	    		       if((mrkActive != null) && (mrkActive.isEmpty()))
	    		       {
	    		    	   fEmptyMarkup = true;
	    		       }
	    		   }
	    		   m_VueBean.getProfile().addBoolean("OPTIONS", "EditMarkupsSession", fSetEditMode);
	    		   ShowInfoMsg("fSetEditMode = " + fSetEditMode);
	    		   ByteArrayOutputStream outStreamTmp = null;

	    		   // If we do not have AutoVue Multipile mode
	    		   if(!IsMultipleMarkups() && (!fEmptyMarkup))
    			   {
    			       // In single-stream mode the current markup is serialised before markup mode
    			       // is cycled, and these bytes are read back into the bean afterwards.
    			       outStreamTmp = new ByteArrayOutputStream();
   			           mrkBean.writeMarkup(outStreamTmp);
    			   }
	    		   
	    		   // if AutoVue Multipile mode
				   if(!fSetEditMode && IsMultipleMarkups() && (m_lstRedDefs.size() > m_nActiveMarkupLayer) && fModified)
				   {
					   // On leaving edit with layers, the edited markup replaces the bytes of the
					   // active layer entry, or null when it was emptied. The reload and the
					   // upload below then see the change. m_nActiveMarkupLayer must be a valid
					   // index here.
					   MarkupList pLayer = m_lstRedDefs.get(m_nActiveMarkupLayer);
	    			   if(pLayer != null)
	    			   {
	    				   if(!fEmptyMarkup)
	    				   {
	    					   outStreamTmp = new ByteArrayOutputStream();
	    					   mrkBean.writeMarkup(outStreamTmp);
	    					   byte[] byteCurrentMarkup = outStreamTmp.toByteArray();
					       
	    					   pLayer.setMarkupData(byteCurrentMarkup);
	    				   }
						   else
						   {
	    					   pLayer.setMarkupData(null);
	    				   }
	    			   }
				   }
				   
	    		   // Each mode has its own GUI layout file, set before markup mode is cycled.
	    		   if(fSetEditMode)
	    		   {
	    			   setGUI("jvueintegration_edtmarkup.gui");
	    		   }
	    		   else
	    		   {
	    			   setGUI("jvueintegration_view.gui");
	    		   }

	    		   try 
	    		   {
	    			   Thread.sleep(100);
	    		   } 
	    		   catch(InterruptedException ex)
	    		   {
	    		   }
	    		   
	    		   // Disable Markups for Edit
	    		   m_VueBean.setMarkupModeEnabled(false);

	    		   // Open Markups again
	    		   if(m_VueBean != null)
	    		   {
	    			   try
	    			   {
	    				   m_VueBean.setMarkupModeEnabled(true);
	    			   }
	    			   catch(Exception e)
	    			   {
	    				   ShowInfoMsg("setMarkupModeEnabled Exception" + e.getMessage());
	    			   }
	    		   }
	    		   else
		    	   {
		    			ShowInfoMsg("VueBean NULL !!!!");
		    	   }
	    		   
	    	       mrkBean = m_VueBean.getMarkupBean();
	    	       
	    	       // Set old content of markup stream back
	    	       byte[] byteCurrentMarkup = null;
	    	       ByteArrayInputStream inputStreamTmp = null;
	    	       if(outStreamTmp != null)
	    	       {
	    	    	   byteCurrentMarkup = outStreamTmp.toByteArray();
	    	    	   inputStreamTmp = new ByteArrayInputStream(byteCurrentMarkup);
	    	       }

	    	       if(fSetEditMode)
	    	       {
	    	    	   if(mrkBean != null)
	        	       {
	    	    		   // Preparing for Editing !!!!
	    	    		   ShowInfoMsg("setActionMode -- ACTION_MODE_SEL");
		    	           mrkBean.setActionMode('S');
		    	           SaveEditMarkupState(fSetEditMode);

		    	           // Single-stream mode reloads the saved bytes, while layer mode reads
		    	           // only the chosen layer into the editor.
		    	           if(!IsMultipleMarkups())
		    	           {
			    	           m_nActiveMarkupLayer = -1;
				    	       if(inputStreamTmp != null)
			    	    	   {
								mrkBean.readMarkup(inputStreamTmp, true);
							   }
		    	           }
		    	           else
		    	           {
		    	        	   if(nLayer <= m_lstRedDefs.size())
		    	        	   {	        		   	
		    	        		   // nLayer is one-based: layer 1 is entry 0. Example: nLayer 2
		    	        		   // with three layers edits entry 1 and stores 1 as the active
		    	        		   // index.
		    	        		   m_nActiveMarkupLayer = nLayer - 1;
				    	           MarkupList pLayer = m_lstRedDefs.get(nLayer - 1);
				    	    	   if(pLayer != null)
				    	    	   {
				    	    		   // Open Layer into Mrkup
				    	    		   if(pLayer.getMarkupData() != null)
				    	    		   {
							    	      	ByteArrayInputStream inputStreamLayer = new ByteArrayInputStream(pLayer.getMarkupData());
							    	      	Markup mrk = mrkBean.readMarkup(inputStreamLayer, true);
							    	      	if(mrk != null)
							    	      	{
							    	      		mrk.setName(pLayer.getName());
							    	      	}
				    	    		   }

					    	      	   // Set Layer properties
						    	      	MarkupLayer mrkLayer = mrkBean.getActiveMarkupLayer();
					    	      	   if(mrkLayer != null)
					    	      	   {
					    	      		   // Set Layer name
					    	      		   Markup mrk = mrkLayer.getMarkup();
					    	      		   if(mrk != null)
					    	      		   {
					    	      			   mrk.setName(pLayer.getName());
					    	      		   }
					    	      		   
					    	      		   // Set Layer Color - swap Red and Blue
						    	      	   Color clrEnt = new Color(pLayer.getMarkupDefColor());
						    	      	   // The stored layer colour has red and blue swapped
						    	      	   // compared with java.awt.Color(int), which reads bits
						    	      	   // 16-23 as red. A stored 0x0000FF reads as blue 255 and
						    	      	   // becomes red 255 after the swap.
						    	      	   int nRed = clrEnt.getRed();
						    	      	   int nBlue = clrEnt.getBlue();
						    	      	   int nGreen = clrEnt.getGreen();
						    	      	   clrEnt = new Color(nBlue, nGreen, nRed);
						    	      	   mrkLayer.setColor(clrEnt);
					    	      	   }
					    	      	   
				    	    	   }
		    	        	   }
		    	           }
		    	           // Set Author
	    	               String strAuthor = mrkBean.getAuthorName();
	    	               ShowInfoMsg("Markup Author - " + strAuthor);
	 					   if((strAuthor == null) || (strAuthor.isEmpty()) || (strAuthor.equals("anonymous")))
						   {
	 						   ShowInfoMsg("Set Markup Author - " + GetUserNameEx());
	 						   mrkBean.setAuthorName(GetUserNameEx());
						   }
					       // The rollback point and the cleared modified flag make
					       // IsMarkupModifyed report only changes made during this edit session.
					       mrkBean.setRollbackPoint();
					       Markup mrkActive = mrkBean.getActiveMarkup();
					       if(mrkActive != null)
					       {
					    	   mrkActive.setModified(false);
					       }
	        	       }
	    	    	   
	    	       }
	    	       else // Set No Edit mode -
	    	       {
		    	       if(mrkBean != null)
			    	   {    	    		   
		    	    	   ShowInfoMsg("setActionMode -- ACTION_MODE_NONE");
		    	    	   // Leaving edit: the bean is cleared and refilled read-only, either from
		    	    	   // all layers through OpenMarkupLayer or from the saved single-stream
		    	    	   // bytes.
		    	    	   mrkBean.setActionMode('N');
		    	    	   mrkBean.clearAll();

		    	    	   // Set all Layers into Markup
		    	           if(IsMultipleMarkups())
		    	           {
				    	      	Iterator<MarkupList> it = m_lstRedDefs.iterator();
				    	      	boolean fFirstLayer = true;
				    	      	while(it.hasNext())
				    	      	{
				    	      		MarkupList pLayer = it.next();
				    	      		byte[] byteLayer = pLayer.getMarkupData();
				    	      		if(byteLayer != null)
				    	      		{
						    	      	ByteArrayInputStream inputStreamLayer = new ByteArrayInputStream(byteLayer);
						    	      	OpenMarkupLayer(inputStreamLayer, fFirstLayer, pLayer.getName());
						    	      	fFirstLayer = false;
				    	      		}
				    	      	}
		    	           }
		    	           else if(inputStreamTmp != null)
		    	           {
		    	    	      mrkBean.readMarkup(inputStreamTmp, true);
		    	           }
			    	   }

		    	       // clear active layer
		    	       // If current state is modified, upload the markups
		    	       m_nActiveMarkupLayer = -1;
		    	       // fModified was taken before the reload, so reading the layers back in does
		    	       // not count as a change.
		    	       if(fModified)
		    	       {
		    	    	  if(IsMultipleMarkups())
		    	    	  {
		    	    		  // For layers, the whole list is sent as long as any layer holds
		    	    		  // data; when all are empty, null is sent instead.
		    	    		  fEmptyMarkup = true;
		    	    		  Iterator<MarkupList> it = m_lstRedDefs.iterator();
					    	   // We should upload full stream anyway. Check if we have at least one layer that contains data
		    	    		  while(it.hasNext())
		    	    		  {
		    	    			  MarkupList pLayer = it.next();
		    	    			  if(pLayer.getMarkupData() != null)
		    	    			  {
		    	    				  fEmptyMarkup = false;
		    	    				  break;
		    	    			  }
		    	    		  }
		    	    		  UploadMarkupStream(null, fEmptyMarkup ? null : m_lstRedDefs);
		    	    	  }
		    	    	  else
		    	    	  {
		    	    		  // The single-stream upload sends the bytes captured before the
		    	    		  // cycle, or null when every markup was deleted.
		    	    		  UploadMarkupStream(!fEmptyMarkup ? byteCurrentMarkup : null, null);
		    	    	  }
		    	       }
		    	       else
		    	    	   ShowInfoMsg("Markups are UNCHANGED!");
	    	       }
    			}
    			else
    			{
    				ShowInfoMsg("No MarkupBeans!!!");
    			}
    		}
    		m_VueBean.getVueEventBroadcaster().notifyListeners(new VueEvent(1, 1));	    	
    	}
    	catch(Exception e)
    	{
        	System.out.println("ChangeMarkupMode Exception" + e.getMessage());
    	}
	}
	
	/**
	 * Uploads markups for the current file. The redline URL is the file URL plus stream-kind=7 for
	 * rendition views and stream-kind=1 otherwise. Without a bean nothing is sent.
	 */
	public void UploadMarkupStream(byte[] byteCurrentMarkup, java.util.List<MarkupList> lstRedDefs)
	{
		ShowInfoMsg("Start Upload Redlines!!!");
		if(m_VueBean != null)
		{
    		String strDMS = super.getDMS();
    		String strFileName = m_VueBean.getFile();
    		String strForRend = ExtractArgValue(strFileName, "rend-view=");
    		String strRedURL = strFileName;
    		if(strForRend.equals("1") || strForRend.equals("-1"))
    		{
		       	strRedURL += "&stream-kind=7";
    		}
    		else
    		{
		       	strRedURL += "&stream-kind=1";
    		}
    		UploadMarkupStream(byteCurrentMarkup, lstRedDefs, strDMS, strRedURL);
		}
		else
		{
			ShowInfoMsg("Uploading Markup - No VueBeans!!!");
		}
	}
	
	/**
	 * Returns the ticket for strSession, first from m_SessionsTickets and otherwise by a GET with
	 * session=<id> to strURL. The first UTF-8 line of that reply is the ticket. A network or read
	 * error gives null, and an empty reply can also give null. Tickets fetched here are not added
	 * to the cache.
	 */
	public String ConnectToWSClient(String strURL, String strSession)
    {
    	String strTicket = "";
    	try
    	{
    		// Hashtable.get with a null session throws NullPointerException. That is caught below,
    		// and the lookup falls through to the servlet.
    		strTicket = m_SessionsTickets.get(strSession);
    		if((strTicket != null) && (!strTicket.isEmpty()))
    			return strTicket;
    	}
    	catch (Exception ex)
    	{
    		ShowInfoMsg("Extract ticket Exception " + ex.toString());
    	}

    	// There is no ticket, get ticket
    	strTicket = "";
    	try 
    	{
			URL url = new URL(strURL);
			Properties props = new Properties();
			props.put("session", strSession);
			InputStream in = sendGetMessage(url, props);
			BufferedReader result = new BufferedReader(new java.io.InputStreamReader(in, "UTF-8"));
			strTicket = result.readLine();
			in.close();
		} 
    	catch (Exception e)
    	{
    			e.printStackTrace();
    			strTicket = null;
    	}
		return strTicket;
    }

    /**
     * Returns the text after the first occurrence of strArg, up to the next '&' or the end, or ""
     * when absent. Example: "x?oid=42&vault=V1" gives "42" for "oid=" and "V1" for "vault=". The
     * match is a plain substring search, so "session=" also matches inside "xsession=". strInput
     * must be non-null.
     */
    public static String ExtractArgValue(String strInput, String strArg)
    {
    	String strValue = "";
    	if(!strInput.isEmpty())
    	{
    		int nInd = strInput.indexOf(strArg);
    		if(-1 != nInd)
    		{
    			nInd += strArg.length();
    			int nInd2 = strInput.indexOf("&", nInd);
    			if(-1 == nInd2)
    				nInd2 = strInput.length();
    		 	// nInd2 > nInd rejects an empty value such as "oid=&", which returns "".
    		 	if((-1 != nInd2) && (nInd2 > nInd))
    		 	{
    		 		strValue = strInput.substring(nInd, nInd2);
    		 	}
    	    }
    	}
    	return strValue;
    }
    
	/**
	 * Joins the properties as name=value pairs, URL-encoded as UTF-8 and separated by '&'.
	 * Example: redlines "a b&c" becomes "redlines=a+b%26c". Properties is Hashtable-based, so with
	 * several entries the pair order is not fixed.
	 */
	private String toEncodedString(java.util.Properties args) {
		StringBuffer buf = new StringBuffer();
		java.util.Enumeration names = args.propertyNames();
		while (names.hasMoreElements()) {
			String name = (String)names.nextElement();
			String value = args.getProperty(name);
			try {
				buf.append(java.net.URLEncoder.encode(name, "UTF-8") + "=" + java.net.URLEncoder.encode(value, "UTF-8"));
			}catch (java.io.UnsupportedEncodingException e) {e.printStackTrace();}
			if (names.hasMoreElements()) buf.append("&");
		}
		return buf.toString();
	}
	
	/**
	 * Sends markups to the web service with saveMarkup: either single-stream bytes or a layer
	 * list, with the other argument null. The redline URL is the workflow id, and the session
	 * ticket is added when one is found. A pair of nulls is sent as well. Errors are only logged,
	 * so the caller gets no failure signal.
	 */
	public void UploadMarkupStream(byte[] byteCurrentMarkup, 
			java.util.List<MarkupList> lstRedDefs, 
			String strDMS, 
			String strRedURL)
	{
		ShowInfoMsg("UploadMarkupStream " + strRedURL);
		com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
		if(proxy != null)
		{
			com.cimmetry.vuelink.wsclient.artifact.WsDocID docID = new com.cimmetry.vuelink.wsclient.artifact.WsDocID();
			docID.setWorkflowID(strRedURL);
			String strSession = ExtractArgValue(strRedURL, "session=");
			if((strSession == null) || (strSession.isEmpty()))
				strSession = ExtractArgValue(strRedURL, "vueSeance=");
			String strTicket = ConnectToWSClient(strDMS, strSession);
			ShowInfoMsg("GetTicket " + strTicket);
			com.cimmetry.vuelink.wsclient.artifact.SessionData sd = new com.cimmetry.vuelink.wsclient.artifact.SessionData();
			if((strTicket != null) && (!strTicket.isEmpty()))
			{
				com.cimmetry.vuelink.wsclient.artifact.Field field1 = new com.cimmetry.vuelink.wsclient.artifact.Field();
				field1.setName("ticket");
				field1.setValue(strTicket);
				sd.getData().add(field1);
			}
			
			ShowInfoMsg("Before Save MarkupStream !!!");
			try
			{
				proxy.saveMarkup(byteCurrentMarkup, docID, lstRedDefs, null, null, null, sd);
			} 
			catch(Exception ex)
			{
				ShowInfoMsg("SaveMarkup Exception" + ex.getMessage());
			}
		}
		else
		{
			ShowInfoMsg("Cannot get BluePrintService!!!");
		}
	}

	/**
	 * Fetches the hotspot stream (file URL plus stream-kind=5) from the web service and loads it
	 * into HotSpotsHandler. It then registers viewer hotspot handlers for the current page.
	 * Rendition views skip hotspots and return true. File types 4 and 5, and type 2 with either
	 * checked description, switch to mouse-based hotspot handling. m_VueBean must be set.
	 */
	public boolean DownloadHotSpotStream()
	{
    	boolean fRes = false;
		String strDMS = super.getDMS();
		String strFileName = m_VueBean.getFile();
		String strForRend = ExtractArgValue(strFileName, "rend-view=");
	    if(strForRend.equals("1") || strForRend.equals("-1"))
	    {
	    	return true;
	    }

		String strRedURL = strFileName;
	   	strRedURL += "&stream-kind=5";
	   	com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
		if(proxy != null)
		{
			com.cimmetry.vuelink.wsclient.artifact.WsDocID docID = new com.cimmetry.vuelink.wsclient.artifact.WsDocID();
			docID.setWorkflowID(strRedURL);
			String strSession = ExtractArgValue(strRedURL, "session=");
			if((strSession == null) || (strSession.isEmpty()))
				strSession = ExtractArgValue(strRedURL, "vueSeance=");
			String strTicket = ConnectToWSClient(strDMS, strSession);
			ShowInfoMsg("GetTicket " + strTicket);
			com.cimmetry.vuelink.wsclient.artifact.SessionData sd = new com.cimmetry.vuelink.wsclient.artifact.SessionData();
			if((strTicket != null) && (!strTicket.isEmpty()))
			{
				com.cimmetry.vuelink.wsclient.artifact.Field field1 = new com.cimmetry.vuelink.wsclient.artifact.Field();
				field1.setName("ticket");
				field1.setValue(strTicket);
				sd.getData().add(field1);
			}
			
			ShowInfoMsg("Before DownloadHotSpotStream !!!");
			try
			{
				byte[] byteHotspotStream = proxy.download(docID, sd);
				if(byteHotspotStream != null)
				{
					ShowInfoMsg("Downloaded HotSpotStream !!!" + byteHotspotStream.length + "bytes");
					ByteArrayInputStream inputStreamTmp = new ByteArrayInputStream(byteHotspotStream);
					if(m_HotSpots == null)
					{
						m_HotSpots = new HotSpotsHandler();
					}
			       	if(m_HotSpots != null)
			       	{
		        		// For some file types we can not use this API - use mouse handler
			        	if(m_fUseAVHotspotsAPI)
			        	{
			        		PAN_CtlFileInfo info = m_VueBean.getFileInfo();
			        		// A cleared flag stays cleared for later files until
			        		// CheckAutoVueServer runs again on the next SetFile.
			        		if((info.getType() == 5) || (info.getType() == 4))
			        			m_fUseAVHotspotsAPI = false;
			        		// PDF and PPT - do not use
			        		if((info.getType() == 2))
			        		{
			        			String strDescr = info.getDescription();
								if((strDescr.indexOf("Adobe PDF") >= 0) || (strDescr.indexOf("Microsoft PowerPoint") >= 0))
									m_fUseAVHotspotsAPI = false;
			        		}
			        	}
			       		// Init reads the stream with the bean. AddHotspotHandlers then acts only
			       		// while the API flag is still set.
			       		m_HotSpots.Init(inputStreamTmp, m_VueBean);
			       		AddHotspotHandlers();
			       	}
				}
				else
				{
					ShowInfoMsg("HotSpotStream is Empty");
				}
			} 
			catch(Exception ex)
			{
				ShowInfoMsg("DownloadHotSpotStream Exception" + ex.getMessage());
			}
		}
		else
		{
			ShowInfoMsg("Cannot get BluePrintService!!!");
		}	
    	return fRes;
	}

	/**
	 * Handles a click at pt and ignores it in markup edit mode. Otherwise it finds the hotspot
	 * under the point. If that hotspot belongs to the page shown and has an id, the page function
	 * named by ONCLICKHOTSPOT is called as name("id", 5, "Error", "client").
	 */
	public void ClickOnHotSpot(Point pt)
	{
		if(m_HotSpots != null)
		{
			boolean fSetEditMode = GetEditMarkupState();
			if(fSetEditMode)
				return;

			HotSpotHolder pHolder = m_HotSpots.GetHolder(pt);
			if(pHolder != null)
			{
				if((pHolder.m_strID != null) && (!pHolder.m_strID.isEmpty()))
				{
			        try
				    {
						if(m_VueBean != null)
						{
							int nCurrPage = m_VueBean.getPage();
							// Holder page numbers are zero-based while the bean's page is
							// one-based: a holder with m_lPageNum 0 reacts only on page 1.
							if(nCurrPage != (pHolder.m_lPageNum + 1))
							{
								return;
							}
						}

						String jsCallbackName = getParameter("ONCLICKHOTSPOT");
						if((jsCallbackName != null) && (!jsCallbackName.isEmpty()))
						{
							
							JSObject jsObject = getWindow(this);
							// Example: id H7 and client C1 give ("H7", 5, "Error", "C1");. Both
							// strings are escaped for the literal, and an empty client id is sent
							// as "dummy".
							String strParams = "(" + "\"" + EscapeJSString(pHolder.m_strID) + "\", 5, " + "\"Error\"," + 
							((m_strClientID != null) && (!m_strClientID.isEmpty()) 
									? "\"" + EscapeJSString(m_strClientID) + "\"" : "\"dummy\"") + ");";
							jsObject.eval(jsCallbackName + strParams);
						}
				    }
				    catch(Exception ex)
				    {
				    	ShowInfoMsg("mouseClicked Exception " + ex.toString());
				    }
				}
				else
				{
					// A hit hotspot without an id shows an error box instead of calling the page.
					MessageBoxEx("ERR_NO_INFO_FOR_HOTSPOT");
				}
			}
		}
	}
	
    /**
     * Clicks are handled here only while the viewer hotspot API is off; otherwise view event 3050
     * in InitListeners drives ClickOnHotSpot.
     */
    public void mouseClicked(MouseEvent e)
    {
    	boolean fUseMouseHandler = true;
	    if(m_fUseAVHotspotsAPI)
	    	fUseMouseHandler = false;
    	if(fUseMouseHandler)
    	{
    		ShowInfoMsg("mouseClicked " + e.toString());
    		ClickOnHotSpot(e.getPoint());
    	}
    }
    
    /**
     * Forwards presses to the hotspot editor while hotspot editing is on.
     */
    public void mousePressed(MouseEvent e)
    {
    	if(m_fEditHotSpot)
    	{
    		m_HotSpotEditor.OnMouseLButtonDown(e);
    	}
    }
    
    public void mouseReleased(MouseEvent e) 
    {
    }

    public void mouseEntered(MouseEvent e) 
    {
    }

    public void mouseExited(MouseEvent e) 
    {
    }
    public void mouseDragged(MouseEvent e) 
    {
    }
    
    /**
     * Hover update for mouse-based hotspot mode. It runs only when hotspots are not all shown, the
     * viewer API is off and markups are not being edited.
     */
    public void ShowHotspot(Point pt)
    {
    	if((m_HotSpots != null) && (!m_fHotspotsVisible) && (!m_fUseAVHotspotsAPI))
    	{
			boolean fSetEditMode = GetEditMarkupState();
			if(!fSetEditMode)
				m_HotSpots.UpdateHotspots(pt);
    	}
    }
    
    /**
     * Returns JVue's private m_vueFrame field, read by reflection, or null when the field is
     * missing or cannot be read.
     */
    public VueFrame GetVueFrame()
    {
    	Field fldVueFrame;
		try 
		{
			fldVueFrame = JVue.class.getDeclaredField("m_vueFrame");
	    	fldVueFrame.setAccessible(true);
	    	VueFrame vueframeTmp = (VueFrame)fldVueFrame.get(this);
	    	return vueframeTmp;
		} 
		catch (NoSuchFieldException ex) 
		{
			ShowInfoMsg(ex.toString());
		} 
		catch (IllegalArgumentException e) 
		{
			ShowInfoMsg(e.toString());
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			ShowInfoMsg(e.toString());
			e.printStackTrace();
		}
		return null;
    }
    
    /**
     * Mouse moves go to the hotspot editor while hotspots are edited, otherwise to the hover
     * update.
     */
    public void mouseMoved(MouseEvent me) 
    {
    	if(m_fEditHotSpot)
    	{
    		if(m_HotSpotEditor != null)
    		{
    			m_HotSpotEditor.OnMouseMove(me);
    		}
    	}
    	else
    		ShowHotspot(me.getPoint());
    }

    /**
     * Copies the downloaded watermark settings into the PrintWatermark and PrintHeaders objects
     * used for batch printing. That covers text, the font with bold and italic from style bits,
     * orientation from the angle, header and footer text placed by alignment, and the header font.
     * PrintActionImpl must have filled m_Watermarks first.
     */
    public void SetWatermarkInfo(PrintWatermark watermark, PrintHeaders headers)
    {
    	if((m_Watermarks.m_strText != null) && (!m_Watermarks.m_strText.isEmpty()))
    		watermark.setText(m_Watermarks.m_strText);

    	boolean fBold = false;
    	boolean fItalic = false;
    	
    	// A style of -1 means no style bits, giving a plain font.
    	if(-1 != m_Watermarks.m_nStyle)
    	{
	    	fBold = (m_Watermarks.m_nStyle & WatermarkHandler.WMS_BOLD) != 0;
	    	fItalic = (m_Watermarks.m_nStyle & WatermarkHandler.WMS_ITALIC) != 0;
    	}
    	
    	int nFontStyle = 0;
    	if (fBold) 
    		nFontStyle |= Font.BOLD;
    	if (fItalic) 
    		nFontStyle |= Font.ITALIC;
    	
    	// Without a font name, the default font's name is taken and written back into
    	// m_Watermarks, so later calls reuse it.
    	if((m_Watermarks.m_strFont == null) || (m_Watermarks.m_strFont.isEmpty()))
    	{
    		CFont fntTmp = Graphics2DFactory.getDefaultFont();
    		if(fntTmp != null)
    		{
    			m_Watermarks.m_strFont = fntTmp.getName();
    		}
    	}

    	if((m_Watermarks.m_strFont != null) && (!m_Watermarks.m_strFont.isEmpty()))
    	{
	    	CFont fnt = Graphics2DFactory.createFont(m_Watermarks.m_strFont, nFontStyle, m_Watermarks.m_nSize);
	    	watermark.setFont(fnt);
    	}

    	int nOrientation = 0;
    	// Angles 0 and 180 give orientation 1, 90 and 270 give 2, and any other angle, e.g. 45,
    	// gives 0.
    	if(    (m_Watermarks.m_nAngle == 0) ||
    		   (m_Watermarks.m_nAngle == 180))
    		nOrientation = 1;
    	if(    (m_Watermarks.m_nAngle == 90) ||
    		   (m_Watermarks.m_nAngle == 270))
    		nOrientation = 2;
    	
    	watermark.setOrientation(nOrientation);

    	String strTopLeft = null;
    	String strTopCenter = null;
    	String strTopRight = null;
    	String strBottomLeft = null;
    	String strBottomCenter = null;
    	String strBottomRight = null;

    	int nHStyle = 0;
    	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_BOLD) != 0)
    		nHStyle |= Font.BOLD;
    	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_ITALIC) != 0) 
    		nHStyle |= Font.ITALIC;

    	// The second pair of title bits maps onto the same Font flags, so either bit of a pair
    	// makes the header bold or italic.
    	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_BOLD2) != 0)
    		nHStyle |= Font.BOLD;
    	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_ITALIC2) != 0)
    		nHStyle |= Font.ITALIC;

    	if((m_Watermarks.m_strHeaderText != null) && (!m_Watermarks.m_strHeaderText.isEmpty()))
    	{
    		int nAlign = m_Watermarks.m_nHeaderAlignment;
    		// Alignments 0 and 1 both mean left, 2 right and 3 centre; other values leave the text
    		// unplaced. The footer below uses the same mapping.
    		switch(nAlign)
    		{
    			case 0:
    			case 1:
    				strTopLeft = m_Watermarks.m_strHeaderText;
    				break;
    		
    			case 2:
    				strTopRight = m_Watermarks.m_strHeaderText;
    				break;
    		
    			case 3:
    				strTopCenter = m_Watermarks.m_strHeaderText;
    				break;
    					
    			default:
    				break;
    		}
    	}
    	
    	if((m_Watermarks.m_strFooterText != null) && (!m_Watermarks.m_strFooterText.isEmpty()))
    	{
    		int nAlign = m_Watermarks.m_nFooterAlignment;
    		switch(nAlign)
    		{
    			case 0:
    			case 1:
    				strBottomLeft = m_Watermarks.m_strFooterText;
    				break;
    		
    			case 2:
    				strBottomRight = m_Watermarks.m_strFooterText;
    				break;
    		
    			case 3:
    				strBottomCenter = m_Watermarks.m_strFooterText;
    				break;
    					
    			default:
    				break;
    		}
    	}

    	// All six slots are set on every call, so unplaced slots are cleared with null.
    	headers.setTopLeftText(strTopLeft);
    	headers.setTopRightText(strTopRight);
    	headers.setTopCenterText(strTopCenter);
    	headers.setBottomLeftText(strBottomLeft);
    	headers.setBottomRightText(strBottomRight);
    	headers.setBottomCenterText(strBottomCenter);
    	
    	// A header size of -1 becomes 12 and is kept in m_Watermarks. The header font is set only
    	// when a header font name exists.
    	if (-1 == m_Watermarks.m_nHeaderSize)
    		m_Watermarks.m_nHeaderSize = 12;
    	
    	if((m_Watermarks.m_strHeaderFont != null) && (!m_Watermarks.m_strHeaderFont.isEmpty()))
    	{
    		CFont fnt = Graphics2DFactory.createFont(m_Watermarks.m_strHeaderFont, nHStyle, m_Watermarks.m_nHeaderSize);
    		headers.setFont(fnt);
    	}
    }
    
    public void SetupWatermarks()
    {
		// Writes the same watermark and header settings as SetWatermarkInfo into the bean profile
		// sections PRINTWATERMARK and PRINTHEADERS, before the interactive print action runs.
		// Empty watermark text is stored as "" and a font size of 0 or less becomes 12. Header
		// font size is stored only when it is not -1.
		com.cimmetry.util.Profile prf = m_VueBean.getProfile();
		if(prf != null)
		{
        	if((m_Watermarks.m_strText != null) && (!m_Watermarks.m_strText.isEmpty()))
        		prf.addString("PRINTWATERMARK", "TEXT", m_Watermarks.m_strText);
        	else
        		prf.addString("PRINTWATERMARK", "TEXT", "");

        	if((m_Watermarks.m_strFont != null) && (!m_Watermarks.m_strFont.isEmpty()))
        		prf.addString("PRINTWATERMARK", "FONTNAME", m_Watermarks.m_strFont);

        	if(m_Watermarks.m_nSize <= 0)
        		m_Watermarks.m_nSize = 12;
        	prf.addInteger("PRINTWATERMARK", "FONTSIZE", m_Watermarks.m_nSize);
        	
        	int nOrientation = 0;
        	if(    (m_Watermarks.m_nAngle == 0) ||
        		   (m_Watermarks.m_nAngle == 180))
        		nOrientation = 1;
        	if(    (m_Watermarks.m_nAngle == 90) ||
        		   (m_Watermarks.m_nAngle == 270))
        		nOrientation = 2;
        	
        	prf.addInteger("PRINTWATERMARK", "ORIENTATION", nOrientation);

        	boolean fBold = false;
        	boolean fItalic = false;
        	
        	if(-1 != m_Watermarks.m_nStyle)
        	{
    	    	fBold = (m_Watermarks.m_nStyle & WatermarkHandler.WMS_BOLD) != 0;
    	    	fItalic = (m_Watermarks.m_nStyle & WatermarkHandler.WMS_ITALIC) != 0;
        	}
        	
        	int nFontStyle = 0;
        	if (fBold) 
        		nFontStyle |= Font.BOLD;
        	if (fItalic) 
        		nFontStyle |= Font.ITALIC;

        	prf.addInteger("PRINTWATERMARK", "FONTSTYLE", nFontStyle);
        	
        	String strTopLeft = null;
        	String strTopCenter = null;
        	String strTopRight = null;
        	String strBottomLeft = null;
        	String strBottomCenter = null;
        	String strBottomRight = null;

        	int nHStyle = 0;
        	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_BOLD) != 0)
        		nHStyle |= Font.BOLD;
        	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_ITALIC) != 0) 
        		nHStyle |= Font.ITALIC;

        	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_BOLD2) != 0)
        		nHStyle |= Font.BOLD;
        	if ((m_Watermarks.m_nTitleStyle & WatermarkHandler.WMTS_ITALIC2) != 0)
        		nHStyle |= Font.ITALIC;

        	if((m_Watermarks.m_strHeaderText != null) && (!m_Watermarks.m_strHeaderText.isEmpty()))
        	{
        		int nAlign = m_Watermarks.m_nHeaderAlignment;
        		switch(nAlign)
        		{
        			case 0:
        			case 1:
        				strTopLeft = m_Watermarks.m_strHeaderText;
        				break;
        		
        			case 2:
        				strTopRight = m_Watermarks.m_strHeaderText;
        				break;
        		
        			case 3:
        				strTopCenter = m_Watermarks.m_strHeaderText;
        				break;
        					
        			default:
        				break;
        		}
        	}
        	
        	if((m_Watermarks.m_strFooterText != null) && (!m_Watermarks.m_strFooterText.isEmpty()))
        	{
        		int nAlign = m_Watermarks.m_nFooterAlignment;
        		switch(nAlign)
        		{
        			case 0:
        			case 1:
        				strBottomLeft = m_Watermarks.m_strFooterText;
        				break;
        		
        			case 2:
        				strBottomRight = m_Watermarks.m_strFooterText;
        				break;
        		
        			case 3:
        				strBottomCenter = m_Watermarks.m_strFooterText;
        				break;
        					
        			default:
        				break;
        		}
        	}

        	// Unplaced header and footer slots are written as null strings.
        	prf.addString("PRINTHEADERS", "TOPLEFTTEXT", strTopLeft);
        	prf.addString("PRINTHEADERS", "TOPRIGHTTEXT", strTopRight);
        	prf.addString("PRINTHEADERS", "TOPCENTERTEXT", strTopCenter);
        	prf.addString("PRINTHEADERS", "BOTTOMLEFTTEXT", strBottomLeft);
        	prf.addString("PRINTHEADERS", "BOTTOMRIGHTTEXT", strBottomRight);
        	prf.addString("PRINTHEADERS", "BOTTOMCENTERTEXT", strBottomCenter);
        	
        	// Headers 
        	if((m_Watermarks.m_strHeaderFont != null) && (!m_Watermarks.m_strHeaderFont.isEmpty()))
        		prf.addString("PRINTHEADERS", "FONTNAME", m_Watermarks.m_strHeaderFont);

        	if(-1 != m_Watermarks.m_nHeaderSize)
        		prf.addInteger("PRINTHEADERS", "FONTSIZE", m_Watermarks.m_nHeaderSize);

        	prf.addInteger("PRINTHEADERS", "FONTSTYLE", nHStyle);
		}
    }
    
    public void PrintActionImpl(int nAction, java.util.Vector<String> filelist)
    {
    	// Prints with server-supplied watermarks. nAction 0 is print preview, 1 is print and 2 is
    	// batch print of filelist. The document URL, or the first list entry for a batch, is
    	// rewritten into a print request and sent to download. WatermarkHandler parses the reply.
    	// A non-zero error code shows the description, or "Access is denied!", and stops.
    	// Otherwise actions 0 and 1 store watermarks and run VueActionFilePrint, and action 2
    	// calls JVue.batchPrint.
    	m_Watermarks = new WatermarkHandler();
    	if(m_Watermarks != null)
    	{
    		String strDMS = super.getDMS();
    		// m_VueBean.getFile is read for every action, so a bean is needed even for batch
    		// printing.
    		String strFileName = m_VueBean.getFile();
    		String strRedURL = strFileName;
    		
    		// nAction 2 is batch print
    		if(2 == nAction)
    		{
    			strRedURL = filelist.elementAt(0);
    		}

    		// Example for nAction 1 or 2: "...cmd=Download&for-view=1" becomes
    		// "...cmd=AMViewXPrint&before=1". For preview it becomes
    		// "...cmd=AMViewXPrint&preview=1&before=1". A URL without these texts is sent
    		// unchanged.
    		strRedURL = strRedURL.replace("cmd=Download", "cmd=AMViewXPrint");
    		if(1 <= nAction)
    		{
    			strRedURL = strRedURL.replace("for-view=1", "before=1");
    		}
    		else if(nAction == 0)
    		{
    			strRedURL = strRedURL.replace("for-view=1", "preview=1&before=1");
    		}

    		com.cimmetry.vuelink.wsclient.artifact.BluePrint proxy = GetBCWebService();
    		if(proxy != null)
    		{
    			com.cimmetry.vuelink.wsclient.artifact.WsDocID docID = new com.cimmetry.vuelink.wsclient.artifact.WsDocID();
    			docID.setWorkflowID(strRedURL);
    			String strSession = ExtractArgValue(strRedURL, "session=");
    			if((strSession == null) || (strSession.isEmpty()))
    				strSession = ExtractArgValue(strRedURL, "vueSeance=");
    			String strTicket = ConnectToWSClient(strDMS, strSession);
    			ShowInfoMsg("GetTicket " + strTicket);
    			com.cimmetry.vuelink.wsclient.artifact.SessionData sd = new com.cimmetry.vuelink.wsclient.artifact.SessionData();
    			if((strTicket != null) && (!strTicket.isEmpty()))
    			{
    				com.cimmetry.vuelink.wsclient.artifact.Field field1 = new com.cimmetry.vuelink.wsclient.artifact.Field();
    				field1.setName("ticket");
    				field1.setValue(strTicket);
    				sd.getData().add(field1);
    			}
    			
    			ShowInfoMsg("Before Print !!!");
    			try
    			{
    				byte[] byteWatermarkInfo = proxy.download(docID, sd);
    				if(byteWatermarkInfo != null)
    				{
    					String strTmp = new String(byteWatermarkInfo);
    					ShowInfoMsg("Watermarks downloaded !!! " + strTmp);
    					ByteArrayInputStream inputStreamTmp = new ByteArrayInputStream(byteWatermarkInfo);
    					if(m_Watermarks.Init(inputStreamTmp))
    					{
    						if(m_Watermarks.m_nErrCode != 0)
    						{
    							String strErr = "Access is denied!";
    						   	if((m_Watermarks.m_strErrDescription != null) && (!m_Watermarks.m_strErrDescription.isEmpty()))
    						   	{
    						   		strErr = m_Watermarks.m_strErrDescription;
    						   	}
    						   	ShowInfoMsg("ErrDescription " + m_Watermarks.m_strErrDescription);
    							MessageBox(strErr);
    						}
    						else
    						{
    							String strSubAction = null;
	    	        			switch(nAction)
	    	        			{
	    	        				case 0:
	    	        					strSubAction = "PrintPreview";
	    	        					// Keep the original vuebean for the print preview
	    	        			    	VueFrame vueframeTmp = GetVueFrame();
	    	        			    	// The current bean is stored as frame property
	    	        			    	// ORIGINAL_VUEBEAN before the preview action starts.
	    	        			    	if(vueframeTmp != null)
	    	        			    		vueframeTmp.setFrameProperty("ORIGINAL_VUEBEAN", m_VueBean);
	    	        					break;
	    	        					
	    	        				case 1:
	    	        					strSubAction = "Print";
	    	        					break;
	    	        					
	    	        				default:
	    	        					break;
	    	        			}
	    	        			if(nAction < 2)
    	        				{
	    	        				
		    	        			// write watermarks into properties and print from interface
		    	        			SetupWatermarks();
		    	                    super.invokeAction("VueActionFilePrint", strSubAction);
    	        				}
    	        				else
    	        				{
    	        					PrintWatermark prnWatermark = new PrintWatermark();
    	        					PrintHeaders prnHeaders = new PrintHeaders();
    	        					SetWatermarkInfo(prnWatermark, prnHeaders);
    	        					
    	        					PrintProperties propPrint = new PrintProperties();
    	        					propPrint.setHeaders(prnHeaders);
    	        					propPrint.setWatermark(prnWatermark);
    	        					// The same watermark and headers apply to every file in the
    	        					// list; the two false flags are passed through to
    	        					// JVue.batchPrint as given.
    	        					super.batchPrint(filelist, propPrint, false, false);
    	        				}
    						}
    					}
    					else
    					{
    						ShowInfoMsg("PrintActionImpl cancelled - Failed to parse watermarks");
    					}
    				}
    				else
    				{
    					ShowInfoMsg("PrintActionImpl cancelled - Watrmarks is null");
    				}
    				
    			} 
    			catch(Exception ex)
    			{
    				ShowInfoMsg("PrintActionImpl Exception " + ex.toString());
    			}
    		}
    	 }
    }
    
    /**
     * Flips hotspot visibility. With the viewer API, each hotspot is highlighted with colour (0,
     * 0, 255, 64), or its highlight parameters are reset with null. Otherwise the handler redraws
     * through UpdateHotspots(null). With no hotspots loaded, turning them on shows an error box,
     * and the flag still flips.
     */
    public void ToggleShowHotspotsImpl()
    {
		ShowInfoMsg("Update Hotspots");
		m_fHotspotsVisible = !m_fHotspotsVisible;
		if((m_HotSpots != null) && (m_HotSpots.m_HotSpotsList != null) && (m_HotSpots.m_HotSpotsList.size() > 0))
		{
			m_HotSpots.SetVisible(m_fHotspotsVisible);
			if(m_fUseAVHotspotsAPI)
			{
				int nLen = m_HotSpots.m_HotSpotsList.size();
				for(int nInd = 0; nInd < nLen; nInd++)
				{
					HotSpotHolder pHolder = m_HotSpots.m_HotSpotsList.get(nInd);
					if((pHolder != null) && (m_fUseAVHotspotsAPI))
					{
						if(m_fHotspotsVisible)
						{
							// Each hotspot is addressed by its m_strName definition key, with the
							// colour passed as text in HOTSPOT_COLOR.
							String params = "HOTSPOT_COLOR=(0, 0, 255, 64)";
							String action = "Highlight";
							performHotSpot(pHolder.m_strName, "BlueCielo", action, params);
						}
						else
						{
							performHotSpot(pHolder.m_strName, "BlueCielo", "Highlight", null);
						}
					}
				}
			}
			else
			{
				m_HotSpots.UpdateHotspots(null);
			}
		}
		else
		{
			if(m_fHotspotsVisible)
				MessageBoxEx("ERR_NO_HOTSPOTS");
		}
    }

    /**
     * Toggles image option 2 on raster files (file type 1) with a colour depth of 1: a current
     * value of 1 becomes 0 and any other value becomes 1. Other files are left alone, and errors
     * are logged.
     */
    public void InvertBWImage()
    {
    	if(m_VueBean != null)
    	{
    		try
    		{
		    	int nType = m_VueBean.getFileType();
		    	if(nType == 1)
		    	{
		        	PAN_CtlFileInfo fi = m_VueBean.getFileInfo();
		        	if((fi != null) && (1 == fi.getColorDepth()))
		            {
		        		long lInv = m_VueBean.getImageEx(2);
		        		ShowInfoMsg("Invert Image State " + lInv);
		        		m_VueBean.setImageEx(2, (lInv != 1) ? 1 : 0);
		        	}
		    	}
    		}
    		catch(Exception ex)
    		{
    	       	ShowInfoMsg("InvertBWImage Exception " + ex.toString());
    		}
    	}
    }

    /**
     * Unregisters each loaded hotspot by setting a null definition for its name. It does nothing
     * unless the viewer hotspot API is in use.
     */
    public void ClearHotspotHandlers()
    {
    	// AutoVue feature is supported starting from some AV versions  
    	if(!m_fUseAVHotspotsAPI)
    		return;

		if((m_HotSpots != null) && (m_HotSpots.m_HotSpotsList != null) && (m_HotSpots.m_HotSpotsList.size() > 0))
		{
			int nLen = m_HotSpots.m_HotSpotsList.size();
			for(int nInd = 0; nInd < nLen; nInd++)
			{
				HotSpotHolder pHolder = m_HotSpots.m_HotSpotsList.get(nInd);
				if(pHolder != null)
				{
					String type = "DEFINITION_TYPE_BOX";
					setHotSpotHandler(type, pHolder.m_strName, null);
				}
			}
		}
    }

    /**
     * Registers box handlers only for hotspots on the page shown now (holder page + 1 equals the
     * bean page) that have a non-empty definition. Hotspots on other pages are left out by this
     * call.
     */
    public void AddHotspotHandlers()
    {
    	// AutoVue feature is supported starting from some AV versions  
    	if(!m_fUseAVHotspotsAPI)
    		return;

		if((m_HotSpots != null) && (m_HotSpots.m_HotSpotsList != null) && (m_HotSpots.m_HotSpotsList.size() > 0))
		{
			int nLen = m_HotSpots.m_HotSpotsList.size();
			for(int nInd = 0; nInd < nLen; nInd++)
			{
				HotSpotHolder pHolder = m_HotSpots.m_HotSpotsList.get(nInd);
				if(pHolder != null)
				{
					int nCurrPage = m_VueBean.getPage();
					if(nCurrPage == pHolder.m_lPageNum + 1)
					{
						String strDef = pHolder.GetDefinition();
						if((strDef != null) && (!strDef.isEmpty()))
						{
							String type = "DEFINITION_TYPE_BOX";
							setHotSpotHandler(type, pHolder.m_strName, strDef);
						}
					}
				}
			}
		}
    }

    /**
     * Reports two durations in whole minutes and seconds: since construction and since STARTTIME.
     * Example: 125000 ms gives 2 min 5 sec. With STARTTIME missing, m_ltmAllStart is 0 and the
     * total is the time since the epoch.
     */
    public void ShowSpentTime()
    {
		long ltmEnd = System.currentTimeMillis();
		long ltmElapsed = ltmEnd - m_ltmStart;
		int seconds = (int)(ltmElapsed / 1000 % 60);
		int minutes = (int)((ltmElapsed / 1000) / 60);
		ShowInfoMsg("Time spent on showing file = " + minutes + " min " + seconds + " sec.");

		ltmElapsed = ltmEnd - m_ltmAllStart;
		seconds = (int)(ltmElapsed / 1000 % 60);
		minutes = (int)((ltmElapsed / 1000) / 60);
		ShowInfoMsg("Total time spent on showing file = " + minutes + " min " + seconds + " sec.");

    }
    
    /**
     * Calls the page function named by the ON_END_OF_PRINT parameter with the client id, or
     * "dummy" when the id is empty, e.g. onEnd("C1");. Only the eval is guarded, so a JSException
     * from getWindow reaches the caller.
     */
    public void OnEndOfPrint()
    {
		String jsCallbackName = getParameter("ON_END_OF_PRINT");
		if ((jsCallbackName != null) && (!jsCallbackName.isEmpty())) 
		{
			ShowInfoMsg("ON_END_OF_PRINT = " + jsCallbackName);
			JSObject jsObject = getWindow(this);

			String strParams = "(" + 
			((m_strClientID != null) && (!m_strClientID.isEmpty()) 
					? "\"" + EscapeJSString(m_strClientID) + "\"" : "\"dummy\"") + ");";
			try
			{
				jsObject.eval(jsCallbackName + strParams);
			}
			catch(Exception ex)
			{
				ShowInfoMsg("OnEndOfPrint Exception: " + ex.toString());
			}
		}
    }
    
    /**
     * Starting creates one editor on the current bean in interaction mode 4 and raises
     * m_fEditHotSpot. A second start while an editor exists keeps it. Stopping drops the editor
     * and lowers the flag together, so the mouse handlers see a consistent pair.
     */
    public void EditHotspot(boolean fStart)
    {
    	if(fStart)
    	{
    		// Start Hotspot Editor
    		if(m_HotSpotEditor == null)
    		{
    			m_HotSpotEditor = new HotSpotEditor(m_VueBean);
    			m_HotSpotEditor.m_interactMode = 4;
    			m_fEditHotSpot = true;
    		}
    	}
    	else
    	{
    		// end hotspot editor
    		m_HotSpotEditor = null;
    		m_fEditHotSpot = false;
    	}
    }

    /**
     * Concatenates two property arrays, first then second. Duplicates are kept, and neither input
     * may be null.
     */
    Property[] UnionPropArr(Property[] first, Property[] second){
        List<Property> both = new ArrayList<Property>(first.length + second.length);
        Collections.addAll(both, first);
        Collections.addAll(both, second);
        return both.toArray(new Property[0]);
       }

    // The last two arguments are not used
    public void PutProperty(String strPropID, String strPropValue, String strPaneVueXbeanVar, String strAmvxName)
    {
    	// Sets one DMS argument and pushes the argument set to the bean. A null id clears all
    	// arguments. The id CompareMode only sets m_fCompareMode and stores nothing. An existing
    	// name is replaced in the array from getDMSArguments; a new name is appended. Example:
    	// [A=1] plus B=2 gives [A=1, B=2], then A=3 gives [A=3, B=2].
    	try
    	{
		  if(strPropID == null)
		  {
			  m_DMSInfo.setDMSArguments(null);
			  return;
		  }
    	
	      if(strPropID.equals("CompareMode"))
	      {
	    	  // CompareMode needs a non-null value; anything other than "1" turns compare mode
	    	  // off.
	    	  if(strPropValue.equals("1"))
	    		  m_fCompareMode = true;
	    	  else
	    		  m_fCompareMode = false;
	    	  ShowInfoMsg("set Compare Mode " + m_fCompareMode);
	    	  return;
	      }
	      
	      boolean fFound = false;
	      com.cimmetry.core.Property[] arrArgs = m_DMSInfo.getDMSArguments();
	      if (arrArgs != null)
	      {
	    	  for (int i = 0; i < arrArgs.length; i++)
	          {
	    		  if(arrArgs[i].getName().equals(strPropID))
	    		  {
	    			  arrArgs[i] = new com.cimmetry.core.Property(strPropID, strPropValue);
	    			  fFound = true;
	    			  break;
	    		  }
	          }
	    	  if(!fFound)
	    	  {
	    		  com.cimmetry.core.Property[] arrArgs2 = new com.cimmetry.core.Property[]{new com.cimmetry.core.Property(strPropID, strPropValue)};
	    		  arrArgs = UnionPropArr(arrArgs, arrArgs2);
	    		  m_DMSInfo.setDMSArguments(arrArgs);
	    	  }
	      }
	      else
	      {
	        arrArgs = new com.cimmetry.core.Property[]{new com.cimmetry.core.Property(strPropID, strPropValue)};
	        m_DMSInfo.setDMSArguments(arrArgs);
	      }
	      if(m_VueBean != null)
	    	  m_VueBean.setDMSInfo(m_DMSInfo);
	      ShowInfoMsg("PutProperty " + strPropID + " " + strPropValue);
    	}
    	catch(Exception ex)
    	{
    		ShowInfoMsg("PutProperty exception " + ex.toString());
    	}
    }
}
