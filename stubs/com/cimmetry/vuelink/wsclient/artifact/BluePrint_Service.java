// Stand-in for the BluePrint web-service client artifacts: the service, as a WSDL-to-Java tool makes it.
package com.cimmetry.vuelink.wsclient.artifact;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class BluePrint_Service extends Service
{
	public static final String NAMESPACE = "artifact.wsclient.vuelink.cimmetry.com";

	public BluePrint_Service(URL wsdlLocation, QName serviceName)
	{
		super(wsdlLocation, serviceName);
	}

	public BluePrint getBluePrint()
	{
		return getPort(new QName(NAMESPACE, "BluePrintPort"), BluePrint.class);
	}
}
