/*
 * Stateless helpers for the screens. Purchased collateral ids are stored through
 * SharedPreferenceManager as one comma-separated string: storePurchasedCollateralId appends to it
 * and isCollateralAlreadyPurchased splits it and compares whole ids. All alerts use
 * AlertDialogStyle except getAlertDialog, which takes the theme as an argument and returns the
 * dialog unshown.
 */
package com.evdafen.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.evdafen.R;
import com.evdafen.managers.SharedPreferenceManager;
import com.ralsavik.cmlibrary.network.NetworkConnectionStatusManager;

/**
 * Static helpers shared by the screens: network check, toasts and alerts, keyboard, sizes and the
 * ids of purchased collaterals.
 */
public class AppUtility {

    /**
     * Ids must not contain this character, or one stored id would later read back as two.
     */
    private static final String PURCHASED_IDS_SEPARATOR = ",";

    /**
     * @return true if the device has a network connection
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkConnectionStatusManager.getInstance().haveNetworkConnection(context);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows an alert with an OK button that dismisses it.
     */
    public static void showAlert(Context context, String message, String title) {
        // A null listener still lets the button dismiss the dialog, as AlertDialog buttons do on
        // any click.
        new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Shows the alert for a failed download; OK dismisses it.
     */
    public static void showDownloadingAlert(Context context, String body, String title) {
        showAlert(context, body, title);
    }

    /**
     * Shows an alert with OK and Cancel buttons, each calling its listener.
     */
    public static void showOkCancelAlert(Context context, String title, String message,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .show();
    }

    /**
     * Builds an alert without showing it.
     *
     * @param context          context
     * @param theme            dialog theme
     * @param buttonCount      1 for a single button, 2 for positive and negative buttons
     * @param cancelable       whether back or an outside touch dismisses it
     * @param customView       view shown as the dialog's content, or null
     * @param positiveListener listener of the positive button (two buttons)
     * @param negativeListener listener of the negative button (two buttons)
     * @param singleListener   listener of the single button
     * @param title            title
     * @param message          message
     * @param singleText       text of the single button
     * @param positiveText     text of the positive button
     * @param negativeText     text of the negative button
     * @return the dialog, not shown
     */
    public static AlertDialog getAlertDialog(Context context, int theme, int buttonCount, boolean cancelable, View customView,
                                             DialogInterface.OnClickListener positiveListener,
                                             DialogInterface.OnClickListener negativeListener,
                                             DialogInterface.OnClickListener singleListener,
                                             String title, String message, String singleText,
                                             String positiveText, String negativeText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, theme);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        // The custom view is shown together with the title and message, not in place of them.
        if (customView != null) {
            builder.setView(customView);
        }
        // Any buttonCount other than 1, such as 0 or 3, gives the two-button form, and singleText
        // and singleListener go unused.
        if (buttonCount == 1) {
            builder.setPositiveButton(singleText, singleListener);
        } else {
            builder.setPositiveButton(positiveText, positiveListener);
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    public static boolean validateEmailAddress(String email) {
        // A null email is rejected before matching, so the method returns false rather than
        // throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Opens the url in a browser.
     */
    public static void openUrl(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Starts the activity of the given class, with the bundle under bundleKey when there is one.
     */
    public static void openActivity(Activity activity, Class<?> activityClass, Bundle bundle, String bundleKey) {
        Intent intent = new Intent(activity, activityClass);
        if (bundle != null) {
            // The bundle goes in as one nested extra under bundleKey, so the started activity must
            // read it with getBundleExtra(bundleKey), not from its top-level extras.
            intent.putExtra(bundleKey, bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * @return true for a large or extra large screen
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout and compares them with LARGE, so large and
        // xlarge screens count as tablets and small or normal ones do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int dpToPx(int dp) {
        // Uses the system display density rather than a context's: at density 2.0, 24 dp gives 48
        // px; at 1.5, 15 dp gives 22.5, rounded to 23.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void showSoftKeyBoard(Activity activity, EditText editText) {
        // Focus comes first because the input method shows the keyboard for the focused view.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Hides the keyboard of whichever view has the focus in the activity.
     */
    public static void hideSoftKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the window's decor view supplies the token, so the keyboard
            // can still be hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftKeyboard(Activity activity, EditText editText) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * A password field shows its hint in monospace; this gives it the default font and keeps the
     * text masked.
     */
    public static void setEditTextHintFont(EditText editText) {
        // The default typeface replaces the monospace one, and a new PasswordTransformationMethod
        // is set so the field still masks what is typed.
        editText.setTypeface(Typeface.DEFAULT);
        editText.setTransformationMethod(new PasswordTransformationMethod());
    }

    /**
     * Adds the collateral id to the stored ids of purchased collaterals.
     */
    public static void storePurchasedCollateralId(String collateralId) {
        // Ids that are already stored are skipped, so the list holds no duplicates.
        if (isCollateralAlreadyPurchased(collateralId)) {
            return;
        }
        String ids = SharedPreferenceManager.getSharedInstance().getPurchasedCollateralIds();
        // With nothing stored, the id is saved alone; otherwise it is appended after a comma, so
        // storing 12 and then 15 gives "12,15".
        ids = ids.isEmpty() ? collateralId : ids + PURCHASED_IDS_SEPARATOR + collateralId;
        SharedPreferenceManager.getSharedInstance().savePurchasedCollateralIds(ids);
    }

    public static boolean isCollateralAlreadyPurchased(String collateralId) {
        String ids = SharedPreferenceManager.getSharedInstance().getPurchasedCollateralIds();
        // Whole ids are compared after splitting, so 1 does not match a stored 12, and letter case
        // and spaces must match exactly.
        for (String id : ids.split(PURCHASED_IDS_SEPARATOR)) {
            if (id.equals(collateralId)) {
                return true;
            }
        }
        return false;
    }
}
