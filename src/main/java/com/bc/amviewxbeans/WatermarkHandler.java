/*
 * Reads an XML reply describing a watermark and copies its settings into public fields: text,
 * font, style, color, size and angle, plus header and footer title text with alignment codes. When
 * the reply has no single Watermark element, it reads a command result code and description
 * instead. Callers may set m_pOwner for messages, call one of the Init overloads, then read the
 * fields. The string overload encodes to UTF-8 and delegates to the stream overload. The parser is
 * built on the first call and reused later, and a field is only assigned when its branch runs.
 */
package com.bc.amviewxbeans;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class WatermarkHandler {

    /**
     * Created lazily by the first Init(InputStream) call and kept, so later calls reuse its
     * settings and error handler.
     */
    private DocumentBuilder m_builder = null;
    public String m_strText = null;
    public String m_strFont = null;
    public int m_nSize = 0;
    public int m_nStyle = 0;
    public int m_nAngle = 0;
    public int m_nColor = 0;
    public int m_nTransparency = 0;

    public String m_strHeaderText = null;
    public int m_nHeaderAlignment = 0;  // 1: left,2: right,3: center

    public String m_strFooterText = null;
    public int m_nFooterAlignment = 0;  // 1: left,2: right,3: center
    /**
     * Bit set of WMTS_* flags: bits 0x1 and 0x2 choose header or footer, 0x4 to 0x10 give header
     * alignment, and 0x400 to 0x1000 give footer alignment.
     */
    public int m_nTitleStyle = 0;
    public String m_strHeaderFont = null;
    public int m_nHeaderSize = 0;
    public int m_nHeaderStyle = 0;

    /**
     * Set from CmdResultCode only when the reply carries no single Watermark element; stays 0
     * otherwise.
     */
    public int m_nErrCode = 0;
    public String m_strErrDescription = null;

    public final static int WMS_BOLD = 0x20;
    public final static int WMS_ITALIC = 0x40;
    public final static int WMS_UNDERLINED = 0x80;
    public final static int WMS_FIT = 0x10;
    public final static int WMS_DRAWTITLE = 0x0200;

    public final static int WMTS_HEADER = 0x00000001;
    public final static int WMTS_FOOTER = 0x00000002;
    public final static int WMTS_LEFT_ALIGNED = 0x00000004;
    public final static int WMTS_RIGHT_ALIGNED = 0x00000008;
    public final static int WMTS_CENTRED = 0x00000010;
    public final static int WMTS_BOLD = 0x00000020;
    public final static int WMTS_ITALIC = 0x00000040;
    public final static int WMTS_LEFT_ALIGNED2 = 0x00000400;
    public final static int WMTS_RIGHT_ALIGNED2 = 0x00000800;
    public final static int WMTS_CENTRED2 = 0x00001000;
    public final static int WMTS_BOLD2 = 0x00002000;
    public final static int WMTS_ITALIC2 = 0x00004000;

    public JVueIntegration m_pOwner = null;

    /**
     * Uses getElementsByTagName, so the tag is matched among all descendants, not just direct
     * children. It returns "" unless exactly one match exists and it has a first child, and only
     * that first child's value is read.
     */
    public String GetWMValue(Element elemWatermark, String strTag) {

        String strValue = "";

        NodeList lstTmp = elemWatermark.getElementsByTagName(strTag);
        int nNum = lstTmp.getLength();
        if (1 == nNum) {
            Node nodeTmp = lstTmp.item(0);
            if (nodeTmp != null) {
                Element elemTmp = (Element) nodeTmp;
                if (elemTmp != null) {
                    Node nodeValue = elemTmp.getFirstChild();
                    if (nodeValue != null) {
                        strValue = nodeValue.getNodeValue();
                    }
                }
            }
        }
        return strValue;
    }

    /**
     * Returns -1 when the tag is missing, repeated or empty. Non-numeric text makes
     * Integer.parseInt throw NumberFormatException, which Init catches and turns into a false
     * result.
     */
    public int GetWMIntValue(Element elemWatermark, String strTag) {
        int nValue = -1;
        String strTmp = GetWMValue(elemWatermark, strTag);
        if (strTmp != null && !strTmp.isEmpty()) {
            nValue = Integer.parseInt(strTmp);
        }
        return nValue;
    }

    /**
     * Returns null when the start tag is absent. For "<H>Top</H><F>Bottom</F>", the H search
     * starts content at 3 and ends at "</H>" at 6, giving "Top". The F search starts at 13 and
     * ends at 19, giving "Bottom".
     */
    public String ExtractTag(String strText, String strTag) {
        String strValue = null;
        String strStartTag = "<" + strTag + ">";
        String strEndTag = "</" + strTag + ">";
        String strEndTag2 = "<\\" + strTag + ">";
        int nStartPos = strText.indexOf(strStartTag);
        if (-1 != nStartPos) {
            nStartPos += strStartTag.length();
            // The closing tag is searched from the start of the text, not from after the opening
            // tag.
            int nEndPos = strText.indexOf(strEndTag);
            if (nEndPos < 0) {
                // Also accepts a backslash form such as "<\H>" as the closing tag.
                nEndPos = strText.indexOf(strEndTag2);
            }
            if (nEndPos < 0) {
                // With no closing tag in either form, the content runs to the end of the text.
                nEndPos = strText.length();
            }
            if (nEndPos >= 0) {
                strValue = strText.substring(nStartPos, nEndPos); // content between the tags
            }

        }

        return strValue;
    }

    /**
     * Returns false for null or empty input, or when encoding fails; the encoding failure is
     * reported through the owner if one is set.
     */
    public boolean Init(String strData) {
        if (strData != null && !strData.isEmpty()) {
            InputStream stream = null;
            try {
                stream = new ByteArrayInputStream(strData.getBytes("UTF8"));
            } catch (Exception ex) {
                if (m_pOwner != null) {
                    m_pOwner.ShowInfoMsg("InitWatermark Exception " + ex.toString());
                }
            }
            if (stream != null) {

                return Init(stream);
            }
        }
        return false;
    }

    /**
     * Returns true both for a parsed watermark and for a parsed error or empty reply, so callers
     * must check m_nErrCode. It returns false only when an exception is thrown.
     */
    public boolean Init(InputStream is) {
        boolean fRes = false;
        try {
            if (m_builder == null) {
                // External general and parameter entities, entity expansion and XInclude are
                // switched off before the builder is created from this factory.
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Turn on name space support
                factory.setNamespaceAware(true);
                // disabilta XInclude per inglobare parti di altri documenti XML in quello corrente specificando l'elementi xi:inclue.
                factory.setXIncludeAware(false);
                // Do not resolve external entities
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                factory.setExpandEntityReferences(false);
                factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");

                // Turn on validation
                factory.setValidating(true);

                m_builder = factory.newDocumentBuilder();
                if (m_builder == null) {

                    return false;
                }

                // Set up the schema language
                factory.setAttribute(
                        "http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                        "http://www.w3.org/2001/XMLSchema");
                // Set up the schema source
                factory.setAttribute(
                        "http://java.sun.com/xml/jaxp/properties/schemaSource",
                        "http://schemas.example/xml/envelope");

                // Set the error handler
                Validator handler = new Validator();
                // The handler records errors instead of throwing, so recoverable validation errors
                // do not abort parsing by themselves.
                m_builder.setErrorHandler(handler);
            }
            Document document = m_builder.parse(is);
            if (document != null) {
                document.toString();

                // Watermark fields are read only when exactly one Watermark element exists
                // anywhere in the document.
                NodeList lst = document.getElementsByTagName("Watermark");
                int nNum = lst.getLength();
                if (1 == nNum) {
                    fRes = true;
                    Node nodeTmp = lst.item(0);
                    if (nodeTmp != null) {
                        Element elemWatermark = (Element) nodeTmp;
                        if (elemWatermark != null) {
                            m_strText = GetWMValue(elemWatermark, "Text");
                            m_strFont = GetWMValue(elemWatermark, "Font");
                            // Each integer field becomes -1 when its tag is absent, as
                            // GetWMIntValue returns.
                            m_nStyle = GetWMIntValue(elemWatermark, "Style");
                            m_nColor = GetWMIntValue(elemWatermark, "Color");
                            m_nSize = GetWMIntValue(elemWatermark, "Size");
                            m_nAngle = GetWMIntValue(elemWatermark, "Angle");

                            // read header & footer 
                            String strTitle = GetWMValue(elemWatermark, "TitleText");
                            m_nTitleStyle = GetWMIntValue(elemWatermark, "TitleStyle");
                            m_strHeaderFont = GetWMValue(elemWatermark, "TitleFont");
                            m_nHeaderSize = GetWMIntValue(elemWatermark, "TitleFontSize");

                            // TitleText may pack both titles as <H>...</H> and <F>...</F>. If
                            // TitleText is absent, the value is "", so both results are null.
                            String strHeader = ExtractTag(strTitle, "H");
                            String strFooter = ExtractTag(strTitle, "F");

                            // If neither the header nor the footer bit is set, the header bit is
                            // added. For example, 0x14 becomes 0x15. An absent TitleStyle is -1,
                            // which has every bit set, so nothing is added.
                            if ((m_nTitleStyle & (WMTS_HEADER + WMTS_FOOTER)) == 0) {
                                m_nTitleStyle |= WMTS_HEADER; // default tag
                            }
                            // Untagged title text goes wholly to the header when the header bit is
                            // set, and to the footer otherwise.
                            if ((strHeader == null || strHeader.isEmpty()) && (strFooter == null || strFooter.isEmpty())) {   // text without H or F tag
                                if ((m_nTitleStyle & WMTS_HEADER) != 0) {
                                    strHeader = strTitle;
                                } else {
                                    strFooter = strTitle;
                                }
                            }

                            if (strHeader != null && !strHeader.isEmpty()) {
                                m_strHeaderText = strHeader;
                                // Left is tested before right and centred, so with several bits
                                // set the first match wins: for 0x15 the header alignment is 1.
                                // With no alignment bit set, the alignment is left unchanged.
                                if ((m_nTitleStyle & WMTS_LEFT_ALIGNED) != 0) {
                                    m_nHeaderAlignment = 1;
                                } else if ((m_nTitleStyle & WMTS_RIGHT_ALIGNED) != 0) {
                                    m_nHeaderAlignment = 2;
                                } else if ((m_nTitleStyle & WMTS_CENTRED) != 0) {
                                    m_nHeaderAlignment = 3;
                                } 
                            }

                            if (strFooter != null && !strFooter.isEmpty()) {
                                m_strFooterText = strFooter;
                                // The footer uses the separate 0x400, 0x800 and 0x1000 bits, with
                                // the same left, right, centred order.
                                if ((m_nTitleStyle & WMTS_LEFT_ALIGNED2) != 0) {
                                    m_nFooterAlignment = 1;
                                } else if ((m_nTitleStyle & WMTS_RIGHT_ALIGNED2) != 0) {
                                    m_nFooterAlignment = 2;
                                } else if ((m_nTitleStyle & WMTS_CENTRED2) != 0) {
                                    m_nFooterAlignment = 3;
                                } 
                            }                                                                                           
                        }
                        fRes = true;
                    }
                } else {   // check for errors
                    // Without a single Watermark element, the reply is read as a command result
                    // and the watermark fields are left unchanged.
                    lst = document.getElementsByTagName("CmdResultCode");
                    nNum = lst.getLength();
                    if (1 == nNum) {
                        fRes = true;
                        Node nodeTmp = lst.item(0);
                        if (nodeTmp != null) {
                            Element elemTmp = (Element) nodeTmp;
                            // Takes the value of the element's first child, so the code must be
                            // plain text; a non-numeric value ends in the catch block.
                            String strErrCode = elemTmp.getFirstChild().getNodeValue();
                            if (strErrCode != null) {
                                m_nErrCode = Integer.parseInt(strErrCode);
                            }
                            // The description is read only for a non-zero code, and only when
                            // exactly one CmdResultDesc element exists.
                            if (m_nErrCode != 0) {  // c'è un errore
                                lst = document.getElementsByTagName("CmdResultDesc");
                                nNum = lst.getLength();
                                if (1 == nNum) {
                                    nodeTmp = lst.item(0);
                                    if (nodeTmp != null) {
                                        elemTmp = (Element) nodeTmp;
                                        m_strErrDescription = elemTmp.getFirstChild().getNodeValue();
                                    }
                                }
                            }
                        }
                    } else {
                        fRes = true;    // probabilmente si tratta di un documento senza watermark
                    }

                }
            }
        } catch (Exception ex) {
            // Parse failures, bad numbers and any other exception all end here. The message is
            // printed and, if an owner is set, shown through it.
            fRes = false;
            System.out.println("WatermarkHandler.Init Exception" + ex.toString());
            if (m_pOwner != null) {
                m_pOwner.ShowInfoMsg("WatermarkHandler.Init Exception " + ex.toString());
            }
        }

        return fRes;
    }

    /**
     * Stores the last error or fatal error passed to it and ignores warnings. Init never reads
     * these flags.
     */
    private class Validator extends DefaultHandler {

        public boolean validationError = false;
        public SAXParseException saxParseException = null;

        @Override
        public void error(SAXParseException exception) throws SAXException {
            validationError = true;
            saxParseException = exception;
        }

        @Override
        public void fatalError(SAXParseException exception) throws SAXException {
            validationError = true;
            saxParseException = exception;
        }

        @Override
        public void warning(SAXParseException exception) throws SAXException {
        }
    }
}
