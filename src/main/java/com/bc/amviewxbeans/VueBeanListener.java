/*
 * A background thread that calls WaitForVueBeans and then calls InitListeners only when that wait
 * returns true.
 */
package com.bc.amviewxbeans;

public class VueBeanListener extends Thread
{
public JVueIntegration m_JVueIntegration = null;

VueBeanListener(JVueIntegration jvue)
{
m_JVueIntegration = jvue;
}//VueBeanListener

@Override
public void run()
{//run
if (m_JVueIntegration != null)
	{
	boolean fRes = m_JVueIntegration.WaitForVueBeans();
	if (fRes)
		m_JVueIntegration.InitListeners();
	}
}//run

}//VueBeanListener
