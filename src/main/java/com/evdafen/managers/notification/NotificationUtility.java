/*
 * Static helpers that forward to the shared NotificationFactory. raiseNotification wraps the
 * context, name, request and response objects in a new NotificationModel. It then delivers that
 * model to every subscriber on the calling thread before returning.
 */
package com.evdafen.managers.notification;

import android.content.Context;

import java.util.Observer;

public class NotificationUtility
{
    public static void registerNotification(Observer observer, String notification)
    {
        NotificationFactory.SharedInstance().subscribeForNotification(observer, notification);
    }
	
	public static void deRegisterNotification(Observer observer, String notification)
    {
        NotificationFactory.SharedInstance().unsubscribeNotification(observer, notification);
    }

	/**
	 * Either payload may be null; both are passed as given, and observers cast them.
	 */
	public static void raiseNotification (Context c, String notification, Object requestObj, Object responseObj)
	{
		NotificationFactory notificationFactory = NotificationFactory.SharedInstance();
        NotificationModel notObj = new NotificationModel();
        notObj.context = c;
		notObj.notificationName = notification;
		notObj.requestObj = requestObj;
		notObj.responseObj = responseObj;
		
        notificationFactory.raiseNotification(notObj);
    }
}
