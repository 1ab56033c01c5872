/*
 * Base class for the app's Robolectric tests, supplying the helpers that drive screens and the
 * cleanup after each test. A test launches an activity and acts on its views. It then calls
 * idleUntil to pump the main looper until an asynchronous result shows up, and asserts on
 * shownTexts. After every test, forgetSingletons drops each listed instance, stopping its Volley
 * queues first, and then resets the server.
 */
package com.evdafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.volley.RequestQueue;
import com.evdafen.stubserver.ContentServer;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * Shared host work for the tests: the stand-in server, running the main looper while the app's
 * background threads work, and forgetting the app's singletons between tests (Robolectric keeps
 * static state for the whole run, while each test gets a new Application and files).
 */
public abstract class AppTestSupport {

    /**
     * Classes whose single instance is dropped after each test. Each is loaded with Class.forName,
     * so a name that no longer resolves makes every test's cleanup throw ClassNotFoundException.
     */
    private static final String[] SINGLETONS = {
            "com.evdafen.managers.notification.NotificationFactory", "com.evdafen.managers.api.APIManager",
            "com.evdafen.managers.DataManager", "com.evdafen.managers.SharedPreferenceManager",
            "com.evdafen.managers.PreserveObjectManager", "com.evdafen.managers.CollateralDownloadManager",
            "com.evdafen.managers.TestManager", "com.evdafen.utility.CustomVolleyRequestQueue",
            "com.ralsavik.cmlibrary.ContentManager", "com.ralsavik.cmlibrary.CacheManager",
            "com.ralsavik.cmlibrary.network.InternetAvailableObserver",
            "com.ralsavik.cmlibrary.network.InternetNotAvailableObserver",
            "com.ralsavik.database_manager.DatabaseManager", "com.ralsavik.database_manager.UpgradeDetectedObserver",
            "com.ralsavik.filedownloadmanager.DownloadObserver",
            "com.ralsavik.android.trivialdrivesample.LHTInAppPurchase",
            "com.ralsavik.inapppurcahse.events.BillingServiceInitialSetupCompleteObserver",
            "com.ralsavik.inapppurcahse.events.CollateralPurchaseFinishedObserver",
            "com.ralsavik.inapppurcahse.events.ProductDetailsObserver",
            "com.ralsavik.inapppurcahse.events.PurchaseFailedObserver",
            "com.ralsavik.inapppurcahse.events.PurchaseSuccessfulObserver",
            "com.ralsavik.inapppurcahse.events.RestorePurchasesObserver",
            "com.ralsavik.inapppurcahse.events.SeriesPurchaseFinishedObserver"};

    /**
     * Started once per test class in startServer, and reset rather than recreated after each test.
     */
    protected static ContentServer server;

    @BeforeClass
    public static void startServer() {
        server = ContentServer.startShared();
    }

    @After
    public void forgetSingletons() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                // Only a static, non-final field typed as its own class counts as the instance
                // holder. Final statics and fields of other types are left alone.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && field.getType() == type) {
                    field.setAccessible(true);
                    // Queues are stopped before the reference is dropped, because nothing could
                    // reach them afterwards and their threads would keep running into later tests.
                    stopQueues(field.get(null));
                    field.set(null, null);
                }
            }
        }
        // Reached only when every listed class loads. A ClassNotFoundException above skips the
        // server reset.
        server.reset();
    }

    private static void stopQueues(Object singleton) throws IllegalAccessException {
        if (singleton == null) {
            return;
        }
        // Only fields declared on the singleton's own class are searched, not inherited ones. Any
        // field whose type is RequestQueue or a subclass of it is stopped.
        for (Field field : singleton.getClass().getDeclaredFields()) {
            if (RequestQueue.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                RequestQueue queue = (RequestQueue) field.get(singleton);
                if (queue != null) {
                    queue.stop();
                }
            }
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The activity class the manifest names for MAIN/LAUNCHER. */
    public static Class<? extends Activity> launcherActivity() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        List<ResolveInfo> found = context().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match. If the manifest names no launcher activity, get(0) throws
        // IndexOutOfBoundsException.
        return Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
    }

    /**
     * Creates, starts and resumes the activity. A real TabHost selects its first tab when that
     * tab is added; Robolectric's TabHost does not, so that part of the host is done here.
     */
    public static <T extends Activity> T launch(Class<T> type) {
        // setup() drives create, start, post-create and resume, then makes the window visible, so
        // views are laid out and isShown answers true.
        T activity = Robolectric.buildActivity(type).setup().get();
        TabHost tabHost = activity.findViewById(android.R.id.tabhost);
        if (tabHost != null) {
            tabHost.setCurrentTab(0);
        }
        // Runs whatever the tab switch and resume posted to the main looper before the caller
        // inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds, while other threads do their work. */
    public static void idleUntil(String what, BooleanSupplier condition) {
        // Twenty seconds of wall-clock time. Polling every 20 ms gives roughly a thousand tries
        // before fail throws an AssertionError.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Idling first delivers results that background threads posted to the main thread. A
            // condition that already holds after one pass returns without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The sleep gives worker threads time to finish, and an interrupt becomes a test
                // failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts of every shown TextView (and Button) under the view, in layout order. */
    public static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden or detached, so whole hidden
        // subtrees are skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out, and a parent's text comes before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
