/*
 * Gates play on a license check. A stored full-purchase flag goes straight to TitleScreen;
 * otherwise the screen shows a spinner while a background thread queries a validation service over
 * HTTP. The worker classifies the reply, sets GameData.demo_mode and the PreferenceManager flags,
 * saves them, and posts to mHandler so that updateResultsInUI runs on the UI thread and either
 * starts the game or shows Retry and Demo buttons. response and network_error are written by the
 * worker and read only after that post.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;

public class MrcMenu extends BaseActivity {
	String response;
	/**
	 * Set when the reply was empty and no grace run was left; it selects the error screen over
	 * starting the game.
	 */
	boolean network_error = false;
	
	MenuButton MrcMenuRetry;
	MenuButton MrcMenuDemo;
	ProgressBar progress;
	TextView textview;
	
	/**
	 * Set by onPause so that a result arriving while the activity is paused ends the activity
	 * instead of launching the game.
	 */
	boolean validation_interrupted = false;

	@Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        
        // A full purchase skips inflating the layout, so the button fields stay null; onResume's
        // null checks depend on that.
        if(PreferenceManager.mrcFullPurchase) {
			GameData.demo_mode = false;
			startGame();
        } else {
	        setContentView(R.layout.mrcmenu);
	
	        MrcMenuRetry = (MenuButton) findViewById(R.id.mrc_menu_yes_button);
	    	MrcMenuRetry.setOnClickListener(mOnClickListener);
	    	MrcMenuRetry.setOnFocusChangeListener(mFocusListener);
	    	MrcMenuRetry.setFocusableInTouchMode(true);
	    	MrcMenuRetry.setOnTouchListener(mOnTouchListener);
	    	MrcMenuRetry.init(MenuImageFactory.menuImageCreator(this, 0, 0, getResources().getString(R.string.mrc_menu_retry)));
	    	// Retry reruns the whole check, including the spinner and a new worker thread.
	    	MrcMenuRetry.setOnDoneListener(new OnDoneListener()
	        {
	            @Override
	            public void onDone()
	            {
	            	validateMRC();
	            }

	        });
	        
	        MrcMenuDemo = (MenuButton) findViewById(R.id.mrc_menu_no_button);
	    	MrcMenuDemo.setOnClickListener(mOnClickListener);
	    	MrcMenuDemo.setOnFocusChangeListener(mFocusListener);
	    	MrcMenuDemo.setFocusableInTouchMode(true);
	    	MrcMenuDemo.setOnTouchListener(mOnTouchListener);
	    	MrcMenuDemo.init(MenuImageFactory.menuImageCreator(this, 0, 1, getResources().getString(R.string.mrc_menu_demo)));
	    	MrcMenuDemo.setOnDoneListener(new OnDoneListener()
	        {
	            @Override
	            public void onDone()
	            {
	            	GameData.demo_mode = true;
	            	startGame();
	            }

	        });
	        
    		progress = (ProgressBar) findViewById(R.id.progress_bar);
    		textview = (TextView) findViewById(R.id.mrc_menu_text);
	    	
    		// The first check starts at once; the buttons stay hidden unless it reports a network
    		// error.
    		validateMRC();
        }
	}
	
	private void validateMRC()
	{
		textview.setText(Html.fromHtml(getResources().getString(R.string.mrc_menu_validating)));
    	
		// Undoes the focus lock that onSelect places on the buttons, so after a failed retry
		// either one can be chosen again.
		MrcMenuRetry.setFocusable(true);
		MrcMenuDemo.setFocusable(true);
		MrcMenuRetry.setFocusableInTouchMode(true);
		MrcMenuDemo.setFocusableInTouchMode(true);
		MrcMenuRetry.setVisibility(View.GONE);
		MrcMenuDemo.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);

        final Thread thread = new Thread(new Runnable()
                {
                    public void run()
                    {
                    	// Reset on each run so that a previous failure does not carry into this
                    	// attempt.
                    	network_error = false;
                        response = getSubscriptionStatus();
                        // An empty reply means no data or a failure inside getSubscriptionStatus.
                        // One stored grace run is used up to allow full play once; without it the
                        // run counts as a network error, with demo_mode left true.
                        if( response.length() == 0) {
							GameData.demo_mode = true;
							if(PreferenceManager.mrcGraceRun) {
								PreferenceManager.mrcGraceRun = false;
								GameData.demo_mode = false;
							} else
								network_error = true;
                        }
                        else if(response.contains("status=valid1")) {
                        	GameData.demo_mode = false;
                        	PreferenceManager.mrcFullPurchase = true;
                        }
                        else if(response.contains("status=valid")) {
							GameData.demo_mode = false;
							PreferenceManager.mrcGraceRun = true;
                        }
                        else {
							GameData.demo_mode = true;
							PreferenceManager.mrcGraceRun = false;
                        }
                        // The flags are saved before posting, so they persist whichever path the
                        // UI then takes.
                        PreferenceManager.savePrefs(getApplication());
                		mHandler.post(mUpdateResults);
                    }
                });
        thread.start();
	}
	
	/**
	 * Created during field initialization on the activity's thread, so posted runnables run on the
	 * UI thread, where views may be changed.
	 */
	final Handler mHandler = new Handler();

    // Create runnable for posting
    final Runnable mUpdateResults = new Runnable() {
        public void run() {
            updateResultsInUI();
        }
    };
    
	private void updateResultsInUI() {
		if (validation_interrupted) {
			finish();
			return;
		}
		validation_interrupted = false;
		
		if(network_error == false) {
			// Success, the grace run and unlicensed replies all start TitleScreen; demo_mode
			// already records which kind of play it is.
			startGame();
		} else {
			textview.setText(getResources().getString(R.string.mrc_menu_network_error));
			progress.setVisibility(View.GONE);
			MrcMenuDemo.setVisibility(View.VISIBLE);
			MrcMenuRetry.setVisibility(View.VISIBLE);
			// Focus moves to Demo only if neither button holds it, so a retry that fails again
			// keeps the current focus.
			if(!(MrcMenuRetry.hasFocus()) && !(MrcMenuDemo.hasFocus())) {
				MrcMenuDemo.requestFocus();
			}
		}
	}
	
	private void startGame()
	{
		// finish removes this screen, so Back from the game does not return to the license check.
		Intent game_intent = new Intent(this, TitleScreen.class);
		startActivity(game_intent);
		finish();
	}
	
	/**
	 * Returns the body of a successful GET as text. It returns the empty string whenever any
	 * exception occurs, because the catch swallows it and response starts empty.
	 */
	private String getSubscriptionStatus() {
		String url;
		String func="validatelicense";
		String iid="YOUR_IID";
		String iid1="YOUR_IID1";
		String response = "";
		
		try {
			int serverResponseCode = 0;
			InputStream inputStream = null;
			
			url = "http://license.example/mrcdba/validate/";
			url += "?Func="+func;
			url += "&iid="+iid;
			url += "&iid1="+iid1;
			GameData.debug_string = url;
			
			// The request goes through a fixed HTTP proxy on port 80, not a direct connection.
			SocketAddress sockaddr = new InetSocketAddress("proxy.example", 80);
			Proxy proxy = new Proxy(Proxy.Type.HTTP, sockaddr);
			URL url_ = new URL(url);
			URLConnection conn = url_.openConnection(proxy);
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			
			serverResponseCode = httpConn.getResponseCode();
			
			if(serverResponseCode == 200) {
				inputStream = httpConn.getInputStream();
			}
		    // The buffer is sized from the Content-Length header. The loop advances size by each
		    // read until read returns 0 (buffer full) or -1 (end of stream); a length of 10 read
		    // as 6 and then 4 leaves size at 10, and the next call, with no room left, returns 0.
		    byte data[] = new byte[httpConn.getContentLength()];
		    int size = 0;
		    int length = 0;
	    	do {
		        size += length;
		        length = inputStream.read(data, size, data.length - size);
	    	}
		    while(length > 0);

		    for(int i=0; i<data.length; i++) {
		        if(Integer.toHexString((int)(data[i] & 0x00FF)).length() == 1)
		            response += "0";
		        response += Integer.toHexString((int)(data[i] & 0x00FF))+" ";
		    }
		    response = "";
		    // Each byte becomes one char, so ASCII bodies such as status=valid come through
		    // unchanged.
		    for(int i=0; i<data.length; i++) {
		    	response += (char)data[i];
		    }
		    
		    // Keeps the request URL and the reply together in GameData.debug_string.
		    GameData.debug_string += response;
			
		} catch (Exception e) {
		}
		return response;
	}

	@Override
	public void onResume()
	{
        super.onResume();
		// The buttons are null when onCreate took the full-purchase path.
		if(MrcMenuRetry != null)
			MrcMenuRetry.setFocusable(true);
		if(MrcMenuDemo != null)
			MrcMenuDemo.setFocusable(true);
		if(MrcMenuRetry != null)
			MrcMenuRetry.setFocusableInTouchMode(true);
		if(MrcMenuDemo != null)
			MrcMenuDemo.setFocusableInTouchMode(true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		validation_interrupted=true;
	}
	
    /** Called when the menu selection is changed */
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasFocus) {
        	if(hasFocus) {
        		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
        	} else {
        		view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
        	}
        }
    };
	
	/**
	 * On press, any button that can take focus is selected. Returning true consumes every touch
	 * event, so the view's own click handling does not also fire from touch; mOnClickListener then
	 * serves key presses.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch (View view, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if(view.hasFocus()) {
					onSelect(view);
				} else if(view.isFocusable() || view.isFocusableInTouchMode()) {
					onSelect(view);
				}
			}
			return true;
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			onSelect(view);
		}
	};
	
    /**
     * Makes the pressed button the only focusable one before selecting it, so focus cannot move to
     * the other button; validateMRC and onResume make both focusable again.
     */
    public void onSelect( View view )
    {
    	MrcMenuRetry.setFocusable(false);
    	MrcMenuDemo.setFocusable(false);
    	MrcMenuRetry.setFocusableInTouchMode(false);
    	MrcMenuDemo.setFocusableInTouchMode(false);
        MenuButton pressedButton = (MenuButton)view;
        pressedButton.setFocusable(true);
        pressedButton.setFocusableInTouchMode(true);
        pressedButton.requestFocus();
        pressedButton.setSelected();
    }
    
	@Override
	public void onStart()
	{
		super.onStart();
        // The analytics session opens here and closes in onStop, so it spans the time the screen
        // is visible.
        FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
