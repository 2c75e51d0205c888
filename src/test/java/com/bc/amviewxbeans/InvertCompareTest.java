/*
 * Checks the invert toolbar button on a one-bit document and a colour document, and checks that
 * inverting twice restores the image. It also opens a viewer given a FILENAME_CMP file to check
 * that compare mode leaves out markups and hotspots.
 */
package com.bc.amviewxbeans;

import static com.bc.amviewxbeans.TestSupport.DOC;
import static com.bc.amviewxbeans.TestSupport.DOC_COLOUR;
import static com.bc.amviewxbeans.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

// Invert a 1-bit image, compare with another file
class InvertCompareTest extends ServerTest
{
@Test
void OneBitImageGetsTheInvertButtonAndInvertsAndRestores()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
assertTrue(StandaloneWindowTest.ToolTips(jvue).contains("Invert the image"));
jvue.InvertBWImage();
// The value read with getImageEx(2) goes to 1 after the first call and back to 0 after the second,
// so InvertBWImage toggles the state rather than setting it.
assertEquals(1L, jvue.m_VueBean.getImageEx(2));
jvue.InvertBWImage();
assertEquals(0L, jvue.m_VueBean.getImageEx(2));
}

@Test
void ColourImageGetsNoInvertButton()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC_COLOUR, USER);
assertFalse(StandaloneWindowTest.ToolTips(jvue).contains("Invert the image"));
}

@Test
void CompareFileIsShownInsteadOfMarkupsAndHotspots()
{
JVueIntegration jvue = new JVueIntegration(true);
TestSupport.SetServerValues(jvue, m_server, USER);
// FILENAME_CMP is set before init, and document 1078 serves as the compare file.
jvue.setValue("FILENAME_CMP", TestSupport.DocURL(m_server, "1078"));
jvue.setSize(800, 600);
jvue.init();
assertTrue(jvue.SetFile(TestSupport.DocURL(m_server, DOC)));
TestSupport.WaitFor(() -> jvue.m_fFileLoaded, 10000);
// Idle gives the loader thread time to finish its late events before the mode and the lists are
// checked.
TestSupport.Idle();
assertTrue(jvue.m_fCompareMode);
assertNull(jvue.m_lstRedDefs);
assertNull(jvue.m_HotSpots);
}
}
