/*
 * Drives the Contact Us tab of the home screen under Robolectric. One test fills the feedback
 * form, checks the validation toasts, what reaches the server and when the form clears. The other
 * taps the social buttons and reads the view intents they start. contactUs returns the fragment's
 * root view once, and every later send and read works on that same form.
 */
package com.evdafen.account;

import static com.evdafen.account.AccountTest.click;
import static com.evdafen.account.AccountTest.serverState;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.evdafen.modules.featured.HomeActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest extends AppTestSupport {

    @Test
    public void feedbackIsValidatedSentStoredAndTheFormClearedOnOk() throws Exception {
        View form = contactUs();
        // An empty email gets the same toast as an empty name, and none of these rejected sends
        // may reach the server, as the check of the stored feedback below shows.
        send(form, "Ann", "", "Hello");
        assertEquals("Field shouldn't be empty!", ShadowToast.getTextOfLatestToast());
        // A name of only spaces is rejected as empty, so whitespace does not count as content.
        send(form, "  ", "ann@example.com", "Hello");
        assertEquals("Field shouldn't be empty!", ShadowToast.getTextOfLatestToast());
        // An address with no domain part passes the empty check but fails the email format check.
        send(form, "Ann", "ann@", "Hello");
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        assertTrue(((List<?>) serverState("feedback")).isEmpty());

        // The leading space in the email and the trailing space in the message must be gone from
        // the stored feedback compared below.
        send(form, "Ann", " ann@example.com", "More maps, please. ");
        idleUntil("the Feedback Sent dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Feedback Sent".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        assertEquals(List.of(Map.of("username", "Ann", "email", "ann@example.com", "comment", "More maps, please.")),
                serverState("feedback"));
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        // The form still holds what was sent while the dialog shows; it clears only after OK is
        // pressed.
        assertEquals("Ann", text(form, R.id.name_edittext));
        click(sent.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(sent.isShowing());
        assertEquals("", text(form, R.id.name_edittext) + text(form, R.id.email_edittext) + text(form, R.id.message_edittext));
    }

    @Test
    public void socialButtonsOpenTheirPagesInTheBrowser() {
        View form = contactUs();
        assertEquals("https://facebook.com/ExamplePage", viewed(form, "Facebook"));
        assertEquals("https://twitter.com/example_account", viewed(form, "Twitter"));
        assertEquals("http://www.tabletop.example/", viewed(form, "Website"));
        // getNextStartedActivity takes intents off a queue, so null here means each of the three
        // taps started exactly one activity.
        assertNull(shadowOf((Application) context()).getNextStartedActivity());
    }

    private static View contactUs() {
        HomeActivity home = launch(HomeActivity.class);
        home.setCurrentTab(HomeActivity.SELECT_CONTACT_US_FRAGMENT);
        shadowOf(Looper.getMainLooper()).idle();
        // The idle lets the tab switch's fragment transaction run, so the fragment can be found by
        // its tag and its root view returned.
        return home.getSupportFragmentManager().findFragmentByTag("contact_us_fragment").getView();
    }

    private static void send(View form, String name, String email, String message) {
        ((EditText) form.findViewById(R.id.name_edittext)).setText(name);
        ((EditText) form.findViewById(R.id.email_edittext)).setText(email);
        ((EditText) form.findViewById(R.id.message_edittext)).setText(message);
        click(form, "Send feedback");
    }

    private static String text(View form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the button with this label, takes the activity it started, requires a view action and
     * returns the intent's data URI as a string.
     */
    private static String viewed(View form, String button) {
        click(form, button);
        Intent intent = shadowOf((Application) context()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }
}
