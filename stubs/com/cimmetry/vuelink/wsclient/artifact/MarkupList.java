// Stand-in for the BluePrint web-service client artifacts: MarkupList (a markup layer), as a WSDL-to-Java tool makes it.
package com.cimmetry.vuelink.wsclient.artifact;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class MarkupList
{
	protected String name;
	protected byte[] markupData;
	protected int markupDefColor;

	public String getName() { return name; }
	public void setName(String value) { name = value; }
	public byte[] getMarkupData() { return markupData; }
	public void setMarkupData(byte[] value) { markupData = value; }
	public int getMarkupDefColor() { return markupDefColor; }
	public void setMarkupDefColor(int value) { markupDefColor = value; }
}
