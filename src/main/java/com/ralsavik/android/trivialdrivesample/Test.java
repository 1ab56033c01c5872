/*
 * Demo Activity that drives the shared billing wrapper through observers. It registers for setup
 * and product-details notifications, then gets the shared instance, which starts setup. Once setup
 * succeeds it requests details for SKU "1", and it logs that SKU's price when the inventory
 * arrives. A button handler starts a plain purchase of the same SKU.
 */
package com.ralsavik.android.trivialdrivesample;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.android.trivialdrivesample.util.Inventory;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.ProductDetailsObserver;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class Test extends Activity implements Observer {

	private LHTInAppPurchase inAppPurchase;
	private String publicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);

		/* Observe the billing events. */
		addBillingObserver();
		// The observers are added before the instance is created, so they are already attached
		// whenever the setup started in the constructor reports.
		inAppPurchase = LHTInAppPurchase.getSharedInstance(publicKey, this);

	}

	/* Use the below method to register all billing observers. */
	private void addBillingObserver() {
		BillingServiceInitialSetupCompleteObserver.getSharedInstance().addObserver(this);
		ProductDetailsObserver.getSharedInstance().addObserver(this);
	}
	
	/* Implement update method of Observer. */
	@Override
	public void update(Observable observable, Object data) {

		// update receives notifications from both observables and branches on the source's type.
		// The SKU list is built on every call but used only after a successful setup.
		ArrayList<String> skuListMine =  new ArrayList<String>();
		skuListMine.add("1");
		
		if (observable instanceof BillingServiceInitialSetupCompleteObserver)
		{
			IabResult result = (IabResult) data;
			if (result.isSuccess())
			{
				/*Initialized In App Purchase Succesfully*/
				inAppPurchase.getProductsDetails(this, skuListMine);
			}
			else
			{
				/* In App Purchase Initialization Failed*/
			}
		}
		if (observable instanceof ProductDetailsObserver)
		{
			Inventory result = (Inventory) data;
			// The SKU looked up here must match the one requested in skuListMine.
			Log.v("","Product Price: " + result.getSkuDetails("1").getPrice());
		}
	}

	/* Handle Activity result. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("", "onActivityResult(" + requestCode + "," + resultCode + ","
				+ data);
	}

	public void onButtonClicked(View view) {
		// Uses the two-argument purchase, so the outcome goes to PurchaseSuccessfulObserver or
		// PurchaseFailedObserver, and this Activity registers with neither.
		inAppPurchase.purchase(this, "1");
	}

	
}
