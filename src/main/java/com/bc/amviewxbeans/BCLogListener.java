package com.bc.amviewxbeans;

import com.cimmetry.util.VueLogger;
import com.cimmetry.vuebean.VueBean;

public class BCLogListener implements VueLogger
{
	 public BCLogListener( VueBean vueBean)
	 {
		 m_vueBean = vueBean;
	 }

	   public void debug(String paramString, Throwable paramThrowable)
	   {
			   System.out.println (paramString);
		   if (paramString.indexOf("Freeing printing resources") != -1)
		   {
			   if (m_vueBean != null)
				   m_vueBean.notifyVueEvent(1, 812 );
		   }
		   
	   }
	   
	   public void info(String paramString, Throwable paramThrowable)
	   {
		   System.out.println (paramString);
	   }
	   
	   public void error(String paramString, Throwable paramThrowable)
	   {
		   System.out.println (paramString);
	   }

	   public VueBean m_vueBean = null;
}
