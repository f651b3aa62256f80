/*
 * Static bridge between the app, optional native code and a store billing backend, with all state
 * kept in static fields. onCreate must run first because it stores the activity that most later
 * calls use for resources, preferences, files and dialogs. Setup then runs in one of two ways.
 * Init loads the product catalogue, creates the GOOGLE backend, asks it for product info and
 * checks product state. InitFromNative hands setup to native code, and SetupProducts and
 * SetupProductsDetails later carry out the same steps. Purchase outcomes all pass through
 * PurchaseResponse, which forwards each one to native callbacks, a dialog and the optional
 * ResponseDelegate. onDestroy clears the catalogue and the pending request so that Init can run
 * again.
 */
package com.zenlelor.iap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.ContextThemeWrapper;

import com.zenlelor.iap.AppConfig.IAPType;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IAPManager
{
	/**
	 * Optional Java-side listener that receives the same events this class reports to native code.
	 * Every call to it is wrapped in a null check on responseDelegate, so leaving it unset only
	 * silences these callbacks.
	 */
	static public interface ResponseDelegate
	{
		public void callIAPWithNetworkError();
		public void setIAPPricesAndApplicationDesc( String[] prices, String localizedDesc );
		public void setAllIAPProductDetails( String[] ids, String[] localIDs, String[] locTitles, String[] locDescriptions, String[] locPrices, String currency, String appDescription);
        public void setIAPList( String[] iaps, int length );
        void PurchaseResponse(String productId, int i);
        public void PurchaseReceiptResponse( String productId, String hash );
        public void isApplicationInSandboxCallback( boolean isInSandbox );
	}
    
        /**
         * Preference key, in the activity's private preferences, under which onRestoreSucceded
         * stores the installed versionCode; restorePurchaseData reads it back and compares it with
         * the current version.
         */
        public static final String SP_KEY_VERSION_CODE = "namco_iap_version_code"; 
    
	/**
	 * Purchase state codes passed to PurchaseResponse and the delegate. The failure codes are also
	 * handed to nativeFailedTransactionCallback, and PurchaseResponse switches on them to choose
	 * callbacks and dialogs.
	 */
	public static final int CBPURCHASE_USERCANCELLED = 0;
	public static final int CBPURCHASE_FAILED = 1;
	public static final int CBPURCHASE_PURCHASED = 2;
	public static final int CBPURCHASE_REFUNDED = 3;
	public static final int CBPURCHASE_MRC_DEMO = 4;
	public static final int CBPURCHASE_NO_ACCOUNT_SET = 5;
	public static final int CBPURCHASE_NOT_BOUGHT = 6;
	public static final int CBPURCHASE_RESTORED = 7;
    public static final int CBPURCHASE_NO_CONNECTION = 8;
    public static final int CBPURCHASE_OWNED = 9;
	
	/**
	 * Currency that GetMarketCurrency returns for every store type other than GOOGLE.
	 */
	public static String s_szDefaultCurrency = "";
	
	/**
	 * Set through setResponseDelegate; a null value turns off delegate notifications.
	 */
	private static ResponseDelegate responseDelegate = null;
        
        private static final String DEBUG_TAG = "[NwIAPLib][Java][IAPManager]";
	
      
 	/**
 	 * Product of the request that is still pending. RequestProduct sets it. PurchaseResponse uses
 	 * it in place of an empty product id and runs its state switch only while it is non-null.
 	 * PurchaseResponse clears it on every call, so each request gets exactly one handled response.
 	 */
 	private static String s_lastProductId = null;
	
	// String containing the app's path to the internal directory (outside the .apk)
	static private String s_InternalDirectory;

	/**
	 * Library version string returned unchanged by getLibVersion.
	 */
	private static final String libVersion = "2.2.4";
	
	// log file index
	static int logFileIndex = 0;
	
	// main activity
	static private Activity mainActivity;
	
	/**
	 * Guards Init and InitFromNative against running twice. It is set before any other setup step
	 * and reset only by onDestroy.
	 */
	static public boolean s_bInitialised = false;
	
	public static boolean s_bRestoreCalled;
	
	/**
	 * GOOGLE backend created by Init or SetupProductsDetails. PlatformPurchaseCallback,
	 * RequestProduct, onActivityResult and GetMarketCurrency call it without a null check, so for
	 * GOOGLE builds they depend on one of those setup paths having run.
	 */
	private static GoogleIAPActivity_v3 s_GoogleIAPActivity_v3;
	
	/**
	 * Entry points implemented in native code. Every call from this class goes through an
	 * isNativeEnabled check, except nativeRequestSetup, which InitFromNative calls directly.
	 */
	static public native void nativeOnCreate();
	static public native void nativeOnDestroy();
	static public native void nativeRequestSetup();
	static public native void nativeFailedTransactionCallback(String productId, int state);
	static public native void nativePurchaseTransactionCallback(String productId);
	static public native void nativeRestoreTransactionCallback(String productId);
	static public native void nativePayloadResumeBuyProduct(String productId, String developerPayload, String signature);
	static public native void nativeDeleteDevPayload(String productId);
	static public native void nativeFlushDevPayloadTransactions();
	static public native void nativePurchaseReceiptCallback(String productId, String receipt, String signature);
	static public native void nativeProcessResponsePOST(String response, int operation);
	static public native void nativeSaveLocalPricesAndCurrency();
	static public native void nativeSetPricesCallback(String[] loc_prices);
	static public native void nativeSetCurrencyCallback(String locCurrency);
	static public native void nativeRestoreReceiptsCallback(String[] productIds, String[] receipts);
	static public native void nativeCheckProductsStateFailedCallback(boolean finalCall);
	static public native void nativeCheckProductsStateSuccesCallback();
	static public native void nativeIsApplicationInSandbox(boolean isInSandbox);
	static public native void nativeForceRestorePurchases();

	/**
	 * Returns the language code of the default locale, for example "en" for an English device
	 * locale.
	 */
	static public String GetDeviceLanguage()
	{
		return Locale.getDefault().getLanguage();
	}
	
	static public String getLibVersion()
	{
		return libVersion;
		
	}
	
	/**
	 * Asks the GOOGLE backend for its currency; any other store type gets the static default,
	 * which is empty unless changed.
	 */
	static public String GetMarketCurrency()
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "GetMarketCurrency()");
	    }
		if (getIAPType() == IAPType.GOOGLE)
		{
			return s_GoogleIAPActivity_v3.GetCurrency();
		} else {
			return s_szDefaultCurrency;
		}
	}
	
	/**
	 * Returns the path recorded by onCreate, or null when native support was off at that time.
	 */
	static public String GetFilesDirInternalPath()
	{
		return s_InternalDirectory;
	}
	
	/**
	 * Only GOOGLE builds forward this call; other store types do nothing and receive no prices.
	 */
	static public void GetPricingInfo()
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "GetPricingInfo()");
	    }
        if (getIAPType() == IAPType.GOOGLE)
		{
			s_GoogleIAPActivity_v3.GetPricingInfo();
		} 
	}
	
	/**
	 * Full Java-side setup. The initialised flag is set first, so a repeat call returns at once
	 * even if this call stops early.
	 */
	public static void Init(boolean isDevelopment)
	{
		if(s_bInitialised)
		{
		    if( AppConfig.isDebugEnabled() )
		    {
		        Log.d(DEBUG_TAG,"IapManager already initialised");
		    }
		    
			return;
		}
		
		s_bInitialised = true;
		
		AppConfig.setDevelopementMode(isDevelopment);
		
		// Needs mainActivity. Besides loading products, it may turn on s_bDisableMarket when the
		// product cache cannot be read, and the next check then stops setup.
		InitProductData();
        if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "Init()");
        }
		
		// With the market disabled, no backend is created. Later entry points that check this flag
		// then return early.
		if (AppConfig.s_bDisableMarket) return;
		
		   if(getIAPType() == IAPType.GOOGLE)
	          {
	              s_GoogleIAPActivity_v3 = new GoogleIAPActivity_v3();
	              if (s_GoogleIAPActivity_v3!=null)
	                  s_GoogleIAPActivity_v3.Initialize(mainActivity);
	          } 
		
		// Product info is requested only after the backend exists, and the product-state check
		// comes after that.
		InitProductInfos();
		
    	restorePurchaseData();
	}
	
	/**
	 * Native-driven setup. It shares the once-only guard with Init but loads no products and
	 * creates no backend here. SetupProducts and SetupProductsDetails do that work when they are
	 * called.
	 */
	public static  void InitFromNative(boolean isDevelopment)
    {
        if(s_bInitialised)
        {
            if( AppConfig.isDebugEnabled() )
            {
                Log.d(DEBUG_TAG,"IapManager already initialised");
            }
            
            return;
        }
        
        s_bInitialised = true;
        
        AppConfig.setDevelopementMode(isDevelopment);
        
        nativeRequestSetup();
    }

	/**
	 * Configures AppConfig from the activity, fills PRODUCTS, logs the result, then pushes the ids
	 * to the delegate.
	 */
	private static void InitProductData()
	{
            AppConfig.Setup(mainActivity);
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "InitProductData()");
	    }
            
            InitProductList();

		for (int i=0;i<PRODUCTS.size();i++)
		{
		    Log.d(DEBUG_TAG, "PRODUCTS[" + i + "]=" + PRODUCTS.get(i).id);
		}
		Log.d(DEBUG_TAG, "DEVELOPEMENT=" + AppConfig.s_bDevelopementBuild);
		
		if(getIAPType() == IAPType.GOOGLE)
		{
		    Log.d(DEBUG_TAG, "BUILD TYPE GOOGLE");
		} 
		else if(getIAPType() == IAPType.AMAZON)
		{
		    Log.d(DEBUG_TAG, "BUILD TYPE AMAZON");
		}
        else if(getIAPType() == IAPType.SAMSUNG)
        {
            Log.d(DEBUG_TAG, "BUILD TYPE SAMSUNG");
        }
		else if(getIAPType() == IAPType.GAMESTICK)
		{
		    Log.d(DEBUG_TAG, "BUILD TYPE GAMESTICK");
		}
		else if(getIAPType() == IAPType.NOKIA_X)
        {
            Log.d(DEBUG_TAG, "BUILD TYPE NOKIA_X");
        }
		
		// Delegate receives the id array from getIAPList, and its length always equals
		// PRODUCTS.size().
		setIAPList(getIAPList(),PRODUCTS.size());	
	}
	
        
        /**
         * Fills PRODUCTS in one of two ways. If AppConfig reports an update from the wrong store,
         * it rebuilds the list from a private file written on an earlier run. Otherwise it parses
         * the iap_products XML resource and rewrites that private file. Despite its name, the file
         * holds Java-serialized objects, not XML.
         */
        private static void InitProductList()
        {
                if(AppConfig.isDebugEnabled())
                {
                    Log.d(DEBUG_TAG, "InitProductList()");
                }

                // This path depends entirely on the cache that the other branch writes.
                if(AppConfig.updateFromWrongStoreDetedted())
                {
                    // try to repair list from local cache
                    
                    ObjectInputStream input = null;
                    try
                    {
                        // openFileInput throws when the file is absent. The exception is caught,
                        // input stays null, and the else branch below disables IAP.
                        input = new ObjectInputStream(mainActivity.openFileInput("iap_products.xml"));
                    } 
                    catch (Exception e) 
                    {
                        if( AppConfig.isDebugEnabled() )
                        {
                            e.printStackTrace();
                        }
                    }
                    
                    if (input!=null)
                    {
                        try 
                        {
                                // Cache format is an int count followed by that many
                                // IAPProductData objects, matching what the writer below produces.
                                int size = input.readInt();
                                for (int idx=0;idx<size;idx++)
                                {
                                        // A ClassNotFoundException drops only that entry and
                                        // reading goes on. An IOException ends reading but keeps
                                        // the products already added.
                                        try 
                                        {
                                                IAPProductData nextObj = (IAPProductData)input.readObject();
                                                PRODUCTS.add(nextObj);
                                        } 
                                        catch (ClassNotFoundException e) 
                                        {
                                            if( AppConfig.isDebugEnabled() )
                                            {
                                                e.printStackTrace();
                                            }
                                        }
                                }
                                input.close();
                        }
                        catch (IOException e) 
                        {
                            if( AppConfig.isDebugEnabled() )
                            {
                                e.printStackTrace();
                            }
                            try
                            {
                                input.close();
                            }
                            catch (IOException closeEx)
                            {
                                // ignore
                            }
                        }
                    }
                    else
                    {
                        // With no cache, the list is emptied and the market disabled, so Init
                        // returns before creating any backend.
                        PRODUCTS.clear();
                        AppConfig.s_bDisableMarket = true;
                    }
                    // end if for local cache
                }
                else
                {
                    // try to read products from iap_products.xml
                    try 
                    {
                        // getIdentifier returns 0 when the resource is missing. Returning here
                        // leaves PRODUCTS unchanged and writes no cache.
                        int resID = getIdentifier("iap_products", "xml");
                        if(resID == 0)
                        {
                            Log.e(DEBUG_TAG, "iap_products.xml not found");
                            return; 
                        }
                        
                        XmlResourceParser parser = mainActivity.getResources().getXml(resID);
                        
                        String tagName;
                        // Walks the pull-parser events until the end of the document. Only start
                        // tags named product, in any letter case, create entries, and other tags
                        // are skipped.
                        for (int eventType = parser.next(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
                        {
                            switch (eventType) 
                            {
                            case XmlPullParser.START_TAG:
                                
                                tagName = parser.getName();
                                if (tagName.equalsIgnoreCase(PRODUCTS_XML_PRODUCT_TAG)) 
                                {
                                    String type = null;
                                    String id = null;
                                    String localId = null;
                                    
                                    // Attribute names are matched case-sensitively. A type value
                                    // other than exactly maintained or nonmaintained is ignored,
                                    // which leaves type null and makes the product count as not
                                    // maintained.
                                    for (int i=0; i<parser.getAttributeCount(); ++i) 
                                    {
                                            String attrName = parser.getAttributeName(i);
                                            String attrValue = parser.getAttributeValue(i);

                                            if (attrName.equals(PRODUCTS_XML_ID_ATTR))
                                                    id = attrValue;
                                             else if (attrName.equals(PRODUCTS_XML_TYPE_ATTR)) 
                                             {
                                                     if (attrValue.equals("nonmaintained") || attrValue.equals("maintained"))
                                                             type = attrValue;
                                             }
                                             else if(attrName.equals(PRODUCTS_XML_LOCAL_ID_ATTR))
                                             {
                                            	localId = attrValue; 
                                             }
                                    }
                                    
                                    // For example, product id="com.a.gems" type="maintained"
                                    // localId="gems" gives id com.a.gems, reduced_id gems, localId
                                    // gems and isMaintained true.
                                    IAPProductData product = new IAPProductData(id, localId, "maintained".equals(type));
		                            PRODUCTS.add(product);
		                        }
                            }
                        }
                    } 
                    catch (XmlPullParserException e) 
                    {
                            // silently fail
                    } 
                    catch (IOException e) 
                    {
                            // silently fail
                    }

                    // second, save products to local cache
                    
                    ObjectOutputStream output = null;
                    try 
                    {
                            // MODE_PRIVATE replaces any earlier cache. This file is what the
                            // wrong-store branch reads on a later launch.
                            output = new ObjectOutputStream(mainActivity.openFileOutput("iap_products.xml", Context.MODE_PRIVATE));
                    } 
                    catch (Exception e) 
                    {
                        if( AppConfig.isDebugEnabled() )
                        {
                            e.printStackTrace();
                        }
                    } 
                    
                    if (output!=null)
                    {
                        try 
                        {
                        
                            // Writes the count first, then each non-null product in list order.
                            output.writeInt(PRODUCTS.size());
                            for (int idx=0;idx<PRODUCTS.size();idx++)
                            {
                                if (PRODUCTS.get(idx) != null)
                                    output.writeObject(PRODUCTS.get(idx));
                            }
                        }
                        catch (IOException e) 
                        {
                            if( AppConfig.isDebugEnabled() )
                            {
                                e.printStackTrace();
                            }
                        }
                        // The stream is closed even when a write failed, and any close error is
                        // only printed in debug mode.
                        try 
                        {
                            output.close();
                        } 
                        catch (IOException e) 
                        {
                            if( AppConfig.isDebugEnabled() )
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        }
        
	
	/**
	 * Only GOOGLE builds ask the backend for product details, and only if the backend was created.
	 */
	private static void InitProductInfos()
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "InitProductInfos()");
	    }
		if (getIAPType() == IAPType.GOOGLE)
		{
			if(s_GoogleIAPActivity_v3 != null)
                            s_GoogleIAPActivity_v3.InitProductInfos();
		}
            
	}
	
	/**
	 * Shared product catalogue. It is filled by InitProductList or SetupProducts, read by the
	 * lookup methods and cleared by onDestroy. getProducts returns this same list, not a copy.
	 */
	private static ArrayList<IAPProductData> PRODUCTS = new ArrayList<IAPProductData>();
	
	/**
	 * Tag and attribute names expected in the iap_products XML resource.
	 */
	private static final String PRODUCTS_XML_PRODUCT_TAG = "product";
	private static final String PRODUCTS_XML_ID_ATTR = "id";
        private static final String PRODUCTS_XML_TYPE_ATTR = "type";
        private static final String PRODUCTS_XML_LOCAL_ID_ATTR = "localId";
	
	/**
	 * Hands raw JSON purchase data to the GOOGLE backend; other store types ignore it.
	 */
	public static void PlatformPurchaseCallback(String jsonData)
	{
		if (getIAPType() == IAPType.GOOGLE)
		{
			s_GoogleIAPActivity_v3.PlatformPurchaseCallback(jsonData);
		} 
	}
	
	/**
	 * Logs the receipt only in debug mode and forwards it to the delegate alone; native code gets
	 * no call from here.
	 */
	public static void PurchaseReceiptResponse(String productId, String purchaseReceipt)
    {
		if(AppConfig.isDebugEnabled())
		{
			Log.d(DEBUG_TAG, "PurchaseReceiptResponse() productId = " + productId + ", purchaseReceipt = " + purchaseReceipt);
		}
        if(responseDelegate != null)
        {
            responseDelegate.PurchaseReceiptResponse(productId, purchaseReceipt);
        }       
    }
	/**
	 * Central handler for a purchase outcome. It resolves the product id, reports to native code
	 * and shows a dialog for the pending request, handles restores, notifies the delegate and
	 * finally ends the pending request.
	 */
	public static void PurchaseResponse(String productId, int state)
	{
	    if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "PurchaseResponse() productId = " + productId + ", state = " + state);
        }
	    
		// A null or empty id falls back to the pending one. For example, after
		// RequestProduct("gems"), a call of PurchaseResponse(null, 2) is treated as a purchase of
		// gems.
		if ((productId==null) || (productId.length()==0)) productId = s_lastProductId;
		
		// Without a pending request, the switch is skipped, so a late or unsolicited response
		// reaches only the restore branch and the delegate.
		if(s_lastProductId != null)
		{
			switch(state)
			{
			case CBPURCHASE_PURCHASED:
				if (isNativeEnabled())
				{
					nativePurchaseTransactionCallback(productId);
				}
				showMessage("IAP_PURCHASE_SUCCESSFULL_TITLE", "IAP_PURCHASE_SUCCESSFULL_CONTENT", "BUTTON_OK");
				break;
			// FAILED, NO_ACCOUNT_SET, NOT_BOUGHT, USERCANCELLED and OWNED all pass their own state
			// code to the native failure callback and show the same failure dialog; they differ
			// only in the code passed on.
			case CBPURCHASE_FAILED:
			case CBPURCHASE_NO_ACCOUNT_SET:
            case CBPURCHASE_NOT_BOUGHT:
				if (isNativeEnabled())
				{
					nativeFailedTransactionCallback(productId, state);
				}
				showMessage("IAP_PURCHASE_FAILED_TITLE", "IAP_PURCHASE_FAILED_CONTENT", "BUTTON_OK");
						
				break;
			case CBPURCHASE_USERCANCELLED:
                if (isNativeEnabled())
                {
                    nativeFailedTransactionCallback(productId, state);
                }

                showMessage("IAP_PURCHASE_FAILED_TITLE", "IAP_PURCHASE_FAILED_CONTENT", "BUTTON_OK");
                break;

                case CBPURCHASE_OWNED:
                if (isNativeEnabled())
                {
                    nativeFailedTransactionCallback(productId, state);
                }

                showMessage("IAP_PURCHASE_FAILED_TITLE", "IAP_PURCHASE_FAILED_CONTENT", "BUTTON_OK");
                break;
            // RESTORED and the remaining codes, such as REFUNDED, MRC_DEMO and NO_CONNECTION,
            // cause no native call or dialog here.
            case CBPURCHASE_RESTORED:
			default:
				break;
			}
		}
		
		// Restores are handled outside the pending-request check, so a restored product reaches
		// native code even when no purchase was requested. The confirmation dialog appears only in
		// debug mode.
		if (state==CBPURCHASE_RESTORED)
		{
			if (isNativeEnabled())
			{
				nativeRestoreTransactionCallback(productId);
			}

			if(AppConfig.isDebugEnabled())
			{
				showMessage("IAP_RESTORE_SUCCESSFULL_TITLE", "IAP_RESTORE_SUCCESSFULL_CONTENT", "BUTTON_OK");
			}
		}
		
		// Delegate receives every state, including codes the switch ignores.
		if (responseDelegate != null) 
		{
			responseDelegate.PurchaseResponse(productId, state);
		}
		
		// Cleared on every call. A later response with no id and no new request therefore carries
		// a null product id.
		s_lastProductId = null;
	}
	
	/*
	 * Billing API Requests
	 */
	public static void RequestProduct(String productId, String developerPayload) 
	{
	    if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "RequestProduct() : productId = " + productId + " devPayload = " + developerPayload);
        }

		// With the market disabled, no callback of any kind is made.
		if(AppConfig.s_bDisableMarket) return;
		
		// A null id is reported as FAILED with an empty id to both listeners, and any pending
		// request is left untouched.
		if (productId == null)
		{
			if (responseDelegate != null)
			{
				responseDelegate.PurchaseResponse("", CBPURCHASE_FAILED);
			}
			if (isNativeEnabled())
			{
				nativeFailedTransactionCallback("", CBPURCHASE_FAILED);
			}
			return;
		}
		// Recorded before the connectivity check so that PurchaseResponse can fill in the id when
		// the store replies without one.
		s_lastProductId = new String(productId);
		
		// Offline, the delegate gets FAILED while native code gets NO_CONNECTION. Then the network
		// error dialog appears and the delegate's network error callback fires. PurchaseResponse
		// is not called here, so the pending id stays set.
		if (!isConnected())
		{
    			if (responseDelegate != null)
    			{
    				responseDelegate.PurchaseResponse(productId, CBPURCHASE_FAILED);
    			}
    			if (isNativeEnabled())
    			{
    				nativeFailedTransactionCallback(productId, CBPURCHASE_NO_CONNECTION);
    			}
    			callIAPWithNetworkError();
    			
    			return;
		}
		
		// Only GOOGLE builds start a purchase; other store types get no response from this method.
		if (getIAPType() == IAPType.GOOGLE)
		{
			s_GoogleIAPActivity_v3.MakeRequestPurchase(productId, developerPayload); 
		} 
	}
	
	/**
	 * Forwards to the GOOGLE backend only when the market is enabled and the backend exists;
	 * otherwise nothing happens and nothing is reported.
	 */
	public static void RestorePurchases()
	{
	    if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "RestorePurchases()");
        }

		if(AppConfig.s_bDisableMarket) return;
		
                if(AppConfig.isDebugEnabled())
                {
                    Log.d(DEBUG_TAG, "RestorePurchases check market type");
                }
        	if (getIAPType()==IAPType.GOOGLE)
                {
                  if( AppConfig.isDebugEnabled() )
                  {
                      Log.d(DEBUG_TAG, "RestorePurchases GOOGLE market");
                  }
                    	if (s_GoogleIAPActivity_v3 != null)
                    	{
                    	    if( AppConfig.isDebugEnabled() )
                            {
                                Log.d(DEBUG_TAG, "s_GoogleIAPActivity_v3 not null");
                            }
                    	    
                    	    s_GoogleIAPActivity_v3.RestorePurchases();
                        }
                        
                } 
	}
	
	/**
	 * Posts buffer to serverAdress through NwHttpPostClient, tagged with the operation code and
	 * client key. An IOException is printed, not thrown, so the caller learns nothing of a failure
	 * here. Address, buffer and operation are logged even outside debug mode.
	 */
	public static void SendBufferToServer_POST(String serverAdress, String buffer, int operation, String clientKey)
	{
	    Log.d(DEBUG_TAG, "SendBufferToServer_POST() : serverAdress = " + serverAdress + ", buffer = " + buffer + ", operation = " + operation);
		NwHttpPostClient client = new NwHttpPostClient(serverAdress, operation, clientKey);
		try 
		{
			client.sendRequest(buffer);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}	
		
	/**
	 * Passes the two index-aligned arrays unchanged to the GOOGLE backend when the market is
	 * enabled and the backend exists.
	 */
	public static void ValidateTransactionsForPayloads(String[] types, String[] payloads)
	{
	    if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "ValidateTransactionsForPayloads()");
        }

		if (AppConfig.s_bDisableMarket) return;
		
		if (getIAPType() == IAPType.GOOGLE)
		{
			if (s_GoogleIAPActivity_v3!=null)
			{
				s_GoogleIAPActivity_v3.ValidateTransactionsForPayloads(types, payloads);
			}
		} 
		
	}
	
    /**
     * Records the installed versionCode so that the next restorePurchaseData sees a matching
     * version. If the package lookup fails, the editor commits with no changes.
     */
    static void onRestoreSucceded()
    {
        SharedPreferences.Editor editor = mainActivity.getPreferences(Context.MODE_PRIVATE).edit();

        try 
        {
            PackageInfo pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
            if( pInfo != null )
            {
                editor.putInt( SP_KEY_VERSION_CODE, pInfo.versionCode);
            }	
        }
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
        }
        editor.commit();
    }
    
    /**
     * Reports a final product-state failure to native code by passing true for finalCall.
     */
    static void onRestoreFailed()
    {
        if (isNativeEnabled())
        {
            nativeCheckProductsStateFailedCallback(true);
        }
    }
	
	/**
	 * Compares the versionCode saved by onRestoreSucceded with the installed one, then asks the
	 * GOOGLE backend to check product state.
	 */
	private static void restorePurchaseData()
	{
            if( AppConfig.isDebugEnabled() )
            {
                Log.d(DEBUG_TAG, "restorePurchaseData()");
            }

            if( AppConfig.s_bDisableMarket )
            {
                if( AppConfig.isDebugEnabled() )
                {
                    Log.d(DEBUG_TAG, "IAP Disabled");
                }

                return;
            }

            int version = 0;
		version = mainActivity.getPreferences(Context.MODE_PRIVATE).getInt(SP_KEY_VERSION_CODE, 0);
		
		PackageInfo pInfo = null;
		
		try
		{
			pInfo = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0);
		} 
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}		
		
		// True on first run, where the saved value is the default 0, or after an update, for
		// example saved 12 against installed 13. Either way this only logs, because the state
		// check below runs in every case.
		if (pInfo==null || version==0 || pInfo.versionCode!=version)
		{
                if( AppConfig.isDebugEnabled() )
                {
                    Log.d(DEBUG_TAG, "IAP Restore Data.Version code change detected.Forcing server request");
                }
		}
		
		if (getIAPType()==IAPType.GOOGLE)
		{
			if (s_GoogleIAPActivity_v3!=null)
			{
				s_GoogleIAPActivity_v3.CheckProductsState();
			}
		} 
		
	}
	
	/**
	 * Forwards activity results to the GOOGLE backend unless the market is disabled; it requires
	 * the backend to exist.
	 */
	public static void onActivityResult( int requestCode, int resultCode, Intent data)
	{
		if (AppConfig.s_bDisableMarket) return;
		
		if (getIAPType() == IAPType.GOOGLE)
		{
			s_GoogleIAPActivity_v3.onActivityResult(requestCode, resultCode, data);
		} 
	}
	
	/**
	 * Must be the first call, since it stores the activity every other method uses. The internal
	 * files path is recorded only when native support is on, right after nativeOnCreate.
	 */
	public static void onCreate(Activity activity)
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "onCreate()");
	    }
		
		mainActivity = activity; 
		
		if (isNativeEnabled())
		{
			nativeOnCreate();
			s_InternalDirectory = mainActivity.getFilesDir().getPath();
		}
	}
	
	/**
	 * Tears down in order: backend cleanup, AppConfig cleanup, then clearing products and the
	 * pending id. Resetting s_bInitialised lets Init or InitFromNative run again. Native code is
	 * told last. The backend reference and the activity are left in place.
	 */
	public static void onDestroy()
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "onDestroy()");
	    }
		
		if(getIAPType() == IAPType.GOOGLE)
	    {
			if(s_GoogleIAPActivity_v3 != null)
				s_GoogleIAPActivity_v3.CleanUp();
		} 
		
		AppConfig.CleanUp();
		
		PRODUCTS.clear();
		
		s_lastProductId = null;
		
		s_bInitialised = false;
		
		if (isNativeEnabled())
		{
			nativeOnDestroy();
		}
		
	}
	
	/**
	 * Lifecycle hooks from here to onStop only log; the market-disabled returns in the later ones
	 * have no work after them.
	 */
	public static void onPause()
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "onPause()");
	    }
    }
	
	public static void onResume()
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "onResume()");
	    }
		
		if(AppConfig.s_bDisableMarket) return;
		
		
	}
	
	public static void onStart() 
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "onStart()");
	    }

		if (AppConfig.s_bDisableMarket) return;
		
		
	}
	
	public static void onStop() 
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "onStop()");
	    }
		
		if (AppConfig.s_bDisableMarket) return;
		
	}

	
	/*
	 * UTILITIES
	 */
	public static void disableIAP()
	{
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "Disabling IAP");
	    }
		
		AppConfig.s_bDisableMarket = true;
	}
        
        /**
         * Linear search of PRODUCTS, ignoring letter case of localId, that returns the first
         * match. Entries without a localId log an error and never match, because equalsIgnoreCase
         * returns false for null. A null argument logs an error and returns null.
         */
        public static IAPProductData getProductBylocalId(String locId)
        {
        	if(locId != null)
        	{
        	
		        if( AppConfig.isDebugEnabled() )
		        {
		            Log.d(DEBUG_TAG, "Geting product for " + locId);
		        }
		        
		        if (PRODUCTS!=null)
		        {
		            for(int i = 0; i < PRODUCTS.size(); ++i)
		            {
		            	
		            	if (PRODUCTS.get(i).localId==null)
		            	{
		            		Log.e(DEBUG_TAG, "Iap products are not configured correctly.Please add localid");
		            	}
		            	
		                if( locId.equalsIgnoreCase(PRODUCTS.get(i).localId))
		                {
		                    return PRODUCTS.get(i);
		                }
		            }
		            
	                if( AppConfig.isDebugEnabled() )
	                {
	                    Log.w(DEBUG_TAG, "No product found for " + locId);
	                }
		            
		        }
		        else
		        {
	                if( AppConfig.isDebugEnabled() )
	                {
	                    Log.w(DEBUG_TAG, "Product list is null");
	                }
		            
		        }
        	}
        	else
        	{
        		Log.e(DEBUG_TAG, "getProductBylocalId - localId must not be null");
        	}
        	
            return null;
        }
	
	/**
	 * Returns the first product whose id equals sku after both are lower-cased, so COM.A.GEMS
	 * finds com.a.gems; returns null when none matches.
	 */
	public static IAPProductData getProductById(String sku)
        {

		if (PRODUCTS!=null)
		{
			for(int i = 0; i < PRODUCTS.size(); ++i)
			{
                            if( PRODUCTS.get(i).id.toLowerCase().equals(sku.toLowerCase()))
                            {
                                return PRODUCTS.get(i);
                            }
			}
		}
		else
		{
		    if( AppConfig.isDebugEnabled() )
	        {
	            Log.w(DEBUG_TAG, "Product list is null");
	        }
		    
		}
		
		return null;
	}
	
	/**
	 * Reports true if the wifi, mobile or ethernet network is connected or connecting. Each type
	 * is checked in its own try block, so a type whose info is unavailable raises an exception
	 * that is caught and counts as not connected, without stopping the other checks.
	 */
	public static boolean isConnected()
	{
       boolean connectedOrConnecting = false;
       ConnectivityManager conMgr =  (ConnectivityManager)mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
       try
       {
           if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting())
           {
               connectedOrConnecting = true;
           }
       } catch (Exception e)
       {
           if( AppConfig.isDebugEnabled() )
           {
               e.printStackTrace();
           }
       }
       
       try
       {
           if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting())
           {
               connectedOrConnecting = true;
           }
       } catch (Exception e)
       {
           if( AppConfig.isDebugEnabled() )
           {
               e.printStackTrace();
           }
       }
       
       try
       {
           if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isConnectedOrConnecting())
           {
               connectedOrConnecting = true;
           }
       } catch (Exception e)
       {
           if( AppConfig.isDebugEnabled() )
           {
               e.printStackTrace();
           }
       }
       
       return connectedOrConnecting;
       
	}
        
        /**
         * Asks the GOOGLE backend whether the app runs in a test environment; other store types
         * get no answer.
         */
        public static void isApplicationInSandbox()
        {
            if (getIAPType() == IAPType.GOOGLE)
            {
                if(s_GoogleIAPActivity_v3 != null)
                    s_GoogleIAPActivity_v3.isApplicationInSandbox();
            } 
        }
        
        /**
         * Passes the sandbox result first to native code, when enabled, then to the delegate.
         */
        public static void isApplicationInSandboxCallback( boolean isInSandbox )
        {
            if( AppConfig.isDebugEnabled() )
            {
                Log.d(DEBUG_TAG, "isApplicationInSandboxCallback: " + isInSandbox);
            }
            
            if (isNativeEnabled())
            {
                nativeIsApplicationInSandbox(isInSandbox);
            }
            if (responseDelegate != null) 
            {
                responseDelegate.isApplicationInSandboxCallback(isInSandbox);
            }
        }
	
	public static boolean isDevelopementBuild()
	{
		return AppConfig.s_bDevelopementBuild;
	}
	
	/**
	 * True when the system reports any active network, a looser test than isConnected, which
	 * checks three specific network types.
	 */
	public static boolean isNetworkAvailable()
	{
	       ConnectivityManager activeNetworkInfo = (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

           return (activeNetworkInfo.getActiveNetworkInfo() != null);
	}
	
	/**
	 * Returns null, and logs in debug mode, when onCreate has not stored an activity.
	 */
	public static String getAppPackageName()
	{
	    if(mainActivity != null)
	        return mainActivity.getPackageName();
	    else{
	        if( AppConfig.isDebugEnabled() )
	        {
	            Log.d(DEBUG_TAG, "in getAppPackageName: mainActivity = null!");
	        }
	        return null;
	    }
	}
		
	/**
	 * Resolves a resource name in this app's package; 0 means not found, and callers test for that
	 * value.
	 */
	public static int getIdentifier(String name,String type)
	{
		return mainActivity.getResources().getIdentifier(name, type, mainActivity.getPackageName());
	}
	
	/**
	 * Writes message to download/myData<index>.txt on external storage. Any existing file with
	 * that name is deleted and recreated, so the file holds only this message. The index goes up
	 * only after a successful write and restarts at 0 in each new process.
	 */
	public static void writelogout(String message) 
	{
	    
	   File sdCard = Environment.getExternalStorageDirectory();
	   File dir = new File (sdCard.getAbsolutePath() + "/download");
	   dir.mkdirs();
	   File file = new File(dir, "myData" + logFileIndex + ".txt");
	   
	    try 
	    {
		    if(!file.exists())
		    {
		    	file.createNewFile();
		    }
		    else
		    {
		    	file.delete();
		    	file.createNewFile();
		    }

		   // Append mode on a freshly created file adds nothing to earlier content, because the
		   // file was just emptied.
		   BufferedWriter buf = new BufferedWriter(new FileWriter(file, true)); 
		  
		   try
		   {
		   buf.append(message);
		   buf.newLine();

		   }
		   finally
		   {
		    buf.close ();
		   }

		    Log.e("SERVER","WROTE DATA TO myData"+logFileIndex+".txt");
		    logFileIndex++;
		} 
	    catch (FileNotFoundException e) 
	    {
		    e.printStackTrace ();
		    Log.e("SERVER","*******" +
		    		" File not found. Did you" +
		    		"add a WRITE_EXTERNAL_STORAGE permission to the manifest?");
	    } 
	    catch (IOException e) 
	    {
		    e.printStackTrace();
	    }
	   
	}	
	
	/**
	 * Returns the installed versionName, or null when there is no activity or the package lookup
	 * fails.
	 */
	public static String getApplicationVersion()
	{
	    if(mainActivity != null)
	    {
	        PackageInfo pm;
	        try 
	        {
	            pm = mainActivity.getPackageManager().getPackageInfo(getAppPackageName(), 0);
	        } 
	        catch (PackageManager.NameNotFoundException e) 
	        {
	            e.printStackTrace();
	            return null;
	        }
	         
	        return pm.versionName;
	    }
	    else
	    {
	        if( AppConfig.isDebugEnabled() )
	        {
	            Log.d(DEBUG_TAG, "in getApplicationVersion: mainActivity = null!");
	        }
	        return null;
	    }
	    
	}
	
	
	
	/**
	 * Despite its name, returns the package name of the installing store. It returns null when no
	 * activity or package manager is available, and PackageManager may also return null for apps
	 * it cannot attribute to an installer.
	 */
	public static String getInstallLocation()
	{
		if (mainActivity != null)
		{
			PackageManager packageManager = mainActivity.getPackageManager(); 
			
			if (packageManager != null)
            {
				return packageManager.getInstallerPackageName(mainActivity.getPackageName());	
			} 
			else
			{

				Log.e(DEBUG_TAG, "Null package manager! Cannot check the source of the download");
				return null;
			}
		} 
		else
		{
			Log.e(DEBUG_TAG, "Null main activity! Cannot check the source of the download");
			return null;
		}
	}
	
	/**
	 * Store type comes from AppConfig and drives every GOOGLE-only branch in this class.
	 */
	public static AppConfig.IAPType getIAPType()
	{
		return AppConfig.s_iapType; 
	}
	
	
	/**
	 * Shows the network error dialog, which appears only if system messages are enabled, then
	 * notifies the delegate.
	 */
	public static void callIAPWithNetworkError()
	{
	    if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "callIAPWithNetworkError()");
        }

		showMessage("NETWORK_ERROR_TITLE", "NETWORK_ERROR_CONTENT", "BUTTON_OK");
		
                if (responseDelegate != null)
                {
                    responseDelegate.callIAPWithNetworkError();
                }
        }
	
	public static void setDebugEnabled(boolean enabled)
	{
		AppConfig.setDebugEnabled(enabled);
	}
	
	public static void setNativeEnabled(boolean enabled)
	{
		AppConfig.setNativeEnabled(enabled);
	}
	
	public static boolean isNativeEnabled()
	{
		return AppConfig.isNativeEnabled();
	}
	
	/**
	 * Replaces any earlier delegate; null turns off delegate callbacks.
	 */
	public static void setResponseDelegate(ResponseDelegate delegate)
	{
		responseDelegate = delegate;
	}
	
	/**
	 * Pass-through to the delegate; with no delegate the data is dropped.
	 */
	static public void setIAPPricesAndApplicationDesc( String[] prices, String localizedDesc )
    {
	    if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "setIAPPricesAndApplicationDesc()");
        }

        if( responseDelegate != null )
        {
            responseDelegate.setIAPPricesAndApplicationDesc(prices, localizedDesc);
        }
       
    }
	
	/**
	 * Forwards the index-aligned product detail arrays; with no delegate they are dropped after a
	 * debug log.
	 */
	static public void setAllIAPProductDetails( String[] ids, String[] localIDs,String[] locTitles, String[] locDescriptions, String[] locPrices, String currency, String localizedDesc)
    {
        if( AppConfig.isDebugEnabled() )
        {
            Log.d(DEBUG_TAG, "setAllIAPProductDetails()");
        }

        if( responseDelegate != null )
        {
            responseDelegate.setAllIAPProductDetails(ids, localIDs, locTitles, locDescriptions, locPrices, currency, localizedDesc);
        } else {
            if( AppConfig.isDebugEnabled() ) {
                Log.d(DEBUG_TAG, "setAllIAPProductDetails() - response delegate");
            }
        }
       
    }
	
	/**
	 * Forwards the product id list and its count to the delegate, if one is set.
	 */
	static public void setIAPList( String[] iaps, int length )
    {
	    if (AppConfig.isDebugEnabled())
        {
            Log.d(DEBUG_TAG, "setIAPList()");
        }

        if( responseDelegate != null )
        {
            responseDelegate.setIAPList(iaps, length);
        }       
    }
	
	/**
	 * The first lookup only produces the warning; the second returns the id, or null when no
	 * product has that localId.
	 */
	static public String getIdbyLocalId(String localId)
        {
            if (getProductBylocalId(localId) == null)
            {
                if (AppConfig.isDebugEnabled())
                {
                    Log.w(DEBUG_TAG,"No id found for " + localId );
                }
            }
            IAPProductData product = getProductBylocalId(localId);
            return (product != null) ? product.id : null;
        }
	
	/**
	 * Copies the ids in catalogue order, so index i matches index i of getIAPLocalIds. An empty
	 * catalogue gives an empty array.
	 */
	static public String[] getIAPList()
	{
            if( AppConfig.isDebugEnabled() )
            {
                Log.d(DEBUG_TAG, "getIAPList()");
            }

            String[] res = new String[PRODUCTS.size()];
		
            for(int i = 0; i < PRODUCTS.size(); ++i)
            {
                IAPProductData nextProd = PRODUCTS.get(i);
                res[i] = new String(nextProd.id);
            }
		
            return res;
	}
	
        /**
         * All or nothing: if any product lacks a localId, the result is null. For example, with
         * three products where the second has no localId, the loop stops at index 1 and null is
         * returned.
         */
        public static String[] getIAPLocalIds()
        {

            if( AppConfig.isDebugEnabled() )
            {
                Log.d(DEBUG_TAG, "getIAPLocalIds()");
            }

            String[] res = new String[PRODUCTS.size()];

            boolean everythingOk = true;
		
            for(int i = 0; i < PRODUCTS.size(); ++i)
            {
                IAPProductData nextProd = PRODUCTS.get(i);
                if (nextProd.localId!=null)
                {
                    res[i] = new String(nextProd.localId);
                }
                else
                {
                    if (AppConfig.isDebugEnabled())
                    {
                        Log.w(DEBUG_TAG, "IAP Local IDS not configured propperly");
                    }
                    everythingOk = false;
                    break;
                }

            }

            if (!everythingOk)
            {
                res = null;
            }

            return res;
        }
	
	// enum for restore types
        enum RestoreRequestType
	{
		FORCED_BY_USER,
		FORCED_BY_LIB,
		LOCAL
	}
	
	/**
	 * Arguments are string resource names, not text, resolved through getIdentifier. Nothing is
	 * shown unless AppConfig allows system messages. A name that is not found logs an error and
	 * leaves that part of the dialog empty. The dialog is built on the UI thread, so callers on
	 * any thread can use this method.
	 */
	public static void showMessage(String tp_title, String tp_message, String tp_button)
	{
	    if (AppConfig.shouldUseSystemMessage())
	    {
	        if( AppConfig.isDebugEnabled() )
	        {
	            Log.d(DEBUG_TAG, "showMessage() - Showing message.");
	        }

	    } 
	    else
	    {
	        if( AppConfig.isDebugEnabled() )
	        {
	            Log.d(DEBUG_TAG, "showMessage() - Not showing message.Either iap type is amazon or system messages are disabled");
	        }

            return;
	    }
	    int strID;
	    String title = null;
	    strID = getIdentifier(tp_title,"string");
	    if(strID == 0)
	    {
	        Log.e(DEBUG_TAG, "String " + tp_title + " not found. Make sure you added strings_iap.xml in res/values folder");
	    }
	    else
	    {
	        title = new String( mainActivity.getString(strID) );
	    }
	    
	    String message = null;
	    strID = getIdentifier(tp_message,"string");
	    if(strID == 0)
	    {
	        Log.e(DEBUG_TAG, "String " + tp_message + " not found. Make sure you added strings_iap.xml in res/values folder");
	    }
	    else
	    {
	        message = new String( mainActivity.getString(strID) );
	    }
	    
	    String button = null;
	    strID = getIdentifier(tp_button,"string");
	    if(strID == 0)
	    {
	        Log.e(DEBUG_TAG, "String " + tp_button + " not found. Make sure you added strings_iap.xml in res/values folder");
	    }
	    else
	    {
	        button = new String( mainActivity.getString(strID) );
	    }
	    
	    if( AppConfig.isDebugEnabled() )
	    {
	        Log.d(DEBUG_TAG, "showMessage() : title = " + title);
	        Log.d(DEBUG_TAG, "showMessage() : message = " + message);
	        Log.d(DEBUG_TAG, "showMessage() : button = " + button);
	    }

	    // Final copies are needed because the Runnable below captures them.
	    final String _title = title;
	    final String _message = message;
	    final String _button = button;
	    
	    mainActivity.runOnUiThread(new Runnable()
        { 
		    @SuppressLint("InlinedApi") 
            @Override
            public void run()
            {
	        	int theme;
	        	
	        	// Uses the Material dialog theme on API 21 and later, and the Holo dark theme on
	        	// earlier versions.
	        	if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
	        	{
	        		theme = android.R.style.Theme_Material_Dialog_NoActionBar;
	        	}
	        	else
	        	{
	        		theme = AlertDialog.THEME_HOLO_DARK;
	        	}
	        	
	            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(mainActivity,theme));
	            builder.setTitle(_title);
	            builder.setMessage(_message);
	            // The only button just dismisses the dialog; no result goes back to the caller.
	            builder.setPositiveButton(_button, new DialogInterface.OnClickListener()
                {	
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
	             
	            AlertDialog alert = builder.create();
	            alert.show();
	        }
	    });
	}
	
	
	/*
         * CLASS: IAPProductData
         */
        public static class IAPProductData implements Serializable
        {
		private static final long serialVersionUID = 1L;
		
		public String id;
                public String reduced_id;
		public String title;
		public String description;
		/**
		 * Private, but the enclosing class reads it directly, for example in getLocalIdbyId and
		 * the localId lookups.
		 */
		private String localId;
		public String price;
		public boolean isMaintained;
                
                IAPProductData(String id, String localId, String title, String description, String price, boolean isMaintained)
                {
                        this.id = id;
                        // Keeps only the text after the last dot, so com.a.gems gives gems. An id
                        // with no dot is kept whole, because lastIndexOf returns -1 and the
                        // substring then starts at 0.
                        this.reduced_id = id.substring(id.lastIndexOf(".") + 1);
                        this.title = title;
                        this.description = description;
                        this.price = price;
                        this.isMaintained = isMaintained;
                        this.localId = localId;
                }
                
                /**
                 * Fills in the store-provided title, description and price after construction.
                 */
                public void SetDetails(String title, String description, String price)
                {
                	this.title = title;
                	this.description = description;
                	this.price = price;
                	
                }
                
                
                /**
                 * Used by both catalogue loaders; title, description and price stay null until
                 * SetDetails is called.
                 */
                IAPProductData(String id,String pLocalId, boolean isMaintained)
                {
                        this(id, pLocalId, null, null, null, isMaintained);
                }
        } // end class IAPProductData

        /**
         * Passes index-aligned setting names and values to AppConfig.
         */
        public static void SetupAppConfig(String[] strings, String[] values) {
        
        	AppConfig.SetupSettings(strings, values);
		}

		/**
		 * Replaces the catalogue from three index-aligned arrays, with ids setting the count. A
		 * product is maintained only when its type is exactly maintained. Unlike InitProductList,
		 * this writes no cache and does not notify the delegate.
		 */
		public static void SetupProducts(String[] ids, String[] localIdenifiers, String[] types) {
			
			PRODUCTS.clear();
			for (int i = 0; i < ids.length; i++) {
				
				IAPProductData product = new IAPProductData(ids[i], localIdenifiers[i], types[i].equals("maintained"));
                                PRODUCTS.add(product);		
                                
			}
			
			for (int i=0;i<PRODUCTS.size();i++)
			{
			    Log.d(DEBUG_TAG, "PRODUCTS[" + i + "]=" + PRODUCTS.get(i).id);
			}
			Log.d(DEBUG_TAG, "DEVELOPEMENT=" + AppConfig.s_bDevelopementBuild);
			
			if(AppConfig.s_iapType == AppConfig.IAPType.GOOGLE)
			{
			    Log.d(DEBUG_TAG, "BUILD TYPE GOOGLE");
			} 
			else if(AppConfig.s_iapType == AppConfig.IAPType.AMAZON)
			{
			    Log.d(DEBUG_TAG, "BUILD TYPE AMAZON");
			}
                        else if(AppConfig.s_iapType == AppConfig.IAPType.SAMSUNG)
                        {
                            Log.d(DEBUG_TAG, "BUILD TYPE SAMSUNG");
                        }
			else if(AppConfig.s_iapType == AppConfig.IAPType.GAMESTICK)
			{
			    Log.d(DEBUG_TAG, "BUILD TYPE GAMESTICK");
			}
			else if(AppConfig.s_iapType == AppConfig.IAPType.NOKIA_X)
			{
			    Log.d(DEBUG_TAG, "BUILD TYPE NOKIA X");
			}

		}

		/**
		 * Copies details by catalogue position, so each array needs at least PRODUCTS.size()
		 * entries in the same order as SetupProducts used. For GOOGLE it then creates a new
		 * backend on every call, requests product info and checks product state, the native-driven
		 * counterpart of the end of Init.
		 */
		public static void SetupProductsDetails(String[] titles, String[] descriptions,String[] prices)
		{
			if(AppConfig.isDebugEnabled())
			{
				Log.d(DEBUG_TAG, "SetupProductsDetails");
			}		
				
			for (int i=0;i<PRODUCTS.size();i++)
			{
				PRODUCTS.get(i).SetDetails(titles[i], descriptions[i], prices[i]);
			}
			
			if(getIAPType() == IAPType.GOOGLE)
		    {
	
					if(AppConfig.isDebugEnabled())
					{
						Log.d(DEBUG_TAG, "s_iapType == AppConfig.IAPType.GOOGLE");
					}
					s_GoogleIAPActivity_v3 = new GoogleIAPActivity_v3();
					if(AppConfig.isDebugEnabled())
					{
						Log.d(DEBUG_TAG, "GoogleIAPActivity_v3 created");
					}
	
					if (s_GoogleIAPActivity_v3!=null)
					{
						if(AppConfig.isDebugEnabled())
						{
							Log.d(DEBUG_TAG, "GoogleIAPActivity_v3 Initialize");
						}
						s_GoogleIAPActivity_v3.Initialize(mainActivity);
					}
				} 
			
			
			InitProductInfos();
			
	    	restorePurchaseData();
			
		}

		
		
		
                /**
                 * All state is static, so an instance carries nothing of its own.
                 */
                public IAPManager()
		{
			super();
		}

		
		/**
		 * Returns an empty string, not null, when no product has that id; a matching product
		 * without a localId still yields null.
		 */
		public static String getLocalIdbyId(String id) {
			IAPProductData p = getProductById(id);
			
			if(p != null)
			{
				return p.localId;
			}
			else
			{
				return "";
			}
		}

		/**
		 * Returns the live catalogue, so changes made by the caller alter what every lookup in
		 * this class sees.
		 */
		public static ArrayList<IAPProductData> getProducts() 
		{
			return PRODUCTS;
		}
	
	
}// end class iapman
