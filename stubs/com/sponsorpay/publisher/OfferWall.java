/* Stand-in for the SponsorPay (Fyber) offer SDK: the offer wall activity, which has no offers and closes at once. */
package com.sponsorpay.publisher;

import android.app.Activity;
import android.os.Bundle;

public class OfferWall extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
