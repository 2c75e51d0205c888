// Stand-in for the BluePrint web-service client artifacts, as a WSDL-to-Java tool makes them.
@javax.xml.bind.annotation.XmlSchema(namespace = "artifact.wsclient.vuelink.cimmetry.com")
package com.cimmetry.vuelink.wsclient.artifact;
