/* Stand-in for the in-app billing v3 helper: a product's price as the store gives it. */
package com.zenlelor.iap.Google_v3;

public class SkuDetails {
	private final long priceAmountMicros;
	private final String price;
	private final String priceCurrencyCode;

	public SkuDetails(long priceAmountMicros, String price, String priceCurrencyCode) {
		this.priceAmountMicros = priceAmountMicros;
		this.price = price;
		this.priceCurrencyCode = priceCurrencyCode;
	}

	public long getPriceAmountMicros() {
		return priceAmountMicros;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}
}
