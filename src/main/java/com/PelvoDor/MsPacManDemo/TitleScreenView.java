package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws only what the base View draws. The EXTRA_LARGE branches do nothing.
 */
public class TitleScreenView extends View {


    private Bitmap mTitleImg;
    private Bitmap mTitleImg_lrg;
    
    private Paint mPaint;

    
    public TitleScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        /**
         * Standard constructor to create object from an XML file. Initialize
         * the internal objects we'll need to do our work.
         */
        
        context.getResources();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        
        if ( Device.EXTRA_LARGE )
        {
        }
    }
    
    @Override
    public void onDraw(Canvas canvas) {

    	super.onDraw(canvas);
    	
    	if ( Device.EXTRA_LARGE )
    	{
    	}
        
        // Invalidating inside onDraw schedules another draw, so this view redraws continuously
        // while attached.
        invalidate();
    }
}
