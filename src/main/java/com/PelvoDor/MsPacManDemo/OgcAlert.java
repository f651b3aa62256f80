/*
 * Shows a one-message alert screen whose text and button behaviour come from a shared static alert
 * code. A caller sets m_current_alert before the activity starts. onCreate loads the layout and
 * passes that code to setAlert, which swaps it for a category value and writes the matching
 * message into the text view. The accept button stays visible only when the category is zero or
 * less, and touching it while the category is zero opens the main menu; touching the cancel button
 * closes the screen. Focus and click listeners swap button artwork and move focus, and a Flurry
 * session runs from onStart to onStop.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.PelvoDor.OGCLite.EventHandle;
import com.flurry.android.FlurryAgent;

public class OgcAlert extends BaseActivity {
	Button ogcAcceptButton;
	Button menuBackButton;
	
	protected TextView m_AlertText = null;
	protected String m_AlertTextString;
	
	public static final int ALERT_TYPE_NOT_LOGGED_IN = 0;
	public static final int ALERT_TYPE_LOGIN_ERROR = 2;
	public static final int ALERT_TYPE_PASSWD_ERROR = 3;
	public static final int ALERT_TYPE_SCREEN_NAME_ERROR = 4;
	public static final int ALERT_TYPE_NULS_LOGIN_ERROR = 5;
	public static final int ALERT_TYPE_NULS_ACCOUNT_CREATED = 6;
	public static final int ALERT_TYPE_DEFAULT = 7;
	
	/**
	 * Static, so it carries the incoming code into onCreate and lasts across instances. setAlert
	 * overwrites it with a category, and the accept touch handler sets it to -1 after opening the
	 * main menu.
	 */
	public static int m_current_alert = 0;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
    	public void onClick(View v) {
    		goToScreen(v); 
    	}
    };
    
	/**
	 * Switches each button's background between its "on" drawable and its plain drawable as focus
	 * arrives or leaves. Views other than the two buttons are left alone.
	 */
	private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener () {

		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus)
			{
				if (v == ogcAcceptButton)
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_yes_on));
				else if (v == menuBackButton)
				    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_cancel_on));
			}
			else
			{
				if (v == ogcAcceptButton)
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_yes));
				else if (v == menuBackButton)
				    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_cancel));
			}
		}
		
	};
    

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ogc_alert);
         
        m_AlertText = new TextView(this);
        // setAlert must run after this assignment, because setAlertMessage writes into whatever
        // m_AlertText refers to at that point.
        m_AlertText = (TextView) findViewById(R.id.ogc_alert_view);
        // After this call m_current_alert holds the category, not the incoming code. The
        // visibility check below depends on that.
        setAlert(m_current_alert);
          
        ogcAcceptButton = (Button)findViewById(R.id.ogc_accept_button);
        ((MenuButton) ogcAcceptButton).init(MenuImageFactory.menuImageCreator(this, 0, MenuImageFactory.ICON_OGC_ACCEPT, getResources().getString(R.string.label_yes)));
        ogcAcceptButton.setOnClickListener(mOnClickListener);
        ogcAcceptButton.setFocusableInTouchMode(true);
        ogcAcceptButton.setOnTouchListener(new View.OnTouchListener()
		{
			// Focus is requested on every touch event. Only category 0 does more: it starts
			// MainMenu and sets the category to -1, so later events only move focus. This activity
			// is not finished. Returning true consumes the event, so a touch does not also reach
			// the click listener.
			public boolean onTouch(View view, MotionEvent event)
			{
				view.requestFocus();				
				switch (m_current_alert)
				{
					case ALERT_TYPE_NOT_LOGGED_IN:
					{
						Intent openMainMenu = new Intent(OgcAlert.this, MainMenu.class);
						startActivity(openMainMenu);
						m_current_alert = -1;
					}
						break;
				}		
				return true;
			}
		});
         
        // For example, code 100 gives category 1 and hides the button, while code 104 or an
        // unrecognised code gives 0 and keeps it visible.
        if (m_current_alert > 0)
        {
        	ogcAcceptButton.setVisibility(View.INVISIBLE);
        }
        
        menuBackButton = (Button)findViewById(R.id.menu_back_button);
        ((MenuButton) menuBackButton).init(MenuImageFactory.menuImageCreator(this, 0, MenuImageFactory.ICON_OGC_BACK, getResources().getString(R.string.label_cancel)));
        menuBackButton.setOnClickListener(mOnClickListener);
        menuBackButton.setFocusableInTouchMode(true);
        menuBackButton.setOnTouchListener(new View.OnTouchListener()
		{
			// Closes the screen on the first touch event of any kind, even a press that never
			// turns into a click.
			public boolean onTouch(View view, MotionEvent event)
			{
				view.requestFocus();				
				finish();
				return true;
			}
		});
    }
    
    /**
     * Maps an event or error code to a message and, for most codes, a new category. Codes 3400
     * through 3606 set only the message and leave m_current_alert as it was. The method ends by
     * pushing the text into the view.
     */
    public void setAlert(int alert_id)
    {
    	switch (alert_id)
    	{
    		case EventHandle.NULS_CantFindServer:
    			m_AlertTextString = "There has been a problem with the server.\nPlease try again later.";
    			m_current_alert = ALERT_TYPE_DEFAULT;
    			break;
    		case EventHandle.NULS_GetLeaderboardError:
    			m_AlertTextString = "There has been a problem with the Leaderboard.\nPlease try again later.";
    			m_current_alert = ALERT_TYPE_DEFAULT;
    			break;
    		case -1234:
    			m_AlertTextString = "Unable to connect to the network.  Please\nensure that you have an active internet\nconnection and try again.";
    			m_current_alert = ALERT_TYPE_NULS_ACCOUNT_CREATED;
    			break;
    		case 100:
    			m_AlertTextString = "Please enter an e-mail address that is between 4 and 256 characters long.";
    			m_current_alert = 1;
    			break;
    		case 101:
    			m_AlertTextString = "Please enter a password that is between 4 and 30 characters long.";
    			m_current_alert = 2;
    			break;
    		case 102:
    			m_AlertTextString = "Please enter a screen name that is between 3 and 16 characters long.";
    			m_current_alert = 3;
    			break;
    		case 104:
    			m_AlertTextString = "You are currently not logged in to a user profile. Your progress will not be saved unless you login. Would you like to log in now?";
    			m_current_alert = ALERT_TYPE_NOT_LOGGED_IN;
    			break;
    		case 3400:
    		case 3402:
    			m_AlertTextString = " Your password cannot be retrieved.\nPlease check your information and try again.";
				break;
    		case 3500:
    		case 3502:
    			m_AlertTextString = " There has been a problem registering your account.\nPlease try again later.";
				break;
    		case 3503:
    			m_AlertTextString = " Please select a different Username.\nThe Username you have chosen is already in use.";
				break;
    		case 3504:
				m_AlertTextString = " Please select a different Username.\nUsernames must be 3-16 characters long\nand may only contain A-Z, 0-9, ., and _ .";
				break;
    		case 3505:
    			m_AlertTextString = " Please select a different email address.\nThe address provided is already in use.";
				break;
    		case 3506:
    			m_AlertTextString = " Please check your email address.\nThe address provided does not appear to be valid.";
				break;
    		case 3507:
    			m_AlertTextString = " Your first name must be 2-50 characters long\nand may only contain A-Z, ', _, and - .";
				break;
    		case 3508:
    			m_AlertTextString = " Your last name must be 2-50 characters long\nand may only contain A-Z, ', _, and - .";
    			break;
    		case 3509:
    			m_AlertTextString = " Your password must be 4-30 characters long\nand may only contain\nA-Z, 0-9, ., _, -, @, #, $, %, !, and * .";
				break;
    		case 3606:
    			m_AlertTextString = " Please check your email address.\nThe address provided does not appear to be valid.";
    			break;
    		case EventHandle.NULS_AccountCreated:
    			m_AlertTextString = "Thanks for joining our community.\nYour account has been created.\nTo check out more games utilizing the\nUniteSDK, please visit\nwww.unitesdk.com.";
    			m_current_alert = ALERT_TYPE_NULS_LOGIN_ERROR;
    			break;
    		case EventHandle.NULS_LoginError:
    			m_AlertTextString = "There has been a problem logging in. Please check your information and try again.";
    			m_current_alert = ALERT_TYPE_SCREEN_NAME_ERROR;
    			break;
    		default:
    			m_AlertTextString = "There has been a problem logging in. Please check your information and try again.";
    			m_current_alert = ALERT_TYPE_NOT_LOGGED_IN;
    			break;	
    	}
    	setAlertMessage();
    }
    
    private void setAlertMessage()
    {
    	// Copies the whole string, from offset 0 to its full length, into the text view.
    	m_AlertText.setText(m_AlertTextString.toCharArray(), 0, m_AlertTextString.length());
    }

    @Override
    public void onResume()
    {
    	super.onResume();
    	// Restores the focusability that goToScreen turns off on the accept button, so it can take
    	// focus again when the screen comes back.
    	if (ogcAcceptButton != null)
    		ogcAcceptButton.setFocusable(true);
    	if (ogcAcceptButton != null)	
    	    ogcAcceptButton.setFocusableInTouchMode(true);
    }
    
    /**
     * Runs through the click listener on either button. The cast assumes both are MenuButton
     * instances. The accept button loses focusability first and the clicked button then regains
     * it, so clicking accept still leaves accept focused and selected.
     */
    public void goToScreen(View view)
    {
    	ogcAcceptButton.setFocusable(false);
    	ogcAcceptButton.setFocusableInTouchMode(false);
    	
		MenuButton menuButton = (MenuButton)view;	
		menuButton.setFocusable(true);
		menuButton.setFocusableInTouchMode(true);
		menuButton.requestFocus();
		menuButton.setSelected();
    }

	@Override
	public void onStart()
	{
		super.onStart();
		// Starts a Flurry session for this screen, paired with the session end in onStop.
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
    
    private final void DPRINT(String str)
    {
    }
}
