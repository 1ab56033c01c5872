/*
 * Checks how catalogue items are obtained, downloaded, previewed and removed from the library.
 * Each test launches the home screen through homeWithData and waits on the main looper until the
 * featured list and the stored catalogue are ready. It then clicks row or detail-screen buttons
 * and checks button texts, files in the app's files directory, the preserved library and the
 * notifications raised. Downloads never run by themselves: runNextDownload takes the service
 * intent the app queued and runs DownloadService synchronously, so a test clicks first and then
 * calls it. Rows are found by exact title through cell, button and item.
 */
package com.evdafen.reading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;
import com.evdafen.models.Series;
import com.evdafen.modules.browse.SubCategoryActivity;
import com.evdafen.modules.featured.BookDetailActivity;
import com.evdafen.modules.featured.CollateralCell;
import com.evdafen.modules.featured.CollateralListAdapter;
import com.evdafen.modules.featured.HomeActivity;
import com.evdafen.modules.pdf.ReaderActivity;
import com.evdafen.utility.AppUtility;
import com.ralsavik.filedownloadmanager.DownloadObserver;
import com.ralsavik.filedownloadmanager.DownloadReceiver;
import com.ralsavik.filedownloadmanager.DownloadService;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Getting items (free, download, preview) and deleting them from the library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class GetItemsTest extends AppTestSupport {

    /**
     * Titles are matched exactly against each row's title view and each item's collateralTitle, so
     * the server's data must use these texts for any lookup to succeed.
     */
    private static final String COASTAL_1 = "Coastal Towns: Issue 1"; // 111, free, series 11
    private static final String COASTAL_2 = "Coastal Towns: Issue 2"; // 112, paid, series 11
    private static final String ANCIENT_1 = "Ancient Ports: Issue 1"; // 211, free, series 21

    /**
     * Notification names the recorder has seen, in arrival order; JUnit makes a new test instance
     * per method, so each test starts with an empty list.
     */
    private final List<String> raised = new ArrayList<>();
    /**
     * Registered with NotificationUtility only by tests that check a notification; it casts every
     * argument to NotificationModel and keeps only the name.
     */
    private final Observer recorder = (o, arg) ->
            raised.add(((NotificationModel) arg).notificationName);

    // ----- the jobs

    @Test
    public void freeItemIsRecordedAndBecomesDownload() {
        // "Free" is the button text for an item with no purchase record, as the later "Download"
        // text shows once one exists.
        ListView list = featuredList();
        assertEquals("Free", button(list, COASTAL_1).getText().toString());

        // The record is made asynchronously, so idleUntil runs the looper until the button flips;
        // only then do the local purchase record and the "Restored" price hold.
        button(list, COASTAL_1).performClick();
        idleUntil("the Download button", () -> "Download".equals(button(list, COASTAL_1).getText().toString()));
        assertTrue(AppUtility.isCollateralAlreadyPurchased("111"));
        assertEquals("Restored", item(list, COASTAL_1).collateralPrice);
    }

    @Test
    public void downloadShowsProgressThenReadAndStoresTheItemInTheLibrary() {
        // With both purchases stored, each row shows Download, so a click starts DownloadService
        // directly instead of recording the item first.
        AppUtility.storePurchasedCollateralId("111");
        AppUtility.storePurchasedCollateralId("211");
        ListView list = featuredList();
        NotificationUtility.registerNotification(recorder, "DOWNLOAD_COMPLETE");
        assertEquals("Download", button(list, COASTAL_1).getText().toString());
        button(list, ANCIENT_1).performClick(); // a second download, whose row ignores the first's messages
        // The ANCIENT_1 intent is taken off the queue here, so runNextDownload below picks the
        // COASTAL_1 one; this one is run by hand later.
        Intent other = shadowOf(app()).getNextStartedService();

        // Added before the row, so it hears each download message after the row has shown it
        List<String> shown = new ArrayList<>();
        // Each message adds the row's button text, plus " with bar" when the progress bar is
        // visible, so the first entry proves a partial percentage from 1 to 99 was shown together
        // with the bar.
        DownloadObserver.getSharedInstance().addObserver((o, arg) -> shown.add(button(list, COASTAL_1).getText()
                + (cell(list, COASTAL_1).findViewById(R.id.progressBar).isShown() ? " with bar" : "")));

        button(list, COASTAL_1).performClick();
        // The click itself sets 0% before any service runs.
        assertEquals("Downloading 0%", button(list, COASTAL_1).getText().toString());
        // The service's progress and completion messages are delivered during this call, so the
        // row already reads Read at the next assertions.
        Intent service = runNextDownload();
        assertEquals(111, service.getIntExtra(DownloadService.PROCESS_ID, 0));
        assertTrue(shown.toString(), shown.get(0).matches("Downloading [1-9][0-9]?% with bar"));
        assertEquals("Read", button(list, COASTAL_1).getText().toString());
        assertEquals("Downloading 0%", button(list, ANCIENT_1).getText().toString());
        // This second service runs only now, so the ANCIENT_1 row still reading 0% above shows it
        // ignored every COASTAL_1 message.
        Robolectric.buildIntentService(DownloadService.class, other).create().handleIntent();
        assertEquals("Read", button(list, ANCIENT_1).getText().toString());
        assertEquals(View.INVISIBLE, cell(list, COASTAL_1).findViewById(R.id.progressBar).getVisibility());
        // The download is named collateral id, an underscore, then the pdf url.
        assertTrue(downloaded("111_coastal-towns-1.pdf").isFile());
        assertNotNull(PreserveObjectManager.getSharedInstance().getCollateralWithIdFromPreserve(context(), "111"));
        assertTrue(raised.contains("DOWNLOAD_COMPLETE"));

        // Once the item is stored, the same button opens ReaderActivity for the full file; the
        // default of true makes the check fail if the extra is missing.
        button(list, COASTAL_1).performClick();
        Intent reader = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());
        assertFalse(reader.getBooleanExtra(ReaderActivity.PREVIEW_KEY, true));
    }

    @Test
    public void bookDetailGetsAFreeItemAndDownloadsIt() {
        // Same flow as the row test, through BookDetailActivity's buy view: Free records the item,
        // Download starts the service, and Read follows the results.
        BookDetailActivity detail = openDetail(COASTAL_1);
        TextView buy = detail.findViewById(R.id.buy_now_textview);
        NotificationUtility.registerNotification(recorder, "DOWNLOAD_COMPLETE");
        assertEquals("Free", buy.getText().toString());

        buy.performClick();
        idleUntil("the Download button", () -> "Download".equals(buy.getText().toString()));
        buy.performClick();
        assertEquals("Downloading 0%", buy.getText().toString());
        runNextDownload();
        // The test polls for Read rather than asserting right after the service ran.
        idleUntil("the Read button", () -> "Read".equals(buy.getText().toString()));
        assertTrue(downloaded("111_coastal-towns-1.pdf").isFile());
        assertNotNull(PreserveObjectManager.getSharedInstance().getCollateralWithIdFromPreserve(context(), "111"));
        assertTrue(raised.contains("DOWNLOAD_COMPLETE"));
    }

    @Test
    public void previewDownloadsThenOpensAndASecondTapOpensAtOnce() {
        // A preview uses its own file and process id, opens the reader in preview mode, leaves the
        // buy view as it was, and a second tap reuses the stored file.
        BookDetailActivity detail = openDetail(COASTAL_1);
        TextView preview = detail.findViewById(R.id.preview_textview);
        TextView buy = detail.findViewById(R.id.buy_now_textview);

        preview.performClick();
        // The text ends in a single ellipsis character, not three dots, and must match exactly.
        assertEquals("Downloading…", preview.getText().toString());
        Intent service = runNextDownload();
        assertEquals(11111, service.getIntExtra(DownloadService.PROCESS_ID, 0)); // collateral id + series id
        // The reader is started from the detail activity only after the download's results reach
        // the looper, so the test waits until an activity intent is queued.
        idleUntil("the reader", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent reader = shadowOf(detail).getNextStartedActivity();
        assertTrue(reader.getBooleanExtra(ReaderActivity.PREVIEW_KEY, false));
        assertEquals("Preview", preview.getText().toString());
        assertEquals("Free", buy.getText().toString()); // the full file's button is not touched
        assertTrue(downloaded("111_coastal-towns-1-preview.pdf").isFile());

        preview.performClick();
        // No new service is queued, which shows the preview file already on disk is opened as is.
        assertNull(shadowOf(app()).getNextStartedService());
        assertTrue(shadowOf(detail).getNextStartedActivity().getBooleanExtra(ReaderActivity.PREVIEW_KEY, false));
    }

    @Test
    public void libraryDeletesItemsFromASeriesAndClosesWhenItIsEmpty() throws Exception {
        // Two items of one series are stored and their files created, the series is opened from My
        // Account for deletion, and each removal is checked against files, store, counts and
        // whether the series screen closes.
        HomeActivity home = homeWithData();
        ListView featured = home.findViewById(R.id.featured_listview);
        Collateral first = item(featured, COASTAL_1), second = item(featured, COASTAL_2);
        // Each item is stored under the series object derived from it, and an empty file with its
        // download name is created so deletion has a file to remove.
        for (Collateral c : new Collateral[]{first, second}) {
            PreserveObjectManager.getSharedInstance().addCollateralToPreserveObject(context(), c,
                    PreserveObjectManager.getSharedInstance().getSeriesObjectOfCollateral(c, context()));
            assertTrue(downloaded(c.collateralID + "_" + c.collateralPdfUrl).createNewFile());
        }
        // A preview file is made too, so the test shows that deleting an item removes both of its
        // files.
        assertTrue(downloaded("111_coastal-towns-1-preview.pdf").createNewFile());
        home.setCurrentTab(HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT);
        shadowOf(Looper.getMainLooper()).idle();
        ListView library = home.findViewById(R.id.myaccount_listview);
        // Library rows show a series title with its item count, after an "All Items" row that
        // counts every stored item.
        idleUntil("the library", () -> shownTexts(library).contains("Coastal Towns (2)"));
        assertEquals(List.of("All Items (2)", "Coastal Towns (2)"), shownTexts(library));

        // The second child is the Coastal Towns row; the series screen opened from it is the one
        // where long presses remove items.
        library.getChildAt(1).findViewById(R.id.main_view).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("isForDelete", false));
        SubCategoryActivity series = Robolectric.buildActivity(SubCategoryActivity.class, open).setup().get();
        ListView rows = series.findViewById(R.id.featured_listview);
        shadowOf(Looper.getMainLooper()).idle();

        deleteRow(rows, COASTAL_1);
        assertEquals(1, rows.getAdapter().getCount());
        assertFalse(downloaded("111_coastal-towns-1.pdf").exists());
        assertFalse(downloaded("111_coastal-towns-1-preview.pdf").exists());
        assertNull(PreserveObjectManager.getSharedInstance().getCollateralWithIdFromPreserve(context(), "111"));
        // The library list on HomeActivity updates while the series screen is still in front.
        idleUntil("the updated library", () -> shownTexts(library).contains("Coastal Towns (1)"));
        assertFalse(series.isFinishing());

        deleteRow(rows, COASTAL_2);
        // With the last item gone, the store holds no series at all and returns null rather than
        // an empty list, and the series screen then finishes.
        assertNull(PreserveObjectManager.getSharedInstance().getAllSeriesFromPreserveObject(context()));
        assertTrue(series.isFinishing());
        // The library's parent then shows only the empty message.
        assertEquals(List.of("No Items Exists."), shownTexts((View) library.getParent()));
    }

    @Test
    public void damagedFileIsDeletedAndTheCallerIsTold() throws Exception {
        // Non-PDF bytes are written over both files of a stored item; the reader must drop the
        // damaged file and announce the deletion, and each entry point must then download again.
        ListView list = featuredList();
        NotificationUtility.registerNotification(recorder, "COLLATERAL_DELETED_FROM_LIBRARY");
        Collateral c111 = item(list, COASTAL_1);
        PreserveObjectManager.getSharedInstance().addCollateralToPreserveObject(context(), c111,
                PreserveObjectManager.getSharedInstance().getSeriesObjectOfCollateral(c111, context()));
        Files.write(downloaded("111_coastal-towns-1.pdf").toPath(), "not a PDF".getBytes());
        Files.write(downloaded("111_coastal-towns-1-preview.pdf").toPath(), "not a PDF".getBytes());
        ((CollateralListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // The adapter is told to rebind so the row sees the newly stored item and file and offers
        // to open it.
        shadowOf(Looper.getMainLooper()).idle();

        // From a row: Read opens the reader, which drops the file; the row records the item again
        button(list, COASTAL_1).performClick();
        // Building the activity makes the reader try the file; the click only queued the intent.
        ReaderActivity reader = Robolectric.buildActivity(ReaderActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        assertEquals("Damaged or corrupted PDF. Please download again.", ShadowToast.getTextOfLatestToast());
        assertFalse(downloaded("111_coastal-towns-1.pdf").exists());
        // The list holds exactly one name, so the deletion was announced once.
        assertEquals(List.of("COLLATERAL_DELETED_FROM_LIBRARY"), raised);
        // The row records the item again asynchronously, so the test waits for Download and then
        // checks the purchase record.
        idleUntil("the Download button", () -> "Download".equals(button(list, COASTAL_1).getText().toString()));
        assertTrue(AppUtility.isCollateralAlreadyPurchased("111"));
        reader.finish();

        // From the detail screen's preview: the preview is to be downloaded again
        cell(list, COASTAL_1).performClick();
        // A row click opens BookDetailActivity, built here so its preview view can be tapped.
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, shadowOf(app()).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.preview_textview).performClick();
        Robolectric.buildActivity(ReaderActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        assertFalse(downloaded("111_coastal-towns-1-preview.pdf").exists());
        // With the preview file gone, this tap starts a download rather than the reader, so no
        // activity is queued until the service has run.
        detail.findViewById(R.id.preview_textview).performClick();
        assertNull(shadowOf(app()).getNextStartedActivity());
        runNextDownload();
        assertTrue(shadowOf(app()).getNextStartedActivity().getBooleanExtra(ReaderActivity.PREVIEW_KEY, false));
    }

    // ----- the rules they rest on

    @Test
    public void refusedFreeDownloadRecordsTheItemAndDownloadsAgain() {
        // When the server refuses a download of an item recorded only locally, the app records the
        // item with the server and starts the download again, and that second run succeeds.
        AppUtility.storePurchasedCollateralId("111");
        ListView list = featuredList();
        button(list, COASTAL_1).performClick();
        // This first intent is never run; the refusal is sent straight to its ResultReceiver with
        // result code 111, the item's process id.
        Intent first = shadowOf(app()).getNextStartedService();
        // What DownloadService sends when the server refuses the file (no PP-File-Size, success false)
        Bundle refused = new Bundle();
        refused.putBoolean(DownloadService.DOWNLOAD_FAILED, true);
        refused.putInt(DownloadService.DOWNLOAD_PROGRESS, -1);
        ((ResultReceiver) first.getParcelableExtra(DownloadService.PROGRESS_RECIEVER)).send(111, refused);

        // The retry is started asynchronously once the server has recorded the item, so the test
        // waits for a queued service intent.
        idleUntil("the second download", () -> shadowOf(app()).peekNextStartedService() != null);
        runNextDownload();
        assertEquals("Restored", item(list, COASTAL_1).collateralPrice); // recorded by the server
        idleUntil("the Read button", () -> "Read".equals(button(list, COASTAL_1).getText().toString()));
        assertTrue(downloaded("111_coastal-towns-1.pdf").isFile());
    }

    @Test
    public void paidItemTheServerRefusesStaysUnowned() {
        // For a paid item, the refusal must not start another download, change the price or store
        // the item.
        AppUtility.storePurchasedCollateralId("112"); // a stale local record: the server never sold it
        ListView list = featuredList();
        NotificationUtility.registerNotification(recorder, "RES_ADD_TRANSACTION_DATA");
        assertEquals("Download", button(list, COASTAL_2).getText().toString());

        button(list, COASTAL_2).performClick();
        runNextDownload();
        idleUntil("the refused transaction", () -> raised.contains("RES_ADD_TRANSACTION_DATA"));
        // The extra idle lets any follow-up work run, so the check for no queued service is
        // meaningful.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app()).getNextStartedService());
        assertEquals("Download", button(list, COASTAL_2).getText().toString());
        assertEquals("$1.99", item(list, COASTAL_2).collateralPrice); // not marked Restored
        assertNull(PreserveObjectManager.getSharedInstance().getCollateralWithIdFromPreserve(context(), "112"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void downloadReceiverSendsProgressCompleteAndFailureForItsOwnProcessOnly() {
        // Six results are sent and five reach the observer: code 7 differs from the receiver's id
        // and is dropped. Progress 40 gives a progress-only message; progress 0 gives a message
        // with neither key; progress 100 gives DOWNLOAD_COMPLETE with no progress; failure with -1
        // keeps both; failure with 0 keeps progress 0.
        List<HashMap<String, Object>> got = new ArrayList<>();
        DownloadObserver.getSharedInstance().addObserver((o, arg) -> got.add((HashMap<String, Object>) arg));
        DownloadReceiver receiver = new DownloadReceiver(new Handler(Looper.getMainLooper()), "Caller");
        // Only results whose code equals this id are forwarded.
        receiver.id = 42;

        receiver.send(42, result(false, 40));
        receiver.send(7, result(false, 50)); // another download's result
        receiver.send(42, result(false, 0));
        receiver.send(42, result(false, 100));
        receiver.send(42, result(true, -1));
        receiver.send(42, result(true, 0));
        // Results are handled on the main-looper handler, so nothing reaches the observer until
        // the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, got.size());
        for (HashMap<String, Object> message : got) {
            assertEquals(42, message.get(DownloadService.PROCESS_ID));
            assertEquals("Caller", message.get(DownloadService.CALLING_ACTIVITY_NAME));
        }
        assertEquals(40, got.get(0).get(DownloadService.DOWNLOAD_PROGRESS));
        assertFalse(got.get(0).containsKey(DownloadService.DOWNLOAD_COMPLETE));
        assertFalse(got.get(1).containsKey(DownloadService.DOWNLOAD_PROGRESS));
        assertFalse(got.get(1).containsKey(DownloadService.DOWNLOAD_COMPLETE));
        assertEquals(true, got.get(2).get(DownloadService.DOWNLOAD_COMPLETE));
        assertFalse(got.get(2).containsKey(DownloadService.DOWNLOAD_PROGRESS));
        assertEquals(true, got.get(3).get(DownloadService.DOWNLOAD_FAILED));
        assertEquals(-1, got.get(3).get(DownloadService.DOWNLOAD_PROGRESS));
        assertEquals(0, got.get(4).get(DownloadService.DOWNLOAD_PROGRESS));
    }

    @Test
    public void preservedSeriesAreAddedUpdatedAndDeletedByIndex() {
        // Stored items group by series in the order each series was first added; items in a series
        // keep their own order, and adding 111 twice leaves one entry.
        HomeActivity home = homeWithData();
        ListView featured = home.findViewById(R.id.featured_listview);
        PreserveObjectManager store = PreserveObjectManager.getSharedInstance();
        Collateral c111 = item(featured, COASTAL_1), c112 = item(featured, COASTAL_2);
        Collateral c211 = item(featured, ANCIENT_1), c221 = item(featured, "Sea Battles: Issue 1");

        for (Collateral c : new Collateral[]{c111, c211, c221, c112, c111}) {
            nextMillisecond(); // rows are told apart by their time stamp
            store.addCollateralToPreserveObject(context(), c, store.getSeriesObjectOfCollateral(c, context()));
        }
        // library() renders each series as id, a colon and its item ids, with spaces between
        // series.
        assertEquals("11:111,112 21:211 22:221", library());

        store.deleteCollateral(context(), c111);   // update of the first series
        assertEquals("11:112 21:211 22:221", library());
        store.deleteCollateral(context(), c211);   // removal of the middle series
        assertEquals("11:112 22:221", library());
        nextMillisecond();
        // Re-adding 211 appends series 21 at the end, giving 11:112 22:221 21:211; deleting 221
        // then removes a series that sits before it.
        store.addCollateralToPreserveObject(context(), c211, store.getSeriesObjectOfCollateral(c211, context()));
        store.deleteCollateral(context(), c221);   // the indexes follow the rows left
        assertEquals("11:112 21:211", library());

        // An item of a series no stored category holds, then one after the store is cleared (as at logout)
        Collateral c991 = new Collateral();
        c991.collateralID = "991";
        c991.series_id = "99";
        nextMillisecond();
        // Series 99 belongs to no stored category, yet the item is still stored under that series
        // id.
        store.addCollateralToPreserveObject(context(), c991, store.getSeriesObjectOfCollateral(c991, context()));
        assertEquals("11:112 21:211 99:991", library());
        store.clearPreservedObjects(context());
        // After clearing, only this newly added item is in the store.
        store.addCollateralToPreserveObject(context(), c111, store.getSeriesObjectOfCollateral(c111, context()));
        assertEquals("11:111", library());
    }

    // ----- helpers

    private static Bundle result(boolean failed, int progress) {
        // Holds the two keys DownloadReceiver reads from a result: the failed flag and the
        // progress.
        Bundle bundle = new Bundle();
        bundle.putBoolean(DownloadService.DOWNLOAD_FAILED, failed);
        bundle.putInt(DownloadService.DOWNLOAD_PROGRESS, progress);
        return bundle;
    }

    private static String library() {
        // The store must hold at least one series: an empty store returns null, and the loop would
        // throw.
        StringBuilder out = new StringBuilder();
        for (Series series : PreserveObjectManager.getSharedInstance().getAllSeriesFromPreserveObject(context())) {
            out.append(out.length() > 0 ? " " : "").append(series.seriesId).append(':');
            for (int i = 0; i < series.collaterals.size(); i++) {
                out.append(i > 0 ? "," : "").append(series.collaterals.get(i).collateralID);
            }
        }
        return out.toString();
    }

    private static void nextMillisecond() {
        // Waits until the clock has moved past the time read here, so the next stored row gets a
        // later time stamp than the last.
        long now = System.currentTimeMillis();
        idleUntil("the next millisecond", () -> System.currentTimeMillis() > now);
    }

    /** Home with the server's data shown and the catalogue stored (downloads file items under it). */
    private static HomeActivity homeWithData() {
        HomeActivity home = launch(HomeActivity.class);
        ListView list = home.findViewById(R.id.featured_listview);
        // Prices arrive after the items, so the wait covers both; a further idle and wait ensure
        // the catalogue is stored before tests read series from it.
        idleUntil("the featured items and prices", () -> list.getChildCount() > 2
                && item(list, COASTAL_2).collateralPrice != null);
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil("the stored catalogue",
                () -> PreserveObjectManager.getSharedInstance().getAllCategoriesFromPreserved(context()) != null);
        return home;
    }

    private static ListView featuredList() {
        return homeWithData().findViewById(R.id.featured_listview);
    }

    private BookDetailActivity openDetail(String title) {
        ListView list = featuredList();
        // The click only queues the BookDetailActivity intent; setup then takes the activity
        // through its lifecycle to resumed.
        cell(list, title).performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
    }

    /** The host's part: runs the download service the app started, then delivers its results. */
    private static Intent runNextDownload() {
        Intent intent = shadowOf(app()).getNextStartedService();
        // Fails at once if the app queued some other service.
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs the service on the test thread, so its results have been sent to the
        // receiver before this returns.
        Robolectric.buildIntentService(DownloadService.class, intent).create().handleIntent();
        return intent;
    }

    private static void deleteRow(ListView rows, String title) {
        // A long press asks for confirmation; the positive button confirms, and idling lets the
        // removal and list updates finish.
        cell(rows, title).performLongClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Do you want to remove it from Library?", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File downloaded(String name) {
        // Downloads are stored directly in the app's files directory under these names.
        return new File(context().getFilesDir(), name);
    }

    private static CollateralCell cell(ListView list, String title) {
        // Only rows laid out as child views are searched, so a row outside the visible area is not
        // found; the tall screen set on the class gives room for all rows, and header views fail
        // the instanceof check.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof CollateralCell
                    && title.equals(((TextView) child.findViewById(R.id.collateral_title)).getText().toString())) {
                return (CollateralCell) child;
            }
        }
        throw new AssertionError("no row " + title + " in " + shownTexts(list));
    }

    private static TextView button(ListView list, String title) {
        return cell(list, title).findViewById(R.id.price_button);
    }

    private static Collateral item(ListView list, String title) {
        // Searches the adapter's items, including rows not laid out; headers are not Collateral
        // and are skipped.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Collateral && title.equals(((Collateral) item).collateralTitle)) {
                return (Collateral) item;
            }
        }
        throw new AssertionError("no item " + title);
    }
}
