/* Stand-in for the SponsorPay (Fyber) offer SDK: with no currency server a coins request fails, no video offer is available, and the offer wall closes empty. */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sponsorpay.publisher.currency.SPCurrencyServerErrorResponse;
import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

public class SponsorPayPublisher {
	public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
		requestNewCoins(context, listener, null);
	}

	public static void requestNewCoins(Context context, SPCurrencyServerListener listener, String currencyId) {
		listener.onSPCurrencyServerError(new SPCurrencyServerErrorResponse("No currency server"));
	}

	public static Intent getIntentForOfferWallActivity(Context context, boolean shouldStayOpen) {
		return new Intent(context, OfferWall.class);
	}

	public static void getIntentForMBEActivity(Activity activity, SPBrandEngageRequestListener listener,
			SPCurrencyServerListener currencyListener) {
		listener.onSPBrandEngageOffersNotAvailable();
	}
}
