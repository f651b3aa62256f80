/*
 * Keeps two static MediaPlayer channels. The background one always loops; the foreground one loops
 * only for R.raw.ms_eatdot. Each channel's STATE_ constant and raw resource id are tracked
 * alongside it. Each load first stops and releases that channel's current player, then creates a
 * new one only when PreferenceManager.isSoundOn is true; with sound off the channel stays null and
 * start, pause and isPlaying fall through. Callers load, then start, and later pause or stop;
 * stopAllFX clears both channels.
 */
package com.PelvoDor.MsPacManDemo;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Handles the sound.
 *
 */
public final class SoundManager {
	public static final boolean bLoadAllSoundsInMemory = false;
	private static MediaPlayer backgroundChannel,foregroundChannel; // background & foreground sounds
	/**
	 * getStateBGFX and getStateFGFX report one of these values; after any stop call they read
	 * STATE_NULL.
	 */
	public static final int	STATE_NULL		= 0,STATE_LOADED	= 1,STATE_PLAYING	= 2,STATE_PAUSED	= 3,STATE_STOPPED	= 4;
	
	private static final int NUM_SOUNDS = 18;
	private static MediaPlayer [] sounds = new MediaPlayer[NUM_SOUNDS];
	private static int		backgroundChannelState = STATE_NULL,	foregroundChannelState = STATE_NULL;
	private static int		backgroundChannelId = 0,				foregroundChannelId = 0;
	
	
	/** Converts a sound's resource Id to an index in the sounds array. */
	public static int idToArrayIndex(int id)
	{
		// 2131034113 is the resource id of the first raw sound
		return(id - 2131034113);
	}
	/** Is a sound's index in bounds? */
	public static boolean isInBounds(int i)
	{
		// Valid indexes run from 0 to NUM_SOUNDS - 1, that is 0 to 17; 18 or -1 return false.
		return( (i >= 0) && (i < NUM_SOUNDS) );
	}
	public static void loadBGFX(Context context, int soundId) {
		
		    // Releasing the old player first keeps two background loops from playing at once.
		    stopBGFX();
		        if (PreferenceManager.isSoundOn){                                        // is sound turned on? 
		        		backgroundChannel = MediaPlayer.create(context, soundId);
		        		 
		                // Loading does not play anything; startBGFX must follow.
		                backgroundChannel.setLooping(true);
		                
		                backgroundChannelState = STATE_LOADED;
		                backgroundChannelId = soundId;
		        }
	  
	}
	public static void startBGFX() {
		 if (backgroundChannel != null)
		 {
			 // The isPlaying check makes repeat calls harmless, and the state becomes
			 // STATE_PLAYING either way.
			 if (!backgroundChannel.isPlaying()) backgroundChannel.start();
			 
			 backgroundChannelState = STATE_PLAYING;
		 }
	}
	public static void pauseBGFX() {
		 if (backgroundChannel != null)
		 {
			 backgroundChannel.pause();
			 
			 backgroundChannelState = STATE_PAUSED;
			 
		 }
	}	
	public static void stopBGFX() {		
		 if (backgroundChannel != null)
		 {
		     // Stop and release share one try block, so if stop throws IllegalStateException the
		     // release call is skipped and only the stack trace is printed.
		     try { 
		    	 backgroundChannel.stop(); 
		    	 backgroundChannel.release(); 
		      } catch(IllegalStateException ise){
		    	  System.out.println(" stopBGFX() stop exception");
		    	  ise.printStackTrace();
		      }
		     
			 backgroundChannelState = STATE_STOPPED;
			 backgroundChannelId = -1;
		 }
		 // Whether or not the try block succeeded, the reference is dropped and the state reset;
		 // the STATE_STOPPED set just above is always overwritten by STATE_NULL.
		 backgroundChannel = null;
		 backgroundChannelState = STATE_NULL;
		 backgroundChannelId = -1;
	}	
	
	public static boolean isPlayingBGFX() {
		 boolean return_val = false;
		 
		 // With no player loaded this reports false.
		 if ( backgroundChannel != null ) return_val = backgroundChannel.isPlaying(); 
		 
		 return( return_val );
	}
	public static int getStateBGFX() {
		return(backgroundChannelState);
	}
	public static int getIdBGFX() {
		return(backgroundChannelId);
	}
	public static void loadFGFX(Context context, int soundId) {
		
		stopFGFX();
		    if (PreferenceManager.isSoundOn){                                        // is sound turned on?
		    	
		    	foregroundChannel = MediaPlayer.create(context, soundId);
		    	// Only the dot-eating sound repeats; every other foreground effect plays once.
		    	if ( soundId == R.raw.ms_eatdot )
		    	{
		    		foregroundChannel.setLooping(true);
		    	}
		    	
		    	foregroundChannelState = STATE_LOADED;
		    	foregroundChannelId = soundId;
		    }
	 
	}
	public static void startFGFX() {
		 if (foregroundChannel	 != null)
		 {
			// As on the background channel, a second start call leaves a playing sound alone.
			if (!foregroundChannel.isPlaying()) foregroundChannel.start();
			
			foregroundChannelState = STATE_PLAYING;
		 }
	}
	public static void pauseFGFX(){
		 if (foregroundChannel != null)   				
		 {
			foregroundChannel.pause();	
			
			foregroundChannelState = STATE_PAUSED;
		 } 		
	}	
	public static void stopFGFX() {		
		 if (foregroundChannel != null)
		 {
		     try { 
		    	 foregroundChannel.stop(); 
		    	 foregroundChannel.release();
		      } catch(IllegalStateException ise){
		    	  System.out.println(" stopBGFX() stop exception");
		    	  ise.printStackTrace();
		      }
			 foregroundChannelState = STATE_STOPPED;
			 foregroundChannelId = -1;
		 }
		 // Same reset as in stopBGFX: afterwards the channel is null, STATE_NULL and id -1.
		 foregroundChannel = null;
		 foregroundChannelState = STATE_NULL;
		 foregroundChannelId = -1;
	}	
	
	public static boolean isPlayingFGFX() {
		 boolean return_val = false;
		 
		 if ( foregroundChannel != null ) return_val = foregroundChannel.isPlaying(); 
		 
		 return( return_val );
	}
	public static int getStateFGFX() {
		return(foregroundChannelState);
	}
	public static int getIdFGFX() {
		return(foregroundChannelId);
	}
	/**
	 * Stops the background channel first, then the foreground one.
	 */
	public static void stopAllFX() {
		stopBGFX();
		stopFGFX();
	}
	
}
