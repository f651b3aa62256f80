/*
 * Runs the password recovery screen: an e-mail box prefilled from GlobalDataManager.GetLastEmail,
 * a send button and a back button. A press-down on send reads the box and hands the text to
 * LoginManager.AttemptRecoverPassword, while the back button finishes the activity on any touch.
 * onCreate registers ten message ids with EventManager, and replies come back through
 * EventHandler. On NULS_RecoverPasswordError it writes a code into the static
 * OgcAlert.m_current_alert and starts OgcAlert, and on Notification_Close it cancels the current
 * LoginManager request. onDestroy calls destroy, which clears every registration for this object.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.PelvoDor.OGCLite.AppUtil;
import com.PelvoDor.OGCLite.EventHandle;
import com.PelvoDor.OGCLite.EventManager;
import com.PelvoDor.OGCLite.GlobalDataManager;
import com.PelvoDor.OGCLite.LoginManager;
import com.flurry.android.FlurryAgent;

/**
 * Implements EventHandle so that ListenForMessage, UnlistenForMessage and ClearHandle can pass
 * this activity itself to EventManager.
 */
public class OgcPwdRequest extends BaseActivity implements EventHandle {

    LinearLayout   m_ContainerView;
    protected boolean  m_AbleToLoadUserFile;
    protected String   m_EmailString;
    /**
     * Bound to the ogc_email view in onCreate; the listeners and update() dereference it, so they
     * depend on onCreate having run first.
     */
    protected EditText m_Textbox_Email = null;

    Button ogcAcceptButton;
    Button menuBackButton;

    private boolean is_destroyed        = false;

    /**
     * Shows the highlighted ok image while the view holds focus and the plain one once focus
     * leaves.
     */
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus) {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
            } else {
                v.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
            }
        }
    };

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only Done and Send do anything; any other action id goes straight to the return.
            if(actionId == EditorInfo.IME_ACTION_DONE ||
                    actionId == EditorInfo.IME_ACTION_SEND) {
                try {
                    // m_EmailString is what the accept button sends. It is refreshed here, in
                    // onCreate, in update(), on event MenuMessage_ReadyToGo and when the accept button is pressed.
                    m_EmailString    = m_Textbox_Email.getText().toString();

                    if(m_Textbox_Email != null && m_EmailString != null && m_EmailString != "") {
                        // The 4 to 256 range only decides whether the text is written back into
                        // the box. A 3-character entry such as a@b is not rewritten but still
                        // stays in m_EmailString, and this screen raises no alert for it.
                        if (m_EmailString.length() >= 4 && m_EmailString.length() <= 256) {
                            m_Textbox_Email.setText(m_EmailString);
                        }
                    }

                    DPRINT("$$$$$$$$$$$$$$$$ m_EmailString=" + m_EmailString);

                    // Hides the soft keyboard once the entry is taken, using the box's window
                    // token.
                    InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    in.hideSoftInputFromWindow(m_Textbox_Email.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                    DPRINT("+++++++++++++++++ EX " + e.toString());
                }
            }

            // True is returned for every action id, including ones ignored above, which marks the
            // editor action as consumed.
            return true;
        }
    };

    /**
     * On press-down, text editors are left alone, while a focused or focusable view goes to
     * goToScreen. That method casts to MenuButton, so only MenuButton views may use this listener.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                if(v.onCheckIsTextEditor()) {
                    DPRINT("************* editor!");
                } else if (v.hasFocus()){
                    goToScreen(v);
                } else if (v.isFocusable() || v.isFocusableInTouchMode()) {
                    goToScreen(v);
                }
            }
            return true;
        }
    };

    /**
     * goToScreen casts the clicked view to MenuButton, so this listener is only attached to the
     * two MenuButton instances in the layout.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            goToScreen(v);
        }
    };

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // The layout must be set before the findViewById calls below, or they find no views.
        setContentView(R.layout.ogc_pwdrequest);

        /* EditText */

        // get email text box component
        m_Textbox_Email = new EditText(this);
        m_Textbox_Email = (EditText)findViewById(R.id.ogc_email);

        // A null last e-mail leaves the box as the layout defines it.
        m_EmailString         = GlobalDataManager.GetInstance().GetLastEmail();

        if(m_EmailString != null && m_EmailString != "") {
            m_Textbox_Email.setText(m_EmailString);
        }

        m_Textbox_Email.setOnEditorActionListener(mOnEditorActionListener);

        /* Button */

        // get accept button component
        ogcAcceptButton   = (Button)findViewById(R.id.ogc_accept_button);
        ((MenuButton) ogcAcceptButton).init(MenuImageFactory.menuImageCreator(this, 0, MenuImageFactory.ICON_OGC_PWD, getResources().getString(R.string.label_send)));
        ogcAcceptButton.setOnClickListener(mOnClickListener);
        ogcAcceptButton.setFocusableInTouchMode(true);
        ogcAcceptButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on this button, so the click listener above
                // is not reached. The request, sent once per press, carries the box's current text.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    m_EmailString = m_Textbox_Email.getText().toString();
                    // The text goes out without the 4 to 256 length test used in the editor
                    // listener; the numeric and locale arguments are passed as fixed values.
                    LoginManager.GetInstance().AttemptRecoverPassword(21, m_EmailString, null, "enUS");
                }
                return true;
            }

        });

        //get back button component
        menuBackButton    = (Button)findViewById(R.id.menu_back_button);
        ((MenuButton) menuBackButton).init(MenuImageFactory.menuImageCreator(this, 0, MenuImageFactory.ICON_OGC_BACK, getResources().getString(R.string.label_back)));
        menuBackButton.setOnClickListener(mOnClickListener);
        menuBackButton.setFocusableInTouchMode(true);
        // finish() runs on the first touch event of any kind, not only on release.
        menuBackButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return true;
            }

        });

        /* Events */
        ListenForMessage(NULS_LoggedIn);
        ListenForMessage(NULS_LoginError);
        ListenForMessage(NULS_CantFindServer);
        ListenForMessage(MenuMessage_ReadyToGo);
        ListenForMessage(MenuMessage_SyncSuccess);
        ListenForMessage(MenuMessage_SyncError);
        ListenForMessage(NULS_RecoveredPassword);
        ListenForMessage(NULS_RecoverPasswordError);
        ListenForMessage(Notification_Close);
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
     * Handles the events this screen listens for.
     */
    @Override
    public boolean EventHandler(int Message, Object arg) {
        // Returns true only for MenuMessage_ReadyToGo whose arg is this activity; every other
        // path, including the handled error, ends in false.
        switch (Message) {
            default:
                return false;

            case MenuMessage_ReadyToGo:
                if (arg == this) {
                    // The work is posted to the activity AppUtil returns and only refreshes
                    // m_EmailString; the text box itself is not changed here.
                    AppUtil.getInstance().getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            m_EmailString = GlobalDataManager.GetInstance().GetLastEmail();
                        }
                    });
                    return true;
                }
                break;

            // Registered in onCreate but takes no action; it ends in the false return.
            case InterruptResume:
            {
                break;
            }
            case NULS_RecoverPasswordError:
            {
                // Error code 3606 is kept as is, any other code becomes 3400, and a null arg gives
                // -1234. The alert screen then shows it.
                if (arg != null)
                {
                    // arg must be an Integer here, since the cast throws ClassCastException for
                    // any other type.
                    int errorCode = ((Integer)arg).intValue();
                    switch (errorCode)
                    {
                        case 3606:
                            OgcAlert.m_current_alert = 3606;
                            break;
                        default:
                            OgcAlert.m_current_alert = 3400;
                            break;
                    }
                }
                else
                {
                    OgcAlert.m_current_alert = -1234;
                }

                // The chosen code travels in the static OgcAlert.m_current_alert, not in the
                // Intent.
                startActivity(new Intent(this, OgcAlert.class));
                break;
            }
            case NULS_RecoveredPassword:
            {
                return false;
            }
            case Notification_Close:
            {
                LoginManager.GetInstance().CancelCurrentRequest();
                break;
            }
        }

        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // goToScreen turns off the accept button's focusability, so resuming the screen turns both
        // flags back on.
        if (ogcAcceptButton != null) {
            ogcAcceptButton.setFocusable(true);
        }
        if (ogcAcceptButton != null) {
            ogcAcceptButton.setFocusableInTouchMode(true);
        }
    }

    /**
     * Removes focus from the accept button, then makes the given view focusable, focuses it and
     * selects it. When the view is the accept button itself, its flags are switched off and
     * straight back on.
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

    /**
     * The last e-mail is read on the calling thread and applied later in the posted Runnable, so
     * the box shows whatever m_EmailString holds when the Runnable runs.
     */
    public void update() {
        m_EmailString = GlobalDataManager.GetInstance().GetLastEmail();

        // writes the last e-mail into the text box once, on the UI thread
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    if (m_Textbox_Email != null && m_EmailString != null && m_EmailString != "") {
                        m_Textbox_Email.setText(m_EmailString);
                    }
                } catch (Exception e) {
                    DPRINT("**************** update() e=" + e.toString());
                }
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The Flurry session opened here is closed in onStop.
        FlurryAgent.onStartSession(this, Device.flurryKey);
    }

    @Override
    public void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void destroy() {
        // Only the EventManager registrations are cleared here; no LoginManager request is
        // cancelled, which on this screen happens only on Notification_Close.
        EventManager.GetInstance().ClearHandle(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy() runs before the handler registrations are cleared.
        destroy();
    }

    /**
     * Empty body: every debug message is discarded, though callers still build the strings.
     */
    private static final void DPRINT(String msg) {
    }
}
