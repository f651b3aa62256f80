/*
 * Computes screen-dependent layout sizes and holds shared game constants and flags as static
 * fields that other classes read directly. setGameSize picks a screen class from the given width
 * and height, sets the tile size (CHRW), screen size, character-box layout and, for some
 * extra-large screens, a scale factor and offsets. It then decodes several character-box bitmaps
 * through decodeBitmapFile to record their frame sizes. mRes must be assigned before setGameSize
 * is called, because every bitmap is decoded from it. size_set becomes true only after a call that
 * gets past the zero-size check.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.text.DecimalFormat;

/*
Name:        GameData.java
Description: Place game related data and functions here
*/

public class GameData {
	
	public static int ADBAR_HEIGHT = 45;
		
	
	public static boolean is_destroyed = false;
	
	public static final String PACKAGE = "com.PelvoDor.MsPacManDemo";
	
	//touch and swipe URL values
	public static final String DRM_URL = "http://drm.vendor.example/androiddrm.php";
	public static final String BUY_URL = "market://search?q=pname:com.PelvoDor.MsPacMan";
	public static final String MNG_URL = "market://search?q=\"Example Studio\"";
	public static String URL = "";
	/**
	 * Set to true at the end of setGameSize; a call with a zero width or height returns early and
	 * leaves it as it was.
	 */
	public static boolean size_set = false;

	//redirect and validation URL values
	public static final String url_att_proxy = "wireless.carrier.example";
	public static final String url_base = "http://redirect.vendor.example?id=";
	public static final String url_buy_full_game_hash = "YOUR_BUY_FULL_GAME_HASH";
	public static final String url_more_namco_games_hash = "YOUR_MORE_GAMES_HASH";
	public static final String url_mrc_live_server = "http://mediamall.vendor.example/mrcdba/validate/";
	public static final String url_mrc_staging_server = "http://stage.vendor.example/mrc/validate3.php";
	
	static final int EXIT_REQUEST = 999;
	
	public static int SIZE_ATTRACT_BOX_OFFSET_X = 0;
	public static boolean demo_mode = true;
	
	public static int SIZE_ATTRACT_BOX_CELLS_MSPAC ;

	public static String debug_string = "";
	public static boolean message_box = false;
	public static boolean menu_border = true;
	
	
	/**
	 * Stays 0.0 unless setGameSize takes its extra-large branch, which derives it from the ratio
	 * of screen width to map width.
	 */
	public static float SCALE = (float)0.0;
	public static float SCALE_ATTRACT = (float)0.0;
	
	public static int SCALE_OFFSET_X = 0;
	public static int SCALE_OFFSET_Y = 0;
	public static int SCALE_MAZE_OFFSET_X = 0;
	public static int SCALE_MAZE_OFFSET_Y = 0;
	public static int SCALE_ATTRACT_OFFSET_X = 0;
	public static int SCALE_ATTRACT_OFFSET_Y = 0;
	
	public static int CHAR_BOX_X_MSPAC;
	public static int CHAR_BOX_WIDTH_MSPAC;
	
	//character box (original attract mode image width)
	public static int CHRW;								// size of 1 maze tile
	/**
	 * Multiplier applied to the character-box cell count when CHAR_BOX_WIDTH_MSPAC is computed;
	 * every branch of setGameSize sets it to 1.
	 */
	public static int AT_ANIM_MULT;					// scaling factor for characteristics box image
	public static int CHAR_BOX_X;					// character box x
	public static int ATTRACT_POWER_PELLET_W;		// attract mode power pellet animation width
	
	public static int CB_PACMAN_SIZE_W;
	public static int CB_PACMAN_SIZE_H;
	public static int CB_BLINKY_NUDE_SIZE_W;
	public static int CB_BLINKY_NUDE_SIZE_H;
	public static int CB_BABY_SIZE_W;
	public static int CB_BABY_SIZE_H;
	public static int CB_STORK_SIZE_W;
	public static int CB_STORK_SIZE_H;
	public static int CB_BLINKY_SNAG_SIZE_W;
	public static int CB_BLINKY_SNAG_SIZE_H;
	public static int CB_BLINKY_STITCHED_SIZE_W;
	public static int CB_BLINKY_STITCHED_SIZE_H;
	public static int CB_GIANT_PAC_SIZE_W;
	public static int CB_GIANT_PAC_SIZE_H;
	public static int CB_MSPACMAN_SIZE_W;
	public static int CB_MSPACMAN_SIZE_H;
	public static int CB_HEART_SIZE;
	public static int CB_NUM_SIZE;
	public static int CB_CLAP_SIZE;
	
	//global maze vars
	public static final int IMAGE_MAX_SIZE = 70; 
	
	// application screen values
	//also for the main menu
	public static int SCRN_W;							// screen width
	public static int SCRN_H;							// screen height
	
	//real screen values
	public static int SCREEN_REAL_WIDTH, SCREEN_REAL_HEIGHT;
	
	//strings for device stats
	// -------------------------------------------------------------------------------
	public static  final String device_stats							= "device_stats_mspac";			// device stats
	public static  final String device_id								= "device_id_mspac: ";				// device unique id
	public static  final String device_type								= "device_type_mspac: ";				// device type (available devices)
	public static  final String device_model								= "device_model_mspac: ";			// device android model
	public static  final String device_os_version							= "device_os_version_mspac: ";		// device os version 				
	public static  final String app_times_launched						= "app_launched_mspac: ";			// how many times the app was launched
	
	// -------------------------------------------------------------------------------
	//strings for game stats
	// -------------------------------------------------------------------------------
	public static  final String game_stats								= "game_stats_mspac";			// game stats
	public static  final String game_times_launched						= "game_launched_mspac: ";			// how many times the game was launched
	public static  final String game_code								= "game_code_mspac: ";				// the game code
	public static  final String game_mode								= "game_mode_mspac: ";				// arcade, maze, ad hoc, infrastructure or screenshots
	public static  final String game_difficulty_mode_chosen				= "game_difficulty_mode_mspac: ";	// difficulty+mode
	public static  final String game_control_type						= "game_control_type_mspac";		// control type
	// -------------------------------------------------------------------------------
	
	public static Configuration mConfig;
	public static Resources mRes;
	public static final int LEADERBOARD_TABLE_SIZE	= 20;

	//flags if the software or trackpad or accelerometer support
		//is available
	public static boolean trackpad_supported = false;
	public static boolean accelerometer_supported = false;
	public static boolean enable_navigation_controls = false;
			
	//new stuff for setting game dimensions
	public static void setGameSize(int width, int height)
	{
		// A zero dimension means the size is not known yet, so no field changes and size_set keeps
		// its previous value.
		if (width == 0 || height == 0)
			return;
		
		// 240x320 is matched in either orientation and always stored as portrait, 240 wide and 320
		// high, with 8-pixel tiles and a 28-cell character box.
		if (
						(width == 240) && (height == 320) 
						|| 
						(height == 240) && (width == 320)
		)
		{
			SCRN_W = 240;
			SCRN_H = 320;
			CHRW = 8;		
			AT_ANIM_MULT = 1;		
			CHAR_BOX_X = 10;			
			SIZE_ATTRACT_BOX_CELLS_MSPAC = 28;
			ATTRACT_POWER_PELLET_W = 10;
			
		}	
		else if ((width == 427 || width == 443) && height == 320)
		{
			SCRN_W = width;
			SCRN_H = height;
			CHRW = 8;		
			AT_ANIM_MULT = 1;		
			CHAR_BOX_X = 30;
			SIZE_ATTRACT_BOX_CELLS_MSPAC = 28;
			ATTRACT_POWER_PELLET_W = CHRW;
		}
		else
		{
			// Every other size is stored so that SCRN_W is the smaller dimension; for example
			// 800x480 becomes SCRN_W 480 and SCRN_H 800.
			if (width > height)					//landscape
			{
				SCRN_W = height;
				SCRN_H = width;
			} else								//portrait
			{
				SCRN_W = width;
				SCRN_H = height;
			}
			
			CHRW = 11;		
			AT_ANIM_MULT = 1;			
			CHAR_BOX_X = 30;			
			SIZE_ATTRACT_BOX_CELLS_MSPAC = 16;				
			ATTRACT_POWER_PELLET_W = CHRW;
			
			// Only the extra-large device class gets scaling; if it matches neither the model
			// check nor the size checks below, the flag is cleared so later code handles it as a
			// normal screen.
			if (
					Device.EXTRA_LARGE == true
					)
			{
				if (Build.MODEL.equalsIgnoreCase("Dell Streak")
					|| 
					(SCRN_W == 400 || SCRN_H == 683 || SCRN_H > 854)
				)
				{
					// The ratio is rounded to one decimal digit and 0.1 is taken off; for example
					// a ratio of 1.47 formats as "1.5", giving SCALE 1.4, which is above 1.2 and
					// so gets the larger negative offsets.
					double temp = (double)(GameData.SCRN_W/(double)GameScreenView.MAP_WIDTH);
					DecimalFormat oneDigit = new DecimalFormat("#0.0");
					String formattedVal = oneDigit.format(temp);
					// Some locales format the decimal separator as a comma, and Double.valueOf
					// needs a period.
					formattedVal = formattedVal.replaceAll(",",".");
					temp = Double.valueOf(formattedVal);
					SCALE = (float)temp - (float)0.1;
					
					if (SCALE > (float)1.2)
					{
						SCALE_OFFSET_X = -30;
						SCALE_OFFSET_Y = -25;
						SCALE_MAZE_OFFSET_X =-20;
						SCALE_MAZE_OFFSET_Y = -16;
						SCALE_ATTRACT_OFFSET_X= -30;
						SCALE_ATTRACT_OFFSET_Y = -30;
						
						SCALE_ATTRACT = SCALE;
					} else
					{
						SCALE_OFFSET_X = -10;
						SCALE_OFFSET_Y = -20;
						SCALE_MAZE_OFFSET_X =-9;
						SCALE_MAZE_OFFSET_Y = -10;
						SCALE_ATTRACT_OFFSET_X= -20;
						SCALE_ATTRACT_OFFSET_Y = -20;
						
						// Smaller scales get a larger scale for the attract screen, 0.7 above
						// SCALE.
						SCALE_ATTRACT = SCALE + (float)0.7;
					}
				}
				else
				{
					Device.EXTRA_LARGE = false;
				}
			}
		}
		
		// One extra tile is added to the cell width; with 11-pixel tiles and 16 cells this is
		// 11*16*1+11 = 187 pixels.
		CHAR_BOX_WIDTH_MSPAC = ((CHRW * SIZE_ATTRACT_BOX_CELLS_MSPAC) * AT_ANIM_MULT) + CHRW;
		// Centres the box horizontally: with SCRN_W 480 and a width of 187, (480-187)>>1 = 146,
		// plus the optional offset.
		CHAR_BOX_X_MSPAC = ((SCRN_W - CHAR_BOX_WIDTH_MSPAC) >> 1) + SIZE_ATTRACT_BOX_OFFSET_X;
		
		//load sprites of interest for later use
		Bitmap temp1 = decodeBitmapFile(mRes, R.drawable.ms_cb1_pacleft_anim);
		// The image is treated as a strip of four equal frames side by side, so one frame is a
		// quarter of the width.
		CB_PACMAN_SIZE_W = temp1.getWidth()/4;
		CB_PACMAN_SIZE_H = temp1.getHeight();
		// Each bitmap is decoded only to read its size and is recycled right away to free its
		// memory.
		temp1.recycle();
		
		Bitmap temp2 = decodeBitmapFile(mRes, R.drawable.ms_cb1_mspacleft_anim);
		CB_MSPACMAN_SIZE_W = temp2.getWidth()/4;
		CB_MSPACMAN_SIZE_H = temp2.getHeight();
		temp2.recycle();
		
		Bitmap temp3 = decodeBitmapFile(mRes, R.drawable.ms_cb1_heart);
		CB_HEART_SIZE = temp3.getHeight();
		temp3.recycle();
		
		Bitmap temp4 = decodeBitmapFile(mRes, R.drawable.ms_cb1_act_one);
		CB_NUM_SIZE = temp4.getHeight();
		temp4.recycle();
		
		Bitmap temp5 = decodeBitmapFile(mRes, R.drawable.ms_cb_act_anim1);
		CB_CLAP_SIZE = temp5.getHeight();
		temp5.recycle();
		
		Bitmap temp6 = decodeBitmapFile(mRes, R.drawable.ms_cb3_baby);
		CB_BABY_SIZE_W = temp6.getWidth();
		CB_BABY_SIZE_H =  temp6.getHeight();
		temp6.recycle();
		
		Bitmap temp9 = decodeBitmapFile(mRes, R.drawable.ms_cb3_stork);
		// The stork image is treated as two frames side by side, so one frame is half the width.
		CB_STORK_SIZE_W = temp9.getWidth() / 2;
		CB_STORK_SIZE_H = temp9.getHeight();
		temp9.recycle();		
		
		size_set = true;										
	}
		

	
	//slight modification over a normal bitmap decode
	public static Bitmap decodeBitmapFile(Resources resources, int resId) {
		Bitmap bitmap = null;
		
		try {
			BitmapFactory.Options decodeOpt = new BitmapFactory.Options();
			// With inJustDecodeBounds set, this decode only reads the image dimensions into
			// decodeOpt and returns no pixel data.
			decodeOpt.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(resources, resId ,decodeOpt);
			
			int scaleSize = 1;
			
			// A fresh Options object replaces the bounds-only one, so the real decode below is not
			// in bounds-only mode.
			decodeOpt = new BitmapFactory.Options();
			// A sample size of 1 decodes the image at full resolution with no downsampling.
			decodeOpt.inSampleSize = scaleSize;
			decodeOpt.inTempStorage  = new byte[16*1024] ;
			
			bitmap = BitmapFactory.decodeResource(resources, resId, decodeOpt);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return bitmap;
	}

}
