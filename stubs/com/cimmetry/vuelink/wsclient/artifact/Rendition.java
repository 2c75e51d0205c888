// Stand-in for the BluePrint web-service client artifacts: Rendition, as a WSDL-to-Java tool makes it.
package com.cimmetry.vuelink.wsclient.artifact;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Rendition
{
	protected String name;

	public String getName() { return name; }
	public void setName(String value) { name = value; }
}
