/* Stand-in for the SponsorPay (Fyber) offer SDK: the currency request callbacks. */
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {
	void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);
	void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response);
}
