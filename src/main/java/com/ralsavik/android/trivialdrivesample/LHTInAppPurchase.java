/*
 * Wraps an IabHelper billing helper in one shared instance and turns its asynchronous callbacks
 * into notifications on separate observer singletons. The constructor creates the helper and
 * starts setup. A successful setup sets the ready flag and notifies the setup observer; after
 * that, callers query product details, restore owned SKUs, consume items or launch purchases. The
 * three-argument purchase picks the observer for a result from a purchase type kept in a static
 * field. The two-argument purchase always reports to the success or failure observers. Failures
 * are sent as a map that holds the response code and the SKU.
 */
package com.ralsavik.android.trivialdrivesample;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.ralsavik.android.trivialdrivesample.util.IabHelper;
import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.android.trivialdrivesample.util.Inventory;
import com.ralsavik.android.trivialdrivesample.util.Purchase;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.CollateralPurchaseFinishedObserver;
import com.ralsavik.inapppurcahse.events.ProductDetailsObserver;
import com.ralsavik.inapppurcahse.events.PurchaseFailedObserver;
import com.ralsavik.inapppurcahse.events.PurchaseSuccessfulObserver;
import com.ralsavik.inapppurcahse.events.RestorePurchasesObserver;
import com.ralsavik.inapppurcahse.events.SeriesPurchaseFinishedObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LHTInAppPurchase {

	/**
	 * Request code passed to launchPurchaseFlow; the purchase result comes back to the Activity's
	 * onActivityResult under this code.
	 */
	private static final int RC_REQUEST = 10001;
	/**
	 * Static; the three-argument purchase writes it before launching a flow and reads it in that
	 * flow's callback to choose between the collateral and series observers.
	 */
	private static String mPurchaseType;
	public static final String item_already_owned_response_flag = "7";
	public static final String product_sku = "Sku";

	private static LHTInAppPurchase meInAppPurchase;
	private IabHelper mHelper;

	public boolean isInAppPurchaseReady() {
		return isInAppPurchaseReady;
	}

	private boolean isInAppPurchaseReady = false;

	/**
	 * Lazily creates the single instance. Later calls return that instance and ignore their key
	 * and context, so the first caller's values stay in use. There is no synchronization, so call
	 * it from one thread.
	 */
	public static LHTInAppPurchase getSharedInstance(
			String publicKeyBase64Encoded, Context iContext) {
		if (meInAppPurchase == null) {
			meInAppPurchase = new LHTInAppPurchase(publicKeyBase64Encoded,
					iContext);
		}
		return meInAppPurchase;
	}

	private final Context context = null;
	private String base64EncodedPublicKey;

	private LHTInAppPurchase() {

	}

	/**
	 * <p>
	 * LHTInAppPurchase Constructor.
	 * </p>
	 * 
	 * @param iPublicKeyBase64Encoded
	 *            is Google Play publicKey Base64 Encoded
	 * @param iContext
	 *            is context
	 */
	private LHTInAppPurchase(String iPublicKeyBase64Encoded, Context iContext) {
		this.base64EncodedPublicKey = iPublicKeyBase64Encoded;
		String iTAG = "";
		Log.d(iTAG, "Creating IAB helper.");
		// The helper gets the key at construction; the setup started below runs on this same
		// helper.
		mHelper = new IabHelper(iContext, base64EncodedPublicKey);
		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(true);
		// Setup starts inside the constructor, so every instance handed out has already begun
		// connecting. Readiness is reported only through the flag and the setup observer.
		setUpInAppPurchase();
		Log.d(iTAG, "Starting setup.");
	}

	public IabHelper getObject() {
		return mHelper;
	}

	public void setUpInAppPurchase() {
		try {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					String iTAG = "";
					Log.d(iTAG, "Setup finished.");

					// On failure the ready flag stays false and no observer is notified, so
					// listeners waiting on the setup observer receive nothing.
					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.e(iTAG, "Problem setting up in-app billing: "
								+ result);
						return;
					}
					// The flag is set before notifying, so observers that react to the
					// notification already see the instance as ready.
					isInAppPurchaseReady = true;
					Log.d(iTAG, "Setup successful. Querying inventory.");
					BillingServiceInitialSetupCompleteObserver
							.getSharedInstance().raiseNotification(result);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * <p>
	 * This method interacts with Google Play and asynchronously queries, retrieves their
	 * details and notifies the observers.
	 * </p>
	 * 
	 * @param iContext
	 * @param skuListMine
	 */
	public void getProductsDetails(Context iContext, List<String> skuListMine) {

		try {
			// Passing true asks for SKU details of skuListMine along with the inventory. Only inv
			// is forwarded to observers; result is neither checked nor passed on. An
			// IllegalStateException from another async operation is only logged.
			mHelper.queryInventoryAsync(true, skuListMine,
					new IabHelper.QueryInventoryFinishedListener() {
						
						@Override
						public void onQueryInventoryFinished(IabResult result,
								Inventory inv) {
							ProductDetailsObserver.getSharedInstance()
									.raiseNotification(inv);
						}
					});
		} catch (IllegalStateException e) {
			Log.e("LHTInAppPurchase",
					"another async operation in progress " + e);
		}
	}

	/**
	 * <p>
	 * Owned SKUs collected by restorePurchases, which follows continuation
	 * tokens and then notifies all the observers.
	 * </p>
	 */
	private ArrayList<String> mOwnedSkus;

	public void restorePurchases(Context mContext, String continuationToken) {

		// A null token marks the first page, so SKUs from an earlier restore are cleared;
		// recursive calls pass a token and keep appending to the same list.
		if (continuationToken == null && mOwnedSkus != null)
			mOwnedSkus.clear();

		if (mOwnedSkus == null)
			mOwnedSkus = new ArrayList<String>();

		try {
			// Calls the helper's mService field directly and synchronously, with API version 3 and
			// item type "inapp", instead of going through a helper method.
			Bundle ownedItems = mHelper.mService.getPurchases(3,
					mContext.getPackageName(), "inapp", continuationToken);
			int response = ownedItems.getInt("RESPONSE_CODE");
			// Only response 0 is handled; any other code returns without notifying observers.
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems
						.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				if (ownedSkus != null)
					mOwnedSkus.addAll(ownedSkus);
				String sContinuationToken = ownedItems
						.getString("INAPP_CONTINUATION_TOKEN");
				// Each level recurses before it notifies. With two pages, the inner call first
				// notifies with both pages' SKUs, then the outer call notifies again with the same
				// list. Observers therefore get one notification per page.
				if (sContinuationToken != null)
					restorePurchases(mContext, sContinuationToken);

				RestorePurchasesObserver.getSharedInstance().raiseNotification(
						mOwnedSkus);

			}

		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * Use this method only with the test product android.test.purchased.
	 * It consumes that test product for the given context's package.
	 * </p>
	 * 
	 * @param iContext
	 *            is context
	 */
	public void consumeTestProduct(Context iContext) {
		/* Consuming test product always, Since a test product is used */

		String token = "inapp:" + iContext.getPackageName() + ":"
				+ "android.test.purchased";
		try {
			// The token is built from the package name and the fixed test SKU; response 0 means
			// consumed, and any other code is only logged.
			int response = mHelper.mService.consumePurchase(3,
					iContext.getPackageName(), token);

			if (response == 0) {
				Log.v("","Test Product Consume sucessful");
			} else
				Log.v("","Test Product Consume Failed");
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * <p>
	 * This method interacts with Google Play, asynchronously consumes the product and
	 * logs the result.
	 * </p>
	 * @param itemInfo
	 *              is purchased item details.
	 */
	public void consume(Purchase itemInfo) {
		// Runs asynchronously; the outcome is only logged and no observer is notified.
		mHelper.consumeAsync(itemInfo, new IabHelper.OnConsumeFinishedListener() {

			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				Log.v("","Consume Result: Purchase State: " + purchase.getPurchaseState() + "Result: " + result.getMessage());
				
			}
		});

	}

	public void dispose() {

		mHelper.dispose();
	}

	/**
	 * <p>
	 * LHTInAppPurchase providing two flavors of purchase flow.
	 * 
	 * This method notifies the collateral or series observers depending on
	 * the given purchase type.
	 * </p>
	 * 
	 * @param iAppContext
	 *            is Activity
	 * @param itemName
	 *            is SKU of Product.
	 * @param purchaseType
	 *            is "collateral" or "series".
	 */
	public void purchase(final Context iAppContext, final String itemName,
			String purchaseType) {

		final String productSku = itemName;
		// Ends the helper's in-progress async state before a new flow is launched; the callback of
		// the earlier flow is not cancelled here.
		if (mHelper.isPurchaseInProcess()) 
		{
			mHelper.flagEndAsync();
		}
		
		// Stored before launching so the callback reads this flow's type. A second purchase
		// started before the first one finishes overwrites it.
		LHTInAppPurchase.mPurchaseType = purchaseType;
		
		// The context must be an Activity, or the cast throws ClassCastException.
		mHelper.launchPurchaseFlow((Activity) iAppContext, itemName,
				RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result,
							Purchase purchase) {
						String iTAG = "LHTInappPurchase";
						Log.d(iTAG, "Purchase finished: " + result
								+ ", purchase: " + purchase);
						
						/*Checks for TEST Product*/
						if (result.isFailure()) {
							// For the test SKU, a failure is forwarded as a collateral completion.
							// For any other type nothing is notified and mPurchaseType is kept.
							if (productSku
									.equals("android.test.purchased")) {

								/* Notification for Collateral*/
								if (mPurchaseType.equals("collateral")) {
									CollateralPurchaseFinishedObserver
											.getSharedInstance().raiseNotification(
													purchase);
								}
							} else { /*If given Product is a Non-Test Product*/
								// Failure map: the key "IabResult" holds the response code as text
								// (for example, response 1 becomes "1"), and "Sku" holds the SKU.
								HashMap<String, String> iObjectHashMap = new HashMap<String, String>();
								iObjectHashMap.put(
										IabResult.class.getSimpleName(), ""
												+ result.getResponse());
								iObjectHashMap.put(product_sku, productSku);

								Log.d("InAppPurchase",
										"Purchase Failed." + result.getMessage());
								/* Send the Error From the google play to caller. */
								PurchaseFailedObserver.getSharedInstance()
										.raiseNotification(iObjectHashMap);
								mPurchaseType = "";
							}
						/*Successful Product Purchase*/
						} else if (result.isSuccess()) {
							Log.d("InAppPurchase", "Purchase Successful.");
							if (mPurchaseType
									.equals("collateral")) /* Notification for Collateral*/
							{

								CollateralPurchaseFinishedObserver
										.getSharedInstance().raiseNotification(
												purchase);

							} else if (mPurchaseType
									.equals("series")) /* Notification for Series*/
							{

								SeriesPurchaseFinishedObserver
										.getSharedInstance().raiseNotification(
												purchase);

							}
						}
					}

				});

	}

	/**
	 * This is Product purchase method, delegates the call to google play library.
	 * @param context
	 *            is current Activity
	 * @param productSKU
	 *            is Product SKU string
	 */
	public void purchase(Context context, final String productSKU) {

		// Needs the same Activity cast. Unlike the typed version, it doesn't end an in-progress
		// flow and ignores mPurchaseType. Every success goes to PurchaseSuccessfulObserver and
		// every failure to PurchaseFailedObserver.
		mHelper.launchPurchaseFlow((Activity) context, productSKU, RC_REQUEST,
				new IabHelper.OnIabPurchaseFinishedListener() {
					public void onIabPurchaseFinished(IabResult result,
							Purchase purchase) {
						String iTAG = "LHTInappPurchase";
						Log.d(iTAG, "Purchase finished: " + result
								+ ", purchase: " + purchase);

						if (result.isFailure()) {
							/* notify observers */
							Log.d("InAppPurchase",
									"Purchase Failed." + result.getMessage());
							// Same map shape as in the typed purchase, so failure observers can
							// read both flows the same way.
							HashMap<String, String> iObjectHashMap = new HashMap<String, String>();
							iObjectHashMap.put(
									IabResult.class.getSimpleName(), ""
											+ result.getResponse());
							iObjectHashMap
									.put(product_sku, productSKU);

							PurchaseFailedObserver.getSharedInstance()
									.raiseNotification(iObjectHashMap);
							/* purchase FAIL NOTIFICATION TO OBSERVERS */

						} else if (result.isSuccess()) {
							Log.d("InAppPurchase", "Purchase Successful.");
							/* purchase success NOTIFICATION TO OBSERVERS */

							PurchaseSuccessfulObserver.getSharedInstance()
									.raiseNotification(purchase);

						}
					}
				});
	}

}
