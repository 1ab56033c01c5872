/*
 * Observer contract with added hooks to subscribe and unsubscribe its own notifications.
 */
package com.evdafen.managers.notification;

import java.util.Observer;

public interface NotificationObserver extends Observer
{
	void registerNotifications();

	void deRegisterNotifications();
}
