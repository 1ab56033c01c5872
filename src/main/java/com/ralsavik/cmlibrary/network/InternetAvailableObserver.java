/*
 * A single process-wide Observable, created on first request, that announces the
 * internet-available event; raiseNotification marks it changed and notifies registered observers.
 */
package com.ralsavik.cmlibrary.network;

import java.util.Observable;

public class InternetAvailableObserver extends Observable {
	private static InternetAvailableObserver instance = null;

	public static InternetAvailableObserver getSharedInstance() {
		if (instance == null) {
			instance = new InternetAvailableObserver();
		}
		return instance;
	}

	public void raiseNotification(Object data) {
		setChanged();
		notifyObservers(data);
	}
}
