/*
 * Declares callbacks for a download's start, its progress for a process id, and its completion.
 */
package com.ralsavik.filedownloadmanager;

public interface DownloadUpdateListener {

	public void onDownloadStart();

	public void onDownloadProgress(Object model, int processId);

	public void onDownloadComplete(Object model);
}
