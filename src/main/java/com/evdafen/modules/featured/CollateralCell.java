/*
 * Binds one collateral item to a list row and drives the row's price button through buying,
 * recording the purchase, downloading the PDF and opening it. setDataOnView must run first,
 * because it stores the holder, collateral and adapter that every later callback reads, and it
 * computes the first ButtonState. The cell subscribes itself to shared observables only while an
 * operation is pending: download progress, the in-app purchase outcome, or the
 * RES_ADD_TRANSACTION_DATA notification. update routes each event to a handler, which unsubscribes
 * and recomputes the button. The buttonState field decides what a click does, and
 * startAutoDownload carries the wish to download across the asynchronous transaction round trip.
 */
package com.evdafen.modules.featured;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evdafen.R;
import com.evdafen.managers.CollateralDownloadManager;
import com.evdafen.managers.DataManager;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;
import com.evdafen.models.PurchaseInfo;
import com.evdafen.models.Series;
import com.evdafen.models.UserModel;
import com.evdafen.models.UserTransaction;
import com.evdafen.utility.AppUtility;
import com.evdafen.utility.CollateralUtils;
import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.android.trivialdrivesample.util.Purchase;
import com.ralsavik.filedownloadmanager.DownloadObserver;
import com.ralsavik.inapppurcahse.events.CollateralPurchaseFinishedObserver;
import com.ralsavik.inapppurcahse.events.PurchaseFailedObserver;
import com.ralsavik.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Implements NotificationObserver so one instance can be added both to java.util.Observable
 * singletons and to named notifications raised through NotificationUtility, with every event
 * arriving in update.
 */
public class CollateralCell extends LinearLayout implements NotificationObserver {

    private Context context;
    private Collateral mCollateral;
    /**
     * Row views of the current binding; every UI change made from an asynchronous callback writes
     * into these.
     */
    private CollateralListAdapter.ViewHolder holder;
    private AlertDialog deleteDialog;
    private CollateralListAdapter mAdapter;
    /**
     * Last state chosen by setButtonState; onPriceButtonClick dispatches on it, so it must match
     * what the button shows.
     */
    private ButtonState buttonState;
    /**
     * Set when a purchase is re-recorded without a store receipt, so that the transaction response
     * immediately triggers the price-button action instead of waiting for a tap.
     */
    private boolean startAutoDownload;
    public CollateralCell(Context context) {
        super(context);
        this.context = context;
    }

    public CollateralCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Nothing is registered up front; subscriptions are added and removed around each pending
     * operation by the helpers below.
     */
    @Override
    public void registerNotifications() {}

    @Override
    public void deRegisterNotifications() {}

    /**
     * A non-null observable means a java.util.Observable source, told apart by class. A null
     * observable with a payload means a named NotificationModel, of which only
     * RES_ADD_TRANSACTION_DATA is handled and any other name is ignored.
     */
    @Override
    public void update(Observable observable, Object o) {

        if(observable != null){
            if(observable instanceof DownloadObserver){
                onDownloadCollateral(o);
            }
            else if(observable instanceof CollateralPurchaseFinishedObserver){
                onCollateralPurchaseFinished(o);
            }
            else if(observable instanceof PurchaseFailedObserver){
                onPurchaseFailed(o);
            }

        }else if(o != null) {
            // Any update without an observable is assumed to carry a NotificationModel.
            NotificationModel notification = (NotificationModel) o;

            switch (notification.notificationName) {
                case "RES_ADD_TRANSACTION_DATA":
                    onAddTransactionDataResponse(notification);
                    break;
            }
        }

    }

    /**
     * On Download Collateral.
     *
     * @param o object
     */
    private void onDownloadCollateral(Object o) {
        // The download observable is shared by every subscribed cell, so each message is matched
        // by its process_id against this cell's collateralID, and messages for other items are
        // ignored. When no collateral is bound, the cell simply unsubscribes.
        if (o == null)
            return;
        HashMap<String, Object> messageHashMap = (HashMap<String, Object>) o;
        String downloadId = messageHashMap.get("process_id").toString();

        if (this.mCollateral != null) {
            if (mCollateral.collateralID.equals(downloadId)) {
                // On failure the manager is told the download ended, the bar is hidden, the button
                // returns to Download, the stored percentage resets to 0 and the cell
                // unsubscribes. A download_progress of -1 re-records the purchase with an empty
                // receipt and sets startAutoDownload, so the download restarts once the server
                // answers; any other value only shows an alert.
                if (messageHashMap.containsKey("download_failed")) {
                    CollateralDownloadManager.getSharedInstance().downloadComplete(mCollateral, false);
                    if((int) messageHashMap.get("download_progress") == -1){
                        startAutoDownload = true;
                        sendPurchaseDetails("");
                    }else{
                        AppUtility.showDownloadingAlert(context,context.getString(R.string.alert_body_download_pdf),context.getString(R.string.alert_title_download_pdf));
                    }
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    setButtonState(holder.priceButton, ButtonState.Download, context.getString(R.string.button_text_download));
                    mAdapter.notifyDataSetChanged();
                    mCollateral.downloadPercentage = 0;
                    removeDownloadObserver();

                } else if (messageHashMap.containsKey("download_progress") && (int) messageHashMap.get("download_progress") > 0) {
                    int percentage = (int) messageHashMap.get("download_progress");
                    holder.progressBar.setVisibility(VISIBLE);
                    holder.progressBar.setProgress(percentage);
                    mCollateral.downloadPercentage = percentage;
                    String message = context.getString(R.string.button_text_downloading) + " " + percentage + "%";
                    holder.priceButton.setText(message);
                } else if (messageHashMap.containsKey("download_complete") && (boolean) messageHashMap.get("download_complete")) {
                    CollateralDownloadManager.getSharedInstance().downloadComplete(mCollateral, false);
                    Series series = PreserveObjectManager.getSharedInstance().getSeriesObjectOfCollateral(mCollateral, context);
                    PreserveObjectManager.getSharedInstance().addCollateralToPreserveObject(context, mCollateral, series);
                    setButtonState(holder.priceButton, ButtonState.Read, context.getString(R.string.button_text_read));
                    mAdapter.notifyDataSetChanged();
                    holder.progressBar.setProgress(0);
                    mCollateral.downloadPercentage = 0;
                    setProgressBarVisibility(holder.progressBar, INVISIBLE);
                    removeDownloadObserver();
                    // Raise notification for download complete
                    NotificationUtility.raiseNotification(context, "DOWNLOAD_COMPLETE", null, null);
                }
            }
        } else {
            removeDownloadObserver();
        }
    }

    /**
     * Always unsubscribes from both purchase observables first, so a later purchase registers
     * again from a clean state. A map whose IabResult entry equals "7" offers a confirm dialog;
     * any other code, or a payload that is not a map, shows the generic failure alert.
     */
    private void onPurchaseFailed(Object o){
        if(o == null)
            return;
        if(o instanceof HashMap){
            HashMap<String, Object> messageHashMap = (HashMap<String, Object>) o;
            String sku = (String) messageHashMap.get("Sku");
            removeInAppPurchaseObserver();
            if(messageHashMap.get(IabResult.class.getSimpleName()).equals("7")){
                AppUtility.showOkCancelAlert(getContext(),getContext().getString(R.string.restore_purchase_alert_text),"",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every subscribed cell receives the failure, so the case-insensitive SKU
                        // check lets only the cell selling that product record the transaction and
                        // start the automatic download; Cancel does nothing.
                        if(sku.equalsIgnoreCase(mCollateral.playStoreProductId)) {
                            startAutoDownload = true;
                            sendPurchaseDetails("");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

            }else{
                AppUtility.showAlert(getContext(), getContext().getString(R.string.puchase_fail_alert_text),"");
            }
        }else{
            AppUtility.showAlert(getContext(), getContext().getString(R.string.puchase_fail_alert_text),"");
        }

    }

    /**
     * On In App Purchase Completed response.
     *
     * @param o object
     */
    private void onCollateralPurchaseFinished(Object o) {
        // A null purchase only unsubscribes. Otherwise the store's original JSON is sent for
        // recording and the button shows Download before the server has confirmed.
        Purchase purchase = (Purchase) o;
        removeInAppPurchaseObserver();
        if (purchase != null) {
            sendPurchaseDetails(purchase.getOriginalJson());
            setButtonState(holder.priceButton, ButtonState.Download, getContext().getString(R.string.button_text_download));
        }
    }

    /**
     * Store purchased issue info to preserve
     *
     * @param json play store json
     */
    public void sendPurchaseDetails(String json) {
        // An empty json is used for free items and for re-recorded purchases.
        UserTransaction userTransaction = getDataToAddInPreserve(json);
        // Registering before raising the request ensures the response cannot arrive before this
        // cell is listening.
        addTransactionResponseObserver();
        NotificationUtility.raiseNotification(context, "REQ_ADD_TRANSACTION_DATA", userTransaction, null);
    }

    /**
     * Get data which needed to store in preserve store
     *
     * @param json play store json
     */
    private UserTransaction getDataToAddInPreserve(String json) {
        // Builds the request from the stored credentials and the bound collateral, always counting
        // one issue and tagging the purchase type as "collateral".
        UserTransaction userTransaction = new UserTransaction();
        userTransaction.username = SharedPreferenceManager.getSharedInstance().getUsername();
        userTransaction.password = SharedPreferenceManager.getSharedInstance().getPassword();
        userTransaction.transactionData = json;
        userTransaction.issueNumber = mCollateral.issueNumber;
        userTransaction.numberOfIssuesBought = 1;
        userTransaction.purchaseItemID = mCollateral.collateralID;
        userTransaction.purchaseType = "collateral";

        return userTransaction;
    }

    // On Add Transaction Data Response.
    private void onAddTransactionDataResponse(NotificationModel notificationModel) {
        // Unsubscribing first means each request is handled by exactly one response. A null
        // responseObj leaves the row unchanged.
        removeTransactionResponseObserver();
        PurchaseInfo info = (PurchaseInfo) notificationModel.responseObj;
        if(info != null) {
            UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
            if (userModel != null) {
                NotificationUtility.raiseNotification(context, "REQ_GET_PURCHASES_DATA_FOR_USER", userModel, null);
            }
            // Update the model according to the purchase info.
            mCollateral.collateralPrice = ButtonState.Restored.toString();
            mCollateral.playStoreProductId = null;
            setButtonStateAndText(holder, mCollateral);
            mAdapter.notifyDataSetChanged();
            // Runs after the redraw above, so that redraw sees the collateral as not yet locally
            // marked purchased; the Restored price alone steers it to Download.
            AppUtility.storePurchasedCollateralId(mCollateral.collateralID);
            // The simulated click acts on the state just computed, so it starts the download or
            // opens the reader, and then clears the flag.
            if(startAutoDownload){
                onPriceButtonClick(holder, mCollateral);
                startAutoDownload = false;
            }
        }
    }

    /**
     * Add Transaction Response Observer here to get observation of transaction response from cloud logic.
     */
    private void addTransactionResponseObserver() {
        NotificationUtility.registerNotification(this, "RES_ADD_TRANSACTION_DATA");
    }

    /**
     * Remove Transaction Response Observer here.
     */
    private void removeTransactionResponseObserver() {
        NotificationUtility.deRegisterNotification(this, "RES_ADD_TRANSACTION_DATA");
    }


    /**
     * Is mCollateral exists in series array.
     *
     * @param seriesArray array of series
     * @param mCollateral      mCollateral object
     */
    public static boolean isCollateralExistsInSeriesArray(ArrayList<Series> seriesArray, Collateral mCollateral) {
        // IDs are compared after trimming, so "c1 " matches "c1". A null array or collateral
        // returns false, and the first match returns true.
        if (seriesArray != null && mCollateral != null) {
            for (Series series : seriesArray) {
                for (Collateral collateral : series.collaterals) {
                    if (collateral.collateralID.trim().equals(mCollateral.collateralID.trim())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each bind overwrites the holder, collateral and adapter that the asynchronous handlers use.
     * The listeners capture the arguments passed here.
     */
    public void setDataOnView(final CollateralListAdapter adapter, final CollateralListAdapter.ViewHolder holder, final Collateral collateral, boolean canDeleteCollateral){
        this.holder = holder;
        this.mCollateral = collateral;
        this.mAdapter = adapter;
        holder.collateralImageView.setImageURI(Uri.parse(collateral.getThumbNailUrl()));
        holder.collateralTitleTextView.setText(collateral.collateralTitle);
        holder.collateralSubTitleTextView.setText(collateral.collateralSubtitle);

        // Set buttons text and state here.
        setButtonStateAndText(holder, collateral);
        // The click acts on buttonState at click time, not on the state at bind time.
        holder.priceButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPriceButtonClick(holder, collateral);
            }
        });

        holder.convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This will start book detail activity where complete detail of single book is mentioned.
                startNextActivity(collateral);
            }
        });

        // When deletion is not allowed the long-click listener is cleared, so a row bound earlier
        // with deletion enabled does not keep it.
        if(canDeleteCollateral) {
            holder.convertView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onLongPress();
                    return true;
                }
            });
        }else{
            holder.convertView.setOnLongClickListener(null);
        }

    }

    /**
     * Yes deletes the item; No dismisses the dialog kept in deleteDialog.
     */
    private void onLongPress() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setTitle("Delete");
        builder.setMessage("Do you want to remove it from Library?");
        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDeleteClick();
                    }
                });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog = builder.create();
        deleteDialog.show();
    }

    /**
     * Removes the preserve record, then both local files, whose names are the destination path +
     * collateralID + "_" + the URL field (path "/d/", ID "c1", URL "a.pdf" gives "/d/c1_a.pdf"),
     * then the adapter entry. setButtonStateAndText builds the same name.
     */
    private void onDeleteClick(){
        PreserveObjectManager.getSharedInstance().deleteCollateral(context,mCollateral);
        Uri pdfUri = Uri.parse(Utility.getDestinationFilePath(context) + mCollateral.collateralID + "_" + mCollateral.collateralPdfUrl);
        deleteFileFromUri(pdfUri);
        Uri previewPdfUri = Uri.parse(Utility.getDestinationFilePath(context) + mCollateral.collateralID + "_" + mCollateral.collateralPreviewPdfUrl);
        deleteFileFromUri(previewPdfUri);
        mAdapter.deleteCollateral(mCollateral);
    }

    /**
     * Returns false for a null URI or a missing file; returns true only when an existing file was
     * deleted.
     */
    private boolean deleteFileFromUri(Uri uri) {
        if (uri == null)
            return false;
        boolean isDeleted = false;
        File file = new File(uri.getPath());
        if (file.exists()) {
            isDeleted = file.delete();
        }
        return isDeleted;
    }


    /**
     * This will start book detail activity where complete detail of single book is mentioned.
     *
     * @param collateral clicked collateral object for which detail is shown.
     */
    private void startNextActivity(Collateral collateral) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        // The collateral is passed under the key "Collateral", the simple class name, for the
        // detail screen to read.
        intent.putExtra(Collateral.class.getSimpleName(), collateral);
        context.startActivity(intent);
    }

    /**
     * Sets the progress bar visibility according to the parameter set.
     *
     * @param progressBar Progress bar object.
     * @param visibility  visibility of the progressbar i.e. INVISIBLE, GONE, VISIBLE.
     */
    private void setProgressBarVisibility(ProgressBar progressBar, int visibility) {
        progressBar.setVisibility(visibility);
    }

    /*
    * Set Download button text
    * */
    private void setButtonState(Button button, ButtonState state, String buttonText) {
        // Sets state and text together so the click action matches the label; progress updates
        // elsewhere change only the text and keep the Downloading state.
        buttonState = state;
        button.setText(buttonText);
    }

    /*
    * Remove DownLoad observer here.
    * */
    public void removeDownloadObserver() {
        // java.util.Observable ignores removing an observer that is not registered, so calling
        // this repeatedly is harmless.
        DownloadObserver.getSharedInstance().deleteObserver(this);
    }

    /*
    * Add file download observer.
    * */
    public void addFileDownloadObserver() {
        // java.util.Observable does not add the same observer twice, so rebinding during a
        // download does not double the callbacks.
        DownloadObserver.getSharedInstance().addObserver(this);
    }


    /*
     * Set price button state as below,
     * If Collateral is not bought then check if it exists in cache or not, if exists then set state as Read
     * else if is Downloading then set downloading text with percentage information
     * else set price text which will come from cloud.
     * Set same process for ProgressBar.
     * */
    private void setButtonStateAndText(CollateralListAdapter.ViewHolder holder, Collateral collateral) {
        // Decides in this order: a preserve record plus the local file gives Read; the download
        // subscription is synced with the manager; without cloud data for this item the fallback
        // rules apply; otherwise the row shows download progress, Read or Download.
        Uri uri = Uri.parse(Utility.getDestinationFilePath(context) + collateral.collateralID + "_" + collateral.collateralPdfUrl);
        File file = new File(uri.getPath());
        boolean isCollateralPurchased = AppUtility.isCollateralAlreadyPurchased(collateral.collateralID);
        Collateral collateralObject = PreserveObjectManager.getSharedInstance().getCollateralWithIdFromPreserve(context, collateral.collateralID);
        if (collateralObject != null && file.exists()) {
            setButtonState(holder.priceButton, ButtonState.Read, context.getString(R.string.button_text_read));
            setProgressBarVisibility(holder.progressBar, INVISIBLE);
            return;
        }
        ArrayList<Series> seriesArray = DataManager.getInstance().getSeriesFromCloud();
        boolean isDownloading = CollateralDownloadManager.getSharedInstance().isCollateralDownloading(collateral, false);

        // Staying subscribed only while the manager reports an active download lets a rebound row
        // keep receiving progress.
        if (isDownloading) {
            addFileDownloadObserver();
        } else {
            removeDownloadObserver();
        }

        if (seriesArray == null) {
            doIfCloudDataNotExists(isDownloading, isCollateralPurchased);
        } else {
            boolean isCollateralExists = isCollateralExistsInSeriesArray(seriesArray, collateral);
            if (isCollateralExists) {
                if (isDownloading) {
                    setButtonState(holder.priceButton, ButtonState.Downloading, getContext().getString(R.string.button_text_downloading) + " " + mCollateral.downloadPercentage + "%");
                    setProgressBarVisibility(holder.progressBar, VISIBLE);
                    // A negative stored percentage leaves the bar where it is.
                    if (mCollateral.downloadPercentage >= 0)
                        holder.progressBar.setProgress(mCollateral.downloadPercentage);
                } else {
                    // Read here needs both the local file and the collateral being in a preserved
                    // series.
                    if (file.exists() && isCollateralExistsInSeriesArray(PreserveObjectManager.getSharedInstance().getAllSeriesFromPreserveObject(getContext()), mCollateral)) {
                        setButtonState(holder.priceButton, ButtonState.Read, getContext().getString(R.string.button_text_read));
                    } else {
                        if (!isCollateralPurchased && (mCollateral.collateralPrice == null || !mCollateral.collateralPrice.equals(ButtonState.Restored.toString()))) {
                            setButtonState(holder.priceButton, ButtonState.Download, getContext().getString(R.string.button_text_download));
                        } else {
                            setButtonState(holder.priceButton, ButtonState.Download, getContext().getString(R.string.button_text_download));
                        }
                    }
                    setProgressBarVisibility(holder.progressBar, INVISIBLE);
                }

            } else {
                doIfCloudDataNotExists(isDownloading, isCollateralPurchased);
            }
        }
    }

    /**
     * Checks in order: downloading shows progress; otherwise, only when not purchased, a free
     * product id or a NotExistInPlayStore price gives Free, a null or empty price gives Loading,
     * and any other non-Restored price gives Buy labelled with that price (e.g. "$1.99").
     * Purchased or Restored items get Download.
     */
    private void doIfCloudDataNotExists(boolean isDownloading, boolean isCollateralPurchased) {
        if (isDownloading) {
            setButtonState(holder.priceButton, ButtonState.Downloading, context.getString(R.string.button_text_downloading) + " " + mCollateral.downloadPercentage + "%");
            setProgressBarVisibility(holder.progressBar, VISIBLE);
            if (mCollateral.downloadPercentage >= 0)
                holder.progressBar.setProgress(mCollateral.downloadPercentage);
        } else if(!isCollateralPurchased && (isCollateralFree(mCollateral) || (mCollateral.collateralPrice != null && mCollateral.collateralPrice.equalsIgnoreCase(ButtonState.NotExistInPlayStore.toString())))){
            setButtonState(holder.priceButton, ButtonState.Free, context.getString(R.string.button_free_text));
        } else if (!isCollateralPurchased && (mCollateral.collateralPrice == null || mCollateral.collateralPrice.equals(""))) {
            setButtonState(holder.priceButton, ButtonState.Loading, context.getString(R.string.button_loading_text));
        } else if (!isCollateralPurchased && (mCollateral.collateralPrice == null || !mCollateral.collateralPrice.equals(ButtonState.Restored.toString()))) {
            setButtonState(holder.priceButton, ButtonState.Buy, mCollateral.collateralPrice);
        } else {
            setButtonState(holder.priceButton, ButtonState.Download, getContext().getString(R.string.button_text_download));
        }

        setProgressBarVisibility(holder.progressBar, INVISIBLE);
    }

    private boolean isCollateralFree(Collateral mCollateral) {
        // An item counts as free when its product id equals the localized free label, ignoring
        // case.
        return (mCollateral.playStoreProductId != null && mCollateral.playStoreProductId.equalsIgnoreCase(context.getString(R.string.button_free_text)));

    }

    /**
     * Price button click handler.
     *
     * @param holder           view holder
     * @param collateral objects
     */
    private void onPriceButtonClick(CollateralListAdapter.ViewHolder holder, Collateral collateral) {
        // Buy subscribes to the purchase outcome before starting the store purchase, Download
        // subscribes to progress before starting, Read opens the viewer, and Free records a
        // receipt-less transaction whose response moves the row to Download. Loading and
        // Downloading clicks do nothing.
        if (buttonState == ButtonState.Buy) {
            addInAppPurchaseObserver();
            DataManager.purchaseCollateral(mCollateral.playStoreProductId, getContext(), "collateral");
        } else if (buttonState == ButtonState.Download) {
            addFileDownloadObserver();
            startDownloadingFileChangeButtonState(holder, collateral);
        } else if (buttonState == ButtonState.Read) {
            CollateralUtils.openPDFViewer(getContext(), collateral, false, this);
        } else if (buttonState == ButtonState.Free){
            sendPurchaseDetails("");
        }
    }

    /**
     * Add Observer in order to update UI when purchase is finished or failed.
     */
    private void addInAppPurchaseObserver() {
        // Both observables are needed because either outcome ends the purchase flow and must
        // unsubscribe.
        PurchaseFailedObserver.getSharedInstance().addObserver(this);
        CollateralPurchaseFinishedObserver.getSharedInstance().addObserver(this);
    }

    /**
     * Remove Observer on success & failure of inappPurchase.
     */
    private void removeInAppPurchaseObserver() {
        PurchaseFailedObserver.getSharedInstance().deleteObserver(this);
        CollateralPurchaseFinishedObserver.getSharedInstance().deleteObserver(this);
    }

    /**
     * Start downloading View issue or Collateral file and change download button state.
     *
     * @param holder           view holder.
     * @param collateral object
     */
    private void startDownloadingFileChangeButtonState(CollateralListAdapter.ViewHolder holder, Collateral collateral) {
        // Only when the manager accepts the download is the state recomputed; the manager then
        // reports it as downloading, so the button switches to progress text.
        if (AppUtility.isNetworkAvailable(context)) {
            if (downloadPDFFile(collateral)) {
                setButtonStateAndText(holder, collateral);
                mAdapter.notifyDataSetChanged();
            }
        } else {
            AppUtility.showAlert(context, context.getString(R.string.no_network_alert_content), context.getString(R.string.no_network_alert_title));
        }
    }

    /**
     * Download Collateral file through the collateral download manager.
     *
     * @param collateral object
     * @return result about file downloading.
     */
    private boolean downloadPDFFile(Collateral collateral) {
        // Uses the "pdf/" folder and the same false flag that is passed to isCollateralDownloading
        // and downloadComplete.
        return CollateralDownloadManager.getSharedInstance().startDownload(collateral, context, "pdf/", collateral.collateralPdfUrl,false);
    }

    /**
     * Restored and NotExistInPlayStore are never set as the button state here; their names serve
     * as marker values stored in or compared with collateralPrice.
     */
    public enum ButtonState {
        Loading,
        Buy,
        Download,
        Downloading,
        Read,
        Free,
        NotExistInPlayStore,
        Restored
    }

}
