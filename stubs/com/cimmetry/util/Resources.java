// Stand-in for the AutoVue client's com.cimmetry.util.Resources: resource strings are parts separated by ';'
// (label;icon;tooltip), and nextPart takes the next part off the front.
package com.cimmetry.util;

public class Resources
{
	public static String nextPart(StringBuffer buf)
	{
		if (buf == null || buf.length() == 0)
			return null;
		int nInd = buf.indexOf(";");
		if (nInd < 0)
			nInd = buf.length();
		String strPart = buf.substring(0, nInd).trim();
		buf.delete(0, Math.min(nInd + 1, buf.length()));
		return strPart;
	}
}
