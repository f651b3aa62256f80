/* Stand-in for the SponsorPay (Fyber) offer SDK: its log switch; the stand-in logs nothing. */
package com.sponsorpay.utils;

public class SponsorPayLogger {
	public static void enableLogging(boolean enable) {
	}
}
