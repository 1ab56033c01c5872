/*
 * Logs a line each time TEST_NOTIFICATION is raised, acting as a minimal NotificationObserver. It
 * registers in its constructor, so every instance, whether from SharedInstance or built directly,
 * listens on its own.
 */
package com.evdafen.managers;

import android.util.Log;

import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;

import java.util.Observable;

/**
 * Manager Test Case
 */

public class TestManager implements NotificationObserver {
    /**
     * Set on the first SharedInstance call; direct construction does not set it.
     */
    static TestManager instance;

    /**
     * getting instance of Manager
     * @return instance of TestManager
     */
    public static TestManager SharedInstance() {
        if (instance == null) {
            instance = new TestManager();
        }
        return instance;
    }

    public TestManager() {
        registerNotifications();
    }

    @Override
    public void registerNotifications() {
        NotificationUtility.registerNotification(this, "TEST_NOTIFICATION");
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification(this, "TEST_NOTIFICATION");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Ignores null payloads and every name but TEST_NOTIFICATION.
        if (data == null) return;
        NotificationModel notificationModelObj = (NotificationModel) data;
        switch (notificationModelObj.notificationName) {
            case "TEST_NOTIFICATION":
                Log.i(TestManager.class.getCanonicalName(), "TEST_NOTIFICATION");
                break;
        }
    }
}
