// Stand-in for the Google Play In-app Billing v3 helper class Inventory (TrivialDrive sample).
package com.ralsavik.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The product details found by an inventory query, by SKU.
 */
public class Inventory {
	/**
	 * Unlike the sample's Inventory, no owned purchases are kept.
	 */
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();

	/** Returns the details of the given SKU, or null when the store does not list it. */
	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	void addSkuDetails(String sku, SkuDetails details) {
		mSkuMap.put(sku, details);
	}
}
