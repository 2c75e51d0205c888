// Stand-in for the AutoVue client's insertion of a document into world coordinates: world = scale * document + offset.
package com.cimmetry.core;

public class PAN_CtlInsertion
{
	public PAN_CtlPoint scale = new PAN_CtlPoint(1.0, 1.0);
	public PAN_CtlPoint offset = new PAN_CtlPoint(0.0, 0.0);
}
