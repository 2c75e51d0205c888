// Stand-in for the AutoVue client's com.cimmetry.core.DocID: a document identifier handed to the print dialog.
package com.cimmetry.core;

public class DocID
{
}
