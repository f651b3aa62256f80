/*
 * Runs one shared advert bar that rotates between adverts. init creates a RelativeLayout child
 * inside the caller's layout, and initNamcoBar and initAdSense build the two views that can fill
 * it: a WebView that shows server-supplied HTML and a GoogleAdView. start then launches a worker
 * thread that fetches configuration from the server and turns the response headers into shared
 * static tables: source order, per-source timeouts, session, error and GTO interval. loadAdvert
 * and setAdvertStart read those tables to pick the next source and how long it stays. View changes
 * triggered from the worker are posted to the parent layout. init must run before the other setup
 * calls, because they use advertLayout and the two WebConnection objects.
 */
package com.syravan.advert;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.ads.AdSenseSpec;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;
import com.syravan.unite.core.Core;
import com.syravan.unite.net.WebConnection;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Only static members plus a private constructor, so all state is shared process-wide and only one
 * bar exists at a time.
 */
public class AdvertView {
	// ---------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------
	private static final int AD_AdSense = 1;
	/**
	 * Source ids as they arrive in the adsource header values; loadAdvert matches 1 and 2 exactly.
	 */
	private static final int AD_iAd     = 2;
	/**
	 * This is a lower bound, not an exact id: loadAdvert treats any source id at or above it as
	 * the WebView page advert.
	 */
	private static final int AD_NamcoBar = 100000;

	/**
	 * processHeaders matches these prefixes against lower-cased header names; adsource and timeout
	 * names carry an order index after the prefix, so a header "x-nad-adsource3" with value 1
	 * stores order 3 -> source 1.
	 */
	private static final String AD_SESSION_ID_KEY = "x-nad-sessionid";
	private static final String AD_TIMEOUT_KEY    = "x-nad-timeout";
	private static final String AD_SOURCE_KEY     = "x-nad-adsource";
	private static final String AD_ERROR_KEY      = "x-nad-error";
	private static final String AD_LUAD_KEY       = "x-nad-luad";
	private static final String AD_GTO_KEY        = "x-nad-gto";
	
	private static final String AD_ORDER          = "";
	private static final String AD_TIMEOUT_ORDER  = "";
    
	/**
	 * In milliseconds; loadAdSenseConfiguration divides it by 1000 to get a seconds value for auto
	 * refresh.
	 */
	private static final int AD_DEFAULT_REFRESH_TIME = 10000;
	
	// ---------------------------------------------------------------
	// Classes 
	// ---------------------------------------------------------------
	private static class AdEvent {
		/**
		 * These values are sent as the event parameter of sendEventToServer's query.
		 */
		private static int SHOW = 1;
		private static int CLICK = 2;
		private static int ERROR = 3;
	}
	
	/**
	 * Filled by initAdSense; checkAdSenseConfiguration rejects a null or empty value for any of
	 * the four strings before the worker loop starts.
	 */
	private static class AdSenseInfo {
		private static String CLIENT_ID   = null;
		private static String COMPANY_NAME = null; 
		private static String APP_NAME    = null;
		private static String CHANNEL_ID  = null;
		private static boolean bAdSenseTest = true;
	}
	
	/**
	 * Filled by initNamcoBar; APP_VERSION and PLATFORM_ID go into the first-contact query, GAME_ID
	 * and PROTOCOL_VERSION into both connections' protocol properties.
	 */
	private static class NamcoBarInfo {
		static String APP_VERSION = null;
		static String GAME_ID = null;
		static String PROTOCOL_VERSION = null;
		static String PLATFORM_ID = null;
	}
	
	// ---------------------------------------------------------------
	// Variables
	// ---------------------------------------------------------------
	private static RelativeLayout parentLayout;
	/**
	 * Container owned by this class; addViewToScreen swaps one advert view at a time into it.
	 */
	private static RelativeLayout advertLayout;
	
	// basic advert dimensions
	private static int MAX_WIDTH;
	/**
	 * Size in dp. init resets it to 50, so setMaxHeight only takes effect at the next
	 * setAdvertProperties call (setMargins or reload).
	 */
	private static int MAX_HEIGHT = 50;
	
	// various advert views
	private static AdSenseSpec adSenseSpec = null;
	private static GoogleAdView googleAdView = null;
	private static WebView namcoCrossView = null;
	
	private static String strServerUrl = "";
	/**
	 * Null after a failed fetch, which makes loadAdvert return false.
	 */
	private static String strPageBody = "";
	/**
	 * Stays -1 until an advert source loads, and refreshVisibility keeps the bar hidden while it
	 * is -1.
	 */
	private static int nLoadedAdvertType = -1;
	/**
	 * -1 means no error header has been seen; any parsed error value blocks loadAdvert.
	 */
	private static int nErrorID = -1;
	
	/**
	 * Once the server sends a non-empty session id, buildUrl sends only it and nLuad instead of
	 * the device details.
	 */
	private static String nSessionID = null;
	private static int  nLuad = 0;
	
	private static long lServerGTO = 0;
	/**
	 * Reset by getPageBody after each successful fetch; the GTO interval is measured from here.
	 */
	private static long lGTOStartTime = System.currentTimeMillis();
	/**
	 * A value of -1 (set by resetClientGTO) selects lServerGTO; any other value overrides it. The
	 * initial 0 gives an interval of 0, so GTO never fires until setClientGTO or resetClientGTO is
	 * called.
	 */
	private static long lClientGTO = 0;
	
	private static boolean bEnableGTO = false;
	
	/**
	 * Its keys are order indices; sortedKeys holds them in ascending order, and
	 * nCurrentAdvertIndex indexes sortedKeys rather than this table.
	 */
	private static Hashtable<Integer, Integer> advertOrder = new Hashtable<Integer, Integer>(); // order index -> ad source id
	private static Hashtable<Integer, Integer> advertOrderTimeouts = new Hashtable<Integer, Integer>(); // order index -> timeout (seconds)
	private static Integer[] sortedKeys = null;
	private static int nCurrentAdvertIndex = -1;
	
	/**
	 * Milliseconds the current advert stays; rotation only runs while this is above 0.
	 */
	private static int nAdvertRefresh = AD_DEFAULT_REFRESH_TIME; // 10 seconds
	private static long nAdvertStart = 0;
	
	private static boolean bVisible = false;
	/**
	 * bVisible is what the app asked for and bDisable is set while there is no network; the bar
	 * shows only when bVisible is true and bDisable is false.
	 */
	private static boolean bDisable = false;
	private static boolean bRefreshAdvertBar = false;
	
	private static int nCurrentAdvertRule = RelativeLayout.ALIGN_PARENT_BOTTOM;
	
	private static Thread advertThread = null; 
	/**
	 * Loop condition of the worker; stop clears it, and the thread ends after finishing its
	 * current pass.
	 */
	private static boolean bAdvertAlive = true;
	private static boolean isEncryptionEnabled = false;
	
	private static WebConnection webConnection = null;
	/**
	 * Config fetches use webConnection on the worker thread; events use this second connection so
	 * they never share request state with a fetch.
	 */
	private static WebConnection webConnectionForEvents = null;

	/**
	 * In pixels, because they are passed straight to LayoutParams.setMargins.
	 */
	private static int nMarginLeft = 0;
	private static int nMarginTop = 0;
	private static int nMarginRight = 0;
	private static int nMarginBottom = 0;
	
	// public functions
	public static void init(RelativeLayout layout, String url, boolean usePhoneAutoDensity) {
		// Defaults to a bar at the bottom of the parent.
		init(layout, url, RelativeLayout.ALIGN_PARENT_BOTTOM, usePhoneAutoDensity);
	}
	
	public static void init(RelativeLayout layout, String url, int nRule, boolean usePhoneAutoDensity) {
		webConnection = new WebConnection();
		webConnectionForEvents = new WebConnection();
		advertLayout = new RelativeLayout(layout.getContext());
		
		parentLayout = layout;
		strServerUrl = url;
		
		MAX_WIDTH = 320;
		MAX_HEIGHT = 50;
		
		if(usePhoneAutoDensity == false) {
			// Overwriting density in the Resources' DisplayMetrics makes later density reads
			// return 1, so setSize gives 320x50 pixels and the WebView zoom becomes 100.
			advertLayout.getContext().getResources().getDisplayMetrics().density = 1.0f;
		}
		
		// setPosition must come first: it adds advertLayout to the parent, which attaches the
		// layout params that setSize then edits.
		setAdvertProperties(nRule);
		
		// Hidden until refreshVisibility sees a loaded advert type.
		advertLayout.setVisibility(View.INVISIBLE);
	}
	
	public static void initNamcoBar(String appVer, String gameID, String protocolVer, String platformID) {
		
		NamcoBarInfo.APP_VERSION = appVer;
		NamcoBarInfo.GAME_ID = gameID;
		NamcoBarInfo.PROTOCOL_VERSION = protocolVer;
		NamcoBarInfo.PLATFORM_ID = platformID;
		
		// initialise Namco Cross View
		namcoCrossView = new WebView(advertLayout.getContext());
		namcoCrossView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load links to the advert host itself. Other
                // links go to whatever activity handles ACTION_VIEW, and returning true stops the
                // WebView from loading them.
                if("www.advert-host.example".equals(Uri.parse(url).getHost()))
                {
                    // links to the advert host are loaded inside this WebView
                	return false;
                }
                // Otherwise, the link is not for a page on the advert host, so launch another Activity that handles URLs
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
                return true;
            }

            @Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				Log.i("NAB_DEBUG", "ERROR on receiving from server in webview: " + errorCode);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
        });
		
		// A percent scale: density 1.5 gives 150, and density 1 (forced when usePhoneAutoDensity
		// is false) gives 100.
		float nWebViewZoom = 100.0f * advertLayout.getContext().getResources().getDisplayMetrics().density;

		namcoCrossView.setInitialScale((int) nWebViewZoom);
		namcoCrossView.setVerticalScrollBarEnabled(false);
		namcoCrossView.setHorizontalScrollBarEnabled(false);
		namcoCrossView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		// Both connections get the same game id and protocol version, so fetches and events carry
		// the same properties.
		webConnection.setProtocolProperties(NamcoBarInfo.GAME_ID, NamcoBarInfo.PROTOCOL_VERSION);
		webConnectionForEvents.setProtocolProperties(NamcoBarInfo.GAME_ID, NamcoBarInfo.PROTOCOL_VERSION);
	}
	
	public static void initAdSense(
		String clientID, 
		String companyName, 
		String appName, 
		String channelID,
		boolean bTest) 
	{
		AdSenseInfo.CLIENT_ID = clientID;
		AdSenseInfo.COMPANY_NAME = companyName;
		AdSenseInfo.APP_NAME = appName;
		AdSenseInfo.CHANNEL_ID = channelID;
		AdSenseInfo.bAdSenseTest = bTest;
		
		// initialise AdSense
		adSenseSpec = new AdSenseSpec(AdSenseInfo.CLIENT_ID);
		adSenseSpec.setCompanyName(AdSenseInfo.COMPANY_NAME);
		adSenseSpec.setAppName(AdSenseInfo.APP_NAME);
		adSenseSpec.setChannel(AdSenseInfo.CHANNEL_ID);
		adSenseSpec.setAdType(AdSenseSpec.AdType.TEXT_IMAGE);
		adSenseSpec.setAdTestEnabled(AdSenseInfo.bAdSenseTest);
		
		googleAdView = new GoogleAdView(advertLayout.getContext());
		// A finished fetch reports SHOW and a click reports CLICK, each through sendEventToServer
		// with source id 1.
		googleAdView.setAdViewListener(new AdViewListener() {
			@Override
			public void onStartFetchAd() {
				Log.i("NAB_DEBUG", "onStartFetchAd");
			}

			@Override
			public void onFinishFetchAd() {
				Log.i("NAB_DEBUG", "onFinishFetchAd");
				sendEventToServer(AdEvent.SHOW, AD_AdSense);
			}

			@Override
			public void onClickAd() {
				Log.i("NAB_DEBUG", "onClickAd"); 
				sendEventToServer(AdEvent.CLICK, AD_AdSense);
			}
		});
	}
	
	public static void setMaxHeight(int newMaxHeight) {
		MAX_HEIGHT = newMaxHeight;
	}
	
	/**
	 * Must follow init, since it configures both connections.
	 */
	public static void enableEncryption(String strKey) {
		isEncryptionEnabled = true;
		
		// fix encryption key
		int keyLength = strKey.length();
		// Pads or cuts the key to exactly 16 characters: "abc" becomes "abc0000000000000", and a
		// 20-character key keeps its first 16.
		if(keyLength < 16) {
			for(int i = 0; i < 16 - keyLength; i++) {
				strKey += "0";
			}
		}
		else if(keyLength > 16) {
			strKey = strKey.substring(0, 16);
		}
		
		webConnection.enableEncryption(isEncryptionEnabled);
		webConnection.setEncryptionKey(strKey);
		webConnectionForEvents.enableEncryption(isEncryptionEnabled);
		webConnectionForEvents.setEncryptionKey(strKey);
	}
	
	public static void disableEncryption() {
		// The null checks let this run before init without throwing.
		isEncryptionEnabled = false;
		if(webConnection != null) {
			webConnection.enableEncryption(false);
		}
		if(webConnectionForEvents != null) {
			webConnectionForEvents.enableEncryption(false);
		}
	}
	
	public static void start() {
		bAdvertAlive = true;
		// If the thread is still alive, the only effect is resetting bAdvertAlive. That keeps the
		// loop going if stop was called but the loop has not yet checked the flag.
		if(advertThread == null || advertThread.isAlive() == false) {
			advertThread = new Thread("NAB_DEBUG") {
				@Override
				public void run() {
					// Initialization code...
					try {
						// Gives this worker thread a Looper.
						Looper.prepare();
					
						// Throws AdvertException when either configuration is incomplete; the
						// outer catch logs it and the thread ends without showing adverts.
						checkAdvertConfigurations();
						// No session exists yet, so this first request carries the device details.
						loadServerConfig(buildUrl(strServerUrl));
	
						do {
							// While offline, hides the bar and polls once a second; continue in a
							// do-while jumps to the bAdvertAlive check, so stop still ends the
							// loop.
							if(isNetworkAvailable() == false) {
								Log.i("NAB_DEBUG", "--- NO CONNECTIVITY ---");
								disableAdvert(true); 
								try { Thread.sleep(1000); } catch (Exception ex) { }
								continue;
							}
							
							// getPageBody leaves sortedKeys null when a request fails, so this
							// branch refetches once a second until headers arrive.
							if(sortedKeys == null || sortedKeys.length == 0) {
								Log.i("NAB_DEBUG", "--- BAD HEADERS ---");
								loadServerConfig(buildUrl(strServerUrl));
								try { Thread.sleep(1000); } catch (Exception ex) { }
								continue;
							}
							
							disableAdvert(false);
							
							if(advertLayout.isShown() == false) {
								// after going from background to foreground, Adview must be displayed in foreground again 
								// (posted: only the UI thread may change the view tree)
								parentLayout.post(new Runnable() {
									public void run() {
										parentLayout.bringChildToFront(advertLayout);
									}
								});
							}
							
							// The index starts at -1 and nAdvertStart at 0, so the first pass
							// always fires and shows index 0. After that, with a 10000 ms refresh,
							// the bar advances once more than 10 s have passed.
							if(nAdvertRefresh > 0 && (System.currentTimeMillis() - nAdvertStart) > nAdvertRefresh) {
								nCurrentAdvertIndex++;
								
								// Stepping past the last entry triggers a new fetch for the next
								// batch before wrapping.
								if(nCurrentAdvertIndex == sortedKeys.length) {
									Log.d("NAB_DEBUG", "Get next adverts from server");
									loadServerConfig(buildUrl(strServerUrl));
									// a failed or empty fetch leaves no keys: retried above, once per second
									if(sortedKeys == null || sortedKeys.length == 0) continue;
								}
								
								// Wraps the index; with 3 keys, index 3 becomes 0.
								nCurrentAdvertIndex %= sortedKeys.length;
								runAdverts();
							}
							else if(bEnableGTO) {
								// GTO is only checked on passes where no rotation happened.
								long lGTOInterval = (lClientGTO != -1)?(lClientGTO):(lServerGTO);
								
								if(lGTOInterval > 0 && (System.currentTimeMillis() - AdvertView.lGTOStartTime) > lGTOInterval) {
									Log.d("NAB_DEBUG", "GTO expired");
									// A successful fetch resets lGTOStartTime inside getPageBody.
									// After a failed one, sortedKeys is null, so runAdverts loads
									// nothing.
									loadServerConfig(buildUrl(strServerUrl));
									runAdverts();
								}
							}
							
							
							// This 250 ms pause sets the timing resolution for refresh and GTO
							// checks.
							try { Thread.sleep(250 /*ms*/); } catch (Exception ex) { }
							
						} while(bAdvertAlive); 
					}
					catch(Exception ex) {
						Log.e("NAB_DEBUG", "AdvertView FAILED: " + ex.getMessage());
					}
				}
			};
			advertThread.start();
		}
	}
	
	public static void stop() {
		bAdvertAlive = false;
	}
	
    // show/hide advert bar
	public static void setAdvertVisible(boolean flag) {
		bVisible = flag;
		refreshVisibility();
	}
	
	public static boolean isAdvertVisible() {
		// Reads the real view state, which lags setAdvertVisible because refreshVisibility posts
		// its change.
		return advertLayout == null ? false : advertLayout.getVisibility() == View.VISIBLE;
	}
	
	public static int getAdvertHeight() {
		// Returns -1 before init and 0 until the first layout pass sizes the bar.
		return advertLayout == null ? -1 : advertLayout.getHeight();
	}
	
	// change advert position inside RelativeLayout
	public static void setPosition(int nRule) {
		
		// Remembered so that setMargins and reload(root) can reapply the same rule.
		nCurrentAdvertRule = nRule;
		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(nRule);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        // offset the advert bar by the configured margins
        lp.setMargins(nMarginLeft, nMarginTop, nMarginRight, nMarginBottom);
        
        // Removing and re-adding replaces any earlier layout params with these.
        parentLayout.removeView(advertLayout);
        parentLayout.addView(advertLayout, lp);
	}
	
	public static void setSize(int width, int height) {
		// Converts dp to pixels: 320x50 at density 2 becomes 640x100.
		float nPhoneDensity = advertLayout.getContext().getResources().getDisplayMetrics().density;
		advertLayout.getLayoutParams().width = (int) ((float) width * nPhoneDensity);
		advertLayout.getLayoutParams().height = (int) ((float) height * nPhoneDensity);
	}
	
	// move advert bar to an exact position
	public static void setMargins(int left, int top, int right, int bottom) {
		nMarginLeft = left;
		nMarginTop = top;
		nMarginRight = right;
		nMarginBottom = bottom;
		
		// Reapplies position and size so the new margins take effect now.
		setAdvertProperties(nCurrentAdvertRule);
	}
	
	// change server url address
	public static void setUrl(String url) {
		strServerUrl = url;
	}
	
	// enable or disable GTO
	public static void enableGTO(boolean flag) {
		bEnableGTO = flag;
	}
	
	// set ClientGTO
	public static void setClientGTO(int seconds) {
		// Seconds to milliseconds: 30 becomes 30000.
		lClientGTO = seconds * 1000; 
	}
	
	public static void resetClientGTO() {
		lClientGTO = -1;
	}
	
	// refresh advert bar with a new layout
	public static void reload(RelativeLayout newRootView, int newRule) {
		// Only acts while the worker runs and the root really changes. The bar is detached from
		// its current parent first, because ViewGroup.addView throws if the view still has a
		// parent.
		if(isRunning() && parentLayout != newRootView) {
			if(advertLayout.getParent() instanceof RelativeLayout) {
				((RelativeLayout) advertLayout.getParent()).removeView(advertLayout);
			}
			
			parentLayout = newRootView;
			setAdvertProperties(newRule);
		}
	}
	
	public static void reload(RelativeLayout newRootView) {
		AdvertView.reload(newRootView, nCurrentAdvertRule);
	}
	
	public static boolean isRunning() {
		return advertThread != null && advertThread.isAlive();
	}
	
	// ---------------------------------------------------------------
	// Methods (private)
	// ---------------------------------------------------------------

	// prevent default constructor
	private AdvertView() {
		
	}
	
	// sets a visibility for advert bar
	private static void refreshVisibility() {
		// Posted because callers include the worker thread. The bar stays hidden until an advert
		// type is loaded, and it shows only when visibility was requested and connectivity has not
		// disabled it. Without init (the full build has no bar) there is nothing to show.
		if(parentLayout == null) return;
		parentLayout.post(new Runnable() {
			public void run() {
				if(advertLayout != null) {
					if(nLoadedAdvertType == -1) { // no advert loaded
						advertLayout.setVisibility(View.INVISIBLE);
					}
					else {
						// Uses the non-short-circuit & on booleans; the result is the same as with
						// &&.
						advertLayout.setVisibility(bVisible & !bDisable ? View.VISIBLE : View.INVISIBLE);
					}
				}
			}
		});
	}
	
	// load configuration headers and page body from server
	private static void loadServerConfig(String url) {
		Log.d("NAB_DEBUG", "Load server configuration");

		// Clearing the keys before the request means a failed fetch leaves them null, which the
		// loop treats as bad headers; processHeaders refills them on success.
		sortedKeys = null;
		strPageBody = getPageBody(url);
	}
	
	private static void runAdverts() {
		refreshVisibility();
		
		// True only when loadAdvert picked a source; otherwise the bar keeps its current view.
		bRefreshAdvertBar = loadAdvert();
		
		if(bRefreshAdvertBar) {
			addViewToScreen();
		}
	}
		
	private static void addViewToScreen() {
		parentLayout.post(new Runnable() {
			public void run() {
				try {
					// Clears the old child so the bar holds one advert; FILL_PARENT makes it fill
					// the size set by setSize.
					advertLayout.removeAllViews();
					if(nLoadedAdvertType == AD_AdSense) {
						advertLayout.addView(googleAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
						googleAdView.showAds(adSenseSpec);
					}
					else if(nLoadedAdvertType == AD_NamcoBar) {
						advertLayout.addView(namcoCrossView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
						// Clears the previous page before loading the HTML body fetched with the
						// latest configuration.
						namcoCrossView.clearCache(true);
						namcoCrossView.clearView();
						namcoCrossView.loadDataWithBaseURL(null, strPageBody, "text/html", "utf-8", null);
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
	// WebView routine
	private static String getPageBody(String strUrl) 
	{
		String strBuff = null;
		
		try {			
			Log.d("NAB_DEBUG", "strUrl: " + strUrl);
			
			webConnection.enableEncryption(isEncryptionEnabled);
			webConnection.sendRequest(strUrl);
			webConnection.waitForServerResponse();
			
			// -1 is the connection's no-error value; any other value leaves the body null.
			if(webConnection.getError() != -1) {
				strBuff = null;
			}
			else { // no errors so far
				// Headers are parsed before the body is read, updating order, session and GTO
				// state for this response.
				processHeaders(webConnection.getResponseHeaders());
				lGTOStartTime = System.currentTimeMillis(); // reset GTO
				strBuff = webConnection.getResponseBody();
			}
		} 
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return strBuff;
	}
	
	private static void sendEventToServer(int adEvent, int adID) {
		// Before a session exists, string concatenation writes a null nSessionID as "null".
		// Example query: "sessionid=abc&event=2&adid=1".
		String strAppend = 
			"sessionid=" + nSessionID + "&" +
			"event=" + adEvent + "&" +
			"adid=" + adID
		;
		
		final String strEventUrl = strServerUrl + "/?" + strAppend;
		// Sent from a separate thread so the UI thread never waits on the network.
		new Thread("NAB_DEBUG") {
			@Override
			public void run() {
				// Locking the shared connection keeps overlapping event threads from interleaving
				// their requests.
				synchronized(webConnectionForEvents) {
					webConnectionForEvents.enableEncryption(isEncryptionEnabled);
					webConnectionForEvents.waitForServerResponse();
					webConnectionForEvents.sendRequest(strEventUrl);
					webConnectionForEvents.waitForServerResponse();
					
					if(webConnectionForEvents.getError() != -1) {
					}
				}
			}
		}.start();
	}
	
	private static void processHeaders(Map<String, List<String>> map) {
		Log.d("NAB_DEBUG", "Processing Headers");
		
		if(map == null) {
			Log.i("NAB_DEBUG", "Null headers received");
			return;
		}
		
        Set<String> keys = map.keySet();
        Iterator<String> itr = keys.iterator();
        
        while(itr.hasNext()) {
        	String key = itr.next();
        	Log.d("NAB_DEBUG", key + " -> " + map.get(key));
        	
              // The branches are tested in this order, so a name containing several prefixes takes
              // the first match. The index is cut from the original name at the prefix length, so
              // it only parses when the name starts with the prefix; otherwise the entry is
              // skipped with a printed trace.
              if(key.toLowerCase().contains(AD_SOURCE_KEY)) {
            	  try {
            		  advertOrder.put(Integer.parseInt(key.substring(AD_SOURCE_KEY.length())), Integer.parseInt(map.get(key).get(0)));  
            	  }
            	  catch(Exception ex) {
            		  ex.printStackTrace();
            	  }
              }
              else if(key.toLowerCase().contains(AD_SESSION_ID_KEY)) {
        		// Only the first value of a repeated header is used, here and in the branches
        		// below.
        		nSessionID = map.get(key).get(0);
              }
              else if(key.toLowerCase().contains(AD_TIMEOUT_KEY)) {
            	  try {
            		  advertOrderTimeouts.put(Integer.parseInt(key.substring(AD_TIMEOUT_KEY.length())), Integer.parseInt(map.get(key).get(0)));  
            	  }
            	  catch(Exception ex) {
            		  ex.printStackTrace();
            	  }
        	  }
        	  else if(key.toLowerCase().contains(AD_ERROR_KEY)) {
        		  try {
        			  nErrorID = Integer.parseInt(map.get(key).get(0));
        		  }
        		  catch(Exception ex) {
        			  nErrorID = -1;
        		  }
        	  }
        	  else if(key.toLowerCase().contains(AD_LUAD_KEY)) {
        		  try {
        			  nLuad = Integer.parseInt(map.get(key).get(0));
        		  }
        		  catch(Exception ex) {
        			  nLuad = 0;
        		  }
        		  Log.d("NAB_DEBUG", "--- luad = " + nLuad + " ---");
        	  }
        	  else if(key.toLowerCase().contains(AD_GTO_KEY)) {
        		  try {
        			  // Seconds to milliseconds: "60" becomes 60000; an unparsable value gives 0,
        			  // which disables server GTO.
        			  lServerGTO = Integer.parseInt(map.get(key).get(0)) * 1000;
        		  }
        		  catch(Exception ex) {
        			  lServerGTO = 0;
        		  }
        		  Log.d("NAB_DEBUG", "--- gto = " + lServerGTO + " ---");
        	  }
          }
        
        // Ascending order indices give display order: keys {5, 1, 3} become [1, 3, 5].
        sortedKeys = new Integer[advertOrder.keySet().size()];
        advertOrder.keySet().toArray(sortedKeys);
        
        Arrays.sort(sortedKeys);
	}
	
	
	// load next advert configuration
	private static boolean loadAdvert() {
		 // Needs a fetched body, parsed headers and no error header.
		 if(strPageBody != null && sortedKeys != null && nErrorID == -1) { 
		 	// Order index 1 mapped to source 0 (a header x-nad-adsource1 with value 0) blocks
		 	// loading any advert on this pass.
		 	if(advertOrder.containsKey(AD_AdSense) && advertOrder.get(AD_AdSense) == 0) {
				return false;
			}
			else {
				for(int i = 0; i < sortedKeys.length; i++) {
					int nAdSourceID = advertOrder.get(sortedKeys[nCurrentAdvertIndex]);
					// Source 1 loads the AdSense view, 2 loads nothing, and values at or above
					// 100000 load the page when the body is non-empty.
					switch(nAdSourceID) {
					case AD_AdSense: {
						if(loadAdSenseConfiguration()) {
							return true;
						}
					}
					break;
					case AD_iAd:
						// iAd is not supported
						break;
					default:
						if(nAdSourceID >= AD_NamcoBar) {
							if(loadNamcoBarConfiguration()) {
								return true;
							}
						}
					}
				}
			}
		}
		return false;
	}
	
	private static boolean loadAdSenseConfiguration() {
		Log.i("NAB_DEBUG", "--- load adsense config ---");
		
		// The timeout is stored in seconds per order index; without one, the ad view refreshes
		// every 10 seconds.
		Integer nTimeout = advertOrderTimeouts.get(sortedKeys[nCurrentAdvertIndex]);
		googleAdView.setAutoRefreshSeconds(nTimeout != null ? nTimeout : AD_DEFAULT_REFRESH_TIME / 1000);
		
		setAdvertStart();
		// addViewToScreen reads this to decide which view goes into the bar.
		nLoadedAdvertType = AD_AdSense; // changes the current visible advert
		
		return true;
	}
	
	private static boolean loadNamcoBarConfiguration() {
		// An empty body has nothing to render, so this source is not chosen.
		if(strPageBody == null || strPageBody.compareTo("") == 0) {
			return false;
		}
		Log.i("NAB_DEBUG", "--- load namco cross config ---");
		
		setAdvertStart();
		nLoadedAdvertType = AD_NamcoBar; // changes the current visible advert
		
		return true;
	}
	
	private static void setAdvertStart() {
		try {
			// A missing timeout makes unboxing throw NullPointerException, and the catch falls
			// back to 10000 ms; a timeout of 15 gives 15000.
			nAdvertRefresh = advertOrderTimeouts.get(sortedKeys[nCurrentAdvertIndex]) * 1000;
		}
		catch(Exception ex) {
			nAdvertRefresh = AD_DEFAULT_REFRESH_TIME;
			ex.printStackTrace();
		}
		
		nAdvertStart = System.currentTimeMillis();
	}
	
	// set up advert API with new properties
	private static void setAdvertProperties(int nRule) {
		setPosition(nRule); // (re-positioning)
		setSize(MAX_WIDTH, MAX_HEIGHT);
	}
	
	// build server URL
	private static String buildUrl(String url) {
		String strAppend;
		
		try {
			// Once a session exists, the request only needs the session id and nLuad.
			if(nSessionID != null && nSessionID.equals("") == false) {
				strAppend = 
					"sessionid=" + prepareStringForWeb(nSessionID) + "&" +
					"ca=" + prepareStringForWeb(""+nLuad)
				;
			}
			else {
				strAppend = 
					"deviceid=" + prepareStringForWeb(Core.getUDID((Activity) advertLayout.getContext())) + "&" +
					"appver=" + prepareStringForWeb(NamcoBarInfo.APP_VERSION) + "&" +
					"platformid=" + prepareStringForWeb(NamcoBarInfo.PLATFORM_ID) + "&" +
					"modelid=" + prepareStringForWeb(Core.getModel()) + "&" +
					"manufacturer=" + prepareStringForWeb(Core.getManufacturer()) + "&" +
					"osversion=" + prepareStringForWeb(Core.getOSVersion()) + "&" +
					"langid=" + prepareStringForWeb(Core.getLocale())
				;
			}
		}
		catch(Exception ex) {
			// Any exception, such as encoding a null value, replaces the whole query with the
			// error message.
			strAppend = "error=" + ex.getMessage();
		}
		
		return (url + "/?" + strAppend);
	}
	
	// encrypted connections send the values unencoded
	private static String prepareStringForWeb(String str) {
		// Unencrypted values are URL-encoded, so "en US" becomes "en+US".
		return (isEncryptionEnabled) ? str : URLEncoder.encode(str);
	}
	
	// check if all keys are defined
	private static void checkAdvertConfigurations() throws AdvertException {
		// Both configurations are required, so an app must call both initNamcoBar and initAdSense
		// before start.
		checkNamcoBarConfiguration();
		checkAdSenseConfiguration();
	}
	
	private static void checkNamcoBarConfiguration() throws AdvertException {
		if(
			NamcoBarInfo.APP_VERSION == null || 
			NamcoBarInfo.APP_VERSION.equals("") || 
			NamcoBarInfo.GAME_ID == null ||
			NamcoBarInfo.GAME_ID.equals("") ||
			NamcoBarInfo.PROTOCOL_VERSION == null ||
			NamcoBarInfo.PROTOCOL_VERSION.equals("") ||
			NamcoBarInfo.PLATFORM_ID == null ||
			NamcoBarInfo.PLATFORM_ID.equals("")
		) {
			throw new AdvertException("Bad configuration for NamcoBar");
		}
	}
	
	private static void checkAdSenseConfiguration() throws AdvertException {
		if(
			AdSenseInfo.CLIENT_ID  == null || 
			AdSenseInfo.CLIENT_ID.equals("") ||
			AdSenseInfo.COMPANY_NAME == null || 
			AdSenseInfo.COMPANY_NAME.equals("") || 
			AdSenseInfo.APP_NAME == null || 
			AdSenseInfo.APP_NAME.equals("") ||
			AdSenseInfo.CHANNEL_ID == null ||
			AdSenseInfo.CHANNEL_ID.equals("")
		) {
			throw new AdvertException("Bad configuration for AdSense");
		}
		
		// Logged on every start so the test-ads setting stays visible.
		Log.w("NAB_DEBUG", "setAdTestEnabled is set to " + (AdSenseInfo.bAdSenseTest ? "TRUE" : "FALSE") + " !!!");
	}

	// connectivity 
	private static boolean isNetworkAvailable() {
		final ConnectivityManager connMgr = (ConnectivityManager) advertLayout.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = connMgr.getActiveNetworkInfo();
		
	    // A non-null active network counts as connected; its connected state is not checked.
	    return (netInfo != null);
	}
	
	private static void disableAdvert(boolean flag) {
		// The change is posted, so it shows only after the UI thread runs it.
		bDisable = flag;
		refreshVisibility();
	}
}
