/*
 * Echoes every debug, info and error message to stdout, ignoring the throwable. When a debug
 * message contains "Freeing printing resources", it also sends event 812 to the bean, if a bean
 * was given.
 */
package com.bc.amviewxbeans;

import com.cimmetry.util.VueLogger;
import com.cimmetry.vuebean.VueBean;

public class BCLogListener implements VueLogger
{
	 public BCLogListener( VueBean vueBean)
	 {
		 m_vueBean = vueBean;
	 }

	   public void debug(String strMessage, Throwable throwable)
	   {
			   System.out.println (strMessage);
		   // The text may appear anywhere in the message, and only debug messages are checked.
		   if (strMessage.indexOf("Freeing printing resources") != -1)
		   {
			   if (m_vueBean != null)
				   m_vueBean.notifyVueEvent(1, 812 );
		   }
		   
	   }
	   
	   public void info(String strMessage, Throwable throwable)
	   {
		   System.out.println (strMessage);
	   }
	   
	   public void error(String strMessage, Throwable throwable)
	   {
		   System.out.println (strMessage);
	   }

	   public VueBean m_vueBean = null;
}
