/*
 * Print button that sends event 780 to the viewer bean when clicked. Whether it appears is decided
 * once, in addViewToContext, from the EnablePrintCmd property. A missing, empty or "0" value
 * leaves the button disabled and out of the toolbar; any other value inserts and enables it. File
 * events only log, except that a finished load is recorded in a static flag.
 */
import com.bc.amviewxbeans.BCActionHelper;
import com.cimmetry.vueaction.VueAction;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vuebean.event.VueEvent;

import java.awt.event.ActionEvent;

public class PrintActionEx extends VueAction{
	private static final boolean VERBOSE = true;
	private static final String RESOURCE_BUNDLE_NAME = "EditMarkupAction";
	private static final String BUTTON_ID = "PRINT_EX";
	
	public BCActionHelper m_BtnHelper = null;
	/**
	 * Static, so every instance shares it. It is set when a progress event carries "100" and is
	 * not reset here.
	 */
	private static boolean m_fFileLoaded = false;

	public PrintActionEx() {
		super(BUTTON_ID, '/' + RESOURCE_BUNDLE_NAME);
		setViewListener(true);
		m_BtnHelper =  new BCActionHelper(this, RESOURCE_BUNDLE_NAME, BUTTON_ID);
	}

	public void perform() {
		System.out.println("Perform Action Print!!!!"); 
		VueBean vueBean = getPerformer();
		if (vueBean != null) {
			vueBean.notifyVueEvent (
				1,
				780
			);
		}
	}
	
	public void addViewToContext(Object context, String includedViews) {
		m_BtnHelper.Prepare(getPerformer(), getFrame());
		boolean fEnable = true;
		// Worked cases: "1" or "true" enable the button, while null, "" and "0" disable it.
		// Nothing inserts the button later, so a disabled button stays absent from this toolbar.
		String strValue = m_BtnHelper.GetProperty("EnablePrintCmd");
		if (strValue == null || strValue.isEmpty()) {
			fEnable = false;
		} else {
			if (strValue.equals("0")) {
				fEnable = false;
			} else {
				fEnable = true;
			}

		}
		if (fEnable) {
			m_BtnHelper.InsertButton(context);
		}
		System.out.println("Set PrintActionEx enable " + fEnable);
		setEnabled(fEnable);
		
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
				// The load flag is set only for the exact text "100"; lower progress values leave
				// it unchanged.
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
