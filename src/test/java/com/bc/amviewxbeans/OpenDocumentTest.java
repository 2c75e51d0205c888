/*
 * Opens documents from the server's data copy under various users, rights files and URLs, and
 * checks the outcome. A normal open yields two redline definitions, two markups, three hotspots
 * and the edit button, while a restricting rights file removes only the edit button. An
 * unreachable DMS, a user without the view right, and a rendition request for a document without a
 * rendition each make SetFile fail with a specific message box. The last test checks the ticket
 * and rights rules behind CanViewDocument. MESSAGES is the bundle the program's texts come from,
 * and other test classes use it too.
 */
package com.bc.amviewxbeans;

import static com.bc.amviewxbeans.TestSupport.DOC;
import static com.bc.amviewxbeans.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import standin.DmsServer;

import java.nio.file.Files;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

// Open a document from the DMS, its checks and error paths
class OpenDocumentTest extends ServerTest
{
static final ResourceBundle MESSAGES = ResourceBundle.getBundle("amviewxbeans");

@Test
void OpensDocumentWithLayersHotspotsAndEditButton()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
assertEquals(1, jvue.m_VueBean.getFileType());
// The two layer files become two markups in the bean, and the three tags become three hotspots.
assertEquals(2, jvue.m_lstRedDefs.size());
assertEquals(2, jvue.m_VueBean.getMarkupBean().getMarkups().size());
assertEquals(3, jvue.m_HotSpots.m_HotSpotsList.size());
assertTrue(StandaloneWindowTest.ToolTips(jvue).contains("Start or end editing markups"));
}

@Test
void WithoutTheEditRightThereIsNoEditButton() throws Exception
{
Files.writeString(m_dir.resolve("docs/" + DOC + "/rights.txt"), "viewer 20\n");
JVueIntegration jvue = TestSupport.Open(m_server, DOC, "viewer");
assertTrue(jvue.m_fFileLoaded);
assertFalse(StandaloneWindowTest.ToolTips(jvue).contains("Start or end editing markups"));
assertTrue(StandaloneWindowTest.ToolTips(jvue).contains("Print the document"));
}

@Test
void DmsNotAnsweringIsReported()
{
JVueIntegration jvue = TestSupport.NewViewer(m_server, USER);
// The setting is changed after init and before SetFile, and port 1 on localhost is expected to
// refuse the connection.
jvue.setValue("DMS", "http://localhost:1" + DmsServer.DMS_PATH);
try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	assertFalse(jvue.SetFile(TestSupport.DocURL(m_server, DOC)));
	assertEquals(MESSAGES.getString("DMS_CONN_FAILED"), closer.m_messages.get(0));
	}
}

@Test
void UserWithoutTheViewRightGetsTheNoRightsState()
{
JVueIntegration jvue = TestSupport.NewViewer(m_server, "stranger");
try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	assertFalse(jvue.SetFile(TestSupport.DocURL(m_server, DOC)));
	assertEquals(MESSAGES.getString("ERR_NO_RIGHTS_TO_VIEW"), closer.m_messages.get(0));
	}
// The refused view leaves the viewer in state 1, with the same message as its state string.
assertEquals(1, jvue.m_nState);
assertEquals(MESSAGES.getString("ERR_NO_RIGHTS_TO_VIEW"), jvue.m_strStateString);
}

@Test
void RenditionViewWithoutRenditionIsRefused()
{
JVueIntegration jvue = TestSupport.NewViewer(m_server, USER);
try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	// The rend-view=1 parameter asks for a rendition, which this document does not have.
	assertFalse(jvue.SetFile(TestSupport.DocURL(m_server, DOC) + "&rend-view=1"));
	assertEquals(MESSAGES.getString("ERR_NO_REND_STREAM"), closer.m_messages.get(0));
	}
}

@Test
void RightsNeedAnIssuedTicketAndAreGrantedPerUserAndDocument()
{
JVueIntegration jvue = TestSupport.NewViewer(m_server, USER);
String strURL = TestSupport.DocURL(m_server, DOC);
// A ticket put straight into m_SessionsTickets, without the web service issuing it, does not make
// the document viewable.
jvue.m_SessionsTickets.put("{5E55-10N}", "forged-ticket");
assertFalse(jvue.CanViewDocument(strURL));
jvue.m_SessionsTickets.clear();
// Once the map is cleared, CheckBCWebService accepts the session ID that every DocURL carries, and
// viewing is then allowed.
assertTrue(jvue.CheckBCWebService("{5E55-10N}"));
assertTrue(jvue.CanViewDocument(strURL));
// An unknown oid is refused even with a valid ticket.
assertFalse(jvue.CanViewDocument(TestSupport.DocURL(m_server, "1077").replace("1077", "unknown-doc")));
// Switching USERNAME to a user without rights makes the same URL refused, so rights are checked
// per user on each call.
jvue.setValue("USERNAME", "stranger");
assertFalse(jvue.CanViewDocument(strURL));
}
}
