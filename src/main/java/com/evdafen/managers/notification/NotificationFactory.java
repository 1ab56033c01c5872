/*
 * Keeps a registry from notification names to lists of java.util.Observer instances and delivers
 * notifications to them. Observers subscribe under a name. raiseNotification takes the name
 * carried in a NotificationModel and calls update on each observer registered under it, in
 * subscription order. Delivery runs on the calling thread. All state is the single map held by the
 * instance; the shared instance comes from SharedInstance, and a separately constructed instance
 * has its own empty map.
 */
package com.evdafen.managers.notification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

public class NotificationFactory
{

    /**
     * Created on the first SharedInstance call and never reset here.
     */
    static NotificationFactory instance = null;

    /**
     * A list is created on the first subscription to a name and kept after its last observer
     * unsubscribes, so a name once used stays a key.
     */
    HashMap<String, ArrayList<Observer>> ObserversDict;

    //###########################################################################################
    // INITIALIZATION ----------------------------------------------------------
    //###########################################################################################
    public static NotificationFactory SharedInstance()
    {
        if (instance == null)
            instance = new NotificationFactory();

        return instance;
    }


    public NotificationFactory()
    {
        super();
        ObserversDict = new HashMap<String, ArrayList<Observer>>();
    }

    //###########################################################################################
    // PUBLIC METHODS ----------------------------------------------------------
    //###########################################################################################

    // -----------------------------------------------------------------------
    // SUBSCRIBE NOTIFICATION
    // -----------------------------------------------------------------------
    public void subscribeForNotification(Observer observer, String notificationName)
    {
        ArrayList<Observer> observers = null;
        if (ObserversDict.containsKey(notificationName))
        {
            observers = ObserversDict.get(notificationName);
        }
        else
        {
            observers = new ArrayList<Observer>();
            ObserversDict.put(notificationName, observers);
        }
        // Subscribing the same observer twice under one name changes nothing, so each observer is
        // called at most once per raise; the check uses equals.
        if (!observers.contains(observer))
        {
            observers.add(observer);
        }
    }
	
	/**
	 * Unknown names and observers that were never subscribed are ignored without error.
	 */
	public void unsubscribeNotification(Observer observer, String notificationName)
    {
		if (ObserversDict.containsKey(notificationName))
		{
			ArrayList<Observer> observers = ObserversDict.get(notificationName);
			if (observers.contains(observer))
			{
				observers.remove(observer);
			}
		}
    }

    // -----------------------------------------------------------------------
    // RAISE NOTIFICATION
    // -----------------------------------------------------------------------
    public void raiseNotification(Object anObject)
    {
		// The argument must be a NotificationModel, and any other type throws ClassCastException
		// here.
		NotificationModel notObj = (NotificationModel) anObject;
		String notificationName = notObj.notificationName;
		
        // A name nobody subscribed to reaches no one and raises no error.
        if (ObserversDict.containsKey(notificationName))
        {
            ArrayList<Observer> observers = ObserversDict.get(notificationName);
            callOnNextForAllObservers(observers, notObj);
        }
    }


    //###########################################################################################
    // PRIVATE METHODS ----------------------------------------------------------
    //###########################################################################################
    private void callOnNextForAllObservers(ArrayList<Observer> observers, NotificationModel notificationObj)
    {
        // The pass runs over a copy, so an observer that subscribes or unsubscribes during update
        // does not shift the others; one added during update is called from the next raise on.
        ArrayList<Observer> observersToCall = new ArrayList<Observer>(observers);
        for (int i = 0; i < observersToCall.size(); i++)
        {
            Observer observer = observersToCall.get(i);
            // The Observable argument is always null, and observers receive the NotificationModel
            // as the update data object.
            observer.update(null, notificationObj);
        }
    }

}
