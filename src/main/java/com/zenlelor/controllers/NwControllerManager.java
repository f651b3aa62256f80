/*
 * Bridges an input-controller library to the game. onCreate registers an anonymous delegate for
 * HID controllers. The library then calls that delegate, which turns connection changes into
 * main.instance.onStateEvent calls and turns button and axis changes into key and joystick events
 * on main.instance.mGLView. BuildConfig.m_bEnableController gates every path except
 * togglePauseResume. The other lifecycle methods forward straight to the library, and onCreate
 * must run before events can arrive.
 */
package com.zenlelor.controllers;

import com.zenlelor.input.ElementState;
import com.zenlelor.input.NWIC_Type;
import com.zenlelor.input.NwInputControllerDelegate;
import com.zenlelor.input.NwInputControllerLib;
import com.zenlelor.namcoworks.BuildConfig;
import com.zenlelor.namcoworks.main;

public class NwControllerManager {
	/**
	 * A local logging shim that hides android.util.Log inside this class. d and w discard their
	 * arguments, so the debug traces below print nothing. e writes only non-null messages and puts
	 * the tag in front of them.
	 */
	public static class Log {
		public static void d(String tag, String message) {
		}
		
		public static void e(String tag, String message) {
			if (message != null) {
				android.util.Log.e(tag, tag + "/ " + message);			
			}
		}
		
		public static void w(String tag, String message) {
		}
	}
	
	private static final boolean m_bDebugMode = false;
	
	public static boolean IsAndroidTVController() {
		return main.instance.isAndroidTVbuild();
	}
	
	public static boolean IsSpecificGamestickController() {
		return BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_GAMESTICK;
	}	
	
	/**
	 * One delegate instance serves two callers: onCreate registers it with the library, and
	 * forceSendControllerStateChanged calls it directly. Type 3 is the only controller type it
	 * acts on, which matches the HID check in isControllerConnected.
	 */
	private static NwInputControllerDelegate m_NwController = new NwInputControllerDelegate()
	{
		@Override
		public void controllerConnected(int controllerType)
		{
			if ( !BuildConfig.m_bEnableController)
			{			
				return;
			}

			Log.d("NwControllerManager", "CONTROLLER_STATE_CONNECTED: controlType = " + NwInputControllerLib.getMogaControllerType());

			// Connection reports onStateEvent(3, 1, true) and disconnection reports
			// onStateEvent(3, 0, true); other types are ignored.
			if (controllerType == 3)
			{
				main.instance.onStateEvent(3, 1, true);
			}
		}

		@Override
		public void controllerDisconnected(int controllerType)
		{
			if ( !BuildConfig.m_bEnableController)
			{			
				return;
			}

			Log.d("NwControllerManager", "CONTROLLER_STATE_DISCONNECTED");

			if (controllerType == 3)
			{
				main.instance.onStateEvent(3, 0, true);
			}
		}

		@Override
		public void controllerLowPower(int controllerType)
		{
			if ( !BuildConfig.m_bEnableController)
			{		
				return;
			}
			Log.d("NwControllerManager", "CONTROLLER_STATE_POWER_LOW");
		}

		@Override
		public void togglePauseResume(ElementState controllerEvent)
		{
			// The event's contents are never read. While the view is in game or in the pause menu,
			// this sends key 1032 with isPressed false.
			if(main.instance.mGLView.PMInGame() || main.instance.mGLView.PMInPauseMenu()){
				main.instance.mGLView.safeKeyEvent(1032, 0, false); //BUTTON_B
			}	
		}

		@Override
		public void buttonChanged(ElementState buttonEvent)
		{
			if ( !BuildConfig.m_bEnableController)
			{					
				return;
			}

			Log.d("NwControllerManager", "buttonChanged: key = " + buttonEvent.element + " isPressed: " + buttonEvent.isPressed);

			// Unmapped elements keep keyCode 0 and still reach safeKeyEvent. NWIC_BUTTON_0 and
			// NWIC_DPAD_CENTER both map to 1037, so either one acts as BUTTON_A.
			int keyCode = 0;

			switch (buttonEvent.element)
			{
				case NWIC_DPAD_UP:
					keyCode = 1062; // BUTTON_DPAD_UP
					break;
				case NWIC_DPAD_DOWN:
					keyCode = 1064;
					break;
				case NWIC_DPAD_LEFT:
					keyCode = 1061; // BUTTON_DPAD_LEFT
					break;
				case NWIC_DPAD_RIGHT:
					keyCode = 1063;
					break;
				case NWIC_BUTTON_0:
				case NWIC_DPAD_CENTER:
					keyCode = 1037; // BUTTON_A
					break;
				case NWIC_BUTTON_1:
					keyCode = 1032; // BUTTON_B
					break;
				case NWIC_BUTTON_4:
					keyCode = 1070;
					break;

				default:
					break;
			}

			main.instance.mGLView.safeKeyEvent(keyCode, 0, buttonEvent.isPressed);
		}

		@Override
		public void axisChanged(ElementState buttonEvent)
		{
			if ( !BuildConfig.m_bEnableController)
			{				
				return;
			}

			Log.d("NwControllerManager", "axisChanged: " + buttonEvent.element + " isPressed: " + buttonEvent.isPressed + " axisX = " + buttonEvent.axisX + " axisY = " + buttonEvent.axisY);
				
			
			// With polling mode on, axis changes are only logged and never reach onJoystickEvent.
			if(!BuildConfig.m_bPollingModeController)
			{

				main.instance.mGLView.onJoystickEvent(buttonEvent.element, buttonEvent.axisX, buttonEvent.axisY);
			}
				
		}
	};
	

	/**
	 * Replays the connected callback so main receives onStateEvent(3, 1, true) for a controller
	 * that is already attached, without waiting for the library to report it.
	 */
	public static void forceSendControllerStateChanged()
	{
		if (BuildConfig.m_bEnableController && isAnyControllerConnected())
		{
			if (NwControllerManager.isControllerConnected(3))
			{
				m_NwController.controllerConnected(3);
			}
		}
	}	

	public static boolean isAnyControllerConnected()
	{
		if ( !BuildConfig.m_bEnableController)
		{			
			return false;
		}

		// Type 3 is the only type checked, so this equals isControllerConnected(3) while
		// controllers are enabled.
		boolean val = false;
		val |= isControllerConnected(3);
		return val;
	}

	public static boolean isControllerConnected(int controllerType)
	{
		if ( !BuildConfig.m_bEnableController)
		{					
			return false;
		}

		boolean val = false;

		switch (controllerType)
		{
			case 3:
				val = NwInputControllerLib.isHidControllerConnected();
				break;
		}

		return val;
	}

	public static void onCreate()
	{
		NwInputControllerLib.onCreate(main.instance);

		// The library is initialised whatever the flag says, which matches the unconditional
		// forwarding in onDestroy, onPause and onResume. Only the HID registration and the
		// dpad-as-key-event option depend on the flag.
		if (BuildConfig.m_bEnableController)
		{
			NwInputControllerLib.addInputController(NWIC_Type.NWIC_TYPE_HID, main.instance.mGLView, m_NwController);
			NwInputControllerLib.setDpadGeneratesKeyEventOnMotionEvent(true);			
		}
	}

	public static void onDestroy()
	{
		NwInputControllerLib.onDestroy();
	}

	public static void onPause()
	{
		NwInputControllerLib.onPause();
	}

	public static void onResume()
	{
		NwInputControllerLib.onResume();
	}
}
