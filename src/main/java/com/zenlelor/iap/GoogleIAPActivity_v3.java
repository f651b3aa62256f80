/*
 * Drives in-app billing through IabHelper for IAPManager, turning billing results into
 * IAPManager.PurchaseResponse codes and, when native is enabled, into native callbacks. Initialize
 * must run first: it stores the Activity, creates the Handler, loads the product id list and reads
 * per-product ownership counts saved in SharedPreferences. CheckProductsState, RestorePurchases,
 * MakeRequestPurchase and ValidateTransactionsForPayloads each create and set up mHelper on first
 * use, then carry on inside the setup callback with a price query, a restore, a purchase flow or a
 * payload check. Consumable purchases that carry a developer payload wait in the static
 * m_ToBeConsumedItems map until PlatformPurchaseCallback consumes them, and m_bRestoringPurchases
 * keeps restore and payload validation from overlapping. isApplicationInSandbox and the allow,
 * applicationError and dontAllow overrides report sandbox status to IAPManager, retrying for one
 * reason code while attempts remain.
 */
package com.zenlelor.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.a_2;
import com.google.android.vending.licensing.f;
import com.google.android.vending.licensing.g;
import com.google.android.vending.licensing.n;
import com.zenlelor.iap.Google_v3.IabHelper;
import com.zenlelor.iap.Google_v3.IabResult;
import com.zenlelor.iap.Google_v3.Inventory;
import com.zenlelor.iap.Google_v3.Purchase;
import com.zenlelor.iap.Google_v3.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements g through the allow, applicationError and dontAllow methods below, each of which ends
 * by reporting to IAPManager.isApplicationInSandboxCallback unless dontAllow retries first.
 */
public class GoogleIAPActivity_v3 implements g
{
    // Preferences name and debug tag
    private static final String IAP_GOOGLE_V3_PREFS = "IAP_GOOGLE_V3";
    private static final String DEBUG_TAG = "[NwIAPLib][Java][GoogleIAPActivity_v3]";
    /**
     * Remaining license checks: isApplicationInSandbox decrements it before each check and
     * dontAllow retries only while it is above zero. Starting at 2, the first call leaves 1, a 291
     * result retries and leaves 0, and a second 291 result then reports sandbox true.
     */
    private int m_nLicenseValidationAttempts = 2;

    // IAP Vars
    private boolean m_bRestoringPurchases = false;
    /**
     * Set true only after a setup callback finds a finished helper; CleanupIABHelper clears it,
     * and PlatformPurchaseCallback refuses to consume while it is false.
     */
    private boolean m_bIsInitSuccess = false;

    /**
     * Display prices aligned by index with m_pIAPIids, allocated by the first successful
     * getProductsDetails; while null, GetPricingInfo sends nothing.
     */
    private String[] m_pIAPPrices = null;
    private String[] m_pIAPIids = null;
    /**
     * Read by GetCurrency, which falls back to IAPManager.s_szDefaultCurrency while this is null.
     */
    private String m_szCurrency = null;
    /**
     * Ownership counts, indexed like m_pIAPIids: each restore pass zeroes them, RestoreProduct
     * adds one per maintained purchase found, and SavePrefs and LoadPrefs persist them with the
     * product id as key.
     */
    private int[] m_pProducstState = null;

    // Purchases waiting for consumption, keyed by developer payload
    static Map<String, Purchase> m_ToBeConsumedItems = Collections.synchronizedMap(new HashMap<String, Purchase>());

    /**
     * Handles the outcome of launchPurchaseFlow and maps the billing response to a
     * PurchaseResponse code: 0 gives 2, -1005 gives 9 when its trigger response is 7 and 0
     * otherwise, -1003 gives 6, 7 gives 9, and any other value gives 5.
     */
    private IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            if (AppConfig.isDebugEnabled()) {
                Log.d(DEBUG_TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            }

            // Empty defaults keep the strings non-null when no Purchase object is passed, so a
            // response for such a result carries an empty product id.
            String szProductIdentifier = new String("");
            String szReceipt = new String("");
            String szDeveloperPayload = new String("");
            String szSignature = new String("");

            if (purchase != null) {
                szProductIdentifier = purchase.getSku();

                szReceipt = purchase.getOriginalJson();

                szDeveloperPayload = purchase.getDeveloperPayload();

                szSignature = purchase.getSignature();
            }

            // On success the order is: decide whether to consume, send the receipt to native, then
            // report code 2.
            if (result.getResponse() == 0)
            {
                IAPManager.IAPProductData product = IAPManager.getProductById(szProductIdentifier);

                // An unknown id is only logged; the receipt and code 2 are still sent below.
                if (product == null) {
                    if (AppConfig.isDebugEnabled()) {
                        Log.e(DEBUG_TAG, "consumeProduct: product not found " + szProductIdentifier);
                    }
                }
                else if (!product.isMaintained) {
                    // A consumable with a payload is parked in m_ToBeConsumedItems and consumed
                    // later by PlatformPurchaseCallback; if the payload is already present, the
                    // first parked purchase is kept.
                    if (szDeveloperPayload != null && !szDeveloperPayload.isEmpty()) {
                        if (!m_ToBeConsumedItems.containsKey(szDeveloperPayload)) {
                            m_ToBeConsumedItems.put(szDeveloperPayload, purchase);
                        }
                    }
                    else {
                        // A consumable without a payload has no key to be claimed by later, so it
                        // is consumed at once; a busy helper throws IabAsyncInProgressException,
                        // which is only logged, and the purchase stays unconsumed until a later
                        // restore pass forces consumption.
                        try {
                            consumeProduct(purchase);
                        }
                        catch (Exception e) {
                            Log.e(DEBUG_TAG, Log.getStackTraceString(e));
                        }
                    }
                }
                else {
                    // Maintained products are never consumed here, so they remain owned and show
                    // up in later inventory queries.
                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG, "consumeProduct: product is maintained " + szProductIdentifier);
                    }
                }

                // Sent for every successful purchase, consumable or maintained, before the
                // PurchaseResponse.
                if (IAPManager.isNativeEnabled()) {
                    IAPManager.nativePurchaseReceiptCallback(szReceipt, szProductIdentifier, szSignature);
                }

                IAPManager.PurchaseResponse(szProductIdentifier, 2);
            }
            else if (result.getResponse() == -1005)
            {
                // For -1005 the trigger response decides: a 7 is handled like a direct 7 response,
                // anything else is reported as 0.
                if (result.getTriggerResponse() == 7) {
                    // Item already owned: force a purchases restore
                    IAPManager.PurchaseResponse(szProductIdentifier, 9);
                    // The forced restore lets the already owned item reach the app through the
                    // restore path rather than a new purchase.
                    IAPManager.nativeForceRestorePurchases();
                }
                else {
                    IAPManager.PurchaseResponse(szProductIdentifier, 0);
                }
            }
            else if (result.getResponse() == -1003)
            {
                IAPManager.PurchaseResponse(szProductIdentifier, 6);
            }
            else if (result.getResponse() == 7)
            {
                // Item already owned: force a purchases restore
                IAPManager.PurchaseResponse(szProductIdentifier, 9);
                IAPManager.nativeForceRestorePurchases();
            }
            else
            {
                // Every response not matched above, including unknown ones, is reported as 5.
                IAPManager.PurchaseResponse(szProductIdentifier, 5);
            }
        }
    };

    private f mChecker;

    /**
     * Set by Initialize and nulled by CleanUp; used as Context for the helper, the purchase flow,
     * string lookups and SharedPreferences.
     */
    private Activity m_MainActivity = null;

    /**
     * Created on first use by whichever public entry point runs first and disposed by
     * CleanupIABHelper; the setup, query and consume callbacks re-check it for null because
     * CleanUp can dispose it while a request is in flight.
     */
    IabHelper mHelper = null;
    /**
     * Created in Initialize and passed to each new IabHelper.
     */
    Handler mHandler;


    /**
     * Starts an asynchronous consume whose listener only logs, so callers get no completion signal
     * and no local count changes. Throws IabAsyncInProgressException when the helper is busy; each
     * caller catches it.
     */
    private void consumeProduct(Purchase purchase) throws IabHelper.IabAsyncInProgressException
    {
        mHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener()
        {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result)
            {
                if (AppConfig.isDebugEnabled()) {
                    Log.d(DEBUG_TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                }

                // Returns quietly if CleanUp disposed the helper before the result arrived.
                if (mHelper == null) {
                    return;
                }

                if (result.isSuccess()) {
                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG, "Consumption successful. Provisioning.");
                    }
                }
            }
        });
    }

    /**
     * Disposal is deferred through disposeWhenFinished while the field is nulled at once, so
     * pending callbacks see null and return early; clearing m_bIsInitSuccess stops
     * PlatformPurchaseCallback until a new setup succeeds.
     */
    private void CleanupIABHelper()
    {
        m_bIsInitSuccess = false;

        if (mHelper != null)
        {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    /**
     * Must run before any other method, since the later entry points read m_MainActivity, mHandler
     * and m_pIAPIids set here.
     */
    public void Initialize(Activity MainActivity)
    {
        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "[GoogleIAPActivity_v3] Initialize()");
        }
        m_MainActivity = MainActivity;

        // The no-argument Handler binds to the calling thread's Looper, so Initialize must be
        // called on a thread that has one.
        mHandler = new Handler();

        m_pIAPIids = IAPManager.getIAPList();

        // Without a product list the market is disabled and LoadPrefs is skipped, so
        // m_pProducstState stays null.
        if (m_pIAPIids == null) {
            AppConfig.s_bDisableMarket = true;
        }
        else {
            LoadPrefs();
        }
    }

    /**
     * Releases the helper and drops the Activity, handler and cached arrays; m_ToBeConsumedItems
     * is static and is not cleared, so parked purchases outlive this instance.
     */
    public void CleanUp()
    {
        CleanupIABHelper();

        m_MainActivity = null;
        mHandler = null;
        m_pIAPPrices = null;
        m_pIAPIids = null;
        m_pProducstState = null;
    }

    /**
     * Reports sandbox true at once when no public key is configured or no Activity was set by
     * Initialize; otherwise uses up one attempt and hands this object to the checker's a method.
     */
    public void isApplicationInSandbox()
    {
    	String szKey = AppConfig.getSetting(AppConfig.Setting.ID.GOOGLE_PUBLIC_KEY);

    	if ( szKey == null || m_MainActivity == null )
    	{
            IAPManager.isApplicationInSandboxCallback(true);
            return;
    	}

    	// Counted before the check starts, so a retry launched from dontAllow has already used its
    	// attempt.
    	--m_nLicenseValidationAttempts ;
        // The device id goes into the a_2 constructor together with SALT and the package name.
        String deviceId = Settings.Secure.getString(m_MainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        try
        {
            this.mChecker = new f(m_MainActivity, new n(m_MainActivity, new a_2(SALT, m_MainActivity.getPackageName(), deviceId)), szKey);
            this.mChecker.a(this);
        }
        catch (Exception e)
        {
            if (AppConfig.isDebugEnabled()) {
                Log.e(DEBUG_TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Any reason passed here reports not-in-sandbox.
     */
    @Override
    public void allow(final int reason)
    {
        IAPManager.isApplicationInSandboxCallback(false);
    }

    /**
     * Errors report sandbox true, the same result as a missing key.
     */
    @Override
    public void applicationError(final int errorCode)
    {
        IAPManager.isApplicationInSandboxCallback(true);
    }

    /**
     * Only reason 291 is retried, and only while m_nLicenseValidationAttempts is above zero; any
     * other reason, or 291 after the attempts are used up, reports sandbox true.
     */
    @Override
    public void dontAllow(final int whyNot)
    {

        // 291: retry the license check while attempts remain
        if ((291 == whyNot) && (m_nLicenseValidationAttempts > 0))
        {
            isApplicationInSandbox();
        }
        else
        {
            IAPManager.isApplicationInSandboxCallback(true);
        }
    }


    /**
     * Sends cached prices only and never queries the store, so CheckProductsState must have
     * succeeded first for anything to be sent.
     */
    public void GetPricingInfo()
    {
        if (m_pIAPPrices != null) {
            IAPManager.setIAPPricesAndApplicationDesc(m_pIAPPrices, null);
        }
        else if (AppConfig.isDebugEnabled()) {
            Log.i(DEBUG_TAG, "GetPricingInfo:  m_pIAPPrices is null");
        }
    }

    /**
     * Sets up the helper on first use and then fetches product details; later calls reuse the
     * helper and go straight to getProductsDetails. Setup failures report
     * nativeCheckProductsStateFailedCallback(false), while a failed details query reports it with
     * true.
     */
    public void CheckProductsState()
    {
        if (mHelper == null)
        {
            String szKey = AppConfig.getSetting(AppConfig.Setting.ID.GOOGLE_PUBLIC_KEY);
            mHelper = new IabHelper(m_MainActivity, mHandler, szKey);
            mHelper.enableDebugLogging(AppConfig.isDebugEnabled());

            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "Setup finished.");
                        }

                        if (!result.isSuccess())
                        {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "Problem setting up in-app billing: " + result);
                            }
                            if (AppConfig.isNativeEnabled()) {
                                IAPManager.nativeCheckProductsStateFailedCallback(false);
                            }

                            return;
                        }

                        // Guards against CleanUp running while setup was pending, and against a
                        // success result on a helper not marked as set up.
                        if (mHelper == null) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "mHelper has been disposed in the meantime.");
                            }
                            return;
                        }
                        else if (!mHelper.mSetupDone) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "mHelper setup failed.");
                            }
                            return;
                        }

                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "connectToService successful.");
                        }

                        // Marks the helper usable for PlatformPurchaseCallback before the details
                        // query starts.
                        m_bIsInitSuccess = true;

                        // Fetch products info
                        getProductsDetails();
                    }
                });
            }
            catch (Exception e) {
                // An exception from startSetup is reported the same way as a failed setup.
                if (AppConfig.isDebugEnabled()) {
                    Log.e(DEBUG_TAG, Log.getStackTraceString(e));
                }

                if (AppConfig.isNativeEnabled()) {
                    IAPManager.nativeCheckProductsStateFailedCallback(false);
                }
            }
        }
        else {
            // Fetch products info
            getProductsDetails();
        }
    }

    /**
     * Restores maintained products. Offline it replays the saved counts through
     * RestorableProductsCallback; online it sets up the helper if needed and runs
     * getPurchasesToRestore, which clears m_bRestoringPurchases when it finishes.
     */
    public void RestorePurchases()
    {
        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "RestorePurchases()");
        }

        // The busy flag is shared with ValidateTransactionsForPayloads, so a call while either one
        // is running is dropped.
        if (m_bRestoringPurchases) {
            if (AppConfig.isDebugEnabled()) {
                Log.d(DEBUG_TAG, "RestorePurchases() failed, still busy!");
            }
            return;
        }

        m_bRestoringPurchases = true;

        // Offline path: answers from the counts loaded by LoadPrefs without contacting the store.
        if ( !IAPManager.isConnected() )
        {
            RestorableProductsCallback();
            m_bRestoringPurchases = false;
            return;
        }

        if (!checkAccountsPresent())
        {
            IAPManager.onRestoreFailed();
            m_bRestoringPurchases = false;
            return;
        }

        // Check if this has already been initialized
        if (mHelper == null) {
            String szKey = AppConfig.getSetting(AppConfig.Setting.ID.GOOGLE_PUBLIC_KEY);
            mHelper = new IabHelper(m_MainActivity, mHandler, szKey);
            mHelper.enableDebugLogging(AppConfig.isDebugEnabled());

            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "Setup finished.");
                        }

                        if (!result.isSuccess())
                        {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "Problem setting up in-app billing: " + result);
                            }

                            // The busy flag is cleared on each early return so a later restore is
                            // not blocked.
                            m_bRestoringPurchases = false;
                            return;
                        }

                        if (mHelper == null) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "mHelper has been disposed in the meantime.");
                            }

                            m_bRestoringPurchases = false;
                            return;
                        }
                        else if (!mHelper.mSetupDone) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "mHelper setup failed.");
                            }

                            m_bRestoringPurchases = false;
                            return;
                        }

                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "connectToService successful.");
                        }

                        // Marks the helper usable before the restore query starts.
                        m_bIsInitSuccess = true;

                        getPurchasesToRestore();
                    }
                });
            }
            catch (IllegalArgumentException e) {
                if (AppConfig.isDebugEnabled()) {
                    Log.d(DEBUG_TAG, Log.getStackTraceString(e));
                }

                m_bRestoringPurchases = false;
            }
        }
        else {
            getPurchasesToRestore();
        }
    }

    /**
     * Returns the stored currency, or IAPManager.s_szDefaultCurrency while none is stored.
     */
    public String GetCurrency()
    {
        if (m_szCurrency == null)
        {
            return IAPManager.s_szDefaultCurrency;
        }
        else
        {
            return m_szCurrency;
        }
    }

    /**
     * Fills title, description and price of each product from string resources named after
     * reduced_id with the suffixes _title, _description and _price, then publishes five
     * index-aligned arrays in one setAllIAPProductDetails call. A missing resource leaves that
     * field as it already was.
     */
    public void InitProductInfos()
    {
        // set up products
        String[] rawIds = new String[IAPManager.getProducts().size()];
        String[] fullIds = new String[IAPManager.getProducts().size()];
        String[] titles = new String[IAPManager.getProducts().size()];
        String[] descriptions = new String[IAPManager.getProducts().size()];
        String[] prices = new String[IAPManager.getProducts().size()];


        // bAllValid is sticky: once one product lacks a field, no later product is copied and
        // nothing is published. With three products where the second has no price, only the first
        // is copied, nValidCount stops at 1, and the debug error is logged instead.
        boolean bAllValid = true;
        int nValidCount = 0;

        for (IAPManager.IAPProductData product : IAPManager.getProducts())
        {
            // getIdentifier yielding 0 means no such resource; the error log is skipped when
            // native is enabled.
            int nStringsId = IAPManager.getIdentifier(product.reduced_id + "_title", "string");
            if (nStringsId == 0)
            {
                if (! IAPManager.isNativeEnabled()) {
                    Log.e(DEBUG_TAG, "String " + product.reduced_id + "_title not found. Make sure you added strings_iap" +
                        " _products.xml in res/values folder");
                }
            }
            else
            {
                product.title = m_MainActivity.getString(nStringsId);
            }

            nStringsId = IAPManager.getIdentifier(product.reduced_id + "_description", "string");
            if (nStringsId == 0)
            {
                if (! IAPManager.isNativeEnabled()) {
                    Log.e(DEBUG_TAG, "String " + product.reduced_id + "_description not found. Make sure you added strings_iap" +
                        " _products.xml in res/values folder");
                }
            }
            else
            {
                product.description = m_MainActivity.getString(nStringsId);
            }

            nStringsId = IAPManager.getIdentifier(product.reduced_id + "_price", "string");
            if (nStringsId == 0)
            {
                if (! IAPManager.isNativeEnabled()) {
                    Log.e(DEBUG_TAG, "String " + product.reduced_id + "_price not found. Make sure you added strings_iap" +
                        " _products.xml in res/values folder");
                }
            }
            else
            {
                product.price = m_MainActivity.getString(nStringsId);
            }

            // A product is valid only if both ids and all three text fields are non-null after the
            // lookups.
            bAllValid = bAllValid && product.reduced_id != null && product.id != null && product.title != null
                && product.description != null && product.price != null;

            if (bAllValid)
            {
                rawIds[nValidCount] = product.reduced_id;
                fullIds[nValidCount] = product.id;
                titles[nValidCount] = product.title;
                descriptions[nValidCount] = product.description;
                prices[nValidCount] = product.price;
                ++nValidCount;
            }
        }

        if (bAllValid)
        {
            // Reached only when every product was valid, so all slots of the full-size arrays are
            // filled.
            IAPManager.setAllIAPProductDetails(fullIds, rawIds, titles, descriptions, prices, " ", " ");
        }
        else if (AppConfig.isDebugEnabled())
        {
            Log.e(DEBUG_TAG, "IAP Products not set up properly");
        }

        if ( AppConfig.isDebugEnabled() == true )
        {
            // Logs every product, valid or not, when debug is enabled.
            for (int i = 0; i < IAPManager.getProducts().size(); ++i)
            {
                IAPManager.IAPProductData product = IAPManager.getProducts().get(i);

                Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].id=" + product.id);
                Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].reduces_is=" + product.reduced_id);
                Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].title=" + product.title);
                Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].descriptions=" + product.description);
                Log.v(DEBUG_TAG, "PRODUCTS[" + i + "].price=" + product.price);
            }
        }
    }

    /**
     * Starts a purchase for productId with the given payload, setting up the helper first if
     * needed. Exceptions thrown synchronously here, including from startSetup or
     * launchPurchaseFlow, are reported as PurchaseResponse 5; the result of a launched flow
     * arrives later in mPurchaseFinishedListener.
     */
    public void MakeRequestPurchase(final String productId, final String developerPayload)
    {
        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "MakeRequestPurchase() : sku = " + productId + ", developerPayload = " + developerPayload);
        }

        try
        {
            if (!checkAccountsPresent())
            {
                IAPManager.PurchaseResponse(productId, 5);
                return;
            }

            // Check if this has already been initialized
            if (mHelper == null) {
                String szKey = AppConfig.getSetting(AppConfig.Setting.ID.GOOGLE_PUBLIC_KEY);
                mHelper = new IabHelper(m_MainActivity, mHandler, szKey);
                mHelper.enableDebugLogging(AppConfig.isDebugEnabled());

                // On first use the purchase launches only from the setup callback, so this method
                // returns before the flow starts.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "Setup finished.");
                        }

                        if (!result.isSuccess())
                        {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "Problem setting up in-app billing: " + result);
                            }
                            return;
                        }

                        if (mHelper == null) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "mHelper has been disposed in the meantime.");
                            }
                            return;
                        }
                        else if (!mHelper.mSetupDone) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "mHelper setup failed.");
                            }
                            return;
                        }

                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "connectToService successful.");
                        }

                        // Marks the helper usable before launching, so PlatformPurchaseCallback
                        // can consume the result later.
                        m_bIsInitSuccess = true;

                        try {
                            // The callback runs after the outer try has returned, so a busy helper
                            // is caught here and also reported as 5.
                            mHelper.launchPurchaseFlow(m_MainActivity, productId, 0, mPurchaseFinishedListener,
                                developerPayload);
                        }
                        catch (IabHelper.IabAsyncInProgressException e)
                        {
                            IAPManager.PurchaseResponse(productId, 5);
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "MakeRequestPurchase crashed!");
                                Log.e(DEBUG_TAG, Log.getStackTraceString(e));
                            }
                        }
                    }
                });
            }
            else {
                // With an existing helper the flow launches directly and any exception reaches the
                // outer catch.
                mHelper.launchPurchaseFlow(m_MainActivity, productId, 0, mPurchaseFinishedListener,
                    developerPayload);
            }
        }
        catch (Exception e)
        {
            IAPManager.PurchaseResponse(productId, 5);
            if (AppConfig.isDebugEnabled()) {
                Log.e(DEBUG_TAG, "MakeRequestPurchase crashed!");
                Log.e(DEBUG_TAG, Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Consumes the purchase parked under developerPayload by mPurchaseFinishedListener or
     * purchaseHistoryForDevPayloads. Does nothing unless the helper exists and is set up, the
     * payload is non-null and a purchase is parked under it.
     */
    public void PlatformPurchaseCallback(final String developerPayload)
    {
        if ( mHelper != null && m_bIsInitSuccess && developerPayload != null )
        {
            Purchase PurchaseToConsume = m_ToBeConsumedItems.get(developerPayload);

            if (PurchaseToConsume == null)
            {
                if (AppConfig.isDebugEnabled()) {
                    Log.d(DEBUG_TAG, "Purchase for payload " + developerPayload + " is NULL");
                }

                return;
            }

            if (AppConfig.isDebugEnabled()) {
                Log.d(DEBUG_TAG, "Will consume purchase for payload " + developerPayload);
            }

            try {
                // Execute consumption
                mHelper.consumeAsync(PurchaseToConsume, new IabHelper.OnConsumeFinishedListener() {
                    @Override
                    public void onConsumeFinished(Purchase purchase, IabResult result) {
                        // Returns quietly if the helper was disposed while the consume was
                        // pending.
                        if (mHelper == null) {
                            return;
                        }

                        if (purchase != null && AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                        }

                        if (result.isSuccess()) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "Consumption successful. Provisioning.");
                            }

                            // Removed only after a successful consume, so after a failure the same
                            // payload can be retried with another call.
                            m_ToBeConsumedItems.remove(developerPayload);

                            // The native side drops its record of this payload once the item is
                            // consumed.
                            IAPManager.nativeDeleteDevPayload(developerPayload);
                        }
                        else if (AppConfig.isDebugEnabled()) {
                            Log.e(DEBUG_TAG, "Consumption failed.");
                        }
                    }
                });
            }
            catch (IabHelper.IabAsyncInProgressException e) {
                if (AppConfig.isDebugEnabled()) {
                    Log.e(DEBUG_TAG, Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * Must be forwarded from the host Activity so the helper can handle results of the purchase
     * flow; ignored when no helper exists.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (mHelper != null )
        {
            mHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    // User validations
    private boolean checkAccountsPresent()
    {
        return true;
    }

    /**
     * Linear search by exact id that returns -1 when not found; with ids {"a","b"}, "b" gives 1.
     */
    private int GetProductIndex(String szProductId)
    {
        int nIndex = -1;

        for (int i = 0; i < m_pIAPIids.length; ++i)
        {
            if (szProductId.equals(m_pIAPIids[i]))
            {
                nIndex = i;
                break;
            }
        }

        return nIndex;
    }

    /**
     * Offline restore from saved counts: for each maintained product a count above zero gives
     * PurchaseResponse 7 plus the native restore callback, a zero count gives 3, and consumables
     * are skipped. With counts {0,2} for two maintained ids, the first gets 3 and the second gets
     * 7 and the callback.
     */
    private void RestorableProductsCallback()
    {
        // Both arrays come from Initialize and LoadPrefs; if either is missing only an error is
        // logged.
        if ( m_pIAPIids != null && m_pProducstState != null )
        {
            for (int i = 0; i < m_pIAPIids.length; ++i)
            {
                IAPManager.IAPProductData product = IAPManager.getProductById(m_pIAPIids[i]);
                if (product == null) {
                    if (AppConfig.isDebugEnabled()) {
                        Log.e(DEBUG_TAG, DEBUG_TAG + "/ RestorableProductsCallback - Could not get product for id: " + m_pIAPIids[i]);
                    }
                    continue;
                }
                else if (product.isMaintained) {
                    IAPManager.PurchaseResponse(m_pIAPIids[i], ((m_pProducstState[i] > 0) ? 7 : 3));
                    if (AppConfig.isNativeEnabled()) {
                        if (m_pProducstState[i] > 0) {
                            IAPManager.nativeRestoreTransactionCallback(m_pIAPIids[i]);
                        }
                    }
                }
            }
            return;
        }

        if (AppConfig.isDebugEnabled()) {
            Log.e(DEBUG_TAG, DEBUG_TAG + "/ RestorableProductsCallback - Local Purchase Restore failed");
        }
    }

    /**
     * Writes each product's count under its id into the private (mode 0) preferences file and
     * commits synchronously; LoadPrefs reads the same keys.
     */
    private void SavePrefs()
    {
        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "SavePrefs: Saving IAP Purchase data");
        }

        SharedPreferences settings = m_MainActivity.getSharedPreferences(IAP_GOOGLE_V3_PREFS, 0);

        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();

            if (m_pIAPIids != null) {
                for (int i = 0; i < m_pIAPIids.length; i++)
                {
                    // Assumes m_pProducstState has at least as many entries as m_pIAPIids, which
                    // LoadPrefs ensures by sizing it from the id list.
                    editor.putInt(m_pIAPIids[i], m_pProducstState[i]);
                }
            }

            editor.commit();
        }
    }

    /**
     * Loads each product's count, defaulting to 0 for ids never saved; the bShouldInit branch
     * zeroes the counts when the preferences could not be read.
     */
    private void LoadPrefs()
    {
        boolean bShouldInit = true;

        SharedPreferences settings = m_MainActivity.getSharedPreferences(IAP_GOOGLE_V3_PREFS, 0);

        if (settings != null)
        {
            if (m_pIAPIids != null)
            {
                // An existing array is reused, so its length must still match the current id list.
                if (m_pProducstState == null) {
                    m_pProducstState = new int[m_pIAPIids.length];
                }

                for (int i = 0; i < m_pIAPIids.length; i++) {
                    m_pProducstState[i] = settings.getInt(m_pIAPIids[i], 0);
                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG, "LoadPrefs: m_pProducstState[" + i + "] = " + m_pProducstState[i]);
                    }
                }

                bShouldInit = false;
            }
        }

        if (bShouldInit) {
            if (m_pProducstState == null) {
                m_pProducstState = new int[m_pIAPIids.length];
            }

            for (int i = 0; i < m_pIAPIids.length; i++) {
                m_pProducstState[i] = 0;
            }
        }

        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "LoadPrefs: Loading IAP Purchase Data: bShouldInit = " + bShouldInit);
        }
    }

    /**
     * Queries details for every id in m_pIAPIids, fills m_pIAPPrices, and sends currency, prices
     * and a success signal to native. A failed query reports
     * nativeCheckProductsStateFailedCallback(true); an exception while starting the query reports
     * it with false.
     */
    private void getProductsDetails()
    {
        try {
            mHelper.queryInventoryAsync(true, Arrays.asList(m_pIAPIids), null, new IabHelper.QueryInventoryFinishedListener()
            {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {
                    Log.d(DEBUG_TAG, "getProductsDetails finished.");

                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null)
                    {
                        Log.e(DEBUG_TAG, "mHelper has been disposed in the meantime.");
                        return;
                    }

                    if (result.isFailure())
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.e(DEBUG_TAG, "Failed getProductsDetails: " + result);
                        }
                        if (AppConfig.isNativeEnabled()) {
                            IAPManager.nativeCheckProductsStateFailedCallback(true);
                        }

                        return;
                    }

                    // Sent on any successful query, before prices are built.
                    IAPManager.onRestoreSucceded();

                    // Allocated once with empty strings, so ids without details keep an empty or
                    // previously fetched price.
                    if (m_pIAPPrices == null)
                    {
                        m_pIAPPrices = new String[m_pIAPIids.length];

                        for (int nIndex = 0; nIndex < m_pIAPPrices.length; ++nIndex)
                        {
                            m_pIAPPrices[nIndex] = new String("");
                        }
                    }

                    // Currency code of the last product with details
                    String szCurrency = "";

                    // Refresh localized product data
                    for (int nIndex = 0; nIndex < m_pIAPPrices.length; ++nIndex)
                    {
                        SkuDetails skuDetail = inventory.getSkuDetails(m_pIAPIids[nIndex]);
                        if (skuDetail != null)
                        {
                            // Micros to units: 1990000 micros gives 1.99, which is formatted as
                            // "1.99" with two decimals using the default locale's separator.
                            double dbPrice = skuDetail.getPriceAmountMicros() / 1000000.0;
                            // A zero amount falls back to the store's own display price string.
                            if (dbPrice == 0)
                            {
                                m_pIAPPrices[nIndex] = skuDetail.getPrice();
                            }
                            else
                            {
                                m_pIAPPrices[nIndex] = String.format("%.2f", dbPrice);
                            }

                            // Overwritten for each product with details, so the currency sent is
                            // the last one found, or empty if no id had details.
                            szCurrency = skuDetail.getPriceCurrencyCode();
                        }
                    }

                    if (AppConfig.isNativeEnabled()) {
                        IAPManager.nativeSetCurrencyCallback(szCurrency);
                        IAPManager.nativeSetPricesCallback(m_pIAPPrices);
                        IAPManager.nativeCheckProductsStateSuccesCallback();

                        // Runs after the success callback so native can save the fresh prices and
                        // flush pending payload transactions.
                        IAPManager.nativeSaveLocalPricesAndCurrency();
                        IAPManager.nativeFlushDevPayloadTransactions();
                    }
                }
            });

        }
        catch (Exception e) {
            if (AppConfig.isDebugEnabled()) {
                Log.e(DEBUG_TAG, Log.getStackTraceString(e));
            }
            if  (AppConfig.isNativeEnabled()) {
                IAPManager.nativeCheckProductsStateFailedCallback(false);
            }
        }
    }

    /**
     * Queries owned purchases, recounts maintained products, consumes leftover consumables and
     * sends receipts to native, then saves the counts and clears the busy flag.
     */
    private void getPurchasesToRestore()
    {
        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "getPurchasesToRestore()");
        }

        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
            {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {
                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG, "getPurchasesToRestore finished.");
                    }

                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null)
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.e(DEBUG_TAG, "mHelper has been disposed in the meantime.");
                        }
                        m_bRestoringPurchases = false;
                        return;
                    }
                    else if (result.isFailure())
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.e(DEBUG_TAG, "Failed to query inventory: " + result);
                        }
                        m_bRestoringPurchases = false;
                        return;
                    }

                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG,"getPurchasesToRestore was successful.");
                    }

                    // Counts are rebuilt from zero on each pass, so a product missing from this
                    // inventory is saved as 0.
                    for (int i = 0; i < m_pProducstState.length; i++) {
                        m_pProducstState[i] = 0;
                    }

                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG,"print purchases START");
                    }

                    List<String> recieptList = new ArrayList<String>();
                    List<String> signatureList = new ArrayList<String>();

                    List<Purchase> purchases = inventory.getAllPurchases();
                    for(int i = 0; i < purchases.size(); ++i)
                    {
                        Purchase purchase = purchases.get(i);
                        String szProductName = purchase.getSku();
                        String szReceipt = purchase.getOriginalJson();
                        String szSignature = purchase.getSignature();
                        String szDeveloperPayload = purchase.getDeveloperPayload();

                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "i = " + i + ", szProductName = " + szProductName);
                            Log.d(DEBUG_TAG, "i = " + i + ", szReceipt = " + szReceipt);
                            Log.d(DEBUG_TAG, "i = " + i + ", szSignature = " + szSignature);
                        }

                        // Consumables not parked in m_ToBeConsumedItems are consumed here; parked
                        // ones are left for PlatformPurchaseCallback.
                        IAPManager.IAPProductData product = IAPManager.getProductById(szProductName);
                        if (product == null) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "consumeProduct: product not found " + szProductName);
                            }
                        }
                        else if (product.isMaintained) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "consumeProduct: product is maintained " + szProductName);
                            }
                            // Reports 7 and increments the count, so a product held by two
                            // purchases ends with count 2.
                            RestoreProduct(szProductName);

                            // Receipts and signatures are de-duplicated independently, each with a
                            // linear contains scan.
                            if (! recieptList.contains(szReceipt)) {
                                recieptList.add(szReceipt);
                            }

                            if (! signatureList.contains(szSignature)) {
                                signatureList.add(szSignature);
                            }
                        }
                        else {
                            if (AppConfig.isDebugEnabled()) {
                                Log.d(DEBUG_TAG, "consumeProduct: product failed consumption " + szProductName);
                            }

                            // Some IAPs did not consume properly, so attempt to consume them.
                            // Items still waiting for consumption by payload are skipped
                            if ( !m_ToBeConsumedItems.containsKey(szDeveloperPayload) ) {
                              Log.d(DEBUG_TAG, "consumeProduct: forcing consumption");
                              try {
                                  consumeProduct(purchase);
                              }
                              catch (Exception e) {
                                  e.printStackTrace();
                              }
                            }
                        }
                    }

                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG,"print purchases END");
                    }

                    // Saved after the loop so the file holds this pass's counts whether or not
                    // native is enabled.
                    SavePrefs();

                    if (IAPManager.isNativeEnabled()) {
                        // Native gets null arrays when no maintained purchase was found.
                        if (!recieptList.isEmpty() && !signatureList.isEmpty()) {
                            IAPManager.nativeRestoreReceiptsCallback(recieptList.toArray(new String[recieptList.size()]), signatureList.toArray(new String[signatureList.size()]));
                        }
                        else {
                            IAPManager.nativeRestoreReceiptsCallback(null, null);
                        }

                        IAPManager.nativeFlushDevPayloadTransactions();
                    }

                    // Cleared only after saving and reporting, so a new restore cannot start while
                    // this one is still writing counts.
                    m_bRestoringPurchases = false;
                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
            m_bRestoringPurchases = false;
        }
    }

    /**
     * For a maintained product id, reports 7 and increments its count; an empty id, an unknown id
     * or a consumable is only logged.
     */
    private void RestoreProduct(String szProductName)
    {
        if ( !szProductName.isEmpty() )
        {
            IAPManager.IAPProductData product = IAPManager.getProductById(szProductName);
            if ( product != null && product.isMaintained )
            {
                IAPManager.PurchaseResponse(szProductName, 7);
                int nIndex = GetProductIndex(szProductName);

                // Bounds check covers ids absent from m_pIAPIids, for which GetProductIndex
                // returns -1.
                if (nIndex >= 0 && nIndex < m_pProducstState.length)
                {
                    ++m_pProducstState[nIndex];
                }

                if (AppConfig.isDebugEnabled()) {
                    Log.i(DEBUG_TAG, "Restoring product " + szProductName);
                }
            }
            else
            {
                if (AppConfig.isDebugEnabled()) {
                    Log.i(DEBUG_TAG, "Unable to restore product " + szProductName);
                }
            }
        }
        else
        {
            if (AppConfig.isDebugEnabled()) {
                Log.i(DEBUG_TAG, "Unable to restore product " + szProductName);
            }

        }
    }

    /**
     * Checks the store's purchases against developer payloads known to native, pairing payloads[i]
     * with gameSpecificData[i]; both arrays must be non-null and gameSpecificData must have at
     * least as many entries. Dropped while a restore or validation is already running.
     */
    public void ValidateTransactionsForPayloads(String[] payloads, String[] gameSpecificData)
    {
        if ( m_bRestoringPurchases ) {
            return;
        }

        m_bRestoringPurchases = true;

        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "ValidateTransactionsForPayloads()");
        }

        if ( !checkAccountsPresent() ) {
            m_bRestoringPurchases = false;
            return;
        }

        // Arrays.asList wraps the arrays without copying, so callers must not change them until
        // the asynchronous query completes.
        final List<String> payloadList = Arrays.asList(payloads);
        final List<String> gameSpecificDataList = Arrays.asList(gameSpecificData);

        if (AppConfig.isDebugEnabled()) {
            Iterator<String> iterator = payloadList.iterator();
            while (iterator.hasNext())
            {
                Log.d(DEBUG_TAG, String.format("payload JAVA : %s", iterator.next()));
            }
        }

        // Check if this has already been initialized
        if (mHelper == null) {
            String szKey = AppConfig.getSetting(AppConfig.Setting.ID.GOOGLE_PUBLIC_KEY);
            mHelper = new IabHelper(m_MainActivity, mHandler, szKey);
            mHelper.enableDebugLogging(AppConfig.isDebugEnabled());

            try {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
                {
                    public void onIabSetupFinished(IabResult result)
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "Setup finished.");
                        }

                        if (!result.isSuccess())
                        {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "Problem setting up in-app billing: " + result);
                            }

                            m_bRestoringPurchases = false;
                            return;
                        }

                        if (mHelper == null) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "mHelper has been disposed in the meantime.");
                            }

                            m_bRestoringPurchases = false;
                            return;
                        }
                        else if (!mHelper.mSetupDone) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "mHelper setup failed.");
                            }

                            m_bRestoringPurchases = false;
                            return;
                        }

                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "connectToService successful.");
                        }

                        m_bIsInitSuccess = true;

                        // Marks the helper usable before the payload query starts.
                        purchaseHistoryForDevPayloads(payloadList, gameSpecificDataList);
                    }
                });
            }
            catch (IllegalArgumentException e) {
                if (AppConfig.isDebugEnabled()) {
                    Log.d(DEBUG_TAG, Log.getStackTraceString(e));
                }

                m_bRestoringPurchases = false;
            }

        }
        else {
            purchaseHistoryForDevPayloads(payloadList, gameSpecificDataList);
        }
    }

    /**
     * Two passes over the inventory: first each listed payload with no matching purchase is
     * deleted natively; then each purchase whose payload is listed is resumed and reported as
     * bought, while purchases with unlisted payloads that are consumables get consumed.
     */
    private void purchaseHistoryForDevPayloads(final List<String> payloadList, final List<String> gameSpecificDataList) {
        if (AppConfig.isDebugEnabled()) {
            Log.d(DEBUG_TAG, "purchaseHistoryForDevPayloads()");
        }

        try {
            mHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener()
            {
                public void onQueryInventoryFinished(IabResult result, Inventory inventory)
                {
                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG, "purchaseHistoryForDevPayloads finished.");
                    }

                    // if we were disposed of in the meantime, quit.
                    if (mHelper == null)
                    {
                        if (AppConfig.isDebugEnabled()) {
                            Log.e(DEBUG_TAG, "mHelper has been disposed in the meantime.");
                        }

                        m_bRestoringPurchases = false;
                        return;
                    }
                    else if (result.isFailure())
                    {
                        Log.e(DEBUG_TAG, "Failed to query inventory: " + result);

                        m_bRestoringPurchases = false;
                        return;
                    }

                    Log.d(DEBUG_TAG, "purchaseHistoryForDevPayloads was successful.");

                    // Counts are reset as in getPurchasesToRestore, so only maintained purchases
                    // with a listed payload are counted on this pass.
                    for (int i = 0; i < m_pProducstState.length; i++) {
                        m_pProducstState[i] = 0;
                    }

                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG,"print purchases START");
                    }

                    List<Purchase> purchases = inventory.getAllPurchases();

                    // Delete payloads that have no related transaction
                    for (String payload : payloadList) {
                        // Scans all purchases without stopping early; one purchase carrying the
                        // payload is enough to keep it.
                        boolean foundPayload = false;

                        for (Purchase purchase : purchases)
                        {
                            String szPayload = purchase.getDeveloperPayload();
                            if ((szPayload != null) && payload.equals(szPayload)) {
                                foundPayload = true;
                            }
                        }

                        if (!foundPayload) {
                            IAPManager.nativeDeleteDevPayload(payload);
                        }
                    }

                    for (Purchase purchase : purchases)
                    {
                        String szProductName = purchase.getSku();
                        String szReceipt = purchase.getOriginalJson();
                        String szSignature = purchase.getSignature();
                        String szDeveloperPayload = purchase.getDeveloperPayload();

                        if (AppConfig.isDebugEnabled()) {
                            Log.d(DEBUG_TAG, "szProductName = " + szProductName);
                            Log.d(DEBUG_TAG, "szReceipt = " + szReceipt);
                            Log.d(DEBUG_TAG, "szSignature = " + szSignature);
                            Log.d(DEBUG_TAG, "szDeveloperPayload = " + szDeveloperPayload);
                        }

                        //find this dev payload in the validate payloads
                        boolean foundPayload = false;
                        // payloadIndex is read only when a match is found; with payloads
                        // {"p1","p2"} and a purchase carrying "p2" it ends at 1, pairing it with
                        // gameSpecificData[1].
                        int payloadIndex = 0;

                        for (String payload : payloadList) {
                            if (payload.equals(szDeveloperPayload))
                            {
                                foundPayload = true;
                                break;
                            }
                            payloadIndex++;
                        }

                        IAPManager.IAPProductData product = IAPManager.getProductById(szProductName);
                        if (product == null) {
                            if (AppConfig.isDebugEnabled()) {
                                Log.e(DEBUG_TAG, "DevPayloads: product not found " + szProductName);
                            }
                        }
                        else if (foundPayload) {
                            // A maintained match gets PurchaseResponse 7 and a count from
                            // RestoreProduct, then also the code 2 below.
                            if (product.isMaintained) {
                                if (AppConfig.isDebugEnabled()) {
                                    Log.d(DEBUG_TAG, "DevPayloads: product is maintained " + szProductName);
                                }

                                RestoreProduct(szProductName);
                            }
                            else {
                                // A consumable match follows the same park-or-consume rule as
                                // mPurchaseFinishedListener.
                                if (szDeveloperPayload != null && !szDeveloperPayload.isEmpty()) {
                                    if (!m_ToBeConsumedItems.containsKey(szDeveloperPayload)) {
                                        m_ToBeConsumedItems.put(szDeveloperPayload, purchase);
                                    }
                                }
                                else {
                                    try {
                                        consumeProduct(purchase);
                                    }
                                    catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Called for each matched purchase without the isNativeEnabled check
                            // used on the next call.
                            IAPManager.nativePayloadResumeBuyProduct(szProductName, szDeveloperPayload, gameSpecificDataList.get(payloadIndex));

                            if (IAPManager.isNativeEnabled()) {
                                IAPManager.nativePurchaseReceiptCallback(szReceipt, szProductName, szSignature);
                            }

                            IAPManager.PurchaseResponse(szProductName, 2);
                        }
                        else if (!product.isMaintained) {
                            // Maintained purchases with unlisted payloads fall through without
                            // being counted or reported.
                            Log.d(DEBUG_TAG, "DevPayloads: product failed consumption " + szProductName);

                            // Consume items for which we do not have a payload.
                            try {
                                consumeProduct(purchase);
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (AppConfig.isDebugEnabled()) {
                        Log.d(DEBUG_TAG,"print purchases END");
                    }

                    SavePrefs();

                    // Cleared after SavePrefs, the last step of a successful pass.
                    m_bRestoringPurchases = false;
                }
            });
        }
        catch (Exception e) {
            if (AppConfig.isDebugEnabled()) {
                Log.e(DEBUG_TAG, Log.getStackTraceString(e));
            }

            m_bRestoringPurchases = false;
        }
    }

    /**
     * Byte array passed to the a_2 constructor in isApplicationInSandbox together with the package
     * name and the device id.
     */
    private static final byte[] SALT = new byte[]
    {
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };
}
