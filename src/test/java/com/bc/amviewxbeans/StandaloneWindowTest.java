/*
 * Starts the standalone JVueIntegrationTest window and checks its menus, its viewer bean, and a
 * toolbar reduced to the print buttons. ToolTips lists the toolbar's tooltips in order, and other
 * test classes use it to tell which buttons exist.
 */
package com.bc.amviewxbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

// The standalone window builds its viewer part and toolbar
class StandaloneWindowTest
{
static List<String> ToolTips(JVueIntegration jvue)
{
List<String> lstTips = new ArrayList<String>();
// Every toolbar component is cast to JComponent, so a component of another kind would throw
// ClassCastException.
for (Component c : jvue.GetVueFrame().getToolBar().getComponents())
	lstTips.add(((JComponent) c).getToolTipText());
return lstTips;
}

@Test
void WindowShowsMenusViewerAndThePrintButtons()
{
JVueIntegrationTest app = new JVueIntegrationTest();
app.init();
JVueIntegration jvue = app.m_JVueIntegration;
Frame frame = (Frame) JVueIntegration.getWindowForComponent(jvue);
try
	{
	assertEquals("File", frame.getMenuBar().getMenu(0).getLabel());
	assertEquals("Markup", frame.getMenuBar().getMenu(1).getLabel());
	assertNotNull(jvue.getActiveVueBean());
	assertTrue(jvue.WaitForVueBeans());
	// The print command is enabled before the GUI file is loaded, and the toolbar built from that
	// file is expected to hold exactly the print and preview buttons.
	jvue.PutProperty("EnablePrintCmd", "1", null, null);
	jvue.setGUI("jvueintegration_view.gui");
	assertEquals(List.of("Print the document", "Print preview"), ToolTips(jvue));
	}
finally
	{
	// The frame is disposed even when an assertion fails, so no window outlives the test.
	frame.dispose();
	}
}
}
