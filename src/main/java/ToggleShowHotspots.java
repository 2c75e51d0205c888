/*
 * Selectable toolbar toggle for hotspot display; a click sends event 779 to the viewer bean. When
 * the toolbar is built, it first makes sure the frame holds a HotSpotManager. It then takes
 * enablement from HotspotsEnable and the initial selected state from HotspotsVisible, each true
 * only for a non-empty value other than "0". The button is inserted only when enabled. File and
 * view events only log, except that a finished load sets a static flag.
 */
import com.bc.amviewxbeans.BCActionHelper;
import com.cimmetry.vueaction.VueAction;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vuebean.event.VueEvent;
import com.cimmetry.vueframe.hotspot.HotSpotManager;

import java.awt.event.ActionEvent;

public class ToggleShowHotspots extends VueAction{
	private static final boolean VERBOSE = true;
	private static final String RESOURCE_BUNDLE_NAME = "EditMarkupAction";
	private static final String BUTTON_ID = "TOGGLE_SHOW_HOTSPOTS";

	public BCActionHelper m_BtnHelper = null;
	private static boolean m_fFileLoaded = false;

	public ToggleShowHotspots() {
		super(BUTTON_ID, '/' + RESOURCE_BUNDLE_NAME);
		setViewListener(true);
		setSelectable(true);
		m_BtnHelper =  new BCActionHelper(this, RESOURCE_BUNDLE_NAME, BUTTON_ID);
	}

	public void perform() {
		System.out.println("Perform Action ToggleShowHotspots!"); 
		VueBean vueBean = getPerformer();
		if (vueBean != null) {
			vueBean.notifyVueEvent (
				1,
				779
			);
		}
	}		
	/**
	 * Returns the frame's hotspot manager, creating and storing it on first use.
	 * @return HotSpotManager
	 */	
	private HotSpotManager getHotSpotManager() {

		// The manager is stored as the frame property "HOTSPOT_MANAGER", so later calls on the
		// same frame return the instance created first instead of building a new one.
		HotSpotManager hsm = (HotSpotManager)getFrame().getFrameProperty("HOTSPOT_MANAGER");
		if (hsm == null) {
			hsm = new HotSpotManager(getPerformer());
			getFrame().setFrameProperty("HOTSPOT_MANAGER", hsm);
		} 
		return hsm;
	}

	public void addViewToContext(Object context, String includedViews) {
		
		m_BtnHelper.Prepare(getPerformer(), getFrame());
		// Called only for its side effect: the manager is created and stored before the button is
		// set up, and the returned value is dropped.
		getHotSpotManager();
	
		VueBean vueBean = getPerformer();
		boolean fEnable = true;
		boolean fSelected = false;
		vueBean.getFile();
		

	    String strValue = m_BtnHelper.GetProperty("HotspotsEnable");
		if(strValue != null && !strValue.isEmpty()){
			if(strValue.equals("0")){
				fEnable = false;
			}else{
				fEnable = true;
			}
		}else{
			fEnable = false;
		}
		// Selection is read independently of enablement. HotspotsVisible "1" with HotspotsEnable
		// "0" still marks the action selected, while leaving it disabled and out of the toolbar.
		strValue = m_BtnHelper.GetProperty("HotspotsVisible");
		if(strValue != null && !strValue.isEmpty()){
			if(strValue.equals("0")){
				fSelected = false;
			}else{
				fSelected = true;
			}
		}else{
			fSelected = false;
		}
		
		if (fEnable) {
			m_BtnHelper.InsertButton(context);
		}
		setEnabled(fEnable);
		setSelected(fSelected);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		perform();
	}

	public void onFileEvent(VueEvent e) {
		switch (e.getEvent()) {
		case 4:
			System.out.println("VueEvent.ONSETFILE");
			break;
		case 18:
			System.out.println("VueEvent.ONPAGELOADED");
		break;
		case 9:
			System.out.println("VueEvent.ONPAGELOADED");
			Object objParam = e.getParameter();
			if(objParam!= null){
     			String  strParam = objParam.toString();
				// Only the exact text "100" sets the flag; other progress values only log.
				if(strParam.equals("100")){
					System.out.println(" ActionListener - File Loaded");
					m_fFileLoaded = true;
				}
			}
		default:
			break;
		}
	}

	public void onViewEvent(VueEvent e) {
		 switch (e.getEvent()) {
         case 3011: 
                 System.out.println("VueEvent.ONENDPAINT");
         break;
         case 3020: 
                 System.out.println("VueEvent.ONVIEWCHANGED");
         break;
         case 3040: 
                 System.out.println("VueEvent.ONOPTIONSCHANGED");
         break;
         default:
                 break;
     }

	}

}
