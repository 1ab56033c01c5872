/*
 * Drives the account screens end to end against the test server: login, account creation, password
 * reset, silent re-authentication, the My Account Cloud and Library tabs, and logout. Tests click
 * the view that shows a label and assert on toasts, dialogs and shownTexts lists. They wait with
 * idleUntil wherever a request reaches the server. Requests without a screen are sent as the app
 * sends them: a REQ_ notification is raised and the matching RES_ answer is collected with listen.
 * signIn and download write state directly, without a server round trip.
 */
package com.evdafen.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.evdafen.managers.DataManager;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;
import com.evdafen.models.LatestDataModel;
import com.evdafen.models.Series;
import com.evdafen.models.UserModel;
import com.evdafen.models.UserTransaction;
import com.evdafen.modules.browse.SubCategoryActivity;
import com.evdafen.modules.featured.HomeActivity;
import com.evdafen.modules.login.CreateAccountActivity;
import com.evdafen.modules.login.ForgotPasswordActivity;
import com.evdafen.modules.login.LoginActivity;
import com.evdafen.modules.myaccount.MyAccountFragment;
import com.evdafen.utility.AppUtility;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

    @Test
    public void loginStoresTheEncryptedUserShowsLogoutAndLoadsTheCloud() {
        buy("111", null); // bought on this device before signing in
        HomeActivity home = launch(HomeActivity.class);
        View account = myAccount(home);
        click(account, "Login");
        LoginActivity login = next(LoginActivity.class);

        // Empty fields are caught on the device, so the toast is there as soon as the click's
        // looper work has run, with no wait.
        click(login, "Login");
        assertEquals("All Fields are mandatory!", ShadowToast.getTextOfLatestToast());
        type(login, R.id.user_name_edittext, "demo");
        // A password made only of spaces counts as empty too.
        type(login, R.id.password_edittext, "  ");
        click(login, "Login");
        assertEquals("All Fields are mandatory!", ShadowToast.getTextOfLatestToast());

        type(login, R.id.password_edittext, "wrong");
        click(login, "Login");
        // A wrong password goes to the server and the refusal arrives later. The test waits for
        // its toast, then checks that the screen stayed open.
        idleUntil("the refusal", () -> "Invalid username and password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(SharedPreferenceManager.getSharedInstance().isUserLoggedIn());

        type(login, R.id.password_edittext, "demo1234");
        click(login, "Login");
        idleUntil("the login screen to close", login::isFinishing);
        assertEquals("demo", SharedPreferenceManager.getSharedInstance().getUsername());
        assertEquals("demo1234", SharedPreferenceManager.getSharedInstance().getPassword());
        // The raw preference differs from the password while getPassword still returns it. So the
        // value is kept in an encoded form and decoded on read.
        String stored = prefs().getString("password", "");
        assertFalse(stored.isEmpty());
        assertNotEquals("demo1234", stored);
        assertTrue(shownTexts(account).contains("Logout"));
        idleUntil("the cloud list", () -> shownTexts(account).contains("Coastal Towns (1)"));
        // Tab labels come first, then the Logout button, then the rows. The one item bought on the
        // device before sign-in is the only cloud entry.
        assertEquals(List.of("Cloud", "Library", "Logout", "All Items (1)", "Coastal Towns (1)"), shownTexts(account));
    }

    @Test
    public void createAccountValidatesThenCreatesStoresAndClosesBothScreens() throws Exception {
        HomeActivity home = launch(HomeActivity.class);
        View account = myAccount(home);
        click(account, "Login");
        LoginActivity login = next(LoginActivity.class);
        click(login, "New user? Create an account");
        CreateAccountActivity create = next(CreateAccountActivity.class);
        // The licence text is shown first, and the form stays hidden until Accept is pressed.
        TextView licence = create.findViewById(R.id.privacy_policy_description);
        assertTrue(licence.isShown());
        assertTrue(licence.getText().toString().startsWith("IMPORTANT! PLEASE READ CAREFULLY."));
        assertFalse(create.findViewById(R.id.create_account_root_layout).isShown());

        click(create, "Accept");
        assertTrue(create.findViewById(R.id.create_account_root_layout).isShown());
        assertFalse(licence.isShown());
        // Checks run in this order: empty field, email format, then an exact password match. So a
        // trailing space in the confirmation fails.
        click(create, "Create account");
        assertEquals("Field shouldn't be empty!", ShadowToast.getTextOfLatestToast());
        fill(create, "reader", "reader@example", "secret1", "secret1");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        fill(create, "reader", "reader@example.com", "secret1", "secret1 ");
        assertEquals("Password and confirm password should be same", ShadowToast.getTextOfLatestToast());

        // An address the server already holds passes the local checks. The refusal comes back
        // asynchronously and leaves both the create and login screens open.
        fill(create, "reader", "demo@example.com", "secret1", "secret1");
        idleUntil("the server's refusal", () -> "Email Already exists.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(create.isFinishing());
        assertFalse(login.isFinishing());

        fill(create, "reader", "reader@example.com", "secret1", "secret1");
        // Success closes the create screen and the login screen beneath it.
        idleUntil("both screens to close", () -> create.isFinishing() && login.isFinishing());
        assertEquals("Account created successfully.", ShadowToast.getTextOfLatestToast());
        // Reads the server's private users map by reflection to confirm the account exists there.
        assertTrue(((Map<?, ?>) serverState("users")).containsKey("reader"));
        assertEquals("reader", SharedPreferenceManager.getSharedInstance().getUsername());
        assertEquals("secret1", SharedPreferenceManager.getSharedInstance().getPassword());
        // A new account has bought nothing, so the cloud shows the empty-list text.
        idleUntil("the signed-in, empty cloud", () -> shownTexts(account).equals(List.of("Cloud", "Library", "Logout", "No Items Exists.")));
    }

    @Test
    public void forgotPasswordValidatesAndShowsTheServersAnswer() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, "Forgot password?");
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);

        click(forgot, "Submit");
        assertEquals("Field shouldn't be empty!", ShadowToast.getTextOfLatestToast());
        // A string that is not an email address fails locally, with no request sent.
        type(forgot, R.id.email_edittext, "demo.example.com");
        click(forgot, "Submit");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());

        type(forgot, R.id.email_edittext, "nobody@example.com");
        click(forgot, "Submit");
        // An unknown address is refused by the server, and the screen stays open.
        idleUntil("the unknown user", () -> "User do not exists".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(forgot.isFinishing());

        // The surrounding spaces are trimmed. The request succeeds, and the success toast shows
        // the address without them.
        type(forgot, R.id.email_edittext, " demo@example.com ");
        click(forgot, "Submit");
        idleUntil("the screen to close", forgot::isFinishing);
        assertEquals("Password reset instructions have been sent to demo@example.com.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reAuthenticateAnswersWithTheServersVerdictForTheStoredUser() {
        signIn("demo", "demo1234");
        List<NotificationModel> answers = listen("RES_AUTHENTICATE_USER");
        UserModel stored = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
        // The request carries the stored user. The answer echoes that same request object
        // alongside the server's UserModel.
        NotificationUtility.raiseNotification(context(), "REQ_AUTHENTICATE_USER", stored, null);
        idleUntil("the answer", () -> answers.size() == 1);
        assertEquals(stored, answers.get(0).requestObj);
        assertEquals(1, ((UserModel) answers.get(0).responseObj).success);
        assertEquals("Login successful.", ((UserModel) answers.get(0).responseObj).message);

        // Changing only the password on the request is enough for the server to refuse it.
        stored.password = "changed";
        NotificationUtility.raiseNotification(context(), "REQ_AUTHENTICATE_USER", stored, null);
        idleUntil("the second answer", () -> answers.size() == 2);
        assertEquals(0, ((UserModel) answers.get(1).responseObj).success);
        assertEquals("Invalid username and password", ((UserModel) answers.get(1).responseObj).message);
    }

    @Test
    public void myAccountSignedOutSelectsTheLibraryAndAsksToSignInOnTheCloud() {
        View account = myAccount(launch(HomeActivity.class));
        // Signed out, My Account opens on the empty Library tab. The Cloud tab shows the sign-in
        // prompt instead of a list.
        assertTrue(account.findViewWithTag(MyAccountFragment.LIBRARY_TAB).isSelected());
        assertEquals(List.of("Cloud", "Library", "Login", "No Items Exists."), shownTexts(account));
        click(account, "Cloud");
        assertEquals(List.of("Cloud", "Library", "Login", signInText()), shownTexts(account));
    }

    @Test
    public void myAccountListsTheCloudAndTheLibraryAndOpensTheirSeries() {
        signIn("demo", "demo1234");
        // Two purchases in two series, plus two downloaded issues of a third series, so the Cloud
        // and Library lists differ.
        buy("111", "demo");
        buy("221", "demo");
        download("12", "Mountain Trails", "121", "122");
        View account = signedInAccount("All Items (2)");
        // Signed in, the Cloud tab is selected first. Its rows group items by series, with a
        // per-series count, after All Items.
        assertTrue(account.findViewWithTag(MyAccountFragment.CLOUD_TAB).isSelected());
        assertEquals(List.of("Cloud", "Library", "Logout", "All Items (2)", "Coastal Towns (1)", "Sea Battles (1)"), shownTexts(account));
        // A cloud row opens SubCategoryActivity with that series' purchased items, flagged for the
        // cloud and not for deletion.
        Intent cloudRow = openRow(account, "Sea Battles (1)");
        assertEquals("221", ((Series) cloudRow.getParcelableExtra("Series")).collaterals.get(0).collateralID);
        assertTrue(cloudRow.getBooleanExtra("isForCloudTab", false));
        assertFalse(cloudRow.getBooleanExtra("isForDelete", true));

        click(account, "Library");
        assertEquals(List.of("Cloud", "Library", "Logout", "All Items (2)", "Mountain Trails (2)"), shownTexts(account));
        // A Cloud answer that arrives after switching to Library must leave the Library list
        // unchanged.
        List<NotificationModel> late = listen("RES_GET_PURCHASES_DATA_FOR_USER"); // a Cloud answer coming after the switch
        NotificationUtility.raiseNotification(context(), "REQ_GET_PURCHASES_DATA_FOR_USER",
                SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences(), null);
        idleUntil("the late cloud answer", () -> !late.isEmpty());
        assertEquals(List.of("Cloud", "Library", "Logout", "All Items (2)", "Mountain Trails (2)"), shownTexts(account));
        // The library's All Items row carries every downloaded issue and is flagged for deletion,
        // not for the cloud.
        Intent libraryRow = openRow(account, "All Items (2)");
        assertEquals(2, ((Series) libraryRow.getParcelableExtra("Series")).collaterals.size());
        assertFalse(libraryRow.getBooleanExtra("isForCloudTab", true));
        assertTrue(libraryRow.getBooleanExtra("isForDelete", false));
    }

    @Test
    public void logoutAsksThenClearsTheUserAndItsDataAndFetchesTheLatestDataAgain() {
        signIn("demo", "demo1234");
        buy("111", "demo");
        download("12", "Mountain Trails", "121");
        View account = signedInAccount("All Items (1)");
        DataManager data = DataManager.getInstance();
        PreserveObjectManager preserved = PreserveObjectManager.getSharedInstance();
        // The catalogue is preserved asynchronously. Waiting for it makes the later check that
        // logout clears it meaningful.
        idleUntil("the preserved catalogue", () -> preserved.getAllCategoriesFromPreserved(context()) != null);
        // Records a purchased collateral id, one more piece of user state present when logout
        // runs.
        AppUtility.storePurchasedCollateralId("111");
        // Kept so the test can show later that logout fetches a new latest-data model rather than
        // keeping this one.
        LatestDataModel before = data.getLatestDataModel();

        // With both network types down, Logout only shows a No Network dialog. Its positive button
        // just closes it, and the user stays signed in.
        setConnected(false);
        click(account, "Logout");
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network", shadowOf(offline).getTitle().toString());
        click(offline.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(offline.isShowing());
        assertTrue(SharedPreferenceManager.getSharedInstance().isUserLoggedIn());
        setConnected(true);

        click(account, "Logout");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Logout", shadowOf(confirm).getTitle().toString());
        // The negative button of the confirmation cancels the logout.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(SharedPreferenceManager.getSharedInstance().isUserLoggedIn());

        List<String> atLogout = new ArrayList<>();
        // At the moment LOGOUT_SUCCESS is raised, the observer records as text the preference
        // keys, the latest data, the cloud series, and the preserved series and categories.
        NotificationUtility.registerNotification((o, arg) -> atLogout.add(List.of(prefs().getAll().keySet(),
                String.valueOf(data.getLatestDataModel()), String.valueOf(data.getSeriesFromCloud()),
                String.valueOf(preserved.getAllSeriesFromPreserveObject(context())),
                String.valueOf(preserved.getAllCategoriesFromPreserved(context()))).toString()), "LOGOUT_SUCCESS");
        // Logs out from the Library tab, which lists the downloaded issue.
        click(account, "Library");
        assertEquals(List.of("Cloud", "Library", "Logout", "All Items (1)", "Mountain Trails (1)"), shownTexts(account));
        click(account, "Logout");
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        // Raised exactly once, with no preference keys left and all four data sources null at that
        // moment.
        assertEquals(List.of("[[], null, null, null, null]"), atLogout);
        // The screen returns to the signed-out layout: the Library tab is empty and the Cloud tab
        // asks the user to sign in.
        assertEquals(List.of("Cloud", "Library", "Login", "No Items Exists."), shownTexts(account));
        click(account, "Cloud");
        assertEquals(List.of("Cloud", "Library", "Login", signInText()), shownTexts(account));
        // Logout starts a fresh latest-data fetch. It is complete once the model is back and the
        // timeStamp preference is set again.
        idleUntil("the latest data again", () -> data.getLatestDataModel() != null && !prefs().getString("timeStamp", "").isEmpty());
        assertNotEquals(before, data.getLatestDataModel());
        assertNull(data.getSeriesFromCloud());
        assertFalse(SharedPreferenceManager.getSharedInstance().isUserLoggedIn());
    }

    // ----- helpers

    static SharedPreferences prefs() {
        // The app's preferences file is named after its app_name string.
        return context().getSharedPreferences(context().getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    static String signInText() {
        return context().getString(R.string.please_login_to_sync_files_with_your_fow_digital_cloud);
    }

    /**
     * Writes the user straight into preferences, signing in without a server request.
     */
    static void signIn(String name, String password) {
        UserModel user = new UserModel();
        user.userName = name;
        user.password = password;
        SharedPreferenceManager.getSharedInstance().setUserDataInPreferences(user);
    }

    /** Records the item on the server for the user (null: for this device) through the app's own request. */
    static void buy(String collateralId, String user) {
        UserTransaction transaction = new UserTransaction();
        transaction.username = user;
        // Named users get the password used throughout these tests, while a device purchase sends
        // no credentials.
        transaction.password = user == null ? null : "demo1234";
        transaction.purchaseItemID = collateralId;
        transaction.purchaseType = "collateral";
        transaction.numberOfIssuesBought = 1;
        transaction.issueNumber = "1";
        transaction.transactionData = "";
        // The listener is registered before the request is raised, so the answer cannot be missed.
        List<NotificationModel> answers = listen("RES_ADD_TRANSACTION_DATA");
        NotificationUtility.raiseNotification(context(), "REQ_ADD_TRANSACTION_DATA", transaction, null);
        // Waits only for an answer to arrive; whether the server accepted the transaction is not
        // checked.
        idleUntil("the transaction", () -> !answers.isEmpty());
    }

    /** Puts the series' issues in the library, as a finished download does. */
    static void download(String seriesId, String seriesName, String... collateralIds) {
        Series series = new Series();
        series.seriesId = seriesId;
        series.seriesName = seriesName;
        for (String id : collateralIds) {
            Collateral collateral = new Collateral();
            collateral.collateralID = id;
            collateral.series_id = seriesId;
            // Each issue is added on its own with the same Series, which the library then shows as
            // one series row.
            PreserveObjectManager.getSharedInstance().addCollateralToPreserveObject(context(), collateral, series);
        }
    }

    static void setConnected(boolean connected) {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi and mobile get the same state, so the app sees it whichever type it checks.
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
                    connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    static List<NotificationModel> listen(String name) {
        List<NotificationModel> received = new ArrayList<>();
        // Every notification of that name is appended as it arrives, and idleUntil polls the list.
        // The observer is never removed here.
        Observer observer = (o, arg) -> received.add((NotificationModel) arg);
        NotificationUtility.registerNotification(observer, name);
        return received;
    }

    static Object serverState(String field) throws Exception {
        // getDeclaredField looks only at the server's own class, so the field must be declared
        // there, not inherited.
        Field f = server.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return f.get(server);
    }

    /**
     * My Account of a signed-in user. The home screen asks for the cloud once the latest data is in, and the
     * tab asks again when first shown; each is let finish first (a like request still running is dropped).
     */
    static View signedInAccount(String shownText) {
        // Listening starts before launch, so the home screen's own cloud request counts as the
        // first answer.
        List<NotificationModel> answers = listen("RES_GET_PURCHASES_DATA_FOR_USER");
        HomeActivity home = launch(HomeActivity.class);
        idleUntil("the home screen's cloud", () -> DataManager.getInstance().getLatestDataModel() != null && answers.size() == 1);
        View account = myAccount(home);
        // The second answer comes from the tab's own request when it is first shown.
        idleUntil("the cloud list", () -> answers.size() == 2 && shownTexts(account).contains(shownText));
        return account;
    }

    static View myAccount(HomeActivity home) {
        // Idling lets the tab switch's fragment transaction commit before the fragment is looked
        // up by tag.
        home.setCurrentTab(HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT);
        shadowOf(Looper.getMainLooper()).idle();
        MyAccountFragment fragment = (MyAccountFragment) home.getSupportFragmentManager().findFragmentByTag("my_account_fragment");
        return fragment.getView();
    }

    static Intent openRow(View account, String text) {
        click(account, text);
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees each
        // started activity once.
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(SubCategoryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the activity is built here from that
        // intent. The earlier activity stays alive beneath it.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * All four fields are overwritten on each call, so one call fully replaces the previous
     * attempt.
     */
    static void fill(CreateAccountActivity create, String name, String email, String password, String confirm) {
        type(create, R.id.user_name_edittext, name);
        type(create, R.id.email_edittext, email);
        type(create, R.id.password_edittext, password);
        type(create, R.id.confirm_password_edittext, confirm);
        click(create, "Create account");
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, String text) {
        // Searching the decor view covers the whole window, not only the content view.
        click(activity.getWindow().getDecorView(), text);
    }

    static void click(View root, String text) {
        View view = find(root, text);
        // On a miss, the failure message lists what is shown, to reveal what the screen held
        // instead.
        assertNotNull("no " + text + " in " + shownTexts(root), view);
        click(view);
    }

    static void click(View view) {
        // performClick is true only if a click listener ran, and idling then runs the work that
        // listener posted.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shown view with this text, or for a list row its clickable row view. */
    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // A label that is not itself clickable stands for its parent, one level up, as inside
            // a list row. The first match in depth-first order wins.
            return view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
