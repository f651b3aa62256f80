/*
 * Shows the victory text and a single OK button, and once the button reports done, closes this
 * screen and opens CoffeeBreak. Touch and click both route to onSelect, which focuses and selects
 * the button. Focus changes swap the button's background between its on and off images. An
 * analytics session spans onStart to onStop.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.flurry.android.FlurryAgent;

public class VictoryMenu extends BaseActivity{

    MenuButton victoryMenuOkay;

	/**
	 * Returns true for every event, so touches are consumed here and do not also produce a click;
	 * both branches select the touched view.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				if (v.hasFocus())
				{
					onSelect(v);
				}
				else if (v.isFocusable() || v.isFocusableInTouchMode())
				{
					onSelect(v);
				}
				
			}
			return true;
		}
	};
	
	/**
	 * Handles clicks that do not come from touch, such as from keys.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
        	onSelect(v);
        }
    };
    
    private View.OnFocusChangeListener mFocusListener = new View.OnFocusChangeListener() {
        public void onFocusChange(View view, boolean hasFocus) {
        	if (hasFocus)
            {
        	    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok_on));
            }
            else
            {
        	    view.setBackgroundDrawable(getResources().getDrawable(R.drawable.ms_menu_ok));
            }
        }
    };
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Clears the saved game state held in GameScreen once the victory screen opens.
        GameScreen.mGameBundle = null;
        
        setContentView(R.layout.victorymenu);

        victoryMenuOkay = (MenuButton) findViewById(R.id.victory_menu_okay_button);
        victoryMenuOkay.setOnClickListener(mOnClickListener);
        victoryMenuOkay.setOnFocusChangeListener(mFocusListener);
        victoryMenuOkay.setFocusableInTouchMode(true);
        victoryMenuOkay.setOnTouchListener(mOnTouchListener);
        Drawable drawable = MenuImageFactory.menuImageCreator(this, 0, 1, getResources().getString(R.string.generic_menu_okay));
        victoryMenuOkay.init(drawable);
        // goToCoffeeBreak runs when the button reports it is done.
        victoryMenuOkay.setOnDoneListener(new OnDoneListener() {
			public void onDone() {
				goToCoffeeBreak();
			}
		});
        
        findViewById(R.id.victory_menu_text_1).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.victory_menu_text_split_1)));
        findViewById(R.id.victory_menu_text_2).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.victory_menu_text_split_2)));
        findViewById(R.id.victory_menu_text_3).setBackgroundDrawable(MenuImageFactory.menuImageCreator(this, 0, -1, getResources().getString(R.string.victory_menu_text_split_3)));
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	
        // Makes the button focusable again, by key and by touch, each time the screen returns.
        if (victoryMenuOkay != null)
        {
            victoryMenuOkay.setFocusable(true);
        }
        if (victoryMenuOkay != null)
        {
            victoryMenuOkay.setFocusableInTouchMode(true);
        }
    }
    
    /**
     * The listeners are attached only to victoryMenuOkay, so v is that button and the cast to
     * MenuButton holds; its focusability is dropped and then restored just before requestFocus.
     */
    private void onSelect(View v)
    {
    	victoryMenuOkay.setFocusable(false);
    	victoryMenuOkay.setFocusableInTouchMode(false);
    	
    	MenuButton view = (MenuButton) v;
    	view.setFocusable(true);
    	view.setFocusableInTouchMode(true);
    	view.requestFocus();
    	
    	view.setSelected();
    }
    
    public void goToCoffeeBreak()
	{
    	// finish does not stop this method, so the CoffeeBreak intent is still started; the extra
    	// passes the value 10 under the coffeebreak_coffeebreak key.
    	finish();
		Intent intent = new Intent(this, CoffeeBreak.class);
		intent.putExtra( "coffeebreak_coffeebreak", 10);
		startActivity(intent);
	}

	@Override
	public void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, Device.flurryKey);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
