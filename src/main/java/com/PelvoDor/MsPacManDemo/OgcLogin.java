/*
 * Runs the login screen. It prefills email and password from GlobalDataManager. A touch on the
 * login button either starts an online login at once or, when the email already maps to a stored
 * user id, first loads that user's local data and logs in once the load is reported. Results
 * arrive as messages in EventHandler: success stores the credentials and profile and opens
 * MainMenu, while a failed or unreachable login falls back offline when a local file loaded and
 * the password matches, and otherwise resets user state and shows OgcAlert. The fields
 * m_AbleToLoadUserFile, m_CancelledLogin and m_loggedin carry state from the touch handler into
 * those message cases.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.PelvoDor.OGCLite.AchievementManager;
import com.PelvoDor.OGCLite.EventHandle;
import com.PelvoDor.OGCLite.EventManager;
import com.PelvoDor.OGCLite.GlobalDataManager;
import com.PelvoDor.OGCLite.LoginManager;
import com.PelvoDor.OGCLite.UserPreferenceManager;
import com.flurry.android.FlurryAgent;

/**
 * Implements EventHandle so EventManager can deliver the messages registered at the end of
 * onCreate to EventHandler.
 */
public class OgcLogin extends BaseActivity implements EventHandle {
     /**
      * Bound to the layout's email and password fields in onCreate; the editor listener and the
      * login button both read their text.
      */
     protected EditText m_Textbox_Email = null;
     protected EditText m_Textbox_Password = null;   
     /**
      * Credentials as last read from the fields or from GlobalDataManager; the message cases reuse
      * them to retry a login and to store the password after success.
      */
     protected String m_EmailString;
     protected String m_PasswordString;
     protected String m_FirstNameString;
     protected String m_LastNameString;

     // true when a local user file was loaded for the entered email
     protected boolean m_AbleToLoadUserFile;
     /**
      * Set only when Notification_Close arrives before login succeeds; nothing in this class
      * clears it, so afterwards the offline fallbacks in EventHandler are skipped for this
      * activity.
      */
     protected boolean m_CancelledLogin;
     /**
      * Set when NULS_LoggedIn arrives; once true, Notification_Close leaves the session alone.
      */
     protected boolean m_loggedin;
   
     private boolean is_destroyed = false;
     Button ogcLoginButton;
     Button ogcCreateButton;
     Button ogcForgotPwdButton;
     Button menuBackButton;
     
     
     /**
      * Swaps each of the four buttons' background between its highlighted _on drawable while
      * focused and its plain drawable otherwise; any other view is left unchanged.
      */
     private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

    	@Override
    	public void onFocusChange(View v, boolean hasFocus) {
    		if(hasFocus) {
    			if(v == ogcLoginButton) {
    				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));	
    				}
    			else if(v == ogcCreateButton) {
    				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_createaccount_on));
    				}
				else if(v == ogcForgotPwdButton) {
					v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_forgotpwd_on));
					}
    			else if(v == menuBackButton) {
    				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
    				}
    			
        	 } else {
        		if(v == ogcLoginButton) {
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));	
        			}
        		else if(v == ogcCreateButton) {
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_createaccount));
        			}
        		else if(v == ogcForgotPwdButton) {
        			v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_ogc_forgotpwd));
        			}
        		else if(v == menuBackButton) {
    				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
    				}
        		}
    		}
    	};
     
     
         /**
          * Handles the keyboard action key on both fields: Send or Done validates the entries and
          * hides the keyboard, Next moves focus to the password field.
          */
         private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener(){

    			@Override
    			public boolean onEditorAction(TextView v, int actionId,
    					KeyEvent event) {
    				
    				try {
    					if (actionId == EditorInfo.IME_ACTION_SEND || EditorInfo.IME_ACTION_DONE == actionId) 
    					{
    						// Both fields are read fresh here so validation sees what was just
    						// typed.
    						m_EmailString = m_Textbox_Email.getText().toString();
    						m_PasswordString = m_Textbox_Password.getText().toString();
    						
    						// Validate email address values...
    						if((m_Textbox_Email != null) && (m_EmailString) != null && (m_EmailString != ""))
        					{
        						// Emails of 4 to 256 characters pass and are written back
        						// unchanged; a three-character entry such as a@b fails, so alert
        						// code 100 is stored in OgcAlert.m_current_alert before OgcAlert
        						// is started.
        						if((m_EmailString.length() >= 4) && (m_EmailString.length() <= 256))
        						{
        							m_Textbox_Email.setText(m_EmailString);
        						}
        						else
        						{
        							OgcAlert.m_current_alert = 100;
        			    			Intent intent = new Intent(OgcLogin.this, OgcAlert.class);
        			    			OgcLogin.this.startActivity(intent);
        						}
        					}
        					else
        					{
        						OgcAlert.m_current_alert = 100;
        		    			Intent intent = new Intent(OgcLogin.this, OgcAlert.class);
        		    			OgcLogin.this.startActivity(intent);
        					}
        					
    						// Validate password values...
        					if((m_Textbox_Password != null) && (m_PasswordString) != null && (m_PasswordString != ""))
        					{
        						// Passwords of 4 to 30 characters pass; a 31-character one takes
        						// the else branch and starts OgcAlert with code 101.
        						if((m_PasswordString.length() >= 4) && (m_PasswordString.length() <= 30))
        						{
        							m_Textbox_Password.setText(m_PasswordString);		
        						}
        						else
        						{
        							OgcAlert.m_current_alert = 101;
        			    			Intent intent = new Intent(OgcLogin.this, OgcAlert.class);
        			    			OgcLogin.this.startActivity(intent);
        						}
        					}
        					else
        					{
        						OgcAlert.m_current_alert = 101;
        		    			Intent intent = new Intent(OgcLogin.this, OgcAlert.class);
        		    			OgcLogin.this.startActivity(intent);
        					}
        					
        					DPRINT("$$$$$$$$$$$$$$$$ m_EmailString=" + m_EmailString + " m_PasswordString=" + m_PasswordString);
        					InputMethodManager in = (InputMethodManager) OgcLogin.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        					// Uses the password field's window token; both fields share one
        					// window, so this hides the keyboard whichever field raised the
        					// action.
        					in.hideSoftInputFromWindow(m_Textbox_Password.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        				} else if(actionId == EditorInfo.IME_ACTION_NEXT) {
        					m_Textbox_Password.requestFocus();
        				}
    				}catch(Exception e){
    					DPRINT("EX " + e.toString());
    				}
    				// Returning true marks every action as handled, including ones neither branch
    				// matched, so the IME's default handling for the key does not run.
    				return true;
    			}        	 
        };
        
        
        /**
         * Shared by all four buttons; any view that is not a text editor goes to goToScreen, which
         * takes focusability away from the three action buttons.
         */
        private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        	@Override
        	public void onClick(View v) {
        		
        		if(!v.onCheckIsTextEditor()){
    			  	goToScreen(v);   
    			  }
    			  
        	}
        };

     // called when the activity is created...
    @Override
    public void onCreate(Bundle icicle) {
    	super.onCreate(icicle);
    	
        // The layout must be set before the findViewById calls below, or each lookup returns null.
        setContentView(R.layout.ogc_login);
                   
        m_Textbox_Email = new EditText(this);
        // The EditText made on the line above is replaced at once by the one from the layout,
        // which is the field actually shown.
        m_Textbox_Email = (EditText) findViewById(R.id.ogc_email);
        
        // Prefills from the last stored email; the password field is prefilled the same way below.
        m_EmailString = GlobalDataManager.GetInstance().GetLastEmail();
        
        if((m_EmailString != null) && (m_EmailString != ""))
        {
        	m_Textbox_Email.setText(m_EmailString);
        }
        
        m_Textbox_Email.setOnEditorActionListener(mOnEditorActionListener); 
        
        m_Textbox_Password = new EditText(this);
        m_Textbox_Password = (EditText) findViewById(R.id.ogc_pwd);
        m_PasswordString = GlobalDataManager.GetInstance().GetLastPassword();
        
        if((m_PasswordString != null) && (m_PasswordString != ""))
        {
        	m_Textbox_Password.setText(m_PasswordString);
        }
        
        m_Textbox_Password.setOnEditorActionListener(mOnEditorActionListener);
        

        ogcLoginButton = (Button)findViewById(R.id.ogc_login_button);
       
        ogcLoginButton.setOnClickListener(mOnClickListener);
        ogcLoginButton.setOnFocusChangeListener(mFocusListener);
  
        // Lets the button take focus from a touch, which both the touch handler's focus check and
        // the focus listener's highlight depend on.
        ogcLoginButton.setFocusableInTouchMode(true);
        
        ogcLoginButton.setOnTouchListener(new View.OnTouchListener() {
        	
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN acts, so one tap starts one login rather than acting on both
                // down and up.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	// After goToScreen clears both focusable flags this check fails for a button
                	// without focus, so touches are ignored until onResume sets the flags again.
                	if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
                		if(PreferenceManager.isSoundOn){
                			SoundManager.stopFGFX();
                			SoundManager.loadFGFX(OgcLogin.this, R.raw.ms_coin);      	    
                			SoundManager.startFGFX();
                		}
                		v.requestFocus();        
	            		// Clears the offline scratch and saves the current user data before a new
	            		// login begins.
	            		UserPreferenceManager.GetInstance().ClearOfflineScratch();
	        		
                		GlobalDataManager.GetInstance().SaveUserData();
	        		
                		m_EmailString = m_Textbox_Email.getText().toString();
                		m_PasswordString = m_Textbox_Password.getText().toString();
                		// The mapping stored by a previous successful login in NULS_LoggedIn picks
                		// the path: with none, login goes online at once with no local file; with
                		// one, the user's data loads first and EventHandler starts the login when
                		// MenuMessage_LoadedUserProfile arrives.
                		String user_id = GlobalDataManager.GetInstance().GetUUIDForEmail(m_EmailString);
	        		
                		if (user_id == null)
                		{
                			m_AbleToLoadUserFile = false;
                			LoginManager.GetInstance().AttemptLogin(m_EmailString, m_PasswordString, 21, "YOUR-OGC-APP-ID","02", true); 
                		}
                		else
                		{
                		   // Registered before the load begins so the completion message is
                		   // caught.
                		   ListenForMessage(MenuMessage_LoadedUserProfile);
                		   GlobalDataManager.GetInstance().LoadUserDataFromUUID(user_id);
                		}

                	}
                }
        	// Returning true consumes every touch, so the button's own click handling does not run
        	// for touches and mOnClickListener is reached only through non-touch presses such as a
        	// key.
        	return true;
            }
        });  
     
        
        ogcCreateButton = (Button)findViewById(R.id.ogc_create_button);
        ogcCreateButton.setOnClickListener(mOnClickListener);
        ogcCreateButton.setOnFocusChangeListener(mFocusListener);
        ogcCreateButton.setFocusableInTouchMode(true);
        
        ogcCreateButton.setOnTouchListener(new View.OnTouchListener() {
        	
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
                		if(PreferenceManager.isSoundOn){
                			SoundManager.stopFGFX();
                			SoundManager.loadFGFX(OgcLogin.this, R.raw.ms_coin);      	    
                			SoundManager.startFGFX();
                		}
                		v.requestFocus();        
                		// Opens registration, drops all ten message registrations and closes this
                		// screen, so it no longer reacts to login messages.
                		Intent intent = new Intent(OgcLogin.this, OgcRegister.class);
		   		        OgcLogin.this.startActivity(intent);		   		     
		   		        
		   		        UnlistenAllMessages();
	                    finish();
	                    
                	}
                }
        	return true;
            }
        });  
        
    	ogcForgotPwdButton = (Button)findViewById(R.id.ogc_forgotpwd_button);
    	ogcForgotPwdButton.setOnClickListener(mOnClickListener);
    	 ogcForgotPwdButton.setOnFocusChangeListener(mFocusListener);
    	 ogcForgotPwdButton.setFocusableInTouchMode(true);
        
    	 ogcForgotPwdButton.setOnTouchListener(new View.OnTouchListener() {
    	 
    		@Override
    		public boolean onTouch(View v, MotionEvent event) {
    			if (event.getAction() == MotionEvent.ACTION_DOWN) {
    				if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
    					if(PreferenceManager.isSoundOn){
    						SoundManager.stopFGFX();
    						SoundManager.loadFGFX(OgcLogin.this, R.raw.ms_coin);      	    
    						SoundManager.startFGFX();
    					}
    					v.requestFocus();        
	        					        		
    					// The password request screen opens on top; this activity keeps running
    					// with its registrations in place.
    					Intent intent = new Intent(OgcLogin.this, OgcPwdRequest.class);
    					OgcLogin.this.startActivity(intent);
	        			
    				}
    				
    			}
    			return true;	     
    		}
    	});
    	
    	
    	menuBackButton = (Button)findViewById(R.id.menu_back_button);
        menuBackButton.setOnClickListener(mOnClickListener);
        menuBackButton.setOnFocusChangeListener(mFocusListener);
        menuBackButton.setFocusableInTouchMode(true);
        
        menuBackButton.setOnTouchListener(new View.OnTouchListener() {
         	
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            if(v.hasFocus() || v.isFocusable() || v.isFocusableInTouchMode()){
		            	if(PreferenceManager.isSoundOn){
		                	SoundManager.stopFGFX();
		                	SoundManager.loadFGFX(OgcLogin.this, R.raw.ms_coin);      	    
		                	SoundManager.startFGFX();
		                }
		            	v.requestFocus();        
		            	// Back only finishes; registrations are cleared later by destroy, called
		            	// from onDestroy.
		            	finish();	            
		            	
		           }
		      }
			  return true;
		     }
		});
        
    	// These ten are exactly the ones UnlistenAllMessages removes;
    	// MenuMessage_LoadedUserProfile is registered separately for each login attempt.
    	ListenForMessage(NULS_LoggedIn);
    	ListenForMessage(NULS_LoginError);
    	ListenForMessage(NULS_CantFindServer);
    	ListenForMessage(NULS_PreferencesUpdated);
    	ListenForMessage(NULS_UpdatePreferencesError);
    	ListenForMessage(Notification_Close);
    	ListenForMessage(MenuMessage_ReadyToGo);
    	ListenForMessage(MenuMessage_SyncSuccess);
    	ListenForMessage(MenuMessage_SyncError);
    	ListenForMessage(InterruptResume);
    	
       
    }   
    
    /**
     * Registers or unregisters this activity with the shared EventManager for one message id.
     */
    public void ListenForMessage(int Message)
	{
		EventManager.GetInstance().ListenForMessage(this, Message);
	}
    
    public void UnlistenForMessage(int Message)
	{
		EventManager.GetInstance().UnlistenForMessage(this, Message);
	}
    
    /**
     * Mirrors the list registered at the end of onCreate.
     */
    public void UnlistenAllMessages()
	{
		UnlistenForMessage(NULS_LoggedIn);
    	UnlistenForMessage(NULS_LoginError);
    	UnlistenForMessage(NULS_CantFindServer);
    	UnlistenForMessage(NULS_PreferencesUpdated);
    	UnlistenForMessage(NULS_UpdatePreferencesError);
    	UnlistenForMessage(Notification_Close);
    	UnlistenForMessage(MenuMessage_ReadyToGo);
    	UnlistenForMessage(MenuMessage_SyncSuccess);
    	UnlistenForMessage(MenuMessage_SyncError);
    	UnlistenForMessage(InterruptResume);
	}
     



    /**
     * Cases that return leave at once; those that break (server or login error, preferences
     * updated, sync success) reach the tail after the switch, which plays the coin sound and sends
     * MenuMessage_LogInSuccess.
     */
    @Override
	public boolean EventHandler(int Message, Object arg) {
    	
		DPRINT("%%%%%%%%%%%%%%%%%%%%%%%%% Event received: " + Integer.toHexString(Message) + " arg: " + arg);
		switch(Message)
		{			
			case InterruptResume:
				return false;
				
			case MenuMessage_LoadedUserProfile:
				// Unregistered first so a later profile load does not start a second login.
				UnlistenForMessage(MenuMessage_LoadedUserProfile);
				
    			// The Boolean argument reports whether the local file loaded and decides the
    			// offline and first-login branches later; the login uses the credentials captured
    			// at touch time.
    			m_AbleToLoadUserFile = ((Boolean)arg).booleanValue();
    			LoginManager.GetInstance().AttemptLogin(m_EmailString, m_PasswordString, 21, "YOUR-OGC-APP-ID","02", true);

    			return false;				
							
			case NULS_UpdatePreferencesError:
			case MenuMessage_SyncError:
				
				 // When updating or syncing preferences fails and the user has not cancelled, the
				 // session continues offline with the identity held in UserPreferenceManager.
				 if (!m_CancelledLogin)
	             {
					LoginManager.GetInstance().LogInOffline(UserPreferenceManager.GetInstance().GetUserID(), UserPreferenceManager.GetInstance().GetName(), UserPreferenceManager.GetInstance().GetEmail(), UserPreferenceManager.GetInstance().GetFirstName(), UserPreferenceManager.GetInstance().GetLastName());
		    		 GlobalDataManager.GetInstance().SetLoggedIn(true);
		    		 
		    		 SoundManager.stopFGFX();
	    			 SoundManager.loadFGFX(OgcLogin.this, R.raw.ms_coin);      	    
	    			 SoundManager.startFGFX();
	    			
	    			EventManager.GetInstance().SendMessage(MenuMessage_LogInSuccess, null);
				 }
				
				return false;
			
			case MenuMessage_CreateUser:
				return true;
				
			case NULS_CantFindServer:
			case NULS_LoginError:
				// Stored first so any OgcAlert started below shows this message's code, unless the
				// -1234 branch replaces it.
				OgcAlert.m_current_alert = Message;
				if (!m_CancelledLogin)
	            {			
					// With a loaded local file the typed password is compared with the stored one:
					// an exact match logs in offline, any other value resets user state and shows
					// the alert.
					if(m_AbleToLoadUserFile )
	            	{
						if(m_PasswordString.compareTo(UserPreferenceManager.GetInstance().GetPassword()) == 0){
							LoginManager.GetInstance().LogInOffline(UserPreferenceManager.GetInstance().GetUserID(), UserPreferenceManager.GetInstance().GetName(), UserPreferenceManager.GetInstance().GetEmail(), UserPreferenceManager.GetInstance().GetFirstName(), UserPreferenceManager.GetInstance().GetLastName());
							
			            	EventManager.GetInstance().SendMessage(MenuMessage_LoggedInOffline, null);
			            	
			            GlobalDataManager.GetInstance().SetLoggedIn(true);
			                    		 
			            	SoundManager.stopFGFX();
			            	SoundManager.loadFGFX(OgcLogin.this, R.raw.ms_coin);      	    
			                SoundManager.startFGFX();
			                       
			                EventManager.GetInstance().SendMessage(MenuMessage_LogInSuccess, null);
						}
						else
						{
			            	UserPreferenceManager.GetInstance().Reset();
							AchievementManager.GetInstance().Reset();
							// the failed login ends the old session, so the sync below uploads no reset data
							LoginManager.GetInstance().QuickLogout();
							
							if(arg != null)
							{
								if (((Integer)arg).intValue() == -1)
				  	   			{
				  					Intent intent = new Intent(this, OgcAlert.class);
				  	   		    	this.startActivity(intent);
				  	   			}else{
				  	   				Intent intent = new Intent(this, OgcAlert.class);
				  	   		    	this.startActivity(intent);
				  				}
							}
							else
							{
								Intent intent = new Intent(this, OgcAlert.class);
				  	   		    this.startActivity(intent);						
							}
						}
	            	}
					else
		            {
		               // Without a local file there is nothing to fall back to, so user and
		               // achievement state are reset and the session logged out before the alert.
		               UserPreferenceManager.GetInstance().Reset();
		               AchievementManager.GetInstance().Reset();
		               LoginManager.GetInstance().QuickLogout();

		               if(arg != null)
		               {
		                  // An argument of -1234 replaces the stored alert code with -1234; any
		                  // other argument keeps the message code and also calls showDialog with
		                  // NULS_LoginError.
		                  if (((Integer)arg).intValue() == -1234)
		                  {
		                	  OgcAlert.m_current_alert = -1234;
		                	  Intent intent = new Intent(this, OgcAlert.class);
		                	  this.startActivity(intent);
		                  }
		                  else
		                  {
		                	  Intent intent = new Intent(this, OgcAlert.class);
		                	  this.startActivity(intent);
		                	  showDialog(NULS_LoginError);
		                  }
		               }
		               else
		               {
		            	   Intent intent = new Intent(this, OgcAlert.class);
		            	   this.startActivity(intent);
		               }
		            }
	            }
				// Runs whether or not the login was cancelled, then the case reaches the shared
				// tail.
				UserPreferenceManager.GetInstance().SyncUserPrefsWithServer();
				break;
				
			case NULS_PreferencesUpdated:
				break;
				
			case MenuMessage_ClosedForceKickBox:
				LoginManager.GetInstance().AttemptLogin(m_EmailString, m_PasswordString, 21, "YOUR-OGC-APP-ID","02", true);
				return true;
				
			case MenuMessage_ForgotPassword:
				return true;
						
			// Both branches store the last user id, email and password plus the email-to-UUID
			// mapping the login button looks up next time, copy the server identity into
			// UserPreferenceManager, and load achievements from profile info 57.
			case NULS_LoggedIn:
				DPRINT("LOGGED IN ableToLoad="+ m_AbleToLoadUserFile);	          
	            
				 m_loggedin = true;
				 
	            // A first login with no local file calls LoadFromOnlineProfile(true); a user whose
	            // file loaded calls it with false.
	            if (!m_AbleToLoadUserFile)
	            {
	            	DPRINT("logged in for the first time as "+ LoginManager.GetInstance().GetCurrentUserID()+", creating user file.");
	            	
	            	UserPreferenceManager.GetInstance().SetUserID(LoginManager.GetInstance().GetCurrentUserID());
	            	GlobalDataManager.GetInstance().SetLastUserID(LoginManager.GetInstance().GetCurrentUserID());
	            	GlobalDataManager.GetInstance().SetLastEmail(LoginManager.GetInstance().GetCurrentEmail());
	            	GlobalDataManager.GetInstance().SetLastPassword(m_PasswordString);
					GlobalDataManager.GetInstance().SetEmailToUUIDMapping(LoginManager.GetInstance().GetCurrentEmail(), LoginManager.GetInstance().GetCurrentUserID());
					
					UserPreferenceManager.GetInstance().SetUserID(LoginManager.GetInstance().GetCurrentUserID());
			    	UserPreferenceManager.GetInstance().SetEmail(LoginManager.GetInstance().GetCurrentEmail());
			    	UserPreferenceManager.GetInstance().SetPassword(m_PasswordString);
			    
					UserPreferenceManager.GetInstance().SetFirstName(LoginManager.GetInstance().GetCurrentFirstName());
					UserPreferenceManager.GetInstance().SetLastName(LoginManager.GetInstance().GetCurrentLastName());		
					UserPreferenceManager.GetInstance().LoadFromOnlineProfile(true);
					
					AchievementManager.GetInstance().DeserializeFromDBString(LoginManager.GetInstance().GetProfileInfo(57));
	            }			
				else
	            {
                	GlobalDataManager.GetInstance().SetLastUserID(LoginManager.GetInstance().GetCurrentUserID());
	            	GlobalDataManager.GetInstance().SetLastEmail(LoginManager.GetInstance().GetCurrentEmail());
	            	GlobalDataManager.GetInstance().SetLastPassword(m_PasswordString);
					GlobalDataManager.GetInstance().SetEmailToUUIDMapping(LoginManager.GetInstance().GetCurrentEmail(), LoginManager.GetInstance().GetCurrentUserID());
					
					UserPreferenceManager.GetInstance().SetUserID(LoginManager.GetInstance().GetCurrentUserID());
			    	UserPreferenceManager.GetInstance().SetEmail(LoginManager.GetInstance().GetCurrentEmail());
			    	UserPreferenceManager.GetInstance().SetPassword(m_PasswordString);
			    
					UserPreferenceManager.GetInstance().SetFirstName(LoginManager.GetInstance().GetCurrentFirstName());
					UserPreferenceManager.GetInstance().SetLastName(LoginManager.GetInstance().GetCurrentLastName());
	            	
					UserPreferenceManager.GetInstance().LoadFromOnlineProfile(false);
					AchievementManager.GetInstance().DeserializeFromDBString(LoginManager.GetInstance().GetProfileInfo(57));
	            }
				// Marks the session logged in, opens MainMenu and closes this screen; returning
				// here skips the tail.
				GlobalDataManager.GetInstance().SetLoggedIn(true);
	            Intent intent = new Intent(this, MainMenu.class);
	   		    this.startActivity(intent);
	   		    finish();
				return true;
				
			case Notification_Close:
				
				// Closing the notification before login succeeds cancels the pending request and
				// undoes any partial session; after NULS_LoggedIn it does nothing.
				if(!m_loggedin )
				{
					// cancel the in progress login process
					LoginManager.GetInstance().CancelCurrentRequest();
					m_CancelledLogin = true;
					
					UserPreferenceManager.GetInstance().Reset();
					
					AchievementManager.GetInstance().Reset();
										
					// in case user has been logged in elsewhere..
					LoginManager.GetInstance().QuickLogout();
					
					EventManager.GetInstance().SendMessage(MenuMessage_Logout, null);
					 
				}
				return false;
				
			case MenuMessage_ReadyToGo:
				// Acts only when the message names this activity as its argument, reloading the
				// stored credentials.
				if(arg == this)
				{
					m_EmailString = GlobalDataManager.GetInstance().GetLastEmail();
					m_PasswordString = GlobalDataManager.GetInstance().GetLastPassword();
					DPRINT("*********************** last email=" + m_EmailString);
					return true;
				}
				return false;
				
			case MenuMessage_SyncSuccess:
				// A successful sync starts another preference sync, then reaches the tail.
				UserPreferenceManager.GetInstance().SyncUserPrefsWithServer();
				break;
					
			default:
				return false;
		}
		
		// Tail reached only by the cases that break.
		SoundManager.stopFGFX();
		SoundManager.loadFGFX(this, R.raw.ms_coin);
		SoundManager.startFGFX();
		EventManager.GetInstance().SendMessage(MenuMessage_LogInSuccess, null);
		return true;
	}
   
	
    @Override
	public void onResume() {
    	super.onResume();
    	// Restores the focusable flags that goToScreen clears, which the touch handlers check
    	// before acting; the back button is left alone because goToScreen never changes it.
    	if(ogcLoginButton !=null){
    		ogcLoginButton.setFocusable(true);    	   
    	}
    	if(ogcCreateButton !=null){
    		ogcCreateButton.setFocusable(true); 
    	}
    	if(ogcForgotPwdButton !=null){
    		ogcForgotPwdButton.setFocusable(true);
    	}
    	
    	if(ogcLoginButton !=null){
    		ogcLoginButton.setFocusableInTouchMode(true);    	   
    	}
    	if(ogcCreateButton !=null){
    		ogcCreateButton.setFocusableInTouchMode(true); 
    	}
    	if(ogcForgotPwdButton !=null){
    		ogcForgotPwdButton.setFocusableInTouchMode(true);
    	}
      		 	
	}       
    
    /**
     * Leaves the back button focusable, so Back still responds while the other three buttons are
     * disabled.
     */
    public void goToScreen(View view) {

    	  
    	 	ogcLoginButton.setFocusable(false); 
    		ogcCreateButton.setFocusable(false);
    		ogcForgotPwdButton.setFocusable(false);
    		
    		ogcLoginButton.setFocusableInTouchMode(false); 
    		ogcCreateButton.setFocusableInTouchMode(false);
    		ogcForgotPwdButton.setFocusableInTouchMode(false);
    		
    	    	
    }  
    
    ///////////////// Flurry ////////////////////////
    @Override
    public void onStart() {
    	super.onStart();
    	// Opens an analytics session for the screen's visible lifetime; onStop ends it.
    	FlurryAgent.onStartSession(this, Device.flurryKey);
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	FlurryAgent.onEndSession(this);
    }
    
    ///////////////// Flurry ////////////////////////

    @Override
  	public void destroy() {
  		// Clears this activity's handle from EventManager and cancels any pending login request.
  		EventManager.GetInstance().ClearHandle(this);
  		LoginManager.GetInstance().CancelCurrentRequest();
  	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	destroy();
    }

	
	private final void DPRINT(String inStr) {
	}
}
