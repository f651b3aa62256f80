/*
 * Draws a menu button as a background image with an overlay image set by init on top, and gives it
 * its own focus look and a short blink when pressed. While the button is focused, onDraw requests
 * a redraw every 30 ms and moves a tick counter forward at most once every 100 ms. After
 * setSelected, five ticks alternate the images and then call the OnDoneListener. So init must run
 * before the first draw, and setOnDoneListener before any press.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

class MenuButton extends Button
{
	private Paint mPaint;

	public Drawable overlay;

	/**
	 * ui1 is the unfocused art, ui2 the lit art, and ui3 the same image as ui1, used as the dark
	 * frame of the blink.
	 */
	public Drawable ui1 = getResources().getDrawable(R.drawable.ms_menu_ok);
	public Drawable ui2 = getResources().getDrawable(R.drawable.ms_menu_ok_on);
	public Drawable ui3 = getResources().getDrawable(R.drawable.ms_menu_ok);

	public int mTick = 0;

	public long frameTimer = 0;

	/**
	 * Static, so one scaled size is shared by every instance; it is set only on the extra-large
	 * branch, which is also the only branch in init that reads it.
	 */
	public static int ui_w;
	public static int ui_h;

	public boolean wasPressed = false;
	
	private OnDoneListener odl;

	public MenuButton(Context aContext, AttributeSet attrs)
	{
		super(aContext, attrs);

        // The factor is SCALE minus 0.2 and is used only when it is above 1.1; with SCALE 1.5, a
        // 200 by 80 image becomes 260 by 104.
        if (Device.EXTRA_LARGE && ((GameData.SCALE-0.2f) > 1.1f))   // scale up on extra large screens
		{
	        ui_w = (int) (ui1.getIntrinsicWidth() *(GameData.SCALE-0.2f));
	        ui_h = (int) (ui1.getIntrinsicHeight()*(GameData.SCALE-0.2f));
	        
			ui1.setBounds(0, 0, ui_w, ui_h);
			ui2.setBounds(0, 0, ui_w, ui_h);
			ui3.setBounds(0, 0, ui_w, ui_h);
		}
		else
		{
			ui1.setBounds(0, 0, ui1.getIntrinsicWidth(), ui1.getIntrinsicHeight());
			ui2.setBounds(0, 0, ui2.getIntrinsicWidth(), ui2.getIntrinsicHeight());
			ui3.setBounds(0, 0, ui3.getIntrinsicWidth(), ui3.getIntrinsicHeight());
		}
	}

	public void init(Drawable aDrawable)
	{
		overlay = aDrawable;
		
		if (Device.EXTRA_LARGE && ((GameData.SCALE-0.2f) > 1.1f))   // scale up on extra large screens
		{
		    // The overlay keeps its own width at the left edge and is centred vertically: with
		    // ui_h 104 and a 40 px tall overlay, top is 32 and bottom is 72.
		    overlay.setBounds(0, (ui_h - overlay.getIntrinsicHeight()) / 2, overlay.getIntrinsicWidth(),
			              (ui_h + overlay.getIntrinsicHeight()) / 2); // align to the middle
		}
		else
		{
			overlay.setBounds(0, (ui1.getIntrinsicHeight() - overlay.getIntrinsicHeight()) / 2,
							  overlay.getIntrinsicWidth(),
							  (ui1.getIntrinsicHeight() + overlay.getIntrinsicHeight()) / 2);
		}
	}

	public void setOnDoneListener(OnDoneListener odl)
	{
		this.odl = odl;
	}

	public void setSelected()
	{
		// Later calls while the blink is running do not restart it from tick 0.
		if (!wasPressed)
		{
			resetAnim();
		}
		wasPressed = true;
	}

	public void resetAnim()
	{
		mTick = 0;
	}

	@Override
	public void onDraw(Canvas canvas)
	{

		if (hasFocus())
		{
			if (wasPressed)
			{
				// Ticks 0 to 4 show dark, lit, dark, lit, dark frames; at tick 4 the press ends
				// and the listener is called.
				if (mTick % 5 == 0)
				{
					ui3.draw(canvas);
				}
				else if (mTick % 5 == 1)
				{
					ui2.draw(canvas);
				}
				else if (mTick % 5 == 2)
				{
					ui3.draw(canvas);
				}
                else if (mTick % 5 == 3)
                {
                    ui2.draw(canvas);
                }
                else if (mTick % 5 == 4)
				{
					ui3.draw(canvas);
					wasPressed = false;
					odl.onDone();
				}
			}
			else
			{
				ui2.draw(canvas);
			}
		}
        else
        {
            ui1.draw(canvas);
        }

		// advance the blink animation every 100 ms
		if (System.currentTimeMillis() - frameTimer > 100)
		{
			mTick += 1;
			frameTimer = System.currentTimeMillis();
		}

		overlay.draw(canvas);

		if (hasFocus())
		{
			// Redraws are scheduled only while the button has focus, so ticks stop and the blink
			// pauses if focus moves away.
			postInvalidateDelayed(30);
		}

	}

}
