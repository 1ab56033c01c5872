package com.ralsavik.filedownloadmanager;

import java.util.Observable;

/**
 * This class is used to implement observer mechanism for Download cycle.
 * 
 *
 */
public class DownloadObserver extends Observable {

	private static DownloadObserver self;

	/**
	 * Default constructor to initialize {@link DownloadObserver} instance.
	 */
	private DownloadObserver() {
		
	}

	/**
	 * Returns share instance of {@link DownloadObserver} object. Does not care about thread - safety.
	 * @return shared instance of {@link DownloadObserver}
	 */
	public static DownloadObserver getSharedInstance() {

		if(self == null) {

			self = new DownloadObserver();
		}

		return self;
	}

	/**
	 * Raise notification to observers. No other object except {@link DownloadReceiver} should make call to this method.
	 * @param data
	 */
	public void raiseNotification(Object data) {

		// notifyObservers does nothing unless setChanged was called just before, and it clears
		// that flag again. So both calls are needed every time.
		this.setChanged();
		this.notifyObservers(data);
	}
}
