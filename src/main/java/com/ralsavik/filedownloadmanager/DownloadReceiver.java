package com.ralsavik.filedownloadmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import java.util.HashMap;

/**
 * This class receives callback from {@link DownloadService} about download progress {@link DownloadReceiver#onReceiveResult(int, Bundle)} and sends the 
 * same to observers using DownloadObserver class.
 * 
 *
 */
public class DownloadReceiver extends ResultReceiver {

	public int id;
	private String callingActivityName;
	/**
	 * Constructor to initialise {@link DownloadReceiver}, Handler on which results are delivered.
	 * @param handler {@link Handler}
	 * @param className name of the calling activity
	 */
	public DownloadReceiver(Handler handler,String className) {
		super(handler);
		this.callingActivityName = className;
	}

	/**
	 * Receives the callback of updating UI regarding download progress
	 */
	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		
		super.onReceiveResult(resultCode, resultData);
		// Results with any other code are dropped. This lets several downloads share the single
		// DownloadObserver without mixing up their updates.
		if (resultCode == this.id) { 
			HashMap<String, Object> hm = new HashMap<String, Object>();
			
			hm.put(DownloadService.MODEL,resultData.get(DownloadService.MODEL));
			hm.put(DownloadService.PROCESS_ID,this.id);
			/**if failed */
			if(resultData.getBoolean(DownloadService.DOWNLOAD_FAILED)) {
				hm.put(DownloadService.DOWNLOAD_FAILED, true);
				// On failure this holds the service's code rather than a percentage: -1 when no
				// usable length or an unsuccessful JSON reply, 0 for a non-200 response or an
				// exception.
				hm.put(DownloadService.DOWNLOAD_PROGRESS,resultData.getInt(DownloadService.DOWNLOAD_PROGRESS));
			}
			else {/** in case of progress*/
				int progress = resultData.getInt(DownloadService.DOWNLOAD_PROGRESS);
				// A progress of 0 adds neither key. 100 or more (possible when the body exceeds
				// the stated length) sets DOWNLOAD_COMPLETE instead of DOWNLOAD_PROGRESS.
				if(progress > 0) {
					if(progress < 100) {
						hm.put(DownloadService.DOWNLOAD_PROGRESS,progress);
					}else {
						/** now downloaded */
						hm.put(DownloadService.DOWNLOAD_COMPLETE, true);
					}

				}
			}
			/** put calling activity name so as to check whether the instance is same.*/
			hm.put(DownloadService.CALLING_ACTIVITY_NAME,this.callingActivityName);
			/** notify observers with the collected data */
			DownloadObserver.getSharedInstance().raiseNotification(hm);
		}

	}
}
