/*
 * Provides the same owner lookup, property lookup, resource loading and toolbar-button setup as
 * BCActionBase, as a separate object for any VueAction. Prepare must be called first, because it
 * stores the bean and frame that GetOwner and GetProperty read, and it then loads the locale's
 * bundle. InsertButton creates the button from that bundle and wires clicks to the wrapped action.
 * GetOwner's progress lines go straight to stdout, while its results and other messages go through
 * ShowInfoMsg, which switches to the owner once it is resolved.
 */
package com.bc.amviewxbeans;

import com.cimmetry.core.DMSInfo;
import com.cimmetry.core.Property;
import com.cimmetry.gui.CButton;
import com.cimmetry.gui.CToolBar;
import com.cimmetry.gui.GUIFactory;
import com.cimmetry.gui.IconCache;
import com.cimmetry.util.Resources;
import com.cimmetry.vueaction.VueAction;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vueframe.VueFrame;

import java.util.Locale;
import java.util.ResourceBundle;

public class BCActionHelper
{
	/**
	 * The bundle name is used as given, with no "/" prefix; the action passed here receives the
	 * button's clicks.
	 */
	public BCActionHelper(VueAction action, String strResBundleName, String strButtonID)
	{
		m_strResBundleName = strResBundleName;
		m_strButtonID = strButtonID;
		m_action = action;
	}
	
	/**
	 * Reads only the frame and bean stored by Prepare, so before Prepare both are null and the
	 * owner stays unresolved. It tries the frame's application object first, then a DMS argument
	 * named "OwnerWrapper"; any exception leaves the owner null.
	 */
	public void GetOwner()
	  {
		  if (this.m_pOwner != null)
			  return;
		  try{
			  if (m_vf != null)
			  {
				  Object objTmp = m_vf.getApp ();
				  if (objTmp != null && objTmp instanceof JVueIntegration)
				  {
					  m_pOwner = (JVueIntegration)objTmp;
					  ShowInfoMsg ("GotOwner - " + this.m_strButtonID);
					  return;
				  }
				  
			  }
			  
			  if (m_VueBean != null)
		      {
				  System.out.println ("Have vueBeans");
	  
			      DMSInfo info = m_VueBean.getDMSInfo ();
			      if (info != null)
			      {
			    	  Property[] args = info.getDMSArguments ();
			    	  if (args != null)
			    	  {
			    		  	System.out.println  ("args " + args.length);
			    		  	for (int i = 0; i < args.length; i++)
			    		  	{
			    		  		System.out.println  ("args " + i + " " + args[i].getName());
			    		  		if (args[i].getName().equals ("OwnerWrapper"))
			    		  		{
			    		  			m_pOwner = (JVueIntegration)args[i].getAttribute ("Object");
			    		  			ShowInfoMsg  ("GotOwner - " + this.m_strButtonID);
			    		  			return;
			    		  		}
			    		  	}
			    	  }
			    	  else
			    	  {
			    		  System.out.println  ("No args");
			    	  }
			      }
			      else
			      {
			    	  System.out.println  ("No DMSInfo");
			      }
		      }
			  

		  }
		  catch(Exception ex)
		  {
			  System.out.println  ("Exception in GetOwner");
		  }
	  }
	  /**
	   * Returns the value of the first stored-bean DMS argument whose name matches exactly, or
	   * null when the bean, its DMS info or its arguments are null, or when nothing matches.
	   */
	  public String GetProperty (String strPropertyID)
	  {
		 String strValue = null;
		 ShowInfoMsg ("GetProperty -" + strPropertyID);
		 if (m_VueBean != null)
	     {
			 DMSInfo info = m_VueBean.getDMSInfo ();
			 if (info != null)
			 {
				 Property[] args = info.getDMSArguments ();
				 if (args != null)
				 {
					 for (int i = 0; i < args.length; i++)
					 {
						 if (args[i].getName().equals (strPropertyID))
						 {
							 strValue = args[i].getValue();
							 break;
						 }
					 }
				 }
			 }
		 }
		 ShowInfoMsg ("GetProperty -" + strPropertyID + " Result=" + strValue);
		 return strValue;
	  }
	  
	  /**
	   * The bean and frame are stored before GetOwner runs because GetOwner reads them. The locale
	   * falls back to "en" when no owner is found.
	   */
	  public void Prepare (VueBean vueBean, VueFrame vf)
	  {
		  m_VueBean = vueBean;
		  m_vf = vf;
		 String strLocale = "en";
		 GetOwner();
		 if (m_pOwner!= null)
		 {
			 strLocale = m_pOwner.getValue("LOCALE");
		 }
		 this.InitResources(strLocale);
	  }
	  
	  private VueBean  m_VueBean  = null;
	  private VueFrame m_vf       = null;
	  public String     m_strResBundleName = null;
	  public String     m_strButtonID = null;
	  public JVueIntegration  m_pOwner = null;
	  public CButton    m_btn = null;
	  private VueAction m_action = null;
	  public ResourceBundle m_Res = null;
	  public  Locale m_currentLocale = null;
	  
	  /**
	   * Unlike the action base class, the message carries no class-name prefix.
	   */
	  public void ShowInfoMsg(String strMessage)
	  {
	  	if ( m_pOwner!= null)
	  	  m_pOwner.ShowInfoMsg (strMessage);
	  	else
	      System.out.println (strMessage);
	  }

	protected void InitResources(String strLocale)
	{
		 m_currentLocale = new Locale(strLocale);
		 m_Res   = ResourceBundle.getBundle(m_strResBundleName, m_currentLocale);
	}
	
	/**
	 * The bundle entry is split with Resources.nextPart: the first part is skipped, the second is
	 * the icon name and the third is an optional tooltip. A failure prints the exception and its
	 * stack trace and leaves the button without an icon.
	 */
	public void InitButton (CButton btn, String strResID)
	   {
	    btn.setOpaque(false);
	    
	    try
	    {
	      String strRes= m_Res.getString (strResID);
	      StringBuffer bufRes = strRes == null ? null : new StringBuffer(strRes);

	      Resources.nextPart(bufRes);

	      String strIconName = Resources.nextPart(bufRes);
	      btn.setIcon(IconCache.loadIcon(strIconName));

	      String strToolTip = Resources.nextPart(bufRes);
	      if (strToolTip != null) {
	    	  btn.setToolTipText(strToolTip);
	      }
	    } catch (Exception ex){
	    	System.out.println("Exception on init button: " + ex.toString ());
	    	ex.printStackTrace();
	    }
	 }
	
	public void InsertButton(Object context)
	{
		if(context instanceof CToolBar)
	      {
	        CToolBar toolBar = (CToolBar)context;
	        m_btn = GUIFactory.createButton();
	        this.InitButton(m_btn, m_strButtonID);
	        toolBar.add(m_btn);
	        
	        // Clicks go to the wrapped action, not to this helper.
	        m_btn.addActionListener (m_action);
	        m_btn.setBorder (null);
	      }
	}
}
