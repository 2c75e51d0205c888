/*
 * Toolbar toggle that sends event 782 to the viewer bean when clicked, and keeps its enabled and
 * selected state in step with the loaded file. CheckState decides both. It enables the button only
 * for file type 1 with a color depth of 1, and marks it selected when getImageEx(2) returns 1.
 * addViewToContext runs that check when the toolbar is built. If the check fails, the toolbar is
 * kept in m_Toolbar; when a load later completes, onFileEvent reruns the check and inserts the
 * button then.
 */
import com.bc.amviewxbeans.BCActionHelper;
import com.cimmetry.core.PAN_CtlFileInfo;
import com.cimmetry.vueaction.VueAction;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vuebean.event.VueEvent;

import java.awt.event.ActionEvent;

public class InvertExAction extends VueAction{
	private static final boolean VERBOSE = true;
	private static final String RESOURCE_BUNDLE_NAME = "EditMarkupAction";
	private static final String BUTTON_ID = "INVERT_EX";
	/**
	 * Helper that prepares the button and inserts it into a toolbar. onFileEvent reads its m_btn
	 * field and inserts the button only while that field is null.
	 */
	public BCActionHelper m_BtnHelper = null;
	/**
	 * CheckState writes this value, and its callers pass it to setSelected. It is reset to false
	 * on every check, so an earlier selection never outlives a file that fails the test.
	 */
	public boolean m_fSelected = false;
	public Object m_Toolbar= null;

	public InvertExAction() {
		super(BUTTON_ID, '/' + RESOURCE_BUNDLE_NAME);
		setViewListener(true);
		m_BtnHelper =  new BCActionHelper(this, RESOURCE_BUNDLE_NAME, BUTTON_ID);
		setSelectable(true);
		// Starts disabled. Only a true result from CheckState turns it on, either in
		// addViewToContext or when a load completes.
		setEnabled(false);
	}

	public void perform() {
		System.out.println("Perform InvertExAction!!!!");
		VueBean vueBean = getPerformer();
		if (vueBean != null) {
			vueBean.notifyVueEvent (
				1,
				782
			);
		}
	}
	
	/**
	 * Enabled only for monochrome images; selected when the image is shown inverted.
	 */
	public boolean CheckState() {
	
		System.out.println("InvertExAction CheckState");
		boolean fEnable = false;
		
		VueBean vueBean = getPerformer();
		m_fSelected = false;
		if (vueBean != null ) {
			int nType  =vueBean.getFileType();
			if(nType  == 1){
				PAN_CtlFileInfo fi = vueBean.getFileInfo();
				if(fi != null){
					System.out.println("InvertExAction ColorDepth = " + fi.getColorDepth());
				}
				// The null check is repeated here, so a missing file info leaves the action
				// disabled instead of throwing.
				if(fi != null && 1 == fi.getColorDepth()){
					fEnable = true;
					// getImageEx(2) must return exactly 1L; any other value, such as 0, leaves the
					// button unselected.
					if (vueBean.getImageEx(2) == 1L) m_fSelected = true;
					else m_fSelected = false;
				}
			}else{
			    System.out.println("InvertExAction - FileType = " + nType);
				fEnable = false;
			}
		} else {
			System.out.println("InvertExAction - no VueBeans!!!");
			fEnable = false;
		}
		return fEnable;
	}
	
	public void addViewToContext(Object context, String includedViews) {
		m_BtnHelper.Prepare(getPerformer(), getFrame());
		boolean fEnable = CheckState();
		if(fEnable) {
			m_BtnHelper.InsertButton(context);
		}else{
			// remember the toolbar so the button can be inserted once a suitable file is loaded
			m_Toolbar = context;
		}
		setEnabled(fEnable);
		setSelected(m_fSelected);
	}


	@Override
	public void actionPerformed(ActionEvent event) {
		perform();		
	}

	public void onFileEvent(VueEvent e) {
		switch (e.getEvent()) {
		case 4:
			System.out.println("InvertExAction VueEvent.ONSETFILE");
			break;
		case 18:
			System.out.println("InvertExAction VueEvent.ONPAGELOADED");
			break;
		case 9:
			System.out.println("VueEvent.ONPROGRESS");
			Object objParam = e.getParameter();
			if(objParam!= null){
     			String  strParam = objParam.toString();
				// A parameter whose text is exactly "100" counts as load complete; other values,
				// such as "50", only log.
				if(strParam.equals("100")){
					System.out.println("InvertExAction ActionListener - File Loaded");
					VueBean vueBean = getPerformer();
					if (vueBean != null) {
						vueBean.notifyVueEvent(
								1,
								799
						);
					}
					// Rechecks against the newly loaded file. The button is inserted only if a
					// toolbar was remembered earlier and the helper has no button yet, so it is
					// never added twice.
					boolean fEnable = CheckState();
					if(fEnable){
						if(m_Toolbar != null && m_BtnHelper.m_btn == null){
							m_BtnHelper.InsertButton(m_Toolbar);
						}
					}
					setEnabled(fEnable);
					setSelected(m_fSelected);
				}
			}
		break;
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
