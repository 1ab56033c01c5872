/*
 * Starts collateral file downloads through DownloadService as POST requests. Each request carries
 * the device id, the collateral and series ids, the server path and, for a logged-in user, the
 * stored credentials. A set of keys stops the same file (full or preview) of one collateral from
 * being started twice. Callers must call downloadComplete when a download ends, or startDownload
 * keeps refusing that file.
 */
package com.evdafen.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evdafen.constants.AppConstants;
import com.evdafen.models.Collateral;
import com.ralsavik.filedownloadmanager.DownloadReceiver;
import com.ralsavik.filedownloadmanager.DownloadService;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Starts the downloads of collateral files through DownloadService and remembers which ones run.
 * Results reach the screens through DownloadObserver, with the process id the screens match on:
 * the collateral id for the full file, the collateral id followed by the series id for the preview.
 */
public class CollateralDownloadManager {

    /**
     * Created lazily by getSharedInstance and kept for the process, so runningDownloads is shared
     * by every screen.
     */
    private static CollateralDownloadManager instance;

    /**
     * Keys of the running downloads, as made by getDownloadKey.
     */
    private final HashSet<String> runningDownloads = new HashSet<>();

    /**
     * This method is responsible for creating instance of CollateralDownloadManager
     *
     * @return instance of CollateralDownloadManager
     */
    public static CollateralDownloadManager getSharedInstance() {
        if (instance == null) {
            instance = new CollateralDownloadManager();
        }
        return instance;
    }

    private CollateralDownloadManager() {
    }

    /**
     * This method is responsible for starting the download of a collateral file
     *
     * @param collateral collateral whose file is downloaded
     * @param context    context that starts the service
     * @param folder     server folder of the file, "pdf/" or "preview/"
     * @param fileUrl    file name on the server
     * @param preview    true for the preview file
     * @return false if this download already runs, else true
     */
    public boolean startDownload(Collateral collateral, Context context, String folder, String fileUrl, boolean preview) {
        // The key holds the file kind and the collateral id, so the full file and the preview of
        // one collateral can run at the same time.
        String key = getDownloadKey(collateral, preview);
        if (runningDownloads.contains(key)) {
            return false;
        }
        runningDownloads.add(key);

        // The ids are joined as strings before parsing, not added: collateral id "12" with series
        // id "3" gives 123 for the preview and 12 for the full file. Parsing throws
        // NumberFormatException if the joined text is not a valid int.
        int processId = Integer.parseInt(preview ? collateral.collateralID + collateral.series_id : collateral.collateralID);

        // Parallel lists: the name at each index of keys pairs with the value at the same index of
        // values, so every name and its value are added together.
        ArrayList<String> keys = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        keys.add(AppConstants.DEVICE_ID);
        values.add(Utility.getDeviceUniqueId(context));
        keys.add(AppConstants.COLLATERAL_ID);
        values.add(collateral.collateralID);
        keys.add(AppConstants.SERIES_ID);
        values.add(collateral.series_id);
        keys.add(AppConstants.PATH);
        values.add(AppConstants.BASE_APP_PATH + folder + fileUrl);
        // Credentials are sent only for a logged-in user, as with the transaction data
        if (SharedPreferenceManager.getSharedInstance().isUserLoggedIn()) {
            keys.add(AppConstants.USERNAME);
            values.add(SharedPreferenceManager.getSharedInstance().getUsername());
            keys.add(AppConstants.PASSWORD);
            values.add(SharedPreferenceManager.getSharedInstance().getPassword());
        }

        // The main-looper handler delivers the service's progress on the UI thread, and the
        // receiver carries the same process id as the intent.
        DownloadReceiver receiver = new DownloadReceiver(new Handler(Looper.getMainLooper()), context.getClass().getSimpleName());
        receiver.id = processId;

        // ISPOST is a static field of the service, so setting it here affects every download
        // started from now on, not only this one.
        DownloadService.ISPOST = true;
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra(DownloadService.WEB_SERVICE_PATH, AppConstants.DOWNLOAD_FILE_URL + AppConstants.WEBSERVICE_DOWNLOAD_FILE);
        intent.putExtra(DownloadService.KEYS_ARRAY, keys.toArray(new String[0]));
        intent.putExtra(DownloadService.VALUES_ARRAY, values.toArray(new String[0]));
        // The readers look for <files folder><collateral id>_<file name>, whatever the server folder
        intent.putExtra(DownloadService.DEST_FILE_PATH, Utility.getDestinationFilePath(context));
        // Prefixing the collateral id keeps same-named files of different collaterals apart:
        // collateral 12 with file a.pdf is saved as 12_a.pdf.
        intent.putExtra(DownloadService.DEST_FILE_NAME, collateral.collateralID + "_" + fileUrl);
        intent.putExtra(DownloadService.MODEL, collateral);
        intent.putExtra(DownloadService.PROCESS_ID, processId);
        intent.putExtra(DownloadService.PROGRESS_RECIEVER, receiver);
        context.startService(intent);
        return true;
    }

    /**
     * @return true while the full file (or the preview) of this collateral is downloading
     */
    public boolean isCollateralDownloading(Collateral collateral, boolean preview) {
        return runningDownloads.contains(getDownloadKey(collateral, preview));
    }

    /**
     * Marks the download of the full file (or the preview) of this collateral as ended.
     */
    public void downloadComplete(Collateral collateral, boolean preview) {
        // Removing a key that is not there does nothing, so a repeated call leaves the set
        // unchanged.
        runningDownloads.remove(getDownloadKey(collateral, preview));
    }

    private String getDownloadKey(Collateral collateral, boolean preview) {
        return (preview ? AppConstants.PREVIEW_PATH : AppConstants.PDF_PATH) + collateral.collateralID;
    }
}
