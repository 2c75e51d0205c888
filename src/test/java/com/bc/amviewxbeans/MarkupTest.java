/*
 * Each test opens a document through TestSupport, drives markup editing with ChangeMarkupMode,
 * then checks what the server wrote under the data copy in m_dir. A layered document saves one
 * file per layer under docs/<oid>/layers, and document 1078 saves a single markup file that
 * OpenMarkupStream reads back. The tests also cover a user without the edit right and a session
 * that changes nothing.
 */
package com.bc.amviewxbeans;

import static com.bc.amviewxbeans.TestSupport.DOC;
import static com.bc.amviewxbeans.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.geom.Rectangle2D;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

// Edit a markup layer and save it to the service
class MarkupTest extends ServerTest
{
@Test
void EditedLayerIsSavedAndReadOnTheNextOpen() throws Exception
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
// Mode 1 starts an editing session, and the author name is taken from USERNAME.
jvue.ChangeMarkupMode(1);
assertTrue(jvue.GetEditMarkupState());
assertEquals(USER, jvue.m_VueBean.getMarkupBean().getAuthorName());
jvue.m_VueBean.getMarkupBean().addRectangle(new Rectangle2D.Double(10, 10, 50, 50));
// the toolbar's edit button ends the session
for (Component c : jvue.GetVueFrame().getToolBar().getComponents())
	if ("Start or end editing markups".equals(((AbstractButton) c).getToolTipText()))
		((AbstractButton) c).doClick();
assertFalse(jvue.GetEditMarkupState());
String strLayer = Files.readString(m_dir.resolve("docs/" + DOC + "/layers/1.layer"));
// Layer 1's file starts with its header line and stores the rectangle as two corners: x 10 plus
// width 50 gives 60.
assertTrue(strLayer.startsWith("255 Review\n") && strLayer.contains("RECT 10.000 10.000 60.000 60.000 ff0000"), strLayer);
// Layer 2 was not edited, but its file still holds its own rectangle.
assertTrue(Files.readString(m_dir.resolve("docs/" + DOC + "/layers/2.layer")).contains("RECT 580.000"));

JVueIntegration jvue2 = TestSupport.Open(m_server, DOC, USER);
// A fresh viewer reads the saved layer back as its first redline definition.
assertTrue(new String(jvue2.m_lstRedDefs.get(0).getMarkupData()).contains("RECT 10.000 10.000 60.000 60.000"));
}

@Test
void SingleStreamIsSavedAndAnsweredByTheDms() throws Exception
{
JVueIntegration jvue = TestSupport.Open(m_server, "1078", USER);
// The same call with -1 starts the session and, the second time, ends it, which writes the stream.
jvue.ChangeMarkupMode(-1);
jvue.m_VueBean.getMarkupBean().addRectangle(new Rectangle2D.Double(5, 5, 20, 20));
jvue.ChangeMarkupMode(-1);
// Here 5 plus width 20 gives the far corner, 25.
assertTrue(Files.readString(m_dir.resolve("docs/1078/markup")).contains("RECT 5.000 5.000 25.000 25.000"));
assertTrue(jvue.OpenMarkupStream(true));
assertEquals(1, jvue.m_VueBean.getMarkupBean().getActiveMarkup().getEntities().size());
}

@Test
void WithoutTheEditRightTheSessionDoesNotStart() throws Exception
{
// The rights file lists the viewer user with 20. With that, the document opens but the session is
// refused with ERR_NO_PRIV_EDIT_REDLINES.
Files.writeString(m_dir.resolve("docs/" + DOC + "/rights.txt"), "viewer 20\n");
JVueIntegration jvue = TestSupport.Open(m_server, DOC, "viewer");
try (TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	jvue.ChangeMarkupMode(1);
	assertEquals(List.of(OpenDocumentTest.MESSAGES.getString("ERR_NO_PRIV_EDIT_REDLINES")), closer.m_messages);
	}
assertFalse(jvue.GetEditMarkupState());
}

@Test
void UnchangedSessionUploadsNothing()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
try (TestSupport.Output out = new TestSupport.Output())
	{
	jvue.ChangeMarkupMode(2);
	jvue.ChangeMarkupMode(-1);
	// Starting with mode 2 and ending with no edits logs the unchanged line once and never begins
	// an upload.
	assertEquals(1, out.Count("Markups are UNCHANGED!"));
	assertEquals(0, out.Count("Start Upload Redlines"));
	}
}
}
