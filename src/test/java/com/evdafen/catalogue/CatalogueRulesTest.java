/*
 * Pins down two rules of the catalogue. The first is when getLatestData is read from the cache
 * rather than the network. The second is which of Loading…, a price, Free, Download or Read the
 * price button shows. The cache tests edit the stored answer in the SQLite cache table, so the
 * screen can show only where its data came from. The button test builds collaterals by hand, then
 * changes the price, the purchase record, the file on disk and the preserved library one step at a
 * time. assertButtons requires the detail screen and a list row to agree at each step.
 */
package com.evdafen.catalogue;

import static com.evdafen.catalogue.CatalogueTest.launchHome;
import static com.evdafen.catalogue.CatalogueTest.setOnline;
import static com.evdafen.catalogue.CatalogueTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;
import com.evdafen.models.Series;
import com.evdafen.modules.featured.BookDetailActivity;
import com.evdafen.modules.featured.CollateralListAdapter;
import com.evdafen.modules.featured.HomeActivity;
import com.evdafen.utility.AppUtility;
import com.ralsavik.cmlibrary.CacheManager;
import com.ralsavik.database_manager.DatabaseManager;
import com.ralsavik.utility.Utility;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the catalogue's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest extends AppTestSupport {

    /** The cached getLatestData answer: its key (as ContentManager made it) and its text. */
    private static String[] cachedLatestData() {
        // The key is matched on its path only, and exactly one cached answer may exist. The value
        // column holds the answer's bytes, decoded as UTF-8. The try block closes the cursor.
        try (Cursor cursor = DatabaseManager.getSharedInstance(context(), "lhtdatabase").getDataForRawQuery(
                "SELECT key, value FROM cm_cache WHERE key LIKE ?", new String[] {"%/getLatestData%"})) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return new String[] {cursor.getString(0), new String(cursor.getBlob(1), StandardCharsets.UTF_8)};
        }
    }

    /** Puts another offer name into the cached getLatestData answer. */
    private static void renameCachedOffer(String name) {
        String[] cached = cachedLatestData();
        // Writes the edited text back under the same key, so a later cache read of getLatestData
        // shows the new name while the server still sends the old one.
        CacheManager.getSharedInstance(context()).setData(cached[0],
                cached[1].replace("Summer by the Sea", name).getBytes(StandardCharsets.UTF_8), 0);
    }

    private static String offerShown(HomeActivity home) {
        return text(home.findViewById(R.id.featured_listview), R.id.offer_header_textview);
    }

    @Test
    public void unchangedTimestampReadsTheCacheFirstAndANewOneTheNetworkFirst() {
        launchHome();
        // The first launch filled the cache and stored the server's timestamp.
        renameCachedOffer("Cached offer");

        // The server's timestamp is the stored one: getLatestData comes from the cache.
        HomeActivity again = launchHome();
        // Only the cache can supply this name, since the server still answers with the original
        // offer.
        idleUntil("the cached offer", () -> "Cached offer".equals(offerShown(again)));

        // A stored timestamp that differs has expired: getLatestData comes from the server, and
        // refreshes the cache.
        context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE)
                .edit().putString("timeStamp", "2024-01-01 00:00:00").commit();
        HomeActivity expired = launchHome();
        idleUntil("the server's offer", () -> "Summer by the Sea".equals(offerShown(expired)));
        // The network answer also replaced the cached copy, so the old name is back in the cache.
        assertTrue(cachedLatestData()[1].contains("Summer by the Sea"));

        // Network first falls back to the cache when there is no network, after its alert.
        renameCachedOffer("Offline offer");
        setOnline(false);
        // Raising REQ_GET_LATEST_DATA on the open screen asks for the latest data again, now with
        // both networks down.
        NotificationUtility.raiseNotification(expired, "REQ_GET_LATEST_DATA", null, null);
        idleUntil("the cached offer", () -> "Offline offer".equals(offerShown(expired)));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void priceButtonShowsLoadingPriceFreeDownloadOrRead() throws Exception {
        Collateral paid = collateral("112", "com.evdafen.issue.paid1", null);
        assertButtons("Loading…", paid); // the store has not answered yet
        paid.collateralPrice = "$1.99";
        assertButtons("$1.99", paid);
        // The product id "free" shows Free even though no price is set.
        assertButtons("Free", collateral("111", "free", null));
        // An item whose price holds this marker is also shown as Free.
        assertButtons("Free", collateral("113", "com.evdafen.issue.gone", "NotExistInPlayStore"));

        Collateral owned = collateral("212", "com.evdafen.issue.paid2", "$2.99");
        AppUtility.storePurchasedCollateralId("212");
        // A stored purchase outranks the price that is still set.
        assertButtons("Download", owned);

        // Read needs the file on disk and the issue in the preserved library.
        Collateral onDisk = collateral("222", "com.evdafen.issue.paid3", "$3.99");
        // The path is the app's destination folder, then the collateral id and an underscore, then
        // the PDF name, e.g. 222_issue-222.pdf.
        File file = new File(Utility.getDestinationFilePath(context()) + "222_" + onDisk.collateralPdfUrl);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        // A file on disk alone is not enough; the price still shows.
        assertButtons("$3.99", onDisk);
        Series series = new Series();
        series.seriesId = "22";
        // The series id 22 matches the collateral's series_id, the first two characters of 222.
        PreserveObjectManager.getSharedInstance().addCollateralToPreserveObject(context(), onDisk, series);
        assertButtons("Read", onDisk);
    }

    private static Collateral collateral(String id, String sku, String price) {
        Collateral collateral = new Collateral();
        collateral.collateralID = id;
        // The series id is the first two characters of the id: "112" gives series "11" and the PDF
        // name "issue-112.pdf".
        collateral.series_id = id.substring(0, 2);
        collateral.collateralTitle = "Issue " + id;
        collateral.collateralPdfUrl = "issue-" + id + ".pdf";
        collateral.playStoreProductId = sku;
        collateral.collateralPrice = price;
        return collateral;
    }

    /** The detail screen's price button and a list row's show the same state. */
    private static void assertButtons(String expected, Collateral collateral) {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                new Intent(context(), BookDetailActivity.class).putExtra("Collateral", collateral)).setup().get();
        // The collateral travels as an intent extra, the way the app opens the detail screen.
        assertEquals(expected, text(detail.getWindow().getDecorView(), R.id.buy_now_textview));
        CollateralListAdapter adapter = new CollateralListAdapter(detail, new ArrayList<>(List.of(collateral)), false, false);
        // With no view to recycle, getView inflates a fresh row for position 0.
        assertEquals(expected, text(adapter.getView(0, null, new ListView(detail)), R.id.price_button));
    }
}
