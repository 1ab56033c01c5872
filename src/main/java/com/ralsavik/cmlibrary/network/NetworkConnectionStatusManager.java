package com.ralsavik.cmlibrary.network;

import android.content.Context;

public class NetworkConnectionStatusManager {

	private static NetworkConnectionStatusManager instance = null;

	private final NetworkStateReceiver receiver = new NetworkStateReceiver();

	public static NetworkConnectionStatusManager getInstance() {
		if (instance == null) {
			instance = new NetworkConnectionStatusManager();
		}
		return instance;
	}

	private NetworkConnectionStatusManager() {
	}

	/**
	 * The same test the connectivity broadcast uses.
	 */
	public boolean haveNetworkConnection(Context context) {
		return receiver.haveNetworkConnection(context);
	}
}
