/*
 * Adds a toolbar button to a viewer and has it fire a viewer event. addViewToContext first runs
 * Prepare, which resolves the owning JVueIntegration through GetOwner and loads the locale's
 * resource bundle through InitResources. It then checks an optional DMS argument through
 * GetProperty to decide whether the button is inserted and enabled. A click reaches
 * actionPerformed and then perform, which sends m_nEventID to the frame's original bean if there
 * is one, else to the performer bean. Every diagnostic passes through ShowInfoMsg, which writes to
 * stdout until an owner is found.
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

import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;

public class BCActionBase extends VueAction
{
	public BCActionBase(String strButtonID, int nEventID, String strProperty, boolean fSelectable)
	{
		// The superclass receives the bundle name with a leading "/", while InitResources loads it
		// by the plain name.
		super(strButtonID, "/" + RESOURCE_BUNDLE_NAME);

		m_nEventID = nEventID;
		m_strPropertyName = strProperty;
		m_fSelectable = fSelectable;
		m_strResBundleName = RESOURCE_BUNDLE_NAME;
		m_strButtonID = strButtonID;
		setSelectable (fSelectable);
	}
	
	/**
	 * The prefix is the runtime class's simple name, so each subclass labels its own messages.
	 */
	public void ShowInfoMsg(String strMessage)
	{
		if ( m_pOwner!= null)
		m_pOwner.ShowInfoMsg (m_strClassName + ":" + strMessage);
		else
			System.out.println (m_strClassName + ":" + strMessage);
	}
	
	private static final String RESOURCE_BUNDLE_NAME = "EditMarkupAction";
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		perform();
	}
	
	/**
	 * Scans the performer bean's DMS arguments in order and returns the value of the first one
	 * whose name matches exactly, case-sensitively. It returns null when there is no bean, no DMS
	 * info, no arguments or no match.
	 */
	public String GetProperty (String strPropertyID)
	{
		 String strValue = null;
		 ShowInfoMsg ("GetProperty -" + strPropertyID);
		 VueBean vueBean = this.getPerformer ();
		 if (vueBean != null)
	     {
			 DMSInfo info = vueBean.getDMSInfo ();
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
	
	public String m_strPropertyName = null;
	public String m_strResBundleName = null;
	public int m_nEventID = 0;
	public String m_strButtonID = null;
	/**
	 * This is evaluated at construction through getClass, so a subclass instance gets the
	 * subclass's name, not "BCActionBase".
	 */
	public String m_strClassName = this.getClass ().getSimpleName();
	/**
	 * GetOwner sets this lazily and then keeps it, and ShowInfoMsg routes messages through it once
	 * it is set.
	 */
	public JVueIntegration m_pOwner = null;
	public CButton m_btn = null;
	public ResourceBundle m_Res = null;
	public  Locale m_currentLocale = null;
	// selectable property
	public boolean m_fSelectable = false;
	
	/**
	 * This must run before InitButton, since m_Res stays null until then. The locale is built from
	 * the language code alone, for example "en".
	 */
	protected void InitResources(String strLocale)
	{
		 m_currentLocale = new Locale(strLocale);
		 m_Res   = ResourceBundle.getBundle(m_strResBundleName, m_currentLocale);
	}
	
	/**
	 * The bundle entry is read as successive parts with Resources.nextPart: the first part is
	 * skipped, the second names the icon and the third, if present, is the tooltip. Any exception,
	 * such as a missing key or m_Res still null, is caught and logged, and the button is left
	 * without an icon.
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
	    	ShowInfoMsg("InitButton Exception " + ex.toString());
	    }
	 }
	
	/**
	 * Only a CToolBar context gets a button; any other context is ignored. The action registers
	 * itself as the listener, so a click runs actionPerformed and then perform.
	 */
	public void InsertButton(Object context)
	{
		if(context instanceof CToolBar)
	      {
	        CToolBar toolBar = (CToolBar)context;
	        m_btn = GUIFactory.createButton();
	        this.InitButton(m_btn, m_strButtonID);
	        toolBar.add(m_btn);
	        
	        m_btn.addActionListener (this);
	        m_btn.setBorder (null);
	      }
	}
	
	/**
	 * The arguments are not read here; GetOwner gets the frame and bean from the action itself.
	 * The locale stays "en" unless an owner was found, in which case the owner's "LOCALE" value is
	 * used.
	 */
	public void Prepare (VueBean vueBean, VueFrame vf)
	  {
		 String strLocale = "en";
		 GetOwner();
		 if (m_pOwner!= null)
		 {
			 strLocale = m_pOwner.getValue("LOCALE");
		 }
		 this.InitResources(strLocale);
	  }
	
	
	public void addViewToContext(Object context, String includedViews)
	{
		Prepare (this.getPerformer (), this.getFrame());
		boolean fEnable = true;
		// With no property name the button is always shown. With a name, a missing or empty value
		// disables it, "0" disables it, and any other value, such as "1", enables it.
		if (m_strPropertyName != null && ! m_strPropertyName.isEmpty())
		{
	        String strValue = GetProperty(m_strPropertyName);
	        if (strValue != null && ! strValue.isEmpty() )
	        {
	        	if( strValue.equals("0"))
	        	{
	        		fEnable = false;
	        	}
	        	else
	        		fEnable = true;
	        }
	        else
	        {
	        	// No property value so disabled
	        	fEnable = false;
	        }
		}
		if (fEnable)
		{
			this.InsertButton(context);
		}
		ShowInfoMsg ("Set enable " + fEnable);
		// This runs in both cases, so a hidden button also leaves the action disabled.
		setEnabled(fEnable);
	}
	
	
	  public void perform()
	  {
		ShowInfoMsg ("Perform Action!!!!");
		VueFrame vueframeTmp = getFrame();
		if (vueframeTmp != null)
		{
			// When the frame carries an original bean, preview mode is exited and printers are
			// freed before that bean is notified. The return keeps the performer from being
			// notified as well.
			VueBean vbOriginal = (VueBean)vueframeTmp.getFrameProperty("ORIGINAL_VUEBEAN");
			if (vbOriginal != null)
			{
				getFrame ().getVueController().exitPreviewMode();
				getFrame ().getVueController().freePrinters();
				vbOriginal.notifyVueEvent(1, m_nEventID);
				return;
			}
		}
		VueBean vueBean = this.getPerformer ();
		if (vueBean != null)
	    {
			vueBean.notifyVueEvent (1, this.m_nEventID);			
	    }
			
	  }

	  /**
	   * Returns at once when the owner is already set. Otherwise it tries the frame's application
	   * object, then a DMS argument named "OwnerWrapper" whose "Object" attribute is cast to the
	   * owner. Any exception, such as a failed cast, is caught, the owner stays null and Prepare
	   * falls back to "en".
	   */
	  public void GetOwner()
	  {
		  if (this.m_pOwner != null)
			  return;
		  try{
			  VueFrame vf = this.getFrame ();
			  if (vf != null)
			  {
				  Object objTmp = vf.getApp ();
				  if (objTmp != null && objTmp instanceof JVueIntegration)
				  {
					  m_pOwner = (JVueIntegration)objTmp;
					  ShowInfoMsg ("GotOwner - " + this.m_strButtonID);
					  return;
				  }
				  
			  }
			  VueBean vueBean = this.getPerformer ();
			  if (vueBean != null)
		      {
				  ShowInfoMsg ("Have vueBeans");
			      DMSInfo info = vueBean.getDMSInfo ();
			      if (info != null)
			      {
			    	  Property[] args = info.getDMSArguments ();
			    	  if (args != null)
			    	  {
			    		  	ShowInfoMsg  ("args " + args.length);
			    		  	for (int i = 0; i < args.length; i++)
			    		  	{
			    		  		ShowInfoMsg  ("args " + i + " " + args[i].getName());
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
			    		  ShowInfoMsg  ("No args");
			    	  }
			      }
			      else
			      {
			    	  ShowInfoMsg  ("No DMSInfo");
			      }
		      }
			  

		  }
		  catch(Exception ex)
		  {
			  ShowInfoMsg  ("Exception in GetOwner");
		  }
	  }
}
