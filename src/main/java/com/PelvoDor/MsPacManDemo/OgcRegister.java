/*
 * Runs the account registration form. The Done or Send editor action reads the screen name, e-mail
 * and password boxes into fields and checks each length. Every failing check writes its own code
 * into the static OgcAlert.m_current_alert and starts OgcAlert. A press-down on the register
 * button runs that same listener, rechecks the ranges and, when all pass, calls
 * LoginManager.AttemptCreateAccount. Replies come to EventHandler through the five ids registered
 * with EventManager: success saves the e-mail and password to UserPreferenceManager and
 * GlobalDataManager, and errors map to alert codes. destroy clears the registrations and cancels
 * the current LoginManager request.
 */
package com.PelvoDor.MsPacManDemo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelvoDor.OGCLite.AppUtil;
import com.PelvoDor.OGCLite.EventHandle;
import com.PelvoDor.OGCLite.EventManager;
import com.PelvoDor.OGCLite.GlobalDataManager;
import com.PelvoDor.OGCLite.LoginManager;
import com.PelvoDor.OGCLite.UserPreferenceManager;
import com.flurry.android.FlurryAgent;

/**
 * Implements EventHandle so this activity can be handed to EventManager for registration and
 * clearing.
 */
public class OgcRegister extends
    BaseActivity implements EventHandle {

    LinearLayout   m_ContainerView;
    protected boolean  m_AbleToLoadUserFile;
    /**
     * Written by the editor listener and onCreate, and read by the register touch handler and by
     * EventHandler after an account is created.
     */
    protected String   m_ScreenNameString;
    protected String   m_EmailString;
    protected String   m_PasswordString;

    protected EditText m_Textbox_Email = null;
    protected EditText m_Textbox_Password = null;
    protected EditText m_Textbox_ScreenName = null;

    Button ogcAcceptButton;
    Button menuBackButton;

    private boolean is_destroyed        = false;

    /**
     * Chooses the ok or back image by which button changed focus, using its on version while
     * focused; any other view is left unchanged.
     */
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                if (v == ogcAcceptButton) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
                } else if (v == menuBackButton) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back_on));
                }
            } else {
                if (v == ogcAcceptButton) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
                } else if (v == menuBackButton) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_back));
                }
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

            try {
                // Done and Send validate the form, Next only moves focus, and any other action
                // does nothing.
                if(actionId == EditorInfo.IME_ACTION_DONE ||
                        actionId == EditorInfo.IME_ACTION_SEND) {
                    // The three strings are captured before any check. Values that fail validation
                    // still stay in these fields.
                    m_ScreenNameString    = m_Textbox_ScreenName.getText().toString();
                    m_EmailString    = m_Textbox_Email.getText().toString();
                    m_PasswordString = m_Textbox_Password.getText().toString();

                    // The screen name must be 3 to 16 characters. An empty box or 'ab' (2) starts
                    // OgcAlert with code 102, while 'PacFan' (6) is written back into the box.
                    if(m_Textbox_ScreenName != null && m_ScreenNameString != null && m_ScreenNameString != "") {
                        if (m_ScreenNameString.length() >= 3 && m_ScreenNameString.length() <= 16) {
                            m_Textbox_ScreenName.setText(m_ScreenNameString);
                        }
                        else {
                            // Each failing check starts its own OgcAlert, so a form with all three
                            // fields bad starts three, writing 102, then 100, then 101 into the
                            // same static field.
                            OgcAlert.m_current_alert = 102;
                            Intent RegisterToAlert = new Intent (OgcRegister.this, OgcAlert.class);
                            startActivity(RegisterToAlert);
                        }
                    }
                    else {
                        OgcAlert.m_current_alert = 102;
                        Intent RegisterToAlert = new Intent (OgcRegister.this, OgcAlert.class);
                        startActivity(RegisterToAlert);
                    }

                    // The e-mail must be 4 to 256 characters, or code 100 is raised.
                    if(m_Textbox_Email != null && m_EmailString != null && m_EmailString != "") {
                        if (m_EmailString.length() >= 4 && m_EmailString.length() <= 256) {
                            m_Textbox_Email.setText(m_EmailString);
                        }
                        else {
                            OgcAlert.m_current_alert = 100;
                            Intent RegisterToAlert = new Intent (OgcRegister.this, OgcAlert.class);
                            startActivity(RegisterToAlert);
                        }
                    }
                    else {
                        OgcAlert.m_current_alert = 100;
                        Intent RegisterToAlert = new Intent (OgcRegister.this, OgcAlert.class);
                        startActivity(RegisterToAlert);
                    }

                    // The password must be 4 to 30 characters: 'abc' (3) gives code 101, and so
                    // does a 31-character one.
                    if(m_Textbox_Password != null && m_PasswordString != null && m_PasswordString != "") {
                        if (m_PasswordString.length() >= 4 && m_PasswordString.length() <= 30) {
                            m_Textbox_Password.setText(m_PasswordString);
                        }
                        else {
                            OgcAlert.m_current_alert = 101;
                            Intent RegisterToAlert = new Intent (OgcRegister.this, OgcAlert.class);
                            startActivity(RegisterToAlert);
                        }
                    }
                    else {
                        OgcAlert.m_current_alert = 101;
                        Intent RegisterToAlert = new Intent (OgcRegister.this, OgcAlert.class);
                        startActivity(RegisterToAlert);
                    }

                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The password box's window token is used whichever box fired the action; all
                    // three boxes sit in this activity's window.
                    in.hideSoftInputFromWindow(m_Textbox_Password.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                else if(actionId == EditorInfo.IME_ACTION_NEXT) {
                    if (v == m_Textbox_ScreenName) {
                        m_Textbox_Email.requestFocus();
                    } else {
                        m_Textbox_Password.requestFocus();
                    }
                }
            } catch (Exception e) {
                DPRINT("+++++++++++++++++ EX " + e.toString());
            }
            return(true);
        }
    };

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            goToScreen(v);
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Makes this activity AppUtil's context before any view is created.
        AppUtil.getInstance().setContext(this);

        setContentView(R.layout.ogc_register);

        /* EditText */

        // get screen name text box
        m_Textbox_ScreenName = new EditText(this);
        m_Textbox_ScreenName = (EditText)findViewById(R.id.ogc_screenname);
        if(m_ScreenNameString != null && m_ScreenNameString != "") {
            m_Textbox_ScreenName.setText(m_ScreenNameString);
        }
        m_Textbox_ScreenName.setOnEditorActionListener(mOnEditorActionListener);


        // get email text box
        m_Textbox_Email = new EditText(this);
        m_Textbox_Email = (EditText)findViewById(R.id.ogc_email);

        // Prefilled from GlobalDataManager, whose SetLastEmail is called in EventHandler after an
        // account is created; the password box below works the same way with GetLastPassword.
        m_EmailString         = GlobalDataManager.GetInstance().GetLastEmail();

        if(m_EmailString != null && m_EmailString != "") {
            m_Textbox_Email.setText(m_EmailString);
        }

        m_Textbox_Email.setOnEditorActionListener(mOnEditorActionListener);


        // get account pwd text box
        m_Textbox_Password = new EditText(this);
        m_Textbox_Password = (EditText)findViewById(R.id.ogc_pwd);

        m_PasswordString         = GlobalDataManager.GetInstance().GetLastPassword();

        if(m_PasswordString != null && m_PasswordString != "") {
            m_Textbox_Password.setText(m_PasswordString);
        }

        m_Textbox_Password.setOnEditorActionListener(mOnEditorActionListener);

        /* Button */

        // get accept button component
        ogcAcceptButton   = (Button)findViewById(R.id.ogc_accept_button);
        ((MenuButton) ogcAcceptButton).init(MenuImageFactory.menuImageCreator(this, 0, MenuImageFactory.ICON_OGC_CREATE, getResources().getString(R.string.label_register)));
        ogcAcceptButton.setOnClickListener(mOnClickListener);
        ogcAcceptButton.setFocusableInTouchMode(true);
        ogcAcceptButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Captures and checks the fields as Done does, then sends them, two blank fields
                // and 21, once per press if all pass.
                // Returning true consumes the touch, so the click listener is not reached.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Runs the Done path directly, with a null KeyEvent, so the three fields are
                    // refreshed and failing fields raise their alerts before the send decision.
                    mOnEditorActionListener.onEditorAction(m_Textbox_Password, EditorInfo.IME_ACTION_DONE, null);
                    if (m_ScreenNameString != null && m_ScreenNameString.length() >= 3 && m_ScreenNameString.length() <= 16
                            && m_EmailString != null && m_EmailString.length() >= 4 && m_EmailString.length() <= 256
                            && m_PasswordString != null && m_PasswordString.length() >= 4 && m_PasswordString.length() <= 30)
                        LoginManager.GetInstance().AttemptCreateAccount(m_ScreenNameString, m_PasswordString, m_EmailString, "", "", 21);
                }
                return true;
            }

        });

        //get back button component
        menuBackButton    = (Button)findViewById(R.id.menu_back_button);
        ((MenuButton) menuBackButton).init(MenuImageFactory.menuImageCreator(this, 0, MenuImageFactory.ICON_OGC_BACK, getResources().getString(R.string.label_back)));
        menuBackButton.setOnClickListener(mOnClickListener);
        menuBackButton.setFocusableInTouchMode(true);
        // finish() runs on the first touch event of any kind.
        menuBackButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }

        });

        /* Events */
        ListenForMessage(NULS_AccountCreated);
        ListenForMessage(NULS_CreateAccountError);
        ListenForMessage(NULS_CantFindServer);
        ListenForMessage(NewAccountEULA_closed);
        ListenForMessage(InterruptResume);
    }

    /*
     * Registers this class with the Message to listen to the call back event
     */
    public void ListenForMessage(int Message) {
        EventManager.GetInstance().ListenForMessage(this, Message);
    }

    /*
     * Unregisters this class with the message to listen to the call back event
     */
    public void UnlistenForMessage(int Message) {
        EventManager.GetInstance().UnlistenForMessage(this, Message);
    }

    /*
     * Builds the alert dialog for the given id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alert;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        switch (id) {
            case 100:
            {
                builder.setMessage("Please enter an e-mail address that is between 4 and 256 characters long.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                break;
            }
            case 101:
            {
                builder.setMessage("Please enter a password that is between 4 and 30 characters long.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                break;
            }
            case 102:
            {
                builder.setMessage("Please enter a screen name that is between 3 and 16 characters long.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                break;
            }
            case NULS_AccountCreated:
            {
                builder.setMessage("Thanks for joining our community.\nYour account has been created.\nTo check out more games utilizing the\nUniteSDK, please visit\nwww.games.example.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                break;
            }
            case NULS_LoginError:
            {
                builder.setMessage("There has been a problem logging in. Please check your information and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                break;
            }
            default:
            {
                builder.setMessage("There has been a problem logging in. Please check your information and try again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                break;
            }
        }
        alert = builder.create();
        return alert;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the accept button's focusability, which goToScreen turns off.
        if (ogcAcceptButton != null) {
            ogcAcceptButton.setFocusable(true);
        }
        if (ogcAcceptButton != null) {
            ogcAcceptButton.setFocusableInTouchMode(true);
        }
    }

    /**
     * Moves focus off the accept button and onto the given view, which must be a MenuButton for
     * the cast. When that view is the accept button, its flags are turned off and then on again.
     */
    public void goToScreen(View view) {
        ogcAcceptButton.setFocusable(false);
        ogcAcceptButton.setFocusableInTouchMode(false);

        MenuButton menuBtn = (MenuButton)view;
        menuBtn.setFocusable(true);
        menuBtn.setFocusableInTouchMode(true);
        menuBtn.requestFocus();
        menuBtn.setSelected();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session opened here is ended in onStop.
        FlurryAgent.onStartSession(this, Device.flurryKey);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void destroy() {
        // Unregister all handle
        EventManager.GetInstance().ClearHandle(this);

        // Cancel the last request
        LoginManager.GetInstance().CancelCurrentRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy() runs first, then registrations are cleared and the request is
        // cancelled.
        destroy();
    }

    @Override
    public boolean EventHandler(int Message, Object arg) {
        // DPRINT is empty, so this hex trace of the id is built and then dropped.
        DPRINT("*********************Message received=" + Integer.toHexString(Message) + " arg=" + arg);
        switch (Message) {
            // Success stores the captured e-mail and password, so the next form's onCreate can
            // prefill them from GlobalDataManager.
            case NULS_AccountCreated: {
                // Both strings must be non-null here. After a register press that passed the
                // checks, each has at least 4 characters, so both are saved.
                if (m_EmailString.length() > 0) {
                    UserPreferenceManager.GetInstance().SetEmail(m_EmailString);
                    GlobalDataManager.GetInstance().SetLastEmail(m_EmailString);
                }
                if (m_PasswordString.length() > 0) {
                    UserPreferenceManager.GetInstance().SetPassword(m_PasswordString);
                    GlobalDataManager.GetInstance().SetLastPassword(m_PasswordString);
                }
                // The success id itself doubles as the alert code.
                OgcAlert.m_current_alert = NULS_AccountCreated;
                Intent RegisterToAlert = new Intent (this, OgcAlert.class);
                startActivity(RegisterToAlert);
                return true;
            }
            case NULS_CreateAccountError:
            {
                // Codes 3503 to 3509 pass through unchanged, any other code such as 3510 becomes
                // 3500, and a null arg gives 3502. A non-Integer arg would throw
                // ClassCastException.
                if (arg != null) {
                    int errorCode = ((Integer) arg).intValue();

                    switch (errorCode) {
                        case 3503:
                            OgcAlert.m_current_alert = 3503;
                            break;
                        case 3504:
                            OgcAlert.m_current_alert = 3504;
                            break;
                        case 3505:
                            OgcAlert.m_current_alert = 3505;
                            break;
                        case 3506:
                            OgcAlert.m_current_alert = 3506;
                            break;
                        case 3507:
                            OgcAlert.m_current_alert = 3507;
                            break;
                        case 3508:
                            OgcAlert.m_current_alert = 3508;
                            break;
                        case 3509:
                            OgcAlert.m_current_alert = 3509;
                            break;
                        default:
                            OgcAlert.m_current_alert = 3500;
                            break;
                    }
                } else {
                    OgcAlert.m_current_alert = 3502;
                }

                Intent RegisterToAlert = new Intent(this, OgcAlert.class);
                startActivity(RegisterToAlert);
                return true;
            }
            // Both branches set -1234, open the alert screen and claim the event.
            case NULS_CantFindServer:
            {
                if (arg != null) {
                    OgcAlert.m_current_alert = -1234;
                    startActivity(new Intent(this, OgcAlert.class));
                    return true;
                }
                OgcAlert.m_current_alert = -1234;
                startActivity(new Intent(this, OgcAlert.class));
                return true;
            }
            // Claimed with no other action.
            case NewAccountEULA_closed:
            {
                return true;
            }
            // Unlisted ids, including the registered InterruptResume, print a line to standard
            // output and are not claimed.
            default:
            {
                System.out.println("DEFAULT +++++++++++++++++++++++++++++++++++++++++");
                return false;
            }
        }
    }

    /**
     * Empty body, so every debug message is dropped; unlike the password screen's copy, it is an
     * instance method.
     */
    private final void DPRINT(String msg) {
    }


}
