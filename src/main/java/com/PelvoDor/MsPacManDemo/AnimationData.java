/*
 * Draws one frame of a horizontal sprite strip. draw clips the canvas to one frame at (_x, _y),
 * offset by the anchor, then shifts the whole bitmap left so that only the chosen frame shows.
 */
package com.PelvoDor.MsPacManDemo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Region;

public final class AnimationData   
{
	public int _anchorX;
	public int _anchorY;

	public short _frameHeight;
	public short _frameWidth;
	public short _elapsedTimeX;
	public short _elapsedTimeY;
	public short _thresholdX;
	public short _thresholdY;
	public short _numFrames;
	public short _x;
	public short _y;
	public Bitmap _image;
	public boolean _persistant;

	public void draw(Canvas g, int frame)
	{
		if (_image != null)
		{
			int x = 0;
			
			if (_numFrames > 1)
			{
				// Example: width 16, 4 frames and frame 6 give 6 % 4 = 2, so x = 32.
				x = _frameWidth * (frame % _numFrames);
			}
			g.clipRect(_x - ((_frameWidth * _anchorX) / 2), 
					_y  - ((_frameHeight * _anchorY) / 2),
					_frameWidth + _x  - ((_frameWidth * _anchorX) / 2), 
					_frameHeight + _y - ((_frameHeight * _anchorY) / 2), 
					Region.Op.REPLACE);
			g.drawBitmap(_image, _x - x - ((_frameWidth * _anchorX) / 2), 
					_y - ((_frameHeight * _anchorY) / 2),
					new Paint());
		}
   }
}
