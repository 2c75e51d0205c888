// Stand-in for the AutoVue client's com.cimmetry.core.PAN_CtlPoint: a point in document or world coordinates.
package com.cimmetry.core;

public class PAN_CtlPoint
{
	public double x;
	public double y;

	public PAN_CtlPoint(double dbX, double dbY)
	{
		x = dbX;
		y = dbY;
	}
}
