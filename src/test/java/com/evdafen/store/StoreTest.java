/*
 * Robolectric tests for the in-app store: buying and restoring a paid collateral from the featured
 * list and its detail screen, plus the billing wrapper's setup, price lookup, purchase, restore,
 * consume and activity-result paths. Billing events are captured by attaching lambdas to the
 * shared Observable singletons through record, and to the transaction notification through
 * recordTransactions. Both append to events in arrival order, and last(name) reads the newest
 * payload. Screens are driven by clicks, and idleUntil then waits for asynchronous answers before
 * anything is asserted. SKUs marked as owned with IabHelper persist between calls, so each test's
 * ownership is cleared afterwards.
 */
package com.evdafen.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.UserTransaction;
import com.evdafen.modules.featured.BookDetailActivity;
import com.evdafen.modules.featured.CollateralCell;
import com.evdafen.modules.featured.HomeActivity;
import com.evdafen.utility.AppUtility;
import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so the featured list lays out the paid rows below its banner. */
@Config(qualifiers = "h1600dp")
@RunWith(RobolectricTestRunner.class)
public class StoreTest extends AppTestSupport {

    /**
     * Marking this SKU owned is what switches a buy click from the failure alert to the
     * already-owned prompt, and a restore from "No item" to one restored item.
     */
    private static final String PAID1 = "com.evdafen.issue.paid1"; // collateral 112, $1.99
    /**
     * A failed purchase of this SKU is expected to finish a collateral purchase with a null
     * payload. Restore lists it like any owned SKU, and consumeTestProduct removes it.
     */
    private static final String TEST_SKU = "android.test.purchased";

    /** What each billing event and RES_ADD_TRANSACTION_DATA delivered, in order (lists copied). */
    private final List<Object[]> events = new ArrayList<>();

    /**
     * Runs after every test, because an SKU still marked owned would turn the next test's unpaid
     * buy into the owned prompt.
     */
    @After
    public void forgetOwnedSkus() {
        IabHelper.clearOwnedForTest();
    }

    /**
     * Each event becomes {simple class name of the observable, payload}. List payloads are copied
     * at delivery, so the list shows what was sent at that moment even if the sender later changes
     * its list.
     */
    private void record(Observable... observables) {
        for (Observable observable : observables) {
            observable.addObserver((o, data) -> events.add(new Object[] {o.getClass().getSimpleName(),
                    data instanceof List ? new ArrayList<>((List<?>) data) : data}));
        }
    }

    /**
     * Files the notification's payload under the name "RES_ADD_TRANSACTION_DATA", so last can find
     * it the same way it finds observer events.
     */
    private void recordTransactions() {
        NotificationUtility.registerNotification((o, data) -> events.add(new Object[] {"RES_ADD_TRANSACTION_DATA", data}),
                "RES_ADD_TRANSACTION_DATA");
    }

    /**
     * Scans the whole list and keeps overwriting, so it returns the newest payload for the name.
     * It returns null when no event arrived, and equally when the event's payload was null.
     */
    private Object last(String name) {
        Object found = null;
        for (Object[] event : events) {
            if (event[0].equals(name)) {
                found = event[1];
            }
        }
        return found;
    }

    /**
     * The tests rely on getSharedInstance handing back the same wrapper each time, so that state
     * set on it (its helper, its observers' answers) is what the activities use.
     */
    private static LHTInAppPurchase billing() {
        return LHTInAppPurchase.getSharedInstance("YOUR_PLAY_BILLING_PUBLIC_KEY", context());
    }

    /** The featured row of collateral 112 once the store's price shows on its button. */
    private static CollateralCell paidRow(Activity home) {
        ListView list = home.findViewById(R.id.featured_listview);
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand the found row back.
        CollateralCell[] row = new CollateralCell[1];
        // Polls until the button text is the store price rather than until the row exists, because
        // the price only arrives after an asynchronous query. getChildAt only sees laid-out rows,
        // which is why the class asks for a tall screen.
        idleUntil("the store price on the featured list", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (child instanceof CollateralCell
                        && "$1.99".equals(((TextView) child.findViewById(R.id.price_button)).getText().toString())) {
                    row[0] = (CollateralCell) child;
                    return true;
                }
            }
            return false;
        });
        return row[0];
    }

    /**
     * Static so restoreOnDetail can drive the detail activity's lifecycle after openPaidDetail
     * returns. Each call overwrites it.
     */
    private static ActivityController<BookDetailActivity> detailController;

    /** Opens collateral 112's detail screen the way its featured row does. */
    private static BookDetailActivity openPaidDetail() {
        HomeActivity home = launch(HomeActivity.class);
        paidRow(home).performClick();
        // Under Robolectric the row click only records the intent, so the detail activity is built
        // from that same intent to receive its extras.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        detailController = Robolectric.buildActivity(BookDetailActivity.class, intent).setup();
        BookDetailActivity detail = detailController.get();
        // Confirms the detail screen also got the store price before any buy or restore is tried
        // there.
        assertEquals("$1.99", ((TextView) detail.findViewById(R.id.buy_now_textview)).getText().toString());
        return detail;
    }

    private static AlertDialog shownAlert() {
        // This is the latest alert built by any code. Requiring it to be showing keeps a dismissed
        // earlier alert from being taken for a new one.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert != null && alert.isShowing());
        return alert;
    }

    /** The unpaid answer shows the failure alert; an owned SKU prompts, and OK sends a receipt-less transaction. */
    private void checkBuy(Activity screen, View buy) {
        // Registered before any click so the transaction answer cannot arrive unrecorded.
        recordTransactions();
        buy.performClick();
        AlertDialog failed = shownAlert();
        assertEquals(screen.getString(R.string.puchase_fail_alert_text), shadowOf(failed).getMessage().toString());
        // Dismissed so the next shownAlert sees the owned prompt and not this alert, which would
        // still be the latest otherwise.
        failed.dismiss();

        IabHelper.markOwnedForTest(PAID1);
        buy.performClick();
        AlertDialog owned = shownAlert();
        assertEquals(screen.getString(R.string.restore_purchase_alert_text), shadowOf(owned).getTitle().toString());
        // Confirming the prompt sends the transaction asynchronously, so the wait polls for its
        // notification.
        owned.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the transaction answer", () -> last("RES_ADD_TRANSACTION_DATA") != null);

        NotificationModel answer = (NotificationModel) last("RES_ADD_TRANSACTION_DATA");
        UserTransaction sent = (UserTransaction) answer.requestObj;
        assertEquals("112", sent.purchaseItemID);
        assertEquals("collateral", sent.purchaseType);
        // With no receipt, the transaction carries an empty transactionData, while the item ID and
        // type come from collateral 112.
        assertEquals("", sent.transactionData);
        assertNull("a paid item without receipt stays unrecorded", answer.responseObj);
        // Without a receipt the answer has no response object, and the collateral is not stored as
        // purchased.
        assertFalse(AppUtility.isCollateralAlreadyPurchased("112"));
    }

    @Test
    public void buyFromFeaturedListFailsUnpaidAndOwnedPromptSendsTransaction() {
        HomeActivity home = launch(HomeActivity.class);
        CollateralCell row = paidRow(home);
        TextView buy = row.findViewById(R.id.price_button);
        checkBuy(home, buy);
        // The button still shows the price because the purchase was never recorded as made.
        assertEquals("$1.99", buy.getText().toString());
    }

    @Test
    public void buyFromDetailFailsUnpaidAndOwnedPromptSendsTransaction() {
        BookDetailActivity detail = openPaidDetail();
        TextView buy = detail.findViewById(R.id.buy_now_textview);
        checkBuy(detail, buy);
        assertEquals("$1.99", buy.getText().toString());
    }

    @Test
    public void restoreOnDetailFindsNothingThenRestoresOwnedItem() {
        BookDetailActivity detail = openPaidDetail();
        View restore = detail.findViewById(R.id.restore_button);

        // Nothing is owned yet, so restore reports nothing and the collateral stays unpurchased.
        restore.performClick();
        assertEquals("No item to restore.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtility.isCollateralAlreadyPurchased("112"));

        IabHelper.markOwnedForTest(PAID1);
        // With PAID1 owned, exactly one item is restored, the collateral counts as purchased, and
        // the buy button switches to the download label.
        restore.performClick();
        assertEquals("1 item(s) restored.", ShadowToast.getTextOfLatestToast());
        assertTrue(AppUtility.isCollateralAlreadyPurchased("112"));
        assertEquals(detail.getString(R.string.button_text_download),
                ((TextView) detail.findViewById(R.id.buy_now_textview)).getText().toString());

        // pressing again and leaving the screen with restore toasts about
        restore.performClick();
        // The activity is destroyed while the repeated restore may still be reporting. The test
        // only requires this to finish with the activity destroyed.
        detailController.pause().stop().destroy();
        assertTrue(detail.isDestroyed());
    }

    @Test
    public void wrapperSetsUpAndGetsStorePrices() {
        // Observers are attached before the wrapper is created so the setup result cannot be
        // missed.
        record(BillingServiceInitialSetupCompleteObserver.getSharedInstance(), ProductDetailsObserver.getSharedInstance());
        LHTInAppPurchase billing = billing();
        // isInAppPurchaseReady becomes true once the asynchronous setup has ended. Only after that
        // is the recorded setup result checked.
        idleUntil("the billing setup", billing::isInAppPurchaseReady);
        assertTrue(((IabResult) last("BillingServiceInitialSetupCompleteObserver")).isSuccess());

        // One known and one unknown SKU: the inventory holds details for the known one and null
        // for the other.
        billing.getProductsDetails(context(), Arrays.asList("com.evdafen.issue.paid2", "com.evdafen.issue.unknown"));
        idleUntil("the product details", () -> last("ProductDetailsObserver") != null);
        Inventory inventory = (Inventory) last("ProductDetailsObserver");
        assertEquals("$2.99", inventory.getSkuDetails("com.evdafen.issue.paid2").getPrice());
        assertNull(inventory.getSkuDetails("com.evdafen.issue.unknown"));

        // dispose drops an answer not yet delivered
        events.clear();
        billing.getProductsDetails(context(), Arrays.asList("com.evdafen.issue.paid2"));
        billing.dispose();
        // Runs every queued main-thread message so a dropped answer would have had its chance to
        // arrive. An empty events list then proves it was dropped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(events.isEmpty());
    }

    @Test
    public void purchaseFlavoursReportFailureOwnedAndTestSku() {
        record(PurchaseFailedObserver.getSharedInstance(), PurchaseSuccessfulObserver.getSharedInstance(),
                CollateralPurchaseFinishedObserver.getSharedInstance(), SeriesPurchaseFinishedObserver.getSharedInstance());
        // A bare activity is enough to host the purchase flow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LHTInAppPurchase billing = billing();

        // Nothing is owned, so the purchase fails synchronously: the count is checked without
        // idling. The failure map carries result "1" and the SKU.
        billing.purchase(activity, PAID1, "series");
        assertEquals(1, events.size());
        Map<?, ?> failed = (Map<?, ?>) last("PurchaseFailedObserver");
        assertEquals("1", failed.get("IabResult"));
        assertEquals(PAID1, failed.get(LHTInAppPurchase.product_sku));

        IabHelper.markOwnedForTest(PAID1);
        // This overload takes no item type. An owned SKU fails with the already-owned flag in
        // place of a numeric code.
        billing.purchase(activity, PAID1);
        assertEquals(2, events.size());
        assertEquals(LHTInAppPurchase.item_already_owned_response_flag,
                ((Map<?, ?>) last("PurchaseFailedObserver")).get("IabResult"));

        // the test SKU's failure finishes a collateral purchase without a receipt, and a series one silently
        billing.purchase(activity, TEST_SKU, "collateral");
        assertEquals(3, events.size());
        // The third event is checked by index, because last cannot tell a null payload from a
        // missing event.
        assertEquals("CollateralPurchaseFinishedObserver", events.get(2)[0]);
        assertNull(events.get(2)[1]);
        billing.purchase(activity, TEST_SKU, "series");
        // The series flavour of the same failure posts nothing, so the count stays at three.
        assertEquals(3, events.size());
    }

    @Test
    public void restoreListsOwnedSkusAndConsumeRemovesThem() throws Exception {
        record(RestorePurchasesObserver.getSharedInstance());
        LHTInAppPurchase billing = billing();
        idleUntil("the billing setup", billing::isInAppPurchaseReady);
        // Marked after setup. The restore list is expected in the order the SKUs were marked.
        IabHelper.markOwnedForTest("com.evdafen.issue.paid3");
        IabHelper.markOwnedForTest(TEST_SKU);

        // Restore answers at once here, since its list is read without idling.
        billing.restorePurchases(context(), null);
        assertEquals(Arrays.asList("com.evdafen.issue.paid3", TEST_SKU), last("RestorePurchasesObserver"));

        billing.consumeTestProduct(context());
        // The purchase is built from JSON holding only productId and purchaseState 0, which is
        // enough for consume to find and remove the paid3 SKU.
        billing.consume(new Purchase("{\"productId\":\"com.evdafen.issue.paid3\",\"purchaseState\":0}"));
        // Idled so any consumption work posted to the main thread completes before the second
        // restore.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        billing.restorePurchases(context(), null);
        // Once nothing is owned, restore is expected to report an empty list, not null.
        assertEquals(new ArrayList<String>(), last("RestorePurchasesObserver"));
    }

    @Test
    public void homeHandsActivityResultsToBillingHelper() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        int[] seen = new int[2];
        // Records the request and result codes it is handed instead of processing a purchase.
        IabHelper recorder = new IabHelper(context(), "key") {
            @Override
            public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                seen[0] = requestCode;
                seen[1] = resultCode;
                return false;
            }
        };
        // Swaps the shared wrapper's private helper by reflection, so a result HomeActivity
        // forwards reaches the recorder. This only works because billing() returns the instance
        // Home uses.
        Field helper = LHTInAppPurchase.class.getDeclaredField("mHelper");
        helper.setAccessible(true);
        helper.set(billing(), recorder);

        Intent purchaseScreen = new Intent("com.android.vending.billing.PURCHASE");
        home.startActivityForResult(purchaseScreen, 10001);
        // Delivers the result for the request HomeActivity started with code 10001. Both codes
        // must reach the helper unchanged.
        shadowOf(home).receiveResult(purchaseScreen, Activity.RESULT_OK, new Intent());
        assertEquals(10001, seen[0]);
        assertEquals(Activity.RESULT_OK, seen[1]);
    }

    @Test
    public void billingDemoStartsWithLayoutAndGetsSetupResult() {
        BillingServiceInitialSetupCompleteObserver setup = BillingServiceInitialSetupCompleteObserver.getSharedInstance();
        record(setup, PurchaseFailedObserver.getSharedInstance());
        // Counted before launch so the demo's own registration shows up as exactly one more
        // observer.
        int observers = setup.countObservers();

        Activity demo = launch(com.ralsavik.android.trivialdrivesample.Test.class);
        assertTrue(shownTexts(demo.getWindow().getDecorView()).contains("In-app billing demo"));
        assertEquals("the demo observes the setup", observers + 1, setup.countObservers());
        idleUntil("the setup result", () -> last("BillingServiceInitialSetupCompleteObserver") != null);
        assertTrue(((IabResult) last("BillingServiceInitialSetupCompleteObserver")).isSuccess());
        // The demo logs its own price query under an empty tag. Waiting for that line shows the
        // query finished.
        idleUntil("the demo's own price query", () -> ShadowLog.getLogsForTag("").stream()
                .anyMatch(log -> log.msg.equals("Product Price: $0.99")));

        ArrayList<View> buy = new ArrayList<>();
        demo.getWindow().getDecorView().findViewsWithText(buy, "Buy", View.FIND_VIEWS_WITH_TEXT);
        // performClick returns true only when a click listener ran, so this proves the button is
        // wired.
        assertTrue(buy.get(0).performClick());
        // Exactly one purchase failure comes from that single click.
        assertEquals(1, events.stream().filter(event -> event[0].equals("PurchaseFailedObserver")).count());
        assertEquals("1", ((Map<?, ?>) last("PurchaseFailedObserver")).get(LHTInAppPurchase.product_sku));
    }
}
