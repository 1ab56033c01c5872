// Stand-in for the Google Play In-app Billing v3 helper IabHelper (TrivialDrive sample) and the
// billing service behind it. There is no store here: setup succeeds, prices come from a small price
// list file, and every purchase answers unpaid (user canceled), except a SKU a test marks as owned,
// which answers 7 (item already owned).
package com.ralsavik.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";

	/** Price list read on each inventory query: system property billing.prices, else this path. */
	private static final String DEFAULT_PRICES_FILE = "stubs/billing-prices.properties";

	/** SKUs owned by this device's store account; empty unless a test marks one. */
	private static final Set<String> sOwnedSkus = new LinkedHashSet<String>();

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/** The billing service: lists and consumes the owned SKUs. */
	public static class BillingService {

		public Bundle getPurchases(int apiVersion, String packageName, String type,
				String continuationToken) throws RemoteException {
			Bundle bundle = new Bundle();
			bundle.putInt(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
			synchronized (sOwnedSkus) {
				bundle.putStringArrayList(RESPONSE_INAPP_ITEM_LIST,
						new ArrayList<String>(sOwnedSkus));
			}
			return bundle;
		}

		/** The token names the SKU after its last ':' ("inapp:package:sku"). */
		public int consumePurchase(int apiVersion, String packageName,
				String purchaseToken) throws RemoteException {
			String sku = purchaseToken.substring(purchaseToken.lastIndexOf(':') + 1);
			synchronized (sOwnedSkus) {
				return sOwnedSkus.remove(sku) ? BILLING_RESPONSE_RESULT_OK
						: BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
			}
		}
	}

	public BillingService mService;

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDebugLog = false;
	private boolean mAsyncInProgress = false;

	/** The key is kept as given; the stand-in has no signatures to check with it. */
	public IabHelper(Context ctx, String base64PublicKey) {
		// The key is ignored here, while the sample's helper stores it to check purchase
		// signatures.
		mContext = ctx.getApplicationContext();
	}

	/** Marks a SKU as owned by the store account. For tests only. */
	public static void markOwnedForTest(String sku) {
		synchronized (sOwnedSkus) {
			sOwnedSkus.add(sku);
		}
	}

	/** Forgets every owned SKU. For tests only. */
	public static void clearOwnedForTest() {
		synchronized (sOwnedSkus) {
			sOwnedSkus.clear();
		}
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	/** Connects to the billing service; the listener hears on the main looper, as after a bind. */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		logDebug("Starting in-app billing setup.");
		// Setup always succeeds and never checks whether the helper is already set up, while the
		// sample's helper binds to the Play billing service and throws if it is already set up.
		mService = new BillingService();
		mHandler.post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK,
						"Setup successful."));
			}
		});
	}

	/**
	 * Looks up the given SKUs in the price list; the inventory holds those listed. The answer is
	 * posted to the main looper.
	 */
	public void queryInventoryAsync(boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		// Sets the flag without checking it, while the sample's flagStartAsync throws when another
		// operation is in progress; owned SKUs are not added to the inventory either.
		mAsyncInProgress = true;
		final Inventory inv = new Inventory();
		final IabResult result;
		Properties prices = loadPrices();
		if (prices == null) {
			result = new IabResult(BILLING_RESPONSE_RESULT_ERROR,
					"Error refreshing inventory (querying prices of items).");
		} else {
			if (querySkuDetails && moreSkus != null) {
				for (String sku : moreSkus) {
					String price = prices.getProperty(sku);
					if (price != null)
						inv.addSkuDetails(sku, new SkuDetails(sku, price));
				}
			}
			result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
		}
		mHandler.post(new Runnable() {
			public void run() {
				mAsyncInProgress = false;
				listener.onQueryInventoryFinished(result, inv);
			}
		});
	}

	/**
	 * No payment can be made: an owned SKU answers "already owned", any other the user canceled.
	 * The listener hears at once, as for a purchase the store refuses before showing its screen.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener) {
		logDebug("Purchase of " + sku + " requested.");
		boolean owned;
		synchronized (sOwnedSkus) {
			owned = sOwnedSkus.contains(sku);
		}
		IabResult result = owned
				? new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item Already Owned")
				: new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled.");
		// The listener is called at once and without a null check, while the sample's helper
		// passes "Unable to buy item" as the message when the store refuses a purchase.
		listener.onIabPurchaseFinished(result, null);
	}

	/** Consumes the purchase's SKU; the answer is posted to the main looper. */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		mAsyncInProgress = true;
		int response;
		try {
			// The token is built from the SKU, while the sample's helper sends the purchase's own
			// token and makes the call on a background thread.
			response = mService.consumePurchase(3, mContext.getPackageName(),
					"inapp:" + mContext.getPackageName() + ":" + purchase.getSku());
		} catch (RemoteException e) {
			response = BILLING_RESPONSE_RESULT_ERROR;
		}
		final IabResult result = response == BILLING_RESPONSE_RESULT_OK
				? new IabResult(response, "Successful consume of sku " + purchase.getSku())
				: new IabResult(response, "Error consuming sku " + purchase.getSku());
		mHandler.post(new Runnable() {
			public void run() {
				mAsyncInProgress = false;
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/** No purchase screen is ever started, so no activity result belongs to the helper. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean isPurchaseInProcess() {
		return mAsyncInProgress;
	}

	public void flagEndAsync() {
		mAsyncInProgress = false;
	}

	/** Drops the answers not yet delivered. */
	public void dispose() {
		logDebug("Disposing.");
		mHandler.removeCallbacksAndMessages(null);
		mAsyncInProgress = false;
		mService = null;
	}

	private static Properties loadPrices() {
		String path = System.getProperty("billing.prices", DEFAULT_PRICES_FILE);
		Properties prices = new Properties();
		try (InputStream in = new FileInputStream(path)) {
			prices.load(in);
			return prices;
		} catch (IOException e) {
			Log.e("IabHelper", "Cannot read price list " + path + ": " + e);
			return null;
		}
	}

	private void logDebug(String msg) {
		if (mDebugLog)
			Log.d("IabHelper", msg);
	}
}
