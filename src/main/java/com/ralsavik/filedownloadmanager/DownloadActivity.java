package com.ralsavik.filedownloadmanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralsavik.utility.Utility;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public class DownloadActivity extends Activity implements Observer {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		

		DownloadObserver.getSharedInstance().addObserver(this);
		DownloadService.ISPOST = false;
		Intent intent = new Intent(DownloadActivity.this, DownloadService.class);
		intent.putExtra(DownloadService.DEST_FILE_NAME, "test.pdf");
		intent.putExtra(DownloadService.WEB_SERVICE_PATH, "http://downloads.example/files/pdf/sample_document.pdf");
		intent.putExtra(DownloadService.DEST_FILE_PATH, Utility.getDestinationFilePath(getApplicationContext()));
		// DownloadReceiver passes on only results whose code equals its id, which the service
		// takes from the intent's PROCESS_ID extra.
		DownloadReceiver downloadReciever = new DownloadReceiver(new Handler(),this.getClass().getSimpleName());
		downloadReciever.id = 123;
		intent.putExtra(DownloadService.PROCESS_ID, downloadReciever.id);
		intent.putExtra(DownloadService.PROGRESS_RECIEVER, downloadReciever);
		startService(intent);
	}

	@Override
	public void update(Observable observable, Object data) {

		// data is the HashMap built in DownloadReceiver.onReceiveResult. DOWNLOAD_FAILED is there
		// only on failure; otherwise DOWNLOAD_PROGRESS holds a percentage or DOWNLOAD_COMPLETE is set.
		HashMap<String, Object> hm = (HashMap<String, Object>)data;

		//Get Download Progress
		Boolean is_download_fail = (Boolean)(hm.get(DownloadService.DOWNLOAD_FAILED));
		if(is_download_fail == null) {
			boolean isDownloaded = hm.get(DownloadService.DOWNLOAD_COMPLETE) != null;
			Log.d("DownloadActivity", isDownloaded ? "downloaded" : "progress " + hm.get(DownloadService.DOWNLOAD_PROGRESS));
		}
	}
}
