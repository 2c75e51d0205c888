/*
 * Turns an XML tag list into a list of HotSpotHolder objects and then drives those holders as a
 * group. Init parses the stream, clears m_HotSpotsList, and calls InitFromList for TagListManual
 * and then for TagList. Each TagInstance becomes a holder: InitHotSpot fills it from the
 * TagInstance's attributes, and InitHotSpotRect fills it from the first ForLayout element. The
 * setters and UpdateHotspots forward to every non-null holder, and GetHolder hit-tests in list
 * order. A parse failure keeps the previous list, because the list is reset only after parsing
 * returns a document.
 */
package com.bc.amviewxbeans;

import com.cimmetry.vuebean.VueBean;

import java.awt.Color;
import java.awt.Point;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
Expected input: a document with a TagListManual and/or TagList element holding
TagInstance elements (attributes tag, objectID, type). Each TagInstance has
ForLayout children whose minX, minY, maxX, maxY attributes are the raw bits of
a double written as 16 hex digits, and whose layout attribute is the page index.
*/

public class HotSpotsHandler
{
/**
 * Built on the first Init call and reused for later parses.
 */
private DocumentBuilder m_builder = null;
/**
 * Init sets this to null before rebuilding, and InitFromList and AddHolder recreate it, so the
 * other methods test for null first.
 */
public ArrayList<HotSpotHolder> m_HotSpotsList = new ArrayList<HotSpotHolder>();

/**
 * The two 8-digit halves are parsed separately because Long.parseLong rejects a 16-digit value
 * with the top bit set, since it exceeds Long.MAX_VALUE. The high half is shifted up 32 bits and
 * ORed in: "3ff0000000000000" gives 0x3ff00000 and 0, which combine to 0x3FF0000000000000, or 1.0.
 * A string shorter than 16 characters, or one with non-hex digits, is caught and yields 0.0.
 * Characters past the sixteenth are ignored.
 */
public static double ConvertHexStrToDouble(String strHex)
{
double dbRes = 0.0d;
try
	{
	String str1 = strHex.substring(0,8);
	String str2 = strHex.substring(8,16);
	long lTmp1 = Long.parseLong(str1, 16);
	long lTmp2 = Long.parseLong(str2, 16);

	lTmp2 = lTmp2 | (lTmp1 << 32);
	dbRes = Double.longBitsToDouble(lTmp2);
	}
catch (Exception ex)
	{
	System.out.println("HotSpotsHandler.ConvertHexStrToDouble Exception " + ex.toString());
        System.out.println("String to Convert " + strHex);
	ex.printStackTrace();
	}
return dbRes;
}//ConvertHexStrToDouble

/**
 * Inverse of ConvertHexStrToDouble. The raw bits, NaN payloads included, are printed as 16
 * lowercase hex digits with leading zeros, so 1.0 becomes "3ff0000000000000".
 */
public static String ConvertDoubleToHexString(double doubleInput)
{
String strRes = "";
try
	{	
	long doubleAsLong = Double.doubleToRawLongBits(doubleInput);
	strRes = String.format("%016x", doubleAsLong);
	}
catch (Exception ex)
	{
	System.out.println("HotSpotsHandler.ConvertHexStrToDouble Exception " + ex.toString());
        System.out.println("Double to Convert " + doubleInput);
	ex.printStackTrace();
	}
return strRes;
}//ConvertDoubleToHexString


/**
 * Maps minX, minY, maxX and maxY to left, top, right and bottom. Bad hex becomes 0.0 inside
 * ConvertHexStrToDouble, so the catch here is reached only when the layout attribute fails
 * Integer.parseInt. In that case all four coordinates are left unchanged.
 */
public boolean InitHotSpotRect(HotSpotHolder pHolder, Element elemForLayout)
{
boolean fRes = true;

if (elemForLayout != null)
	{
	try
		{
		String strValue = elemForLayout.getAttribute("layout");
		if (strValue != null)
			pHolder.m_lPageNum = Integer.parseInt(strValue);

		strValue = elemForLayout.getAttribute("minX");
		if (strValue != null)
			pHolder.m_dbLeft = ConvertHexStrToDouble(strValue);

		strValue = elemForLayout.getAttribute("minY");
		if (strValue != null)
			pHolder.m_dbTop = ConvertHexStrToDouble(strValue);

		strValue = elemForLayout.getAttribute("maxX");
		if (strValue != null)
			pHolder.m_dbRight = ConvertHexStrToDouble(strValue);

		strValue = elemForLayout.getAttribute("maxY");
		if (strValue != null)
			pHolder.m_dbBottom = ConvertHexStrToDouble(strValue);

		fRes = true;
		}
	catch (Exception ex)
		{
		System.out.println("HotSpotsHandler.InitHotSpotRect Exception " + ex.toString());
		ex.printStackTrace();
		}
	}
return fRes;
}

/**
 * Returns false when there is no ForLayout element or an exception occurs. InitFromList then stops
 * reading the rest of its list.
 */
public boolean InitHotSpot(HotSpotHolder pHolder, Element elemTagInstance)
{
boolean fRes = false;

if (elemTagInstance != null)
	{
	try
		{
		String strValue = elemTagInstance.getAttribute("tag");
		if (strValue != null)
			pHolder.m_strTip = strValue;

		strValue = elemTagInstance.getAttribute("objectID");
		if (strValue != null)
			pHolder.m_strID = strValue;

		strValue = elemTagInstance.getAttribute("type");
		if (strValue != null)
			pHolder.m_strInfo = strValue;

		//get rectangle
		NodeList lstTmp = elemTagInstance.getElementsByTagName("ForLayout");
		if (lstTmp != null)
			{
			if (lstTmp.getLength() > 0)
				{
			 	//we want to get the first
				Node nodeTmp = lstTmp.item(0);
				if (nodeTmp != null)
					{
					Element elemForLayout = (Element) nodeTmp;
					fRes = InitHotSpotRect(pHolder, elemForLayout);
					}//if
				}//if		
			}//if
		}
	catch (Exception ex)
		{
		System.out.println("HotSpotsHandler.InitHotSpot Exception " + ex.toString());
		}
	}
return fRes;
}

/**
 * Acts only when the document holds exactly one element named strListName. With none or several it
 * returns true, so Init goes on to the next list.
 */
public boolean InitFromList(Document document, String strListName, boolean fManual, VueBean vb)
{
boolean fRes = true;

NodeList lstManual = document.getElementsByTagName(strListName);
if ((lstManual != null) && (lstManual.getLength() == 1))
	{
	Node nodeManual = lstManual.item(0);
	if (nodeManual != null)
		{
		Element elemManual = (Element) nodeManual;

		//TagInstance
		NodeList lst = elemManual.getElementsByTagName("TagInstance");
		if (lst != null)
			{
			if (lst.getLength() > 0)
				{
				HotSpotHolder pNewHolder;
				if (m_HotSpotsList == null)
					{
					m_HotSpotsList = new ArrayList<HotSpotHolder>();
					}
				int nNum = lst.getLength();
				if (nNum > 0)
					{
					for (int i = 0; i < nNum; i++)
						{
						Node nodeTmp = lst.item(i);
						if (nodeTmp != null)
							{
							Element elemTmp = (Element) nodeTmp;
							pNewHolder = new HotSpotHolder();
							// Names are numbered by list size at creation, so numbering continues
							// across both lists: after two TagListManual entries, the first
							// TagList entry is HS_2.
							pNewHolder.m_strName = "HS_" + m_HotSpotsList.size();
							
							pNewHolder.m_VueBean = vb;
							pNewHolder.m_fManual = fManual;
							
							// The holder is added before InitHotSpot runs, so a failing entry
							// remains in the list while the return below skips every later entry.
							m_HotSpotsList.add(pNewHolder);
							fRes = InitHotSpot(pNewHolder, elemTmp);
							if (!fRes)
								return fRes;
							}//if
						}//for
					}//if			
				}//if
			}//if
		}//if
	}//if
		
return fRes;
}//InitFromList
	

public boolean Init(InputStream is, VueBean vb)
{
boolean fRes = false;

try
	{
	if (m_builder == null)
		{
		// Namespace-aware and validating, with external general entities off and external DTD
		// access limited to an empty protocol list.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		m_builder = factory.newDocumentBuilder();
		if (m_builder == null)
			return false;
		}

	Document document = m_builder.parse(is);
	if (document != null)
		{
		// Stays null if neither list yields a TagInstance, because only InitFromList recreates it.
		m_HotSpotsList = null;
		
		// Manual tags are read first, so they precede TagList tags and win GetHolder lookups where
		// the two overlap. TagList is skipped if the manual pass fails.
		fRes = InitFromList(document, "TagListManual", true, vb);
		if (fRes)
			fRes = InitFromList(document, "TagList", false, vb);
		}
	}
catch (Exception ex)
	{
	System.out.println("HotSpotsHandler.Init Exception " + ex.toString());
	}
return fRes;
}//Init


public void AddHolder(HotSpotHolder pNewHolder)
{
if (pNewHolder == null)
	return;

if (m_HotSpotsList == null)
	m_HotSpotsList = new ArrayList<HotSpotHolder>();

m_HotSpotsList.add(pNewHolder);
}


public void SetVisible(boolean fVisible)
{
if (m_HotSpotsList != null)
	{
	HotSpotHolder pHolder;
	int nLen = m_HotSpotsList.size();
	for (int i = 0; i < nLen; i++)
		{
		pHolder = m_HotSpotsList.get(i);
		if (pHolder != null)
			pHolder.m_fVisible = fVisible;
		}
	}
}


public void SetColor(Color clr)
{
if (m_HotSpotsList != null)
	{
	HotSpotHolder pHolder;
	int nLen = m_HotSpotsList.size();
	for (int i = 0; i < nLen; i++)
		{
		pHolder = m_HotSpotsList.get(i);
		if (pHolder != null)
			pHolder.SetColor(clr);
		}
	}
}


public void SetNotDrawn()
{
if (m_HotSpotsList != null)
	{
	HotSpotHolder pHolder;
	int nLen = m_HotSpotsList.size();
	for (int i = 0; i < nLen; i++)
		{
		pHolder = m_HotSpotsList.get(i);
		if (pHolder != null)
			pHolder.SetNotDrawn();
		}
	}
}


public void UpdateHotspots(Point point)
{
if (m_HotSpotsList != null)
	{
	HotSpotHolder pHolder;
	int nLen = m_HotSpotsList.size();
	for (int i = 0; i < nLen; i++)
		{
		pHolder = m_HotSpotsList.get(i);
		if (pHolder != null)
			pHolder.Update(point);
		}
	}
}

/**
 * Returns the first holder in list order whose InHotSpot accepts the point, or null if none does.
 */
public HotSpotHolder GetHolder(Point point)
{
HotSpotHolder pHolder = null;

if (m_HotSpotsList != null)
	{
	HotSpotHolder pHolderTmp;
	int nLen = m_HotSpotsList.size();
	for (int i = 0; i < nLen; i++)
		{
		pHolderTmp = m_HotSpotsList.get(i);
		if (pHolderTmp != null)
			{
			if (pHolderTmp.InHotSpot(point))
				{
				pHolder = pHolderTmp;
				break;
				}
			}
		}
	}
return pHolder;
}	

/**
 * Takes the page from the first holder's VueBean and compares every holder with it. The holder's
 * page is offset by one, so m_lPageNum 0 counts when getPage returns 1.
 */
public int GetNumHotspotsCurrForPage()
{
int nNum = 0;
if ((m_HotSpotsList == null) || (m_HotSpotsList.isEmpty()))
	return nNum;

HotSpotHolder pHolderTmp;
HotSpotHolder pHolder0 = m_HotSpotsList.get(0);
VueBean vb = pHolder0.m_VueBean;
int nPage = vb.getPage();
int nLen = m_HotSpotsList.size();
for (int i = 0; i < nLen; i++)
	{
	pHolderTmp = m_HotSpotsList.get(i);
	if (pHolderTmp != null)
		{
		if (pHolderTmp.m_lPageNum + 1 == nPage)
			nNum++;
		}
	}
	
return nNum;
}//GetNumHotspotsCurrForPage

}//HotSpotsHandler
