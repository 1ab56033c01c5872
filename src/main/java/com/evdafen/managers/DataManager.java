/*
 * Receives the latest-data and purchases responses and the two billing events, all through update.
 * A latest-data response replaces the catalogue model and asks the store for the prices of its
 * paid collaterals. If the billing setup has not finished, the SKUs wait in pendingSkus until the
 * setup event arrives. The store's answer is written straight into the collateral objects of the
 * model, and a PRICES_FROM_PLAY_STORE_RESPONSE notification tells the screens to read them again.
 */
package com.evdafen.managers;

import android.content.Context;

import com.evdafen.constants.AppConstants;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Category;
import com.evdafen.models.Collateral;
import com.evdafen.models.FeaturedItem;
import com.evdafen.models.LatestDataModel;
import com.evdafen.models.Series;
import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;
import com.ralsavik.android.trivialdrivesample.util.Inventory;
import com.ralsavik.android.trivialdrivesample.util.SkuDetails;
import com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver;
import com.ralsavik.inapppurcahse.events.ProductDetailsObserver;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Observable;

/**
 * Keeps the latest catalogue and the user's purchased series, and fills the catalogue's
 * collateral prices from the store.
 */
public class DataManager implements NotificationObserver {

    private static final String PLAY_BILLING_KEY = "YOUR_PLAY_BILLING_PUBLIC_KEY";
    private static final String NOT_EXIST_IN_PLAY_STORE = "NotExistInPlayStore";

    /**
     * Created on first use; ReaderApplication creates it at startup so its subscriptions exist
     * early.
     */
    private static DataManager instance;

    private LatestDataModel latestDataModel;
    private ArrayList<Series> seriesFromCloud;
    /**
     * Application context taken from the last latest-data notification and used for the store
     * calls and the price notification, so those need a latest-data response first.
     */
    private Context context;
    /**
     * SKUs waiting for the billing setup to finish before their prices are asked for.
     */
    private ArrayList<String> pendingSkus;

    /**
     * This method is responsible for creating instance of DataManager
     *
     * @return instance of DataManager
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Subscribing in the constructor keeps the single instance listening for the life of the
     * process; deRegisterNotifications is the only way to stop it.
     */
    private DataManager() {
        registerNotifications();
    }

    @Override
    public void registerNotifications() {
        NotificationUtility.registerNotification(this, "RES_GET_LATEST_DATA");
        NotificationUtility.registerNotification(this, "RES_GET_PURCHASES_DATA_FOR_USER");
        BillingServiceInitialSetupCompleteObserver.getSharedInstance().addObserver(this);
        ProductDetailsObserver.getSharedInstance().addObserver(this);
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification(this, "RES_GET_LATEST_DATA");
        NotificationUtility.deRegisterNotification(this, "RES_GET_PURCHASES_DATA_FOR_USER");
        BillingServiceInitialSetupCompleteObserver.getSharedInstance().deleteObserver(this);
        ProductDetailsObserver.getSharedInstance().deleteObserver(this);
    }

    // Observable updates come from the billing events; app notifications come without a source
    @Override
    public void update(Observable observable, Object data) {
        // The event is chosen by the Observable's class before the payload is cast, so billing
        // payloads are never read as NotificationModel.
        if (observable instanceof BillingServiceInitialSetupCompleteObserver) {
            onBillingSetupComplete();
        } else if (observable instanceof ProductDetailsObserver) {
            onProductDetails((Inventory) data);
        } else if (data != null) {
            NotificationModel notificationModel = (NotificationModel) data;
            // Notification names other than these two are ignored.
            switch (notificationModel.notificationName) {
                case "RES_GET_LATEST_DATA":
                    onLatestData(notificationModel);
                    break;
                case "RES_GET_PURCHASES_DATA_FOR_USER":
                    onPurchasesData(notificationModel);
                    break;
            }
        }
    }

    /**
     * A null response keeps the previous model.
     */
    private void onLatestData(NotificationModel notificationModel) {
        if (notificationModel.responseObj == null) {
            return;
        }
        latestDataModel = (LatestDataModel) notificationModel.responseObj;
        // The application context is kept rather than the sender's, so this long-lived instance
        // does not keep a screen alive.
        context = notificationModel.context.getApplicationContext();
        requestPricesFromStore();
    }

    /**
     * A null response keeps the previous list.
     */
    private void onPurchasesData(NotificationModel notificationModel) {
        if (notificationModel.responseObj != null) {
            seriesFromCloud = (ArrayList<Series>) notificationModel.responseObj;
        }
    }

    /**
     * Asks the store for the prices of the paid collaterals, at once when the billing setup is
     * complete, else when it completes.
     */
    private void requestPricesFromStore() {
        // Collects the SKU of every paid collateral; getAllCollaterals has already dropped
        // repeated entries, so the same collateral listed in a category and in a featured item
        // adds its SKU once.
        ArrayList<String> skus = new ArrayList<>();
        for (Collateral collateral : getAllCollaterals()) {
            if (isPaid(collateral)) {
                skus.add(collateral.playStoreProductId);
            }
        }
        // With no paid collaterals the store is not contacted, and pendingSkus is left as it was.
        if (skus.isEmpty()) {
            return;
        }

        // Creating the shared instance starts the setup, which may finish before it returns.
        LHTInAppPurchase inAppPurchase = LHTInAppPurchase.getSharedInstance(PLAY_BILLING_KEY, context);
        if (inAppPurchase.isInAppPurchaseReady()) {
            // Clearing pendingSkus stops a later setup event from repeating this query with an
            // older list.
            pendingSkus = null;
            inAppPurchase.getProductsDetails(context, skus);
        } else {
            // Only the newest list waits: a second response that arrives before the setup ends
            // replaces the first one's SKUs.
            pendingSkus = skus;
        }
    }

    private void onBillingSetupComplete() {
        if (pendingSkus == null) {
            return;
        }
        // Cleared before the query so that a repeated setup event finds nothing left to send.
        ArrayList<String> skus = pendingSkus;
        pendingSkus = null;
        LHTInAppPurchase.getSharedInstance(PLAY_BILLING_KEY, context).getProductsDetails(context, skus);
    }

    /**
     * Sets each paid collateral's price to the store's, or to NotExistInPlayStore when the store
     * lacks its SKU, then tells the screens. A failed query (no inventory) changes nothing.
     */
    private void onProductDetails(Inventory inventory) {
        // latestDataModel can be null here after deleteAllData, and then there are no collaterals
        // to price.
        if (inventory == null || latestDataModel == null) {
            Utility.LHTLogs("No product details from the store", true);
            return;
        }
        for (Collateral collateral : getAllCollaterals()) {
            if (isPaid(collateral)) {
                SkuDetails skuDetails = inventory.getSkuDetails(collateral.playStoreProductId);
                // A collateral whose SKU is in the inventory gets that SKU's price string; one
                // whose SKU is missing gets NotExistInPlayStore. Free collaterals keep the price
                // they had.
                collateral.collateralPrice = skuDetails != null ? skuDetails.getPrice() : NOT_EXIST_IN_PLAY_STORE;
            }
        }
        // Raised once, after every collateral is updated, with no payload; listeners read the
        // prices from the model.
        NotificationUtility.raiseNotification(context, AppConstants.PRICES_FROM_PLAY_STORE_RESPONSE, null, null);
    }

    /**
     * Paid means a product id that is non-null, non-empty and not FREE_TEXT in any letter case.
     */
    private boolean isPaid(Collateral collateral) {
        return collateral.playStoreProductId != null && !collateral.playStoreProductId.isEmpty()
                && !collateral.playStoreProductId.equalsIgnoreCase(AppConstants.FREE_TEXT);
    }

    /**
     * The collaterals of every series in the categories and in the featured items; the same
     * collateral may appear in both.
     */
    private ArrayList<Collateral> getAllCollaterals() {
        // A LinkedHashSet drops repeated entries and keeps first-seen order, categories before
        // featured items.
        LinkedHashSet<Collateral> collaterals = new LinkedHashSet<>();
        // Without a model the result is an empty list, never null.
        if (latestDataModel == null) {
            return new ArrayList<>(collaterals);
        }
        if (latestDataModel.categories != null) {
            for (Category category : latestDataModel.categories) {
                addCollateralsOfSeries(collaterals, category.series);
            }
        }
        if (latestDataModel.featuredItems != null) {
            for (FeaturedItem featuredItem : latestDataModel.featuredItems) {
                addCollateralsOfSeries(collaterals, featuredItem.seriesArray);
            }
        }
        return new ArrayList<>(collaterals);
    }

    private void addCollateralsOfSeries(LinkedHashSet<Collateral> collaterals, ArrayList<Series> seriesList) {
        if (seriesList == null) {
            return;
        }
        for (Series series : seriesList) {
            if (series.collaterals != null) {
                collaterals.addAll(series.collaterals);
            }
        }
    }

    /**
     * This method is responsible for finding a collateral in the latest data
     *
     * @param collateralId id of the collateral
     * @return the collateral with that id, else null
     */
    public Collateral getCollateral(String collateralId) {
        if (collateralId == null) {
            return null;
        }
        for (Collateral collateral : getAllCollaterals()) {
            // Both ids are trimmed, so surrounding spaces in either one do not prevent a match;
            // the first match in category-then-featured order wins.
            if (collateral.collateralID != null && collateral.collateralID.trim().equals(collateralId.trim())) {
                return collateral;
            }
        }
        return null;
    }

    public LatestDataModel getLatestDataModel() {
        return latestDataModel;
    }

    /**
     * @return the series the user has bought, null until the cloud has answered
     */
    public ArrayList<Series> getSeriesFromCloud() {
        return seriesFromCloud;
    }

    /**
     * Forgets the latest data and the purchased series.
     */
    public void deleteAllData() {
        // The context and the subscriptions stay, so a later latest-data response fills the model
        // again.
        latestDataModel = null;
        seriesFromCloud = null;
        pendingSkus = null;
    }

    /**
     * Starts the store's purchase flow for the given SKU; its result comes through the
     * in-app purchase observers.
     *
     * @param sku          store product id
     * @param context      the Activity that hosts the purchase flow
     * @param purchaseType "collateral" or "series"
     */
    public static void purchaseCollateral(String sku, Context context, String purchaseType) {
        LHTInAppPurchase.getSharedInstance(PLAY_BILLING_KEY, context).purchase(context, sku, purchaseType);
    }
}
