// Stand-in for the VueLink web-service client's com.cimmetry.vuelink.wsclient.DMS: where the BluePrint WSDL is.
package com.cimmetry.vuelink.wsclient;

public class DMS
{
	public static String WSDL = null;
}
