/* Stand-in for the in-app billing v3 helper: one purchase of a product. */
package com.zenlelor.iap.Google_v3;

public class Purchase {
	private final String sku;
	private final String originalJson;
	private final String developerPayload;
	private final String signature;

	public Purchase(String sku, String originalJson, String developerPayload, String signature) {
		this.sku = sku;
		this.originalJson = originalJson;
		this.developerPayload = developerPayload;
		this.signature = signature;
	}

	public String getSku() {
		return sku;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "Purchase: " + originalJson;
	}
}
