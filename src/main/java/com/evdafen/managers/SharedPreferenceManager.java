/*
 * Wraps one private SharedPreferences file, named after the app name string, behind typed get and
 * set helpers, and listens for app notifications to keep it in step with the session. The
 * singleton registers its listeners when first built, but initiateSharedPreferences must run with
 * a Context before any read or write, since every helper uses the sharedPreferences field. A
 * timestamp notification saves the latest timestamp. A logout notification wipes the saved user,
 * timestamp and purchased ids, deletes DataManager data and preserved objects, then requests a
 * fresh timestamp. Passwords are saved encrypted with AESCrypt and decrypted on read.
 */
package com.evdafen.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdafen.R;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.UserModel;
import com.scottyab.aescrypt.AESCrypt;

import java.util.Observable;

/**
 * Observer for handling shared preferences
 */

public class SharedPreferenceManager implements NotificationObserver {

    /**
     * Single instance made on the first getSharedInstance call; building it registers for
     * notifications.
     */
    private static SharedPreferenceManager instance;
    /**
     * Null until initiateSharedPreferences runs; every read and write goes through it.
     */
    private SharedPreferences sharedPreferences;

    /**
     * This method is responsible for creating instance of SharedPreferenceManager
     *
     * @return instance of SharedPreferenceManager
     */
    public static SharedPreferenceManager getSharedInstance() {
        if (instance == null) {
            instance = new SharedPreferenceManager();
        }
        return instance;
    }

    /**
     * Default constructor
     */
    private SharedPreferenceManager() {
        // Registering here makes the listeners live as soon as the instance exists, even before
        // the preferences file is opened.
        registerNotifications();
    }

    public void initiateSharedPreferences(Context context) {
        // MODE_PRIVATE keeps the file to this app; the file is found by the app name string read
        // from the given Context.
        sharedPreferences = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    /**
     * This method is responsible for saving String data in preferences
     *
     * @param key
     * @param value
     * @return true if data saved else false
     */
    private boolean setStringInPreferences(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, which is what each
        // setter returns.
        return editor.commit();
    }

    /**
     * This method is responsible for saving int data in preferences
     *
     * @param key
     * @param value
     * @return true if data saved else false
     */
    private boolean setIntInPreferences(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return editor.commit();
    }

    /**
     * This method is responsible for saving double data in preferences
     *
     * @param key
     * @param value
     * @return true if data saved else false
     */
    private boolean setDoubleInPreferences(String key, Double value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // SharedPreferences has no double type, so the value is stored as its 64-bit IEEE bit
        // pattern in a long and read back exactly; a null Double cannot be unboxed and throws.
        editor.putLong(key, Double.doubleToLongBits(value));
        return editor.commit();
    }

    /**
     * This method is responsible for saving boolean data in preferences
     *
     * @param key
     * @param value
     * @return true if data saved else false
     */
    private boolean setBooleanInPreferences(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * This method is responsible for retrieving String data from preferences
     *
     * @param key
     * @return String data if found else default value
     */
    private String getStringFromPreferences(String key) {
        // A missing key reads as the empty string, which getPassword and isUserLoggedIn take to
        // mean not saved.
        return sharedPreferences.getString(key, "");
    }

    /**
     * This method is responsible for retrieving int data from preferences
     *
     * @param key
     * @return int data if found else default value
     */
    private int getIntFromPreferences(String key) {
        // -1 stands for a missing int, so a saved -1 cannot be told apart from no value.
        return sharedPreferences.getInt(key, -1);
    }

    private long getLongFromPreferences(String key) {
        return sharedPreferences.getLong(key, -1);
    }

    /**
     * This method is responsible for retrieving double data from preferences
     *
     * @param key
     * @return Double data if found else default value
     */
    private Double getDoubleFromPreferences(String key) {
        // The default is the bit pattern of -1.0, so a missing key reads back as -1.0.
        return Double.longBitsToDouble(sharedPreferences.getLong(key, Double.doubleToLongBits(-1.0f)));
    }

    /**
     * This method is responsible for retrieving Boolean data from preferences
     *
     * @param key
     * @return Boolean data if found else default value
     */
    private boolean getBooleanFromPreferences(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * This method is responsible for deleting data from preferences
     *
     * @param key
     * @return true if deleted else false
     */
    private boolean deleteDataFromPreferences(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        return editor.commit();
    }

    @Override
    public void registerNotifications() {
        // Subscribes this instance under each notification name; deRegisterNotifications must use
        // the same names to undo it.
        NotificationUtility.registerNotification(this, "RES_LOGIN");
        NotificationUtility.registerNotification(this, "LOGOUT_SUCCESS");
        NotificationUtility.registerNotification(this, "RES_GET_LATEST_TIMESTAMP");
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification(this, "RES_LOGIN");
        NotificationUtility.deRegisterNotification(this, "LOGOUT_SUCCESS");
        NotificationUtility.deRegisterNotification(this, "RES_GET_LATEST_TIMESTAMP");
    }

    /**
     * This method is responsible for notification triggered
     *
     * @param observable
     * @param data
     */
    @Override
    public void update(Observable observable, Object data) {
        // The payload must be a NotificationModel; a null payload is ignored, and a name with no
        // case does nothing.
        if (data == null) return;
        NotificationModel notificationModelObj = (NotificationModel) data;
        switch (notificationModelObj.notificationName) {
            case "RES_GET_LATEST_TIMESTAMP":
                this.onGetLatestTimeStamp(notificationModelObj);
                break;
            case "LOGOUT_SUCCESS":
                this.onLogout(notificationModelObj);
                break;
        }
    }

    /**
     * This method is responsible for saving timeStamp in preferences
     *
     * @param notificationModelObj
     */
    private void onGetLatestTimeStamp(NotificationModel notificationModelObj) {
        // The response object is cast to String, so a non-String payload throws
        // ClassCastException; a null one leaves the saved timestamp unchanged.
        String timeStamp = (String) notificationModelObj.responseObj;
        if (timeStamp != null) {
            setStringInPreferences("timeStamp", timeStamp);
        }
    }

    private void onLogout(NotificationModel notificationModelObj) {
        // Delete user details from Preferences
        deleteDataFromPreferences("userName");
        deleteDataFromPreferences("password");
        // Once the timestamp is gone, isTimeStampExpired reports true for any non-empty timestamp
        // until a new one is saved.
        deleteDataFromPreferences("timeStamp");
        deleteDataFromPreferences("purchased_collateral_ids");

        // Delete all stored data
        DataManager.getInstance().deleteAllData();

        // Delete data form PreservedObject Manager.
        PreserveObjectManager.getSharedInstance().clearPreservedObjects(notificationModelObj.context);

        // Sent only after everything is cleared, so a fresh timestamp can be fetched for the
        // emptied store.
        NotificationUtility.raiseNotification(notificationModelObj.context, "REQ_GET_LATEST_TIMESTAMP", null, null);
    }

    /**
     * This method is responsible for saving user details in preferences
     *
     * @param userModel
     */
    public void setUserDataInPreferences(UserModel userModel) {
        setStringInPreferences("userName", userModel.userName);
        try {
            // If encryption throws, the stack trace is printed and the stored password is left as
            // it was, while the user name above is already saved.
            setStringInPreferences("password", AESCrypt.encrypt("AES_PASSWORD_PLACEHOLDER", userModel.password));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getPassword() {
        String encryptedPass = getStringFromPreferences("password");
        // An empty string means no password was saved, reported as null.
        if (encryptedPass.isEmpty()) {
            return null;
        }
        try {
            // Returns null when decryption fails, the same as when nothing is stored.
            return AESCrypt.decrypt("AES_PASSWORD_PLACEHOLDER", encryptedPass);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public UserModel getUserModelFromPreferences() {
        // Builds a UserModel only when a name and a decryptable password are both stored; its
        // password field holds the decrypted text.
        if (isUserLoggedIn()) {
            UserModel user = new UserModel();
            user.userName = getUsername();
            user.password = getPassword();
            return user;
        }
        return null;
    }

    /**
     * This method is responsible for retrieving user name from preferences
     *
     * @return User name if found else ""
     */
    public String getUsername() {
        return getStringFromPreferences("userName");
    }

    /**
     * This method is responsible for checking if user is logged in
     *
     * @return true if logged in else false
     */
    public boolean isUserLoggedIn() {
        // Logged in means a non-empty saved user name and a password that decrypts; a failed
        // decryption counts as logged out.
        return (!getUsername().isEmpty() && getPassword() != null);
    }

    /**
     * This method is responsible for checking if preserved objects are outdated
     *
     * @return true if the saved time stamp differs from the given one or the given one is empty, else false
     */
    public boolean isTimeStampExpired(String currentTimeStamp) {
        String timeStamp = getStringFromPreferences("timeStamp");
        // True when the saved timestamp differs from the given one or the given one is empty; e.g.
        // saved "100" with given "100" gives false, and saved "100" with given "101" gives true.
        return !timeStamp.equals(currentTimeStamp) || currentTimeStamp.equals("") || currentTimeStamp == null;
    }

    /**
     * This method is responsible for saving orientation state in preferences
     *
     * @param orientation orientation state
     */
    public void saveOrientationState(int orientation) {
        setIntInPreferences("orientation_state", orientation);
    }

    /**
     * This method is responsible for retrieving orientation state from preferences
     *
     * @return orientation state, -1 if not found
     */
    public int getOrientationState() {
        return getIntFromPreferences("orientation_state");
    }

    /**
     * This method is responsible for retrieving Purchased CollateralIds
     *
     * @return String of Purchased Collateral if else "" if not found
     */
    public String getPurchasedCollateralIds() {
        return getStringFromPreferences("purchased_collateral_ids");
    }

    /**
     * This method is responsible for saving Purchased CollateralIds
     *
     * @param collateralIds String of Purchased Collateral ids
     */
    public void savePurchasedCollateralIds(String collateralIds) {
        // The ids are kept as one string exactly as given; logout removes this key.
        setStringInPreferences("purchased_collateral_ids", collateralIds);
    }
}
