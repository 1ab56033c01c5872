// Stand-in for the Google Play In-app Billing v3 helper class Purchase (TrivialDrive sample).
package com.ralsavik.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it, read from its JSON receipt.
 */
public class Purchase {
	private final String mOriginalJson;
	private final String mSku;
	private final int mPurchaseState;

	public Purchase(String jsonPurchaseInfo) throws JSONException {
		mOriginalJson = jsonPurchaseInfo;
		JSONObject o = new JSONObject(jsonPurchaseInfo);
		// Only these two fields are read, while the sample also reads the token and order ID.
		mSku = o.optString("productId");
		mPurchaseState = o.optInt("purchaseState");
	}

	String getSku() {
		return mSku;
	}

	public int getPurchaseState() {
		return mPurchaseState;
	}

	public String getOriginalJson() {
		return mOriginalJson;
	}

	@Override
	public String toString() {
		return "PurchaseInfo:" + mOriginalJson;
	}
}
