/*
 * Holds app-wide Android state (context, activity, layout and screen size) in a lazily created
 * singleton and converts coordinates between a 480 by 320 reference layout and real screen pixels.
 * The setters must run before use: getResource, getImage and AchievementManager's storage read the
 * context, and every coordinate method reads m_width and m_height. getX/getY and
 * getTouchX/getTouchY each scale by one axis and route the other through it. It also offers a
 * reused CRC32 and Random, little-endian byte parsing, and asset loading and external file
 * writing, which catch and log their exceptions.
 */
package com.PelvoDor.OGCLite;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.widget.FrameLayout;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.zip.CRC32;

public class AppUtil
{
	// device specific screen ratios - obviously we don't have to translate for the iphone!
	public static double IPHONE_SCREEN_RATIO = 0;
	
	// must set by an activity
	public Context context;
	
	// must set by a class before rendering
	public Activity m_activity;
	/**
	 * Screen size in pixels; while m_width is 0, getScreenRatio returns 1.0.
	 */
	public float m_width;
	public float m_height;
	/**
	 * Cache of the last ratio computed by getScreenRatio.
	 */
	public double m_screen_ratio;
	
	public FrameLayout layout = null;
	
	// true once we've started up a renderer
	public boolean renderer_ready;
	
	// first start flag set sometime during activity initialization
	public boolean first_start = true;
	
	// private variables
	private CRC32 crc_builder;
	/**
	 * Created on first use by getRandomf or getRandom and shared by both.
	 */
	private Random rand;
	
	private static AppUtil singleton;
	
	protected AppUtil()
	{
		// empty
	}
	
	public static AppUtil getInstance()
	{
		if (singleton == null)
			singleton = new AppUtil();
		
		return singleton;
	}
	
	public void setActivity(Activity activity)
	{
		m_activity = activity;
	}
	
	public Activity getActivity()
	{
		return m_activity;
	}
	
	public void setContext(Context c)
	{
		context = c;
	}
	
	public Context getContext()
	{
		return context;
	}
	
	public void setFrameLayout(FrameLayout main_layout)
	{
		layout = main_layout;
	}
	
	public FrameLayout getFrameLayout()
	{
		return layout;
	}
	
	public void setWidth(float w)
	{
		m_width = w;
	}
	
	public float getWidth()
	{
		return m_width;
	}
	
	public void setHeight(float h)
	{
		m_height = h;
	}
	
	public float getHeight()
	{
		return m_height;
	}
	
	// unique screen parameters
	public final double getScreenRatio()
	{
		if (m_width == 0) // avoid dividing by zero before the width is known
			return 1.0;
		
		// Example: a screen 800 wide and 480 high gives 480 / 800 = 0.6.
		m_screen_ratio = m_height / m_width;
		
		return m_screen_ratio;
	}
	
	// returns the left/right black bar here, but should be the top/bottom black bar in reversed scenarios as well
	public final float getXDifferenceForScreenTranslation()
	{
		// The result is in reference units. For 800 by 480: ratio = 480 / 320 = 1.5, dif = 800 -
		// 720 = 80, 80 / 1.5 ≈ 53.3, halved to about 26.7 per side. When the screen ratio does not
		// exceed IPHONE_SCREEN_RATIO, the result is 0.5.
		float dif = 1.0f;
		
		if (getScreenRatio() > AppUtil.IPHONE_SCREEN_RATIO)
		{
			float ratio = m_height / 320.0f;
			dif = m_width - (480.0f * ratio);
			dif = dif / ratio;
		}
		
		return dif / 2.0f;
	}
	
	// the translators now equate normal screens and black-framed screens as "in the right size"
	// so you should only really have to scale by width or height, NEVER by both at the same time.
	public float getX(float x) 
	{
		// Above IPHONE_SCREEN_RATIO, x is scaled by height just like y (800 by 480: getX(100) =
		// 150); otherwise it is scaled by width over 480. getX and getY call each other only in
		// opposite branches, so the recursion ends after one hop.
		float new_x;
		
		if (getScreenRatio() > IPHONE_SCREEN_RATIO)
			new_x = getY(x);
		else
			new_x = (x * m_width) / 480.0f;
		
		return new_x;
	}
	
	public float getXAlignRight(float x)
	{
		float new_x;
		
		if (getScreenRatio() <= IPHONE_SCREEN_RATIO)
		{
			new_x = getX(x);
		}
		else
		{
			// With 800 by 480, getX(480) = 720 and dif = 80, so right-aligned items shift 80
			// pixels to reach the right edge.
			float iphone_right = getX(480.0f); // entire screen minus this
			float dif = m_width - iphone_right;
			
			new_x = getX(x) + dif;
		}
		
		return new_x;
	}
	
	public float getXAlignCenter(float x)
	{
		float new_x;
		
		if (getScreenRatio() <= IPHONE_SCREEN_RATIO)
		{
			new_x = getX(x);
		}
		else
		{
			float iphone_right = getX(480.0f); // entire screen minus this
			float dif = m_width - iphone_right;
			
			// Half the leftover width, 40 pixels in the same example, centres the reference
			// layout.
			new_x = getX(x) + (dif / 2.0f);
		}
		
		return new_x;
	}
	
	public float getY(float y)
	{
		// Above the ratio, y is scaled by height over 320 (height 480: getY(320) = 480); otherwise
		// it is scaled by width through getX.
		float new_y;
		
		if (getScreenRatio() > IPHONE_SCREEN_RATIO)
			new_y = (y * m_height) / 320.0f;
		else
			new_y = getX(y);
		
		return new_y;
	}
	
	public float getTouchX(float x)
	{
		// Inverse of getX: turns a screen pixel back into reference units, so 150 on an 800 by 480
		// screen gives 100.
		float new_x;
		
		if (getScreenRatio() > IPHONE_SCREEN_RATIO)
		{
			new_x = getTouchY(x);
		}
		else
		{
			new_x = (480.0f * x) / m_width;
		}
		
		return new_x;
	}
	
	public float getTouchY(float y)
	{
		float new_y;
		
		// Inverse of getY; with a height of 480, a touch at 240 maps to 160.
		if (getScreenRatio() > IPHONE_SCREEN_RATIO)
		{
			new_y = (320.0f * y) / m_height;
		}
		else
		{
			new_y = getTouchX(y);
		}
		
		return new_y;
	}
	
	////
	// Utility Functions
	////
	
	// Creates a CRC32 from a string, 0 for null or empty
	public long CRC32Make(String name)
	{
		long val = 0;
		
		// The one CRC32 is reset before each update so that earlier strings do not affect the
		// value; getBytes uses the platform default charset, which affects the value for non-ASCII
		// names.
		if (name != null && name.length() != 0)
		{
			if (crc_builder == null)
				crc_builder = new CRC32();
			
			crc_builder.reset();
			crc_builder.update(name.getBytes());
			val = crc_builder.getValue();
		}
		
		return val;
	}
	
	public float getRandomf()
	{
		if (rand == null)
			rand = new Random();
		
		return rand.nextFloat();
	}
	
	public int getRandom()
	{
		if (rand == null)
			rand = new Random();
		
		// The bound is exclusive, so results run from 0 to Integer.MAX_VALUE - 1.
		return rand.nextInt(Integer.MAX_VALUE);
	}
	
	// - needed for file loading
	
	// parse a little-endian 32-bit integer from four bytes
	public int parseInt(byte[] buffer, int index)
	{
		// Masking after each shift removes the sign extension of Java's signed bytes; the bytes 01
		// 02 03 04 give 0x04030201.
		return (((buffer[index + 0] << 0) & 0x000000FF) |
				((buffer[index + 1] << 8) & 0x0000FF00) |
				((buffer[index + 2] << 16) & 0x00FF0000) |
				((buffer[index + 3] << 24) & 0xFF000000));
	}
	
	public float parseFloat(byte[] buffer, int index)
	{
		// Assembles the bits the same way as parseInt, then reinterprets them as an IEEE 754
		// float.
		return Float.intBitsToFloat((buffer[index + 0] << 0 & 0x000000FF) |
									(buffer[index + 1] << 8 & 0x0000FF00) |
									(buffer[index + 2] << 16 & 0x00FF0000) |
									(buffer[index + 3] << 24 & 0xFF000000));
	}
	
	/**
	 * Reads an asset fully into memory, returns null if opening or reading fails, and always
	 * closes the stream.
	 */
	public byte[] getResource(String filename)
	{
		DPRINT("AppUtil.getResource: LOADING filename=" + filename);
		
		byte[] result = null;
		InputStream in = null;
		
		try
		{
            in = context.getAssets().open(filename);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            
            // arbitrary buffer length to read into:
            byte[] dataBuffer = new byte[2048]; 

            int len;
            
            // The loop ends when read returns -1 at the end of the stream; a return of 0 also
            // stops it.
            do
            {
            	len = in.read(dataBuffer);

                if (len > 0)
                	buffer.write(dataBuffer, 0, len);
            }
            while (len > 0);
            
            result = buffer.toByteArray();
        }
		catch (Exception e)
		{
            DPRINT("AppUtil.loadResource: ERROR with filename=" + filename + " e=" + e.toString() + " msg=");
            e.printStackTrace();
        }
		finally
		{
			try
			{
				if (in != null)
					in.close();
			}
			catch (IOException e)
			{
				DPRINT("AppUtil.getResource: unable to close stream e=" + e);
			}
		}
		
		return result;
	} // getResource
	
	/**
	 * Returns null for a null filename. Decoding runs in the finally block, so it is attempted
	 * even when opening the asset failed; a decode exception is logged and null is returned, and
	 * the stream is closed last.
	 */
	@SuppressWarnings("finally")
	public Bitmap getImage(String filename)
	{
		DPRINT("AppUtil.getImage: LOADING filename=" + filename);
		
		Bitmap temp = null;
		InputStream is = null;
		
		if (filename == null)
			return temp;
		
        try
        {
        	AssetManager AM = getContext().getAssets();
        	is = AM.open(filename);
        }
        catch (Exception e)
        {
        	DPRINT("TextureEntry.getImage: e=" + e);
        }
        finally
        {
            try
            {
            	temp = BitmapFactory.decodeStream(is);
            }
            catch (Exception e)
            {
            	DPRINT("BitmapFactory Exception: " + e);
            }
            finally
            {
            	try
                {
            		if (is != null)
            			is.close();
                }
                catch (IOException e)
                {
                	DPRINT("TextureEntry.getImage: unable to close stream e=" + e);
                }
            }
        }
        
        return temp;
	}
	
	/**
	 * Writes to the root of external storage, replacing any existing file of that name; failures
	 * are logged and the method returns normally.
	 */
	public void saveFileExternal(String filename, byte[] data)
	{
		FileOutputStream fos = null;
		
		try
		{
			String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
			
			DPRINT("AppUtil.saveFileExternal: SAVING filename=" + filename + " path=" + filepath + " size=" + data.length);	
			
			// write out the data file
			File file = new File(filepath, filename);
	        fos = new FileOutputStream(file);
	        BufferedOutputStream bos = new BufferedOutputStream(fos);
	        bos.write(data, 0, data.length);
	        bos.flush();
	        // Closing the buffered stream also closes fos; the finally block's close covers the
	        // path where an exception skipped this line.
	        bos.close();
		}
		catch (Exception e)
		{
            DPRINT("AppUtil.saveFileExternal: ERROR saving filename=" + filename + " size=" + data.length + " e=" + e.toString());	
		}
		finally
		{
			try
			{
				if (fos != null)
					fos.close();
			}
			catch (IOException e)
			{
				DPRINT("AppUtil.saveFileExternal: unable to close stream e=" + e);
			}
		}
	}
	
	/**
	 * These logging helpers share the tag "MSPAC_APPUTIL" at the info, error and warning levels.
	 */
	public static final void DPRINT(String text)
	{
		Log.i("MSPAC_APPUTIL", text);
	}
	
	public static final void EPRINT(String text)
	{
		Log.e("MSPAC_APPUTIL", text);
	}
	
	public static final void WPRINT(String text)
	{
		Log.w("MSPAC_APPUTIL", text);
	}
	
}
