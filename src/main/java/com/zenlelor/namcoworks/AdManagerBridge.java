/*
 * Connects the game's main activity to the NMALib ad library. onCreate stores the activity,
 * records whether a network is active, and registers a delegate. It then loads key/value pairs
 * from the settings_ad XML resource into a shared table and initialises NMALib with the store
 * chosen by the build's market type. The lifecycle methods forward to NMALib. The delegate
 * timestamps interstitial display, dismissal and failure, and didResumeFromPlayHaven uses those
 * times to tell whether a resume came from an ad. onCreate must run before getSetting returns
 * values or GetDeviceId can reach the activity.
 */
package com.zenlelor.namcoworks;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.RelativeLayout;

import com.zenlelor.ads.NMALib;
import com.zenlelor.ads.NMALibDelegate;
import com.zenlelor.ads.Placement;
import com.playhaven.android.data.Reward;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdManagerBridge
{
	private static final String DEBUG_TAG = "AdManagerBridge";
	private static final String SETTINGS_FILE_NAME = "settings_ad";
	private static final String SETTINGS_FILE_TYPE = "xml";
	private static final String SETTINGS_ENTRY_TAG = "entry";
	private static final String SETTINGS_KEY_ATT = "key";
	private static final String SETTINGS_VALUE_ATT = "value";
	
	/**
	 * Set once in onCreate from whether an active network exists, and not updated afterwards.
	 */
	public static boolean bIsNetworkAvailable = true;

	static main m_MainObject;
	
	// Ads
	private static long m_nlastDismissTime = 0;
	/**
	 * Epoch milliseconds from currentTimeMillis; zero means the event never happened, which makes
	 * the elapsed-time checks false.
	 */
	private static long m_nlastFailTime = 0;
	/**
	 * Cleared on dismissal, on failure and on resume after a display; while it is true,
	 * didResumeFromPlayHaven returns true.
	 */
	private static boolean m_bLoadingAd = false;
	/**
	 * Set when an interstitial displays; onResume uses it to treat the resume itself as the
	 * dismissal if no dismiss callback cleared it first.
	 */
	private static boolean m_bDidDisplayContent = false;

	private static String APP_ID = "";
	/**
	 * Filled only by loadSettings, where a repeated key overwrites the earlier value. Hashtable
	 * rejects null keys and values, hence the null checks before put.
	 */
	private static Hashtable<String, String> dictionary = new Hashtable<String, String>();
	
	/**
	 * Looks up the resource by name in the app's package and walks the pull events, acting only on
	 * start tags named entry (case-insensitive). The last key and value attributes of each tag are
	 * used, and entries missing either are skipped. Any exception ends the loop but keeps the
	 * entries already read, and the parser is closed afterwards.
	 */
	private static void loadSettings ()
	{
		Log.d(DEBUG_TAG, "Loading Settings");
		if (m_MainObject==null)
		{
			Log.e(DEBUG_TAG, "Main Activity wasn;t set up");
		}
		XmlResourceParser productsDataXML = m_MainObject.getResources().getXml(m_MainObject.getResources().getIdentifier(SETTINGS_FILE_NAME, SETTINGS_FILE_TYPE, m_MainObject.getPackageName()));
		if (productsDataXML == null)
		{
			Log.e(DEBUG_TAG, SETTINGS_FILE_NAME+"."+SETTINGS_FILE_TYPE+" not found");
		}
		else
		{
			int eventType;
			try
			{
				while(true)
				{
					eventType = productsDataXML.next();
					if (eventType == XmlPullParser.END_DOCUMENT)
					{
						break;
					}
					else if (eventType == XmlPullParser.START_DOCUMENT)
					{
					}
					else if (eventType == XmlPullParser.END_TAG)
					{
					}
					else if (eventType == XmlPullParser.TEXT)
					{
					}
					else if (eventType == XmlPullParser.START_TAG && productsDataXML.getName().equalsIgnoreCase(SETTINGS_ENTRY_TAG))
					{
						String attrname;
						String attrvalue;
						String attrKey = null;
						String attrValue = null;
						for (int att=0; att< productsDataXML.getAttributeCount(); att++)
						{
							
							attrname = productsDataXML.getAttributeName(att);
							attrvalue = productsDataXML.getAttributeValue(att);
							if (attrname.equals(SETTINGS_KEY_ATT))
							{
								attrKey = attrvalue;
							}
							else if (attrname.equals(SETTINGS_VALUE_ATT))
							{
								attrValue = attrvalue;
							}
						}
						if (attrKey != null && attrValue != null)
						{
							dictionary.put(attrKey, attrValue);
						}
					}
				}
			}
			catch(XmlPullParserException xppe)
			{
				Log.e(DEBUG_TAG, "XmlPullParserException"+(xppe.getMessage()!=null?"Message: "+xppe.getMessage():""));
			}
			catch (IOException ioe)
			{
				Log.e(DEBUG_TAG, "IOException"+(ioe.getMessage()!=null?"Message: "+ioe.getMessage():""));
			}
			catch (Exception e)
			{
				Log.e(DEBUG_TAG, "Exception"+(e.getMessage()!=null?"Message: "+e.getMessage():""));
			}
			productsDataXML.close();
			Log.d(DEBUG_TAG, "Finished Loading Settings");
		}
	}
	
	/**
	 * Returns null for an absent key; stored values are never null because put is guarded.
	 */
	public static String getSetting(String id)
	{
		if (!dictionary.containsKey(id))
			return null;
		return dictionary.get(id);
	}
	
	/**
	 * The delegate is set and settings are loaded before NMALib.init so that APP_ID comes from the
	 * file. An unmatched market type maps to Store.NONE, and minimum time checks are disabled
	 * after init.
	 */
	public static void onCreate(main act, RelativeLayout rl)
	{	
		m_MainObject = act;		
		ConnectivityManager connectivityManager = (ConnectivityManager) m_MainObject.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		bIsNetworkAvailable = (activeNetInfo != null);			
		NMALib.setDelegate(nmaLibDelegate);	
		loadSettings();
		APP_ID = getSetting("Ad_AppID");
		NMALib.setDevelopement(NMALib.DevelopementLevel.CREDENTIALS);
		if (BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_GOOGLE)
			NMALib.init(APP_ID, NMALib.Store.GOOGLE_PLAY, act, rl, true);
		else if (BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_AMAZON)
			NMALib.init(APP_ID, NMALib.Store.AMAZON, act, rl, true);
		else if (BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_SAMSUNG)
			NMALib.init(APP_ID, NMALib.Store.SAMSUNG, act, rl, true);
		else if (BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_NOOK)
			NMALib.init(APP_ID, NMALib.Store.BARNES_NOBLE, act, rl, true);
		else if (BuildConfig.m_MarketType == BuildConfig.MarketType.MARKET_TYPE_NOKIAX)
			NMALib.init(APP_ID, NMALib.Store.NOKIA, act, rl, true);
		else    
			NMALib.init(APP_ID, NMALib.Store.NONE, act, rl, true);	
		NMALib.setMinTimeChecksDisabled(true);		
	}
	
	public static void onStart()
	{
		NMALib.onStart();
	}
	
	public static void onRestart()
	{
		
	}
	
	public static void onPause()
	{
		NMALib.onPause();
	}
	
	/**
	 * If a display was seen but no dismiss arrived, the resume counts as the dismissal, which
	 * starts the three-second window in didResumeFromPlayHaven.
	 */
	public static void onResume()
	{
		NMALib.onResume();
		if (m_bDidDisplayContent)
		{
			m_bDidDisplayContent = false;
			m_bLoadingAd = false;
		    m_nlastDismissTime = System.currentTimeMillis();
		}
	}
	
	public static void onDestroy()
	{
		NMALib.onDestroy();
	}
	
	/**
	 * Only display, dismissal and failure change state here; the reward and configuration
	 * callbacks do nothing.
	 */
	private static NMALibDelegate nmaLibDelegate = new NMALibDelegate() 
	{
	    public void onInterstitialDisplay(String placementName)
	    {
	    	m_bDidDisplayContent = true;
	    	Log.i("DISPLAY", "onInterstitialDisplay");
	    }
	    
	    public void onInterstitialDismiss(String placementName) 
	    {	       
	    	m_bLoadingAd = false;
	        m_nlastDismissTime = System.currentTimeMillis(); 
	        m_bDidDisplayContent = false;
	    }		
		
	    public void onInterstitialDismissedWithReward(String placementName, ArrayList<Reward> rewards) 
	    {
	    }
		
		
	    public void onRewardReceived(double rewardValue, boolean fromOWall)
	    {
	    	
	    }
		
	    public void onConfigurationListLoaded(Map<String, Placement> customPlacements, Placement defaultPlacement) 
	    {
	    	
	    }
	    
		public void onInterstitialFailed(String placementName, String reason) {
			m_bLoadingAd = false;		
			m_nlastFailTime = System.currentTimeMillis();
		}
	};
	
	/**
	 * Joins the placement, ", ", the local address and ",", then the display language; a missing
	 * address appears as the text null.
	 */
	public static String GetInterstitialMetric(String placementName)
	{
		
		return placementName+", "+getLocalIpAddress()+","+ Locale.getDefault().getDisplayLanguage();		
	}
	
	/**
	 * Returns the first non-loopback address in enumeration order, which may be IPv6. It returns
	 * null when there is no such address or a SocketException occurs.
	 */
	public static String getLocalIpAddress()
	{
	    try 
	    {
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) 
	        {
	            NetworkInterface intf = en.nextElement();
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) 
	            {
	                InetAddress inetAddress = enumIpAddr.nextElement();
	                if (!inetAddress.isLoopbackAddress()) 
	                {
	                	String ipaddress =  inetAddress.getHostAddress();
	                	Log.i("getLocalIpAddress", "***** IP="+ ipaddress);	                
	                	return ipaddress;
	                }
	            }
	        }
	    }catch (SocketException ex) 
	    {
	        Log.e("getLocalIpAddress", ex.toString());
	    }
	    return null;
	}
	/**
	 * Reads ANDROID_ID through the application context of the activity stored by onCreate.
	 */
	public static String GetDeviceId()
	{
		String adId = Settings.Secure.getString(m_MainObject.getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		return adId;		
	}		
	
	/**
	 * A failure 4 s ago gives 4000 < 10000, so true; a dismissal 5 s ago with no recent failure
	 * and no loading gives false. When both timestamps are zero, only m_bLoadingAd decides.
	 */
	public static boolean didResumeFromPlayHaven()
	{
	
		long tmp = System.currentTimeMillis();
		return (tmp-m_nlastFailTime)<10000 || m_bLoadingAd || (tmp-m_nlastDismissTime)<3000;
	}	
	
	
}
