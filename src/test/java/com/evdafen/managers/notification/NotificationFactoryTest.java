/*
 * Checks the name-based publish and subscribe of NotificationUtility and its factory. Observers
 * registered under a name are called in registration order with a NotificationModel carrying the
 * name, request and response. A repeat registration adds no second call. Deregistering stops the
 * calls, even from inside a call. The TestManager's calls are counted through the log lines it
 * writes under its class name.
 */
package com.evdafen.managers.notification;

import static org.junit.Assert.assertEquals;

import com.evdafen.AppTestSupport;
import com.evdafen.managers.TestManager;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NotificationFactoryTest extends AppTestSupport {

    @Test
    public void subscribersOfANameAreCalledInOrderUntilTheyUnsubscribe() {
        List<String> calls = new ArrayList<>();
        Observer first = (observable, data) -> calls.add("first " + describe((NotificationModel) data));
        Observer second = (observable, data) -> calls.add("second " + describe((NotificationModel) data));
        // The manager is obtained before the first raise, and the log count below shows it
        // receives TEST_NOTIFICATION exactly once.
        TestManager manager = TestManager.SharedInstance();
        NotificationUtility.registerNotification(first, "TEST_NOTIFICATION");
        NotificationUtility.registerNotification(second, "TEST_NOTIFICATION");
        // Registering first again under the same name does not add a second call; it stays in its
        // first place.
        NotificationUtility.registerNotification(first, "TEST_NOTIFICATION");
        // An observer under another name is not called for TEST_NOTIFICATION.
        NotificationUtility.registerNotification(second, "OTHER");

        NotificationUtility.raiseNotification(context(), "TEST_NOTIFICATION", "request", "response");
        assertEquals(List.of("first TEST_NOTIFICATION request response", "second TEST_NOTIFICATION request response"), calls);
        assertEquals(1, testManagerLogs());

        calls.clear();
        NotificationUtility.deRegisterNotification(first, "TEST_NOTIFICATION");
        // After its own deregistration the manager writes no new log line, so the count stays at
        // 1.
        manager.deRegisterNotifications();
        NotificationUtility.raiseNotification(context(), "TEST_NOTIFICATION", null, null);
        // Raising a name with no observers calls nothing and does not fail.
        NotificationUtility.raiseNotification(context(), "NOBODY", null, null);
        assertEquals(List.of("second TEST_NOTIFICATION null null"), calls);
        assertEquals(1, testManagerLogs());

        // One that unsubscribes itself while its name is raised leaves the next one its call
        calls.clear();
        Observer once = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                calls.add("once");
                // Removes itself from the list while that list is being dispatched.
                NotificationUtility.deRegisterNotification(this, "ONCE");
            }
        };
        NotificationUtility.registerNotification(once, "ONCE");
        NotificationUtility.registerNotification(second, "ONCE");
        NotificationUtility.raiseNotification(context(), "ONCE", null, null);
        // The observer after the one that removed itself is still called.
        assertEquals(List.of("once", "second ONCE null null"), calls);
    }

    private static String describe(NotificationModel model) {
        return model.notificationName + " " + model.requestObj + " " + model.responseObj;
    }

    private static long testManagerLogs() {
        // Counts the log lines tagged with TestManager's canonical class name whose message is the
        // notification name.
        return ShadowLog.getLogsForTag(TestManager.class.getCanonicalName()).stream()
                .filter(log -> log.msg.equals("TEST_NOTIFICATION")).count();
    }
}
