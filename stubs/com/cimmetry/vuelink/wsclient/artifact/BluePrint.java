// Stand-in for the BluePrint web-service client artifacts: the service interface, as a WSDL-to-Java tool makes it.
package com.cimmetry.vuelink.wsclient.artifact;

import java.util.List;

import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;

@WebService(name = "BluePrint", targetNamespace = "artifact.wsclient.vuelink.cimmetry.com")
public interface BluePrint
{
	@WebResult(name = "ticket")
	String ping(@WebParam(name = "message") String strMessage);

	@WebResult(name = "rendition")
	Rendition getRendition(@WebParam(name = "docID") WsDocID docID, @WebParam(name = "sessionData") SessionData sd);

	@WebResult(name = "granted")
	boolean[] getPrivileges(@WebParam(name = "docID") WsDocID docID, @WebParam(name = "privileges") int[] arrPrivileges,
		@WebParam(name = "sessionData") SessionData sd);

	@WebResult(name = "markup")
	List<MarkupList> listMarkup(@WebParam(name = "docID") WsDocID docID, @WebParam(name = "markupID") String strMarkupID,
		@WebParam(name = "sessionData") SessionData sd);

	void saveMarkup(@WebParam(name = "markupData") byte[] data, @WebParam(name = "docID") WsDocID docID,
		@WebParam(name = "layers") List<MarkupList> layers, @WebParam(name = "markupID") String strMarkupID,
		@WebParam(name = "markupName") String strName, @WebParam(name = "markupType") String strType,
		@WebParam(name = "sessionData") SessionData sd);

	@WebResult(name = "data")
	byte[] download(@WebParam(name = "docID") WsDocID docID, @WebParam(name = "sessionData") SessionData sd);
}
