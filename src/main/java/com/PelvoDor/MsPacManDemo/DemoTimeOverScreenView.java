/*
 * Draws nothing of its own yet. On extra-large devices it scales the canvas and shifts it by
 * screen-size offsets, then invalidates itself, so the view redraws continuously.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DemoTimeOverScreenView extends View {
	int ghost_loc = 0, pac_loc = 0;
	int frame = 0;
	/**
	 * Screen size is copied from GameData once at construction, so later changes there are not
	 * seen.
	 */
	int SCRN_W = GameData.SCRN_W, SCRN_H = GameData.SCRN_H;
	int ANIM_SIZE = GameScreenView.ANIM_SIZE;
	int padding = (int) getResources().getDimension(R.dimen.demo_time_side_padding);
	boolean retreat = false;

	Bitmap ghost_img;

	Resources r;

	private Paint mPaint;

	public DemoTimeOverScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);

		r = context.getResources();

		mPaint = new Paint();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (Device.EXTRA_LARGE) {
    		
    		Matrix matrix = new Matrix();
    		matrix.preScale(GameData.SCALE, GameData.SCALE);
    		// SCRN_W / 100 is integer division, e.g. 480 gives 4 per unit of SCALE_OFFSET_X.
    		matrix.postTranslate(-GameData.SCRN_W / 100 * GameData.SCALE_OFFSET_X, - GameData.SCRN_H / 100 * GameData.SCALE_OFFSET_Y);
   		
    		canvas.setMatrix(matrix);
	    }

		// Invalidating inside onDraw schedules the next draw at once.
		invalidate();
	}

	void updateFrame() {
	}

}
