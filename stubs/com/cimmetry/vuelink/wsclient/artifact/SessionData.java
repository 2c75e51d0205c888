// Stand-in for the BluePrint web-service client artifacts: SessionData, as a WSDL-to-Java tool makes it.
package com.cimmetry.vuelink.wsclient.artifact;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class SessionData
{
	protected List<Field> data;

	public List<Field> getData()
	{
		if (data == null)
			data = new ArrayList<Field>();
		return data;
	}
}
