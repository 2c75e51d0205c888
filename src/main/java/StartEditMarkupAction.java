/*
 * Selectable button that starts and stops a markup editing session. If clicked while no session is
 * on, it shows a popup of the redline layer definitions stored on the frame. Each item is named by
 * its 1-based position and shows the layer's color. Choosing an item comes back through
 * actionPerformed to performSubAction, which sends that name along with event 777. If a session is
 * already on, or there are no layer definitions, the click goes straight to perform.
 */
import com.bc.amviewxbeans.BCActionHelper;
import com.cimmetry.gui.CAbstractButton;
import com.cimmetry.gui.CMenuItem;
import com.cimmetry.gui.CPopupMenu;
import com.cimmetry.gui.GUIFactory;
import com.cimmetry.vueaction.VueAction;
import com.cimmetry.vuebean.VueBean;
import com.cimmetry.vuebean.event.VueEvent;
import com.cimmetry.vueframe.VueFrame;
import com.cimmetry.vuelink.wsclient.artifact.MarkupList;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * This action starts / stops markup editing.<br>
 * When editing is started from the button, a popup menu with the available
 * redline layers is shown.
 */
public class StartEditMarkupAction extends VueAction {
    private static final boolean VERBOSE = true;
    private static final String RESOURCE_BUNDLE_NAME = "EditMarkupAction";

    private static final String START_EDIT_MARKUP_POPUP_MENU_NAME = "STARTEDITMARKUP";
    private static final String BUTTON_ID = "START_EDIT_REDLINES";
    /**
     * Static, so all instances share it. onFileEvent sets it when a load completes, and nothing
     * here clears it.
     */
    private static boolean m_fFileLoaded = false;
    public BCActionHelper m_BtnHelper = null;

    public StartEditMarkupAction() {
        super(BUTTON_ID, '/' + RESOURCE_BUNDLE_NAME);
        setSelectable(true);
        setViewListener(true);
        // Sets VueAction's field "e" by reflection. If the field is missing or cannot be written,
        // SetBooleanField only prints the stack trace and construction carries on.
        SetBooleanField("e", true);
        m_BtnHelper = new BCActionHelper(this, RESOURCE_BUNDLE_NAME, BUTTON_ID);
    }

    public void perform() {
        System.out.println("StartEditMarkupAction - Perform Action!") ;
        VueBean vueBean = getPerformer();
        if (vueBean != null) {
            // The selected state is copied from the stored profile option rather than flipped
            // here. The default argument false applies when the option is absent.
            boolean select = vueBean.getProfile().getBoolean("Options", "EditMarkupsSession", false);
            System.out.println("Action StartEditMarkup111 - selected = " + select );
            this.setSelected(select);
            // Both the helper and its owner are checked. Without an owner the save preparation is
            // skipped, but the event is still sent.
            if(m_BtnHelper != null && m_BtnHelper.m_pOwner!= null){
                m_BtnHelper.m_pOwner.PrepareSaveRedlines();
            }
            vueBean.notifyVueEvent(3,
                    777);

        }
    }

    /**
     * Sets a boolean field declared in VueAction through reflection.
     */
    protected void SetBooleanField(String fieldName, boolean value) {
        try {
            // The lookup is on VueAction itself, because getDeclaredField only sees fields
            // declared by that exact class and not by this subclass. setAccessible lets a private
            // field be written.
            Field field = VueAction.class.
                    getDeclaredField(fieldName);
            field.setAccessible(true);
            field.setBoolean(this, value);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    public void addViewToContext(Object context, String includedViews) {
        System.out.println("StartEditMarkupAction - addViewToContext!") ;
        m_BtnHelper.Prepare(getPerformer(), getFrame());
        boolean fEnable = true;
        // The button appears only when EnableRedlines is non-empty and not "0". For example, "1"
        // enables it, while "" or null disables it and the button is not inserted.
        String strValue = m_BtnHelper.GetProperty("EnableRedlines");
        if(strValue != null && !strValue.isEmpty()){
            if(strValue.equals("0")){
                fEnable = false;
            }else{
                fEnable = true;
            }
        }else{
            fEnable = false;
        }
        if(fEnable) {
            m_BtnHelper.InsertButton(context);
        }
        setEnabled(fEnable);
    }
    /**
     * Perform sub-action
     *
     * @param subActionName
     */
    public void performSubAction(String subActionName) {
    	System.out.println("Perform SubAction!!!!");
    	VueBean vueBean = getPerformer();
        if (vueBean != null) {
            boolean select = vueBean.getProfile().getBoolean("Options", "EditMarkupsSession", false);
            System.out.println("Action StartEditMarkup111 - selected = " + select );
            this.setSelected(select);
            // Unlike perform, this passes the menu item's name as a third argument, for example
            // "2" for the second layer. PrepareSaveRedlines is not called on this path.
            vueBean.notifyVueEvent(3,
                    777, subActionName);
        }
    }
    
	/**
	 * Current Edit Markup state.
	 * @return
	 */
	public boolean GetEditMarkupState() {
		boolean fRes = false;
		VueBean vueBean = getPerformer();
		if (vueBean != null) {
			try{
				// Any exception from the profile lookup is printed and the state reads as false,
				// which is also the result when there is no performer.
				fRes = vueBean.getProfile().getBoolean("OPTIONS", "EditMarkupsSession", false);
			}catch(Exception ex){
				System.out.println("SaveEditMarkupState Exception"+ex.toString());
			}
		}
		return fRes;
	}


    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        // Sources that are not CAbstractButton are ignored. The popup items built below register
        // this action as their listener, so their clicks return here and go by name to
        // performSubAction.
        if (source instanceof CAbstractButton) {
            if (source instanceof CMenuItem) {
                CMenuItem item = (CMenuItem) source;
                String strItem = item.getName();
                performSubAction (strItem);
            } else {
                // When a session is already on, the click ends it through perform without showing
                // the menu.
                boolean fSetEditMode = !GetEditMarkupState();
                if (!fSetEditMode) {
                    perform();
                    return;
                }
                CPopupMenu menuPrv = GUIFactory.createPopupMenu();
                if (menuPrv != null) {
                    try {
                        VueFrame vueframeTmp = getFrame();
                        // With no frame, or when createPopupMenu returns null, the click does
                        // nothing.
                        if (vueframeTmp != null) {
                            List<MarkupList> lstRedDefs = (List<MarkupList>) vueframeTmp.getFrameProperty("RED_LAER_DEFS");
                            // A missing or empty layer list skips the menu and calls perform
                            // directly.
                            if (lstRedDefs != null && lstRedDefs.size() > 0) {
                                MarkupList  pLayer;
                                Iterator<MarkupList> it = lstRedDefs.iterator();
                                // Indices start at 1, so the first layer's item is named "1", and
                                // that name is what performSubAction later receives.
                                int nInd = 1;
                                boolean fFirstLayer = true;
                                while(it.hasNext()){    
                                    pLayer = it.next();
                                    CMenuItem item = GUIFactory.createMenuItem();
                                    item.setText(pLayer.getName());
                                    String strInd = Integer.toString(nInd);
                                    item.setName(strInd);
                                    item.addActionListener(this);
                                    // the stored color has red and blue swapped
                                    Color clrEnt = new Color (pLayer.getMarkupDefColor());
                                    int nRed = clrEnt.getRed();
                                    int nBlue= clrEnt.getBlue();
                                    int nGreen= clrEnt.getGreen();
                                    // Example: a stored value of 0x0000FF gives a Color with blue
                                    // 255 and red 0. After the swap, red is 255, so the icon shows
                                    // pure red.
                                    clrEnt = new Color (nBlue, nGreen, nRed);
                                    item.setIcon(new RedlineColorIcon(clrEnt));
                                    menuPrv.add(item);
                                    nInd++;
                                }
                                CAbstractButton btnPressed = (CAbstractButton) source;
                                Rectangle rcBtn = btnPressed.getBounds();
                                // The menu opens at the button's left edge, one button height
                                // down, so it sits just below the button. Returning here means
                                // perform runs only after an item is chosen.
                                menuPrv.show((Component) source, 0, rcBtn.getSize().height);
                                return;
                            } else {
                                perform();
                            }
                        }
                    }catch (Exception ex){
                        // Exceptions while building or showing the menu are only printed, and the
                        // click then has no further effect.
                        ex.printStackTrace();
                    }
                }
            }
        }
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
