/* Stand-in for the in-app billing v3 helper: what the user owns and what the store offers, which is nothing. */
package com.zenlelor.iap.Google_v3;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
	public SkuDetails getSkuDetails(String sku) {
		return null;
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<Purchase>();
	}
}
