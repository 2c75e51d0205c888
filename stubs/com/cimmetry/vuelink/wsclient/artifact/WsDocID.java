// Stand-in for the BluePrint web-service client artifacts: WsDocID, as a WSDL-to-Java tool makes it.
package com.cimmetry.vuelink.wsclient.artifact;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class WsDocID
{
	protected String workflowID;
	protected String assetID;
	protected String ID;

	public String getWorkflowID() { return workflowID; }
	public void setWorkflowID(String value) { workflowID = value; }

	public String getAssetID() { return assetID; }
	public void setAssetID(String value) { assetID = value; }

	public String getID() { return ID; }
	public void setID(String value) { ID = value; }
}
