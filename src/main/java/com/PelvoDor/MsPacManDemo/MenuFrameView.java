/*
 * Paints a decorative border around the screen and, when asked, a framed message box, each
 * assembled from separate edge, corner and background drawables. The constructor loads every
 * drawable once and fixes its bounds from GameData's screen size, so the layout is set for the
 * life of the view. onDraw only paints the pieces, choosing the outer frame and the box
 * independently through GameData.menu_border and GameData.message_box.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

//View used to draw the frame for menu screens
public class MenuFrameView extends View {
	/**
	 * Thickness in pixels of every edge strip and corner; it is read only in the constructor, so
	 * changing it afterwards does not move pieces already bounded.
	 */
	public static int frame_size = 40;
	/**
	 * Distance from the box's top edge to its bottom edge strip. As a static initializer it is
	 * computed once when the class loads, from whatever GameData.SCRN_H holds then; SCRN_H 800
	 * gives 800*9/20 = 360.
	 */
	public static int box_h = GameData.SCRN_H*9/20;
	/**
	 * Gap left between the outer frame's bottom edge and the strip reserved by
	 * GameData.ADBAR_HEIGHT.
	 */
	int bottom_padding = 20;
	
	/**
	 * Outer screen frame: four edges and four corners.
	 */
	Drawable menu_frame_topborder;
	Drawable menu_frame_bottomborder;
	Drawable menu_frame_leftside;
	Drawable menu_frame_rightside;
	Drawable menu_frame_topleft;
	Drawable menu_frame_topright;
	Drawable menu_frame_bottomleft;
	Drawable menu_frame_bottomright;
	

	/**
	 * Message box pieces, laid out like the outer frame but placed inside it, starting a fifth of
	 * the way down the screen.
	 */
	Drawable menu_box_frame_topborder;
	Drawable menu_box_frame_bottomborder;
	Drawable menu_box_frame_leftside;
	Drawable menu_box_frame_rightside;
	Drawable menu_box_frame_topleft;
	Drawable menu_box_frame_topright;
	Drawable menu_box_frame_bottomleft;
	Drawable menu_box_frame_bottomright;
	
	/**
	 * Fill behind the message box, painted between its corners and its edges.
	 */
	Drawable menu_box_frame_bg;
	
	public MenuFrameView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		Resources r = context.getResources();
		
		menu_frame_topborder = r.getDrawable(R.drawable.ms_menu_topborder);
		menu_frame_bottomborder = r.getDrawable(R.drawable.ms_menu_bottomborder);
		menu_frame_leftside = r.getDrawable(R.drawable.ms_menu_leftside);
		menu_frame_rightside = r.getDrawable(R.drawable.ms_menu_rightside);
		menu_frame_topleft = r.getDrawable(R.drawable.ms_menu_topleft);
		menu_frame_topright = r.getDrawable(R.drawable.ms_menu_topright);
		menu_frame_bottomleft = r.getDrawable(R.drawable.ms_menu_bottomleft);
		menu_frame_bottomright = r.getDrawable(R.drawable.ms_menu_bottomright);
		
		System.out.println("MenuFrameView() set menu frame");
		
		// Horizontal edges stop frame_size short of each side so they meet the corners without
		// overlapping them.
		menu_frame_topborder.setBounds(frame_size, 0, GameData.SCRN_W - frame_size, frame_size);
		// The bottom row sits bottom_padding above the ADBAR_HEIGHT strip; with SCRN_H 800 and
		// ADBAR_HEIGHT 50 its top is 800-60-50 = 690 and its bottom 800-20-50 = 730.
		menu_frame_bottomborder.setBounds(frame_size, GameData.SCRN_H - (frame_size+bottom_padding) - GameData.ADBAR_HEIGHT, GameData.SCRN_W - frame_size, GameData.SCRN_H - bottom_padding - GameData.ADBAR_HEIGHT);
		
		menu_frame_topleft.setBounds(0, 0, frame_size, frame_size);
		menu_frame_topright.setBounds(GameData.SCRN_W - frame_size, 0, GameData.SCRN_W, frame_size);
		menu_frame_bottomleft.setBounds(0, GameData.SCRN_H - (frame_size+bottom_padding) - GameData.ADBAR_HEIGHT, frame_size, GameData.SCRN_H - bottom_padding - GameData.ADBAR_HEIGHT);
		menu_frame_bottomright.setBounds(GameData.SCRN_W - frame_size, GameData.SCRN_H - (frame_size+bottom_padding) - GameData.ADBAR_HEIGHT, GameData.SCRN_W, GameData.SCRN_H - bottom_padding - GameData.ADBAR_HEIGHT);
		
		// Side strips run down to SCRN_H - frame_size - ADBAR_HEIGHT, which is bottom_padding
		// lower than the top of the bottom corners (710 against 690 with the numbers above);
		// onDraw paints corners after sides so the corners cover that overlap.
		menu_frame_leftside.setBounds(0, frame_size, frame_size, GameData.SCRN_H - frame_size - GameData.ADBAR_HEIGHT);
		menu_frame_rightside.setBounds(GameData.SCRN_W - frame_size, frame_size, GameData.SCRN_W, GameData.SCRN_H - frame_size - GameData.ADBAR_HEIGHT);
		
		// The box's left corners start at x = box_frame_padding and its right corners end at
		// SCRN_W - box_frame_padding, so the box is centred; with SCRN_W 480 the corners span
		// 7..47 and 433..473.
		int box_frame_padding = 7;
		int box_w = GameData.SCRN_W - (2*frame_size) - (2*box_frame_padding);
		// The box's top is one fifth down the screen, and its bottom strip starts box_h below
		// that.
		int box_top_anchor = GameData.SCRN_H/5;
		int box_left_anchor = box_frame_padding;
		int box_right_anchor = GameData.SCRN_W - frame_size - box_frame_padding;
		
		menu_box_frame_topborder = r.getDrawable(R.drawable.ms_menu_box_topborder);
		menu_box_frame_bottomborder = r.getDrawable(R.drawable.ms_menu_box_bottomborder);
		menu_box_frame_leftside = r.getDrawable(R.drawable.ms_menu_box_leftside);
		menu_box_frame_rightside = r.getDrawable(R.drawable.ms_menu_box_rightside);
		menu_box_frame_topleft = r.getDrawable(R.drawable.ms_menu_box_topleft);
		menu_box_frame_topright = r.getDrawable(R.drawable.ms_menu_box_topright);
		menu_box_frame_bottomleft = r.getDrawable(R.drawable.ms_menu_box_bottomleft);
		menu_box_frame_bottomright = r.getDrawable(R.drawable.ms_menu_box_bottomright);
		
		menu_box_frame_bg = r.getDrawable(R.drawable.ms_menu_box_bg);
		
		// Top and bottom edges run from the inner side of the left corners (frame_size + padding)
		// to box_right_anchor, where the right corners begin.
		menu_box_frame_topborder.setBounds(frame_size+box_frame_padding, box_top_anchor, box_right_anchor, box_top_anchor + frame_size);
		menu_box_frame_bottomborder.setBounds(frame_size+box_frame_padding, box_top_anchor+box_h, box_right_anchor, box_top_anchor+box_h+frame_size);
		
		menu_box_frame_topleft.setBounds(box_left_anchor, box_top_anchor, frame_size+box_frame_padding, box_top_anchor + frame_size);
		menu_box_frame_topright.setBounds(box_right_anchor, box_top_anchor, frame_size+box_right_anchor, box_top_anchor + frame_size);
		menu_box_frame_bottomleft.setBounds(box_left_anchor, box_top_anchor+box_h, frame_size+box_frame_padding, box_top_anchor+box_h+frame_size);
		menu_box_frame_bottomright.setBounds(box_right_anchor, box_top_anchor+box_h, frame_size+box_right_anchor, box_top_anchor+box_h+frame_size);
		
		menu_box_frame_leftside.setBounds(box_left_anchor, box_top_anchor+frame_size, frame_size+box_frame_padding, box_top_anchor+box_h);
		menu_box_frame_rightside.setBounds(box_right_anchor, box_top_anchor+frame_size, frame_size+box_right_anchor, box_top_anchor+box_h);
		
		// The background is inset by a third of frame_size plus 2 px on the left and top; with
		// frame_size 40 and SCRN_W 480 the left is 7+13+2 = 22 and the right 433+26 = 459, so it
		// reaches under the inner parts of the corner and edge pieces.
		menu_box_frame_bg.setBounds(box_frame_padding+(frame_size/3)+2, box_top_anchor+(frame_size/3)+2, box_right_anchor + (2*frame_size)/3, box_top_anchor+box_h+(frame_size/3)-2);
	}

    /** The view content draw method.
      *
      * @param canvas the canvas to draw on
      */
    @Override
    public void onDraw(Canvas canvas) {
    	// Outer frame: edges are painted first, then corners on top of them.
    	if(GameData.menu_border) {
    		menu_frame_topborder.draw(canvas);
        	menu_frame_bottomborder.draw(canvas);
        	System.out.println("MenuFrameView ondraw() horizontal borders");
        	menu_frame_leftside.draw(canvas);
        	menu_frame_rightside.draw(canvas);
        	System.out.println("MenuFrameView ondraw() vertical borders");
        	
        	menu_frame_topleft.draw(canvas);
        	menu_frame_topright.draw(canvas);
        	menu_frame_bottomleft.draw(canvas);
        	menu_frame_bottomright.draw(canvas);
        	System.out.println("MenuFrameView ondraw() corners");
    	}
    	
    	// Order matters here: corners first, then the background over their inner part, then edges
    	// over the background so the edge art stays visible.
    	if(GameData.message_box) {
    		menu_box_frame_topleft.draw(canvas);
    		menu_box_frame_topright.draw(canvas);
    		menu_box_frame_bottomleft.draw(canvas);
    		menu_box_frame_bottomright.draw(canvas);
    		
    		menu_box_frame_bg.draw(canvas);
    		
    		menu_box_frame_topborder.draw(canvas);
    		menu_box_frame_bottomborder.draw(canvas);
    		menu_box_frame_leftside.draw(canvas);
    		menu_box_frame_rightside.draw(canvas);
    	}
    }

    private static final void DPRINT(String str)
    {
    }

}
