/*
 * Prints and previews documents, collects the "PRINT " lines that printing writes to System.out,
 * and checks their contents. A single print carries the watermark and the header and footer texts,
 * and a refusal text in the data copy stops printing with a message box. Batch printing,
 * one-by-one printing driven by ON_END_OF_PRINT, and FILE_LIST2 with per-file printer, paper and
 * orientation are checked for order, count and the dialogs shown. The last tests feed XML straight
 * to WatermarkHandler.Init to check how title tags and style bits set header and footer texts and
 * alignments, and how an error result is read.
 */
package com.bc.amviewxbeans;

import static com.bc.amviewxbeans.TestSupport.DOC;
import static com.bc.amviewxbeans.TestSupport.DOC_COLOUR;
import static com.bc.amviewxbeans.TestSupport.USER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import standin.DmsServer;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

// Print, print preview and batch print with watermarks, and the watermark rules they rest on
class PrintTest extends ServerTest
{
static List<String> PrintLines(TestSupport.Output out)
{
// Keeps only lines starting with "PRINT ", so other captured output does not disturb the counts.
return out.Text().lines().filter(l -> l.startsWith("PRINT ")).collect(Collectors.toList());
}

@Test
void PrintCarriesTheWatermarkAndHeaders()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
try (TestSupport.Output out = new TestSupport.Output())
	{
	// Mode 1 prints; mode 0, used in the next test, previews.
	jvue.PrintActionImpl(1, null);
	List<String> lstLines = PrintLines(out);
	assertEquals(1, lstLines.size());
	assertTrue(lstLines.get(0).contains("watermark=\"CONFIDENTIAL\" font=DejaVu Sans size=48 wmorientation=1"), lstLines.get(0));
	// The header names USER, whose single backslash appears doubled in the Java text.
	assertTrue(lstLines.get(0).contains("topcenter=\"Printed for testdomain\\testuser\" bottomright=\"Controlled copy\""), lstLines.get(0));
	}
}

@Test
void PreviewKeepsTheOriginalBeanAndPrintsNothing()
{
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
try (TestSupport.Output out = new TestSupport.Output())
	{
	jvue.PrintActionImpl(0, null);
	assertTrue(jvue.m_VueBean.isInPreview());
	// The frame keeps the bean under ORIGINAL_VUEBEAN, and it must be the very bean the viewer
	// still holds.
	assertSame(jvue.m_VueBean, jvue.GetVueFrame().getFrameProperty("ORIGINAL_VUEBEAN"));
	assertEquals(0, PrintLines(out).size());
	}
}

@Test
void RefusalIsShownAndNothingPrints() throws Exception
{
// The print-refused file makes the server refuse printing, and its text becomes the only message
// shown.
Files.writeString(m_dir.resolve("docs/" + DOC + "/print-refused"), "Printing is locked by the workflow");
JVueIntegration jvue = TestSupport.Open(m_server, DOC, USER);
try (TestSupport.Output out = new TestSupport.Output(); TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	jvue.PrintActionImpl(1, null);
	assertEquals(List.of("Printing is locked by the workflow"), closer.m_messages);
	assertEquals(0, PrintLines(out).size());
	}
}

@Test
void BatchPrintsEveryFileWithTheFirstFilesWatermark()
{
JVueIntegration jvue = TestSupport.NewViewer(m_server, USER);
try (TestSupport.Output out = new TestSupport.Output())
	{
	// Files are joined with '#' and print in list order, so DOC_COLOUR comes first.
	jvue.BC_BatchPrint(TestSupport.DocURL(m_server, DOC_COLOUR) + "#" + TestSupport.DocURL(m_server, DOC));
	List<String> lstLines = PrintLines(out);
	assertEquals(2, lstLines.size());
	assertTrue(lstLines.get(0).contains(DOC_COLOUR) && lstLines.get(1).contains(DOC));
	// Every line carries BATCH COPY, so one watermark serves the whole batch.
	assertTrue(lstLines.stream().allMatch(l -> l.contains("watermark=\"BATCH COPY\"")), lstLines.toString());
	}
}

@Test
void SingleFilesWithTheEndOfPrintCallbackArePrintedEachAfterTheDialog()
{
JVueIntegration jvue = TestSupport.NewViewer(m_server, USER);
// With ON_END_OF_PRINT set, each SetFile ends in the print options dialog, which DialogCloser
// confirms with OK before the document prints.
jvue.setValue("ON_END_OF_PRINT", "OnEndOfPrint");
try (TestSupport.Output out = new TestSupport.Output(); TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	for (String strOid : List.of(DOC, DOC_COLOUR))
		{
		jvue.SetFile(TestSupport.DocURL(m_server, strOid));
		// Waits for this file's PRINT line before opening the next file, so prints stay one per
		// file.
		TestSupport.WaitFor(() -> PrintLines(out).stream().anyMatch(l -> l.contains(strOid)), 10000);
		}
	// One options dialog appears per file.
	assertEquals(List.of("BCPrintOptionsDialog", "BCPrintOptionsDialog"), closer.m_dialogs);
	assertEquals(2, PrintLines(out).size());
	}
}

static JVueIntegration FileList2Viewer(DmsServer server)
{
JVueIntegration jvue = new JVueIntegration(true);
TestSupport.SetServerValues(jvue, server, USER);
// FILE_LIST2 and the three print lists are '#'-separated and matched by position. File 1078 goes
// with Plotter A, paper 8 and Landscape, and DOC with Printer B, paper 9 and PORTRAIT.
jvue.setValue("FILE_LIST2", TestSupport.DocURL(server, "1078") + "#" + TestSupport.DocURL(server, DOC));
jvue.setValue("PRINT_DEVICE", "Plotter A#Printer B");
jvue.setValue("PRINT_PAPER_SIZE", "8#9");
jvue.setValue("PRINT_ORIENT", "Landscape#PORTRAIT");
jvue.setValue("ON_END_OF_PRINT", "OnEndOfPrint");
jvue.m_fShowState = false;
jvue.setSize(800, 600);
return jvue;
}

@Test
void FileList2PrintsEachFileWithItsOwnPrinterPaperAndOrientation()
{
JVueIntegration jvue = FileList2Viewer(m_server);
try (TestSupport.Output out = new TestSupport.Output(); TestSupport.DialogCloser closer = new TestSupport.DialogCloser("OK"))
	{
	jvue.init();
	// init alone starts the FILE_LIST2 run, and the test waits up to 15 seconds for the closing
	// log line.
	TestSupport.WaitFor(() -> out.Text().contains("all files have been printed"), 15000);
	List<String> lstLines = PrintLines(out);
	assertEquals(2, lstLines.size());
	// The orientation is written in lower case whatever case the parameter used.
	assertTrue(lstLines.get(0).contains("oid=1078") && lstLines.get(0).contains("printer=Plotter A paper=8 orientation=landscape"), lstLines.get(0));
	assertTrue(lstLines.get(1).contains("printer=Printer B paper=9 orientation=portrait"), lstLines.get(1));
	// A single options dialog covers the whole list, unlike the one-by-one printing above.
	assertEquals(List.of("BCPrintOptionsDialog"), closer.m_dialogs);
	}
}

@Test
void CancelInThePrintOptionsDialogStopsTheBatch()
{
JVueIntegration jvue = FileList2Viewer(m_server);
try (TestSupport.Output out = new TestSupport.Output(); TestSupport.DialogCloser closer = new TestSupport.DialogCloser("Cancel"))
	{
	jvue.init();
	TestSupport.WaitFor(() -> out.Text().contains("Print Options - Cancelled"), 15000);
	TestSupport.Idle();
	assertEquals(List.of("BCPrintOptionsDialog"), closer.m_dialogs);
	assertEquals(0, PrintLines(out).size());
	// After the cancel, the counter ends beyond the list's size rather than at it, and nothing has
	// printed.
	assertTrue(jvue.m_nPrintedFilesCounter > jvue.m_filelistPrint.size());
	}
}

static WatermarkHandler Watermark(String strTitle, int nTitleStyle)
{
WatermarkHandler wm = new WatermarkHandler();
// The title is XML-escaped so that its <H> and <F> tags arrive as text inside TitleText, not as
// child elements.
assertTrue(wm.Init("<Watermark><Text>W</Text><TitleText>" + strTitle.replace("<", "&lt;").replace(">", "&gt;")
	+ "</TitleText><TitleStyle>" + nTitleStyle + "</TitleStyle></Watermark>"));
return wm;
}

@Test
void TitleTagsAndAlignmentBitsPlaceHeaderAndFooter()
{
// The <H> and <F> tags split the title. The style bits give the header alignment 2 and the footer
// alignment 1.
WatermarkHandler wm = Watermark("<H>Top</H><F>Bottom</F>", WatermarkHandler.WMTS_HEADER | WatermarkHandler.WMTS_RIGHT_ALIGNED | WatermarkHandler.WMTS_LEFT_ALIGNED2);
assertEquals("Top", wm.m_strHeaderText);
assertEquals(2, wm.m_nHeaderAlignment);
assertEquals("Bottom", wm.m_strFooterText);
assertEquals(1, wm.m_nFooterAlignment);
}

@Test
void TitleWithoutTagsIsTheHeaderUnlessTheStyleSaysFooter()
{
// With style 0, an untagged title is taken as the header and there is no footer.
WatermarkHandler wm = Watermark("Plain", 0);
assertEquals("Plain", wm.m_strHeaderText);
assertNull(wm.m_strFooterText);
// With WMTS_FOOTER, the same title goes only to the footer, and WMTS_CENTRED2 gives it alignment
// 3.
wm = Watermark("Plain", WatermarkHandler.WMTS_FOOTER | WatermarkHandler.WMTS_CENTRED2);
assertNull(wm.m_strHeaderText);
assertEquals("Plain", wm.m_strFooterText);
assertEquals(3, wm.m_nFooterAlignment);
}

@Test
void ErrorXmlGivesCodeAndDescription()
{
WatermarkHandler wm = new WatermarkHandler();
// A CmdResult with a non-zero code yields that code and its description, and Init still returns
// true.
assertTrue(wm.Init("<CmdResult><CmdResultCode>5</CmdResultCode><CmdResultDesc>Denied</CmdResultDesc></CmdResult>"));
assertEquals(5, wm.m_nErrCode);
assertEquals("Denied", wm.m_strErrDescription);
wm = new WatermarkHandler();
assertTrue(wm.Init("<CmdResult><CmdResultCode>0</CmdResultCode><CmdResultDesc>Denied</CmdResultDesc></CmdResult>"));
// Code 0 counts as success, so the description is not kept.
assertNull(wm.m_strErrDescription);
}
}
