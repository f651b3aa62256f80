/*
 * Reports whether the device has a Wi-Fi, mobile or Ethernet connection and forwards connectivity
 * changes to native code. onResume stores the main object, creates a NetworkConnectivityListener
 * and a Handler, registers the handler and starts listening. Each message the handler receives
 * reads the listener's state and passes "is CONNECTED" to nativeNetworkStatusChanged. onPause and
 * onDestroy unregister the handler, stop listening and clear all three static fields. A non-null
 * m_pMainObject marks listening as active, so getNetworkCurrentStatus reports false until onResume
 * has run.
 */
package com.zenlelor.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenlelor.namcoworks.main;

public class NetworkObserver
{

	private static NetworkConnectivityListener m_pListener=null;
	private static Handler m_pObserverHandler = null;
	private static main m_pMainObject=null;
		
	// Native methods

	public static native void nativeNetworkStatusChanged(boolean bConnectionStatus);
	
	
	//Class methods 
	
	public static boolean getNetworkCurrentStatus()
	{
		// Starts false so that a missing main object, or every lookup failing, reports no
		// connection.
		boolean bNetworkConnected = false ; 

		if(m_pMainObject!=null)
		{
			ConnectivityManager cm = (ConnectivityManager) m_pMainObject.getSystemService(Context.CONNECTIVITY_SERVICE);
			
			// Each transport is checked in its own try so that a null NetworkInfo or other
			// exception for one type does not skip the others; any one type that is connected or
			// connecting makes the result true.
			try {
				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if(wifi.isConnectedOrConnecting())
				{
					bNetworkConnected = true ;
				}
			}
			catch (Exception e) 
			{		}
			
			try{
				NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(mobile.isConnectedOrConnecting())
				{
					bNetworkConnected =true;
				}
			}
			catch (Exception e) 
			{	}
			try {
				NetworkInfo ether = cm.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);
				if(ether.isConnectedOrConnecting())
				{
					bNetworkConnected =true;
				}
			}
			catch (Exception e) 
			{		}
	
		}
		return bNetworkConnected;
	}
	
	public static synchronized void onResume(main pMain)
	{	
		// m_pMainObject doubles as the "already listening" flag, so a second onResume does not
		// create a listener and handler that would never be unregistered.
		if(m_pMainObject!=null)
		{
			return;
		}
		
		m_pMainObject = pMain;
		m_pListener = new NetworkConnectivityListener();		
		// The no-argument Handler binds to the calling thread's Looper, so listener messages are
		// handled on the thread that called onResume.
		m_pObserverHandler = new Handler()
								{
									public void handleMessage(Message msg)
									{
										try{
											// The shared flag on main is only ever set here, on
											// CONNECTED; a disconnect leaves it unchanged.
											if(m_pListener.getState() == NetworkConnectivityListener.State.CONNECTED)
												main.m_bTrackNetworkChange = true;

											Log.d("PacmanTE Interrupt: ", "nativeNetworkStatusChanged -> " + ((m_pListener.getState() == NetworkConnectivityListener.State.CONNECTED)?true:false));
											nativeNetworkStatusChanged((m_pListener.getState() == NetworkConnectivityListener.State.CONNECTED)?true:false);
										}
										catch(Exception e){}
									}
								};
								
		// register and start listening for network availability changes
		m_pListener.registerHandler(m_pObserverHandler,0);
		m_pListener.startListening(m_pMainObject);					
	}	
		
	public static synchronized void onPause()
	{
		if(m_pMainObject==null)
		{
			return;
		}
		
		// Clearing this first makes a repeated onPause or onDestroy return early and lets a later
		// onResume run its setup again.
		m_pMainObject = null;
		m_pListener.unregisterHandler(m_pObserverHandler);
		m_pObserverHandler = null;
		m_pListener.stopListening();
		m_pListener=null;
	}
	
	/**
	 * Same teardown as onPause, so whichever of the two runs first releases the listener and the
	 * other returns early.
	 */
	public static synchronized void onDestroy()
	{
		if(m_pMainObject==null)
		{
			return;
		}
		
		m_pMainObject = null;
		m_pListener.unregisterHandler(m_pObserverHandler);
		m_pObserverHandler = null;
		m_pListener.stopListening();
		m_pListener=null;
	}
}
