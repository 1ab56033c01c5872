/*
 * Runs the catalogue's main jobs from a real launch of the home screen under Robolectric: the
 * launch fetch and what it preserves, offline launches, the featured list and banner pager,
 * browsing categories into a series screen, the book detail screen and store prices. Every test
 * starts from launchHome or launch, waits on the main looper for the data to arrive, then reads
 * views by id. The static helpers are shared with the rules test in the same package. They find
 * rows, collect texts through the view tree, switch the reported network state, and take the next
 * started activity off the application's queue.
 */
package com.evdafen.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.evdafen.managers.DataManager;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationFactory;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;
import com.evdafen.models.Series;
import com.evdafen.modules.browse.SubCategoryActivity;
import com.evdafen.modules.featured.BookDetailActivity;
import com.evdafen.modules.featured.FeaturedScreenPagingFragment;
import com.evdafen.modules.featured.HomeActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The catalogue's jobs, each from the app's start against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp") // tall enough for every row of the lists
public class CatalogueTest extends AppTestSupport {

    static final String VERSION = "2024-06-01 09:00:00"; // catalogue.json's version
    /**
     * Prefix of the cover image URIs; a cover's URI is this prefix plus its file name.
     */
    static final String COVERS = "http://digital.magazine-cms.example/CMS/application/uploads/cover/";

    static HomeActivity launchHome() {
        HomeActivity home = launch(HomeActivity.class);
        ListView list = home.findViewById(R.id.featured_listview);
        // The header views always count in getCount, so the list holds at least one featured row
        // only when the count exceeds them.
        idleUntil("the featured items", () -> list.getCount() > list.getHeaderViewsCount());
        return home;
    }

    /** Makes every network report disconnected, or connected again. */
    static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.DetailedState detail = online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // Both WiFi and mobile are replaced. The arguments are the detailed state, the type, a
            // subtype of 0, available, and the state.
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(detail, type, 0, true, state));
        }
    }

    /** The row of a list showing this title. */
    static View row(ListView list, String title) {
        // Only rows that are laid out are children of the list, so an off-screen row is not found;
        // the tall screen in the config keeps every row laid out.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.collateral_title);
            if (text != null && title.contentEquals(text.getText())) {
                return list.getChildAt(i);
            }
        }
        // The failure lists the texts that are shown, so a missing or renamed row is easy to see.
        throw new AssertionError("no row " + title + " in " + shownTexts(list));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Texts of the views with this id under root, shown or not. */
    static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // The root itself is checked before its children, so the texts come in depth-first
        // document order, hidden views included.
        if (root.getId() == id && root instanceof TextView) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    static Intent nextStarted(Class<? extends Activity> type) {
        // Each call takes one intent off the queue, so two calls in a row see two different
        // starts.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume. The idle then runs the work
        // those steps posted to the main looper.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchShowsFourTabsAndFetchesStoresAndShowsTheLatestData() {
        HomeActivity home = launchHome();
        TabHost tabHost = home.findViewById(android.R.id.tabhost);
        // The tab titles are read from all four tab views, so their order is the tab order.
        assertEquals(List.of("Featured", "Browse", "My Account", "Contact Us"), texts(tabHost, R.id.tab_title));
        assertTrue(shownTexts(home.findViewById(R.id.featured_listview)).contains("Coastal Towns: Issue 1"));

        // The new timestamp is kept and the data preserved in SQLite.
        assertFalse(SharedPreferenceManager.getSharedInstance().isTimeStampExpired(VERSION));
        PreserveObjectManager preserved = PreserveObjectManager.getSharedInstance();
        // Waits until all three preserved lists can be read back, since the assertions below read
        // them.
        idleUntil("the preserved data", () -> preserved.getAllAdvertisementFromPreserved(home) != null
                && preserved.getAllCategoriesFromPreserved(home) != null
                && preserved.getAllFeaturedFromPreserved(home) != null);
        assertEquals("History", preserved.getAllCategoriesFromPreserved(home).get(1).categoryName);
        assertEquals("Summer by the Sea", preserved.getAllFeaturedFromPreserved(home).get(0).offerName);
        // Index 1 of the offer's series holds series 21, whose second issue is 212.
        assertEquals("212", preserved.getAllFeaturedFromPreserved(home).get(0).seriesArray.get(1).collaterals.get(1).collateralID);
        assertEquals(2, preserved.getAllAdvertisementFromPreserved(home).size());
    }

    @Test
    public void offlineLaunchShowsThePreservedFeaturedItems() {
        HomeActivity first = launchHome();
        // The first launch must have preserved the featured data before the network goes down.
        idleUntil("the preserved data", () -> PreserveObjectManager.getSharedInstance().getAllFeaturedFromPreserved(first) != null);

        setOnline(false);
        HomeActivity home = launchHome();
        List<String> texts = shownTexts(home.findViewById(R.id.featured_listview));
        assertTrue(texts.toString(), texts.containsAll(List.of("Coastal Towns: Issue 1", "Sea Battles: Issue 2")));
        // The two banners also come from the preserved data.
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog(); // the first launch's loader at most
        // The second, offline launch leaves no dialog showing.
        assertTrue(alert == null || !alert.isShowing());
    }

    @Test
    public void offlineLaunchWithNothingPreservedAlertsAndItsOkRetries() {
        setOnline(false);
        HomeActivity home = launch(HomeActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // With nothing preserved, an offline launch shows the alert.
        assertTrue(alert.isShowing());
        assertEquals("No Internet", shadowOf(alert).getTitle().toString());

        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // still offline: asked again
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each OK while still offline dismisses the current alert and shows a new one.
        assertTrue(again != alert && again.isShowing() && !alert.isShowing());
        // An item deleted from the library before any featured data has come
        NotificationUtility.raiseNotification(home, "COLLATERAL_DELETED_FROM_LIBRARY", new Collateral(), null);

        // The deletion notification raised just above, before any featured data exists, must not
        // stop the retry below from loading the list.
        setOnline(true);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = home.findViewById(R.id.featured_listview);
        idleUntil("the featured items", () -> list.getCount() > list.getHeaderViewsCount());
        // A retry that succeeds leaves no alert showing.
        assertFalse(again.isShowing());
        assertTrue(shownTexts(list).contains("Coastal Towns: Issue 1"));
    }

    @Test
    public void featuredShowsTheOfferItemsAndBannersAndItsButtonsWork() {
        HomeActivity home = launchHome();
        ListView list = home.findViewById(R.id.featured_listview);
        // The offer's series 11, 21 and 22, not series 12; top, middle and bottom row backgrounds.
        assertEquals(List.of("Coastal Towns: Issue 1", "Coastal Towns: Issue 2", "Ancient Ports: Issue 1",
                "Ancient Ports: Issue 2", "Sea Battles: Issue 1", "Sea Battles: Issue 2"), texts(list, R.id.collateral_title));
        // The first row uses the top background, inner rows the middle one and the last row the
        // lower one.
        assertEquals(R.drawable.top_row, background(row(list, "Coastal Towns: Issue 1")));
        assertEquals(R.drawable.middle_row, background(row(list, "Ancient Ports: Issue 2")));
        View last = row(list, "Sea Battles: Issue 2");
        assertEquals(R.drawable.lower_row, background(last));
        // The last row hides its divider.
        assertEquals(View.GONE, last.findViewById(R.id.divider_view).getVisibility());

        // The offer name above the banner pager, which pages on by itself and wraps.
        assertEquals("Summer by the Sea", text(list, R.id.offer_header_textview));
        ViewPager pager = home.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The auto-scroll period is read from a string resource, so the test follows whatever
        // value it holds.
        int period = Integer.parseInt(home.getString(R.string.autoScrollPeriod));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period));
        // One period moves the pager from banner 0 to banner 1.
        assertEquals(1, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(period));
        // With two banners, the next period wraps back to 0.
        assertEquals(0, pager.getCurrentItem());

        // A banner tap opens its collateral's detail.
        banner(home, "211").getView().findViewById(R.id.slider_imageview).performClick();
        // Banner 211 opens the detail of Ancient Ports: Issue 1.
        Collateral shown = nextStarted(BookDetailActivity.class).getParcelableExtra("Collateral");
        assertEquals("Ancient Ports: Issue 1", shown.collateralTitle);

        home.findViewById(R.id.title_layout).findViewById(R.id.action_bar_right_button).performClick();
        // The right action-bar button switches the home screen to the My Account tab.
        assertEquals(HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    static int background(View row) {
        // Reads the resource id the row's background drawable was created from, through the
        // Robolectric shadow.
        return shadowOf(row.findViewById(R.id.secondary_list_item_layout).getBackground()).getCreatedFromResId();
    }

    static FeaturedScreenPagingFragment banner(HomeActivity home, String collateralId) {
        // Only the fragments now held by the home screen's fragment manager are searched.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FeaturedScreenPagingFragment
                    && collateralId.equals(((FeaturedScreenPagingFragment) fragment).advertisement.collateralID)) {
                return (FeaturedScreenPagingFragment) fragment;
            }
        }
        // Fails rather than returning null, so a missing banner shows its collateral id.
        throw new AssertionError("no banner for " + collateralId);
    }

    @Test
    public void browseShowsTheCategoriesAndTheirSeriesAndOpensASeries() throws Exception {
        HomeActivity home = launchHome();
        home.setCurrentTab(HomeActivity.SELECT_BROWSE_FRAGMENT);
        shadowOf(Looper.getMainLooper()).idle();
        View tabBar = home.findViewById(R.id.tab_bar_view);
        // There is one tab per category, in the catalogue's order.
        assertEquals(List.of("Travel", "History"), texts(tabBar, R.id.tab_textview));
        // The <fragment> tag gives the grid its own id.
        RecyclerView grid = home.findViewById(R.id.category_fragment);
        // The grid's first cell is All Items, followed by the selected category's series.
        idleUntil("the grid", () -> grid.getChildCount() == 3);
        assertEquals(List.of("All Items", "Coastal Towns", "Mountain Trails"), texts(grid, R.id.category_textview));

        View historyTab = (View) findWithText(tabBar, R.id.tab_textview, "History").getParent();
        // The click goes to the tab's container, the parent of its label.
        historyTab.performClick();
        idleUntil("the History grid", () -> texts(grid, R.id.category_textview).contains("Sea Battles"));
        assertEquals(List.of("All Items", "Ancient Ports", "Sea Battles"), texts(grid, R.id.category_textview));

        ((View) findWithText(grid, R.id.category_textview, "Ancient Ports").getParent())
                .findViewById(R.id.transparent_view).performClick();
        ActivityController<SubCategoryActivity> seriesScreen = Robolectric.buildActivity(SubCategoryActivity.class,
                nextStarted(SubCategoryActivity.class)).setup();
        SubCategoryActivity series = seriesScreen.get();
        View title = series.findViewById(R.id.title_layout);
        assertEquals("Ancient Ports", text(title, R.id.action_bar_title_textview));
        ListView list = series.findViewById(R.id.featured_listview);
        assertEquals(List.of("Ancient Ports: Issue 1", "Ancient Ports: Issue 2"), texts(list, R.id.collateral_title));
        // The free issue and the store price of 212 show on the series screen.
        assertEquals(List.of("Free", "$2.99"), texts(list, R.id.price_button));

        title.findViewById(R.id.action_bar_right_button).performClick();
        assertTrue(series.isFinishing());
        // The button finishes the series screen and also switches the home screen's tab.
        assertEquals(HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT, ((TabHost) home.findViewById(android.R.id.tabhost)).getCurrentTab());
        seriesScreen.pause().stop().destroy();
        // After destroy, the series screen is no longer a TAB_CHANGED observer.
        assertFalse(tabChangeObservers().contains(series));

        Series empty = new Series();
        empty.seriesName = "Empty";
        empty.collaterals = new ArrayList<>();
        SubCategoryActivity none = open(SubCategoryActivity.class,
                new Intent(home, SubCategoryActivity.class).putExtra("Series", empty));
        // A series with no collaterals shows the empty view instead of the list.
        assertEquals(View.VISIBLE, none.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.featured_listview).getVisibility());
    }

    @SuppressWarnings("unchecked")
    static List<Observer> tabChangeObservers() throws Exception {
        // Reads the private ObserversDict of the NotificationFactory singleton by reflection. It
        // maps a notification name to its observer list, and this returns the list for
        // TAB_CHANGED.
        Field observers = NotificationFactory.class.getDeclaredField("ObserversDict");
        observers.setAccessible(true);
        return ((Map<String, List<Observer>>) observers.get(NotificationFactory.SharedInstance())).get("TAB_CHANGED");
    }

    static TextView findWithText(View root, int id, String text) {
        // The root is tested first, then its children depth-first; the first match wins, and null
        // means no view matched.
        if (root.getId() == id && root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findWithText(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void bookDetailShowsTheIssueAndItsPrice() {
        HomeActivity home = launchHome();
        ListView list = home.findViewById(R.id.featured_listview);
        // Waits for the store price before the tap, so the detail screen gets a collateral that
        // already has its price.
        idleUntil("the store price", () -> "$1.99".equals(text(row(list, "Coastal Towns: Issue 2"), R.id.price_button)));
        row(list, "Coastal Towns: Issue 2").performClick();
        BookDetailActivity detail = open(BookDetailActivity.class, nextStarted(BookDetailActivity.class));
        View shown = detail.getWindow().getDecorView();
        assertEquals("Coastal Towns: Issue 2", text(detail.findViewById(R.id.action_bar_view), R.id.action_bar_title_textview));
        assertEquals("Coastal Towns: Issue 2", text(shown, R.id.collateral_title));
        assertEquals("Lighthouses and ferries", text(shown, R.id.collateral_sub_title));
        assertEquals("The lighthouses of the islands and the ferries that link them.", text(shown, R.id.collateral_description));
        SimpleDraweeView cover = detail.findViewById(R.id.collateral_imageview);
        // The cover URI is read from the Fresco controller's text, which must contain the cover's
        // full URI.
        assertTrue(String.valueOf(cover.getController()).contains("uri=" + COVERS + "coastal-towns-2.png"));
        assertEquals("$1.99", text(shown, R.id.buy_now_textview));

        row(list, "Coastal Towns: Issue 1").performClick();
        BookDetailActivity free = open(BookDetailActivity.class, nextStarted(BookDetailActivity.class));
        // The free issue's detail shows Free.
        assertEquals("Free", text(free.getWindow().getDecorView(), R.id.buy_now_textview));
    }

    @Test
    public void storePricesReachTheCollateralsAndTheRows() {
        List<Object> raised = new ArrayList<>();
        // The observer is registered before the launch so it cannot miss the store's answer.
        NotificationUtility.registerNotification((o, data) -> raised.add(data), "PRICES_FROM_PLAY_STORE_RESPONSE");
        HomeActivity home = launchHome();
        idleUntil("the store prices", () -> !raised.isEmpty());
        DataManager data = DataManager.getInstance();
        assertEquals("$1.99", data.getCollateral("112").collateralPrice);
        assertEquals("$2.99", data.getCollateral("212").collateralPrice);
        assertEquals("$3.99", data.getCollateral("222").collateralPrice);
        // The free issue gets no store price.
        assertNull(data.getCollateral("111").collateralPrice);

        ListView list = home.findViewById(R.id.featured_listview);
        List<String> prices = List.of("Free", "$1.99", "Free", "$2.99", "Free", "$3.99");
        // The rows in featured order: the free first issues show Free and the others show their
        // store prices.
        idleUntil("the rows' prices", () -> prices.equals(texts(list, R.id.price_button)));
    }
}
