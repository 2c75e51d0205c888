// Stand-in for the BluePrint web-service client artifacts: Field, as a WSDL-to-Java tool makes it.
package com.cimmetry.vuelink.wsclient.artifact;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class Field
{
	protected String name;
	protected String value;

	public String getName() { return name; }
	public void setName(String value) { name = value; }

	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
