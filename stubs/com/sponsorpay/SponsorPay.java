/* Stand-in for the SponsorPay (Fyber) offer SDK, which can't be had: it starts, and serves no offers. */
package com.sponsorpay;

import android.app.Activity;

public class SponsorPay {
	public static void start(String appId, String userId, String securityToken, Activity activity) {
	}
}
