// Stand-in for the Google Play In-app Billing v3 helper class SkuDetails (TrivialDrive sample).
package com.ralsavik.android.trivialdrivesample.util;

/**
 * A product as the store lists it: its SKU and formatted price.
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	/**
	 * Takes values directly; TrivialDrive's SkuDetails parses store JSON.
	 */
	public SkuDetails(String sku, String price) {
		mSku = sku;
		mPrice = price;
	}

	public String getPrice() {
		return mPrice;
	}

	@Override
	public String toString() {
		return "SkuDetails: " + mSku + " " + mPrice;
	}
}
