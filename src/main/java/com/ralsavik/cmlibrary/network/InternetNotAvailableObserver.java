/*
 * Same pattern for the internet-lost event: one lazily created shared Observable whose
 * raiseNotification calls setChanged first, because Observable skips notification while unchanged.
 */
package com.ralsavik.cmlibrary.network;

import java.util.Observable;

public class InternetNotAvailableObserver extends Observable {

	private static InternetNotAvailableObserver instance = null;

	public static InternetNotAvailableObserver getSharedInstance() {
		if (instance == null) {
			instance = new InternetNotAvailableObserver();
		}
		return instance;
	}

	public void raiseNotification(Object data) {
		setChanged();
		notifyObservers(data);
	}
}
