/*
 * Carries a notification's name, context and request and response objects to observers.
 */
package com.evdafen.managers.notification;

import android.content.Context;

public class NotificationModel
{
    public Context context;
	public String notificationName;
	public Object requestObj, responseObj;
}
