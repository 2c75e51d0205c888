// Stand-in for the document management system and its BluePrint web service (the DMS servlet and the SOAP service
// are not to be had here). One small server over one data folder (see stubs/data):
//   documents:  GET any path with cmd=Download&oid=X answers docs/X/document.* (rendition.* with rend-view=1)
//   DMS:        /wsclient/servlet/DMS?check_connection=V | session=S | session_ticket=S&ticket_value=T
//               | set_anonymous_user=S | redlines=URL
//   BluePrint:  /BCWebService/BCWebService.BluePrintService.svc (JAX-WS, WSDL at ?wsdl)
// A document folder holds document.*, rendition.*, hotspots.xml, watermark.xml, print-refused (the reason),
// rights.txt (lines "user privilege..."), markup (the single markup stream) and layers/N.layer (first line
// "colour name", then the layer's markup data).
package standin;

import com.cimmetry.vuelink.wsclient.artifact.BluePrint;
import com.cimmetry.vuelink.wsclient.artifact.Field;
import com.cimmetry.vuelink.wsclient.artifact.MarkupList;
import com.cimmetry.vuelink.wsclient.artifact.Rendition;
import com.cimmetry.vuelink.wsclient.artifact.SessionData;
import com.cimmetry.vuelink.wsclient.artifact.WsDocID;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.soap.MTOM;

public class DmsServer
{
	public static final String DMS_PATH = "/wsclient/servlet/DMS";
	public static final String WS_PATH = "/BCWebService/BCWebService.BluePrintService.svc";

	private final File m_dataDir;
	private final Set<String> m_issuedTickets = ConcurrentHashMap.newKeySet();
	private final Map<String, String> m_sessionTickets = new ConcurrentHashMap<String, String>();
	private final Set<String> m_anonymousSessions = ConcurrentHashMap.newKeySet();
	private HttpServer m_docServer = null;
	private HttpServer m_dmsServer = null;
	private Endpoint m_endpoint = null;

	public DmsServer(File dataDir)
	{
		m_dataDir = dataDir;
	}

	public static void main(String[] args) throws Exception
	{
		DmsServer server = new DmsServer(new File(args.length > 0 ? args[0] : "stubs/data"));
		server.start(args.length > 1 ? Integer.parseInt(args[1]) : 80, args.length > 2 ? Integer.parseInt(args[2]) : 8900);
		System.out.println("DmsServer: documents and BluePrint on port " + server.getDocPort() + ", DMS on port " + server.getDmsPort());
	}

	// port 0: a free port
	public void start(int nDocPort, int nDmsPort) throws IOException
	{
		m_docServer = HttpServer.create(new InetSocketAddress(nDocPort), 0);
		m_docServer.setExecutor(Executors.newCachedThreadPool());
		m_docServer.createContext("/", this::HandleDocument);
		m_endpoint = Endpoint.create(new BluePrintImpl(this));
		m_endpoint.publish(m_docServer.createContext(WS_PATH));
		m_docServer.start();
		m_dmsServer = HttpServer.create(new InetSocketAddress(nDmsPort), 0);
		m_dmsServer.setExecutor(Executors.newCachedThreadPool());
		m_dmsServer.createContext(DMS_PATH, this::HandleDMS);
		m_dmsServer.start();
	}

	public int getDocPort() { return m_docServer.getAddress().getPort(); }
	public int getDmsPort() { return m_dmsServer.getAddress().getPort(); }

	public void stop()
	{
		m_endpoint.stop();
		m_docServer.stop(0);
		m_dmsServer.stop(0);
	}

	static Map<String, String> ParseQuery(String strRawQuery)
	{
		Map<String, String> args = new HashMap<String, String>();
		if (strRawQuery == null)
			return args;
		for (String strPart : strRawQuery.split("&"))
		{
			int nInd = strPart.indexOf('=');
			String strName = URLDecoder.decode(nInd >= 0 ? strPart.substring(0, nInd) : strPart, StandardCharsets.UTF_8);
			args.put(strName, nInd >= 0 ? URLDecoder.decode(strPart.substring(nInd + 1), StandardCharsets.UTF_8) : "");
		}
		return args;
	}

	// the value of an argument in a document URL, as it stands there
	static String UrlArg(String strURL, String strName)
	{
		if (strURL == null)
			return "";
		for (String strPart : strURL.substring(strURL.indexOf('?') + 1).split("&"))
			if (strPart.startsWith(strName + "="))
				return strPart.substring(strName.length() + 1);
		return "";
	}

	private static void Answer(HttpExchange ex, int nCode, byte[] data) throws IOException
	{
		ex.sendResponseHeaders(nCode, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(data);
		}
	}

	File DocFolder(String strOid)
	{
		File dir = new File(m_dataDir, "docs/" + strOid);
		return (!strOid.isEmpty() && !strOid.contains("/") && !strOid.contains("..")) ? dir : new File(m_dataDir, "docs/-");
	}

	static File FindFile(File dir, String strPrefix)
	{
		File[] files = dir.listFiles((d, strName) -> strName.startsWith(strPrefix + "."));
		return (files != null && files.length > 0) ? files[0] : null;
	}

	static byte[] ReadOrNull(File file) throws IOException
	{
		return (file != null && file.isFile()) ? Files.readAllBytes(file.toPath()) : null;
	}

	private void HandleDocument(HttpExchange ex) throws IOException
	{
		Map<String, String> args = ParseQuery(ex.getRequestURI().getRawQuery());
		File dir = DocFolder(args.getOrDefault("oid", ""));
		File file = null;
		if ("Download".equals(args.get("cmd")))
		{
			if ("1".equals(args.get("rend-view")) || "-1".equals(args.get("rend-view")))
				file = FindFile(dir, "rendition");
			else
				file = FindFile(dir, "document");
		}
		byte[] data = ReadOrNull(file);
		System.out.println("DmsServer: " + ex.getRequestURI() + " -> " + (data != null ? data.length + " bytes" : "404"));
		Answer(ex, data != null ? 200 : 404, data != null ? data : new byte[0]);
	}

	private void HandleDMS(HttpExchange ex) throws IOException
	{
		Map<String, String> args = ParseQuery(ex.getRequestURI().getRawQuery());
		String strRes = "";
		if (args.containsKey("check_connection"))
			strRes = args.get("check_connection") + "777";
		else if (args.containsKey("session_ticket"))
		{
			m_sessionTickets.put(args.get("session_ticket"), args.getOrDefault("ticket_value", ""));
			strRes = "OK";
		}
		else if (args.containsKey("set_anonymous_user"))
		{
			m_anonymousSessions.add(args.get("set_anonymous_user"));
			strRes = "OK";
		}
		else if (args.containsKey("session"))
		{
			String strSession = args.get("session");
			strRes = m_sessionTickets.getOrDefault(strSession, m_anonymousSessions.contains(strSession) ? "1" : "0");
		}
		else if (args.containsKey("redlines"))
		{
			byte[] data = ReadOrNull(new File(DocFolder(UrlArg(args.get("redlines"), "oid")), "markup"));
			Answer(ex, 200, data != null ? data : new byte[0]);
			return;
		}
		else
		{
			Answer(ex, 400, "Unknown DMS request".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Answer(ex, 200, (strRes + "\n").getBytes(StandardCharsets.UTF_8));
	}

	static String SessionField(SessionData sd, String strName)
	{
		if (sd != null)
			for (Field field : sd.getData())
				if (strName.equals(field.getName()))
					return field.getValue();
		return null;
	}

	String DocOid(WsDocID docID)
	{
		if (docID == null)
			return "";
		if (docID.getID() != null && !docID.getID().isEmpty())
			return docID.getID();
		return UrlArg(docID.getWorkflowID(), "oid");
	}

	boolean IsValidTicket(String strTicket)
	{
		return strTicket != null && (strTicket.equals("1") || m_issuedTickets.contains(strTicket));
	}

	// the privileges that rights.txt of the document grants to the user
	Set<String> Rights(String strOid, String strUser) throws IOException
	{
		Set<String> rights = ConcurrentHashMap.newKeySet();
		File file = new File(DocFolder(strOid), "rights.txt");
		if (strUser == null || !file.isFile())
			return rights;
		for (String strLine : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
		{
			String[] parts = strLine.trim().split("\\s+");
			if (parts.length > 1 && parts[0].equalsIgnoreCase(strUser))
				rights.addAll(Arrays.asList(parts).subList(1, parts.length));
		}
		return rights;
	}

	@MTOM
	@WebService(serviceName = "BluePrintService", portName = "BluePrintPort",
		targetNamespace = "artifact.wsclient.vuelink.cimmetry.com",
		endpointInterface = "com.cimmetry.vuelink.wsclient.artifact.BluePrint")
	public static class BluePrintImpl implements BluePrint
	{
		private final DmsServer m_server;

		public BluePrintImpl()
		{
			this(null);
		}

		public BluePrintImpl(DmsServer server)
		{
			m_server = server;
		}

		public String ping(String strMessage)
		{
			String strTicket = UUID.randomUUID().toString();
			m_server.m_issuedTickets.add(strTicket);
			return strTicket;
		}

		public Rendition getRendition(WsDocID docID, SessionData sd)
		{
			File file = FindFile(m_server.DocFolder(m_server.DocOid(docID)), "rendition");
			if (file == null)
				return null;
			Rendition rnd = new Rendition();
			rnd.setName(file.getName());
			return rnd;
		}

		public boolean[] getPrivileges(WsDocID docID, int[] arrPrivileges, SessionData sd)
		{
			boolean[] arrRes = new boolean[arrPrivileges != null ? arrPrivileges.length : 0];
			if (!m_server.IsValidTicket(SessionField(sd, "ticket")))
				return arrRes;
			try
			{
				Set<String> rights = m_server.Rights(m_server.DocOid(docID), SessionField(sd, "user"));
				for (int i = 0; i < arrRes.length; i++)
					arrRes[i] = rights.contains(Integer.toString(arrPrivileges[i]));
			}
			catch (IOException ex)
			{
				System.out.println("DmsServer: rights not read: " + ex);
			}
			return arrRes;
		}

		public List<MarkupList> listMarkup(WsDocID docID, String strMarkupID, SessionData sd)
		{
			List<MarkupList> lstRes = new ArrayList<MarkupList>();
			File[] files = new File(m_server.DocFolder(m_server.DocOid(docID)), "layers").listFiles((d, strName) -> strName.endsWith(".layer"));
			if (files == null)
				return lstRes;
			Arrays.sort(files, (f1, f2) -> Integer.compare(LayerNumber(f1), LayerNumber(f2)));
			try
			{
				for (File file : files)
				{
					String strText = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
					int nEnd = strText.indexOf('\n') >= 0 ? strText.indexOf('\n') : strText.length();
					String[] header = strText.substring(0, nEnd).trim().split(" ", 2);
					MarkupList layer = new MarkupList();
					layer.setMarkupDefColor(Integer.parseInt(header[0]));
					layer.setName(header.length > 1 ? header[1] : "");
					String strData = nEnd < strText.length() ? strText.substring(nEnd + 1) : "";
					layer.setMarkupData(strData.isEmpty() ? null : strData.getBytes(StandardCharsets.UTF_8));
					lstRes.add(layer);
				}
			}
			catch (IOException ex)
			{
				System.out.println("DmsServer: layers not read: " + ex);
			}
			return lstRes;
		}

		private static int LayerNumber(File file)
		{
			return Integer.parseInt(file.getName().substring(0, file.getName().indexOf('.')));
		}

		// layers given: they replace the stored ones; else the single stream; neither: all markups are emptied
		public void saveMarkup(byte[] data, WsDocID docID, List<MarkupList> layers, String strMarkupID, String strName,
			String strType, SessionData sd)
		{
			File dir = m_server.DocFolder(m_server.DocOid(docID));
			File dirLayers = new File(dir, "layers");
			try
			{
				// an absent list arrives empty
				if (layers == null || layers.isEmpty())
				{
					List<MarkupList> lstOld = listMarkup(docID, null, sd);
					if (data == null && !lstOld.isEmpty())
					{
						for (MarkupList layer : lstOld)
							layer.setMarkupData(null);
						layers = lstOld;
					}
					Files.deleteIfExists(new File(dir, "markup").toPath());
					if (data != null)
						Files.write(new File(dir, "markup").toPath(), data);
				}
				if (layers != null)
				{
					File[] files = dirLayers.listFiles();
					for (File file : files != null ? files : new File[0])
						Files.delete(file.toPath());
					dirLayers.mkdirs();
					for (int i = 0; i < layers.size(); i++)
					{
						MarkupList layer = layers.get(i);
						ByteArrayOutputStream bytes = new ByteArrayOutputStream();
						bytes.write((layer.getMarkupDefColor() + " " + (layer.getName() != null ? layer.getName() : "") + "\n").getBytes(StandardCharsets.UTF_8));
						if (layer.getMarkupData() != null)
							bytes.write(layer.getMarkupData());
						Files.write(new File(dirLayers, (i + 1) + ".layer").toPath(), bytes.toByteArray());
					}
				}
				System.out.println("DmsServer: markups of " + dir.getName() + " saved");
			}
			catch (IOException ex)
			{
				System.out.println("DmsServer: markups not saved: " + ex);
			}
		}

		// stream-kind=5: the hotspot XML; cmd=AMViewXPrint: the watermark XML, or why printing is refused
		public byte[] download(WsDocID docID, SessionData sd)
		{
			String strWorkflow = docID != null && docID.getWorkflowID() != null ? docID.getWorkflowID() : "";
			File dir = m_server.DocFolder(m_server.DocOid(docID));
			try
			{
				if (strWorkflow.contains("stream-kind=5"))
					return ReadOrNull(new File(dir, "hotspots.xml"));
				if (strWorkflow.contains("cmd=AMViewXPrint"))
				{
					byte[] reason = ReadOrNull(new File(dir, "print-refused"));
					if (reason != null)
						return ("<CmdResult><CmdResultCode>1</CmdResultCode><CmdResultDesc>"
							+ new String(reason, StandardCharsets.UTF_8).trim().replace("&", "&amp;").replace("<", "&lt;")
							+ "</CmdResultDesc></CmdResult>").getBytes(StandardCharsets.UTF_8);
					byte[] watermark = ReadOrNull(new File(dir, "watermark.xml"));
					return watermark != null ? watermark : "<CmdResult><CmdResultCode>0</CmdResultCode></CmdResult>".getBytes(StandardCharsets.UTF_8);
				}
			}
			catch (IOException ex)
			{
				System.out.println("DmsServer: download failed: " + ex);
			}
			return null;
		}
	}
}
