/*
 * Draws a loading bar: a centered border drawable with a bar drawable over it whose width grows
 * from nothing to full as progress goes from 0 to 100. While the view is shown, onDraw schedules
 * itself again every 30 ms, so setProgress shows on screen without the caller invalidating. When
 * Device.HIDE_LOADING_BAR is set, nothing is loaded or drawn and the setters do nothing.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

class LoadingBar extends View
{
	public int mTick = 0;
	public long frameTimer = 0;
	public boolean wasPressed = false;
	private int progress = 0;
	
	public Drawable bar; 
	public Drawable border; 
	private OnDoneListener odl;
	
	public LoadingBar(Context context, AttributeSet set)
	{
		super(context, set);
		
		if (!Device.HIDE_LOADING_BAR)
		{
			bar = getResources().getDrawable(R.drawable.ms_gad_img_loading_2);
			border = getResources().getDrawable(R.drawable.ms_gad_img_loading_1);
			// getWidth and getHeight are still 0 in the constructor, so these bounds center on the
			// origin; onDraw recomputes them from the laid-out size.
			bar.setBounds((getWidth()  - bar.getIntrinsicWidth()) / 2,
						   (getHeight() - bar.getIntrinsicHeight()) / 2,
						   (getWidth()  + bar.getIntrinsicWidth()) / 2,
						   (getHeight() + bar.getIntrinsicHeight()) / 2);
			
			border.setBounds((getWidth()  - border.getIntrinsicWidth()) / 2,
						      (getHeight() - border.getIntrinsicHeight()) / 2,
						      (getWidth()  + border.getIntrinsicWidth()) / 2,
						      (getHeight() + border.getIntrinsicHeight()) / 2);
			progress = 0;
		}
	}
	
	public void setOnDoneListener(OnDoneListener odl){
		if (!Device.HIDE_LOADING_BAR){
			this.odl = odl;
		}
	}
	
	public void setProgress(int progress){
		if (!Device.HIDE_LOADING_BAR){
			this.progress = progress;
		}
	}
	
	public void resetAnim(){
		if (!Device.HIDE_LOADING_BAR){
			progress = 0;
		}
	}
	
	@Override
	public void onDraw(Canvas canvas)
	{
		if (!Device.HIDE_LOADING_BAR){
			
			// On extra-large devices the canvas is scaled by GameData.SCALE and shifted left and
			// up by offset percentages of the screen size before drawing.
			if( Device.EXTRA_LARGE )
			{
				final Matrix matrix = new Matrix();
				matrix.preScale(GameData.SCALE, GameData.SCALE);
				matrix.postTranslate(-(GameData.SCRN_W / 100) * GameData.SCALE_OFFSET_X, -(GameData.SCRN_H / 100) * GameData.SCALE_OFFSET_Y);				
				
				canvas.setMatrix(matrix);
			}
				
			if(isShown())
			{
				// update border
				border.setBounds((getWidth()  - border.getIntrinsicWidth()) / 2,
						      (getHeight() - border.getIntrinsicHeight()) / 2,
						      (getWidth()  + border.getIntrinsicWidth()) / 2,
						      (getHeight() + border.getIntrinsicHeight()) / 2);
				border.draw(canvas);
				
				// scale the bar width by progress
				bar.setBounds((getWidth()  - bar.getIntrinsicWidth()) / 2,
							  (getHeight() - bar.getIntrinsicHeight()) / 2,
							  (getWidth()  - bar.getIntrinsicWidth()) / 2 + bar.getIntrinsicWidth() * progress/100,
							  (getHeight() + bar.getIntrinsicHeight()) / 2);
				// With a view 400 wide, a bar 200 wide and progress 50, the bounds span x 100 to
				// 200, half the bar; progress above 100 runs past the border.
				bar.draw(canvas);
			}	
			mTick++;				
			if (isShown())
			{
				postInvalidateDelayed(30);
			}		
		}
	}
}
