/*
 * Receives broadcast intents and, each time, checks whether any wifi, mobile or WiMAX network is
 * connected; it then raises exactly one of the two shared observables with null data, the
 * available one on a connection and the not-available one otherwise.
 */
package com.ralsavik.cmlibrary.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (haveNetworkConnection(context)) {
			InternetAvailableObserver.getSharedInstance().raiseNotification(null);
		} else {
			InternetNotAvailableObserver.getSharedInstance().raiseNotification(null);
		}
	}

	public boolean haveNetworkConnection(Context ctx) {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;
		boolean haveConnectedWimax = false;

		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		// A single connected network of the three types suffices; e.g. wifi disconnected and
		// mobile connected yields true, while connected networks of other types count for nothing.
		for (NetworkInfo ni : netInfo) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				if (ni.isConnected()) {
					haveConnectedWifi = true;
				}
			}
			if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				if (ni.isConnected()) {
					haveConnectedMobile = true;
				}
			}
			if (ni.getType() == ConnectivityManager.TYPE_WIMAX) {
				if (ni.isConnected()) {
					haveConnectedWimax = true;
				}
			}
		}
		return haveConnectedWifi || haveConnectedMobile || haveConnectedWimax;
	}
}
