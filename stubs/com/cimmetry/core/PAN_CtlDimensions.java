// Stand-in for the AutoVue client's com.cimmetry.core.PAN_CtlDimensions: a paper size.
package com.cimmetry.core;

public class PAN_CtlDimensions
{
	public double x;
	public double y;

	public PAN_CtlDimensions(double dbX, double dbY)
	{
		x = dbX;
		y = dbY;
	}
}
