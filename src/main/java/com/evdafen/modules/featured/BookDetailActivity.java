/*
 * Shows the detail screen for one collateral item, which arrives as a Parcelable in the launching
 * Intent, and drives its purchase, restore, full download, preview download and reading. onCreate
 * binds the views, subscribes to shared download, purchase-failed, purchase-finished and restore
 * observers and to the transaction-response notification, then derives the main button state.
 * Every callback comes in through update, which routes by source; handlers change the collateral,
 * write it back into the Intent and recompute the button. The two state fields buttonState and
 * previewButtonState are shared by all handlers and make the main and preview buttons block each
 * other while a download runs. A finished or free purchase is sent to the server as transaction
 * data, and the response marks the item as owned and can start the download automatically.
 */
package com.evdafen.modules.featured;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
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
import com.evdafen.utility.ActionBarView;
import com.evdafen.utility.AppUtility;
import com.evdafen.utility.CollateralUtils;
import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;
import com.ralsavik.android.trivialdrivesample.util.IabResult;
import com.ralsavik.android.trivialdrivesample.util.Purchase;
import com.ralsavik.filedownloadmanager.DownloadObserver;
import com.ralsavik.inapppurcahse.events.CollateralPurchaseFinishedObserver;
import com.ralsavik.inapppurcahse.events.PurchaseFailedObserver;
import com.ralsavik.inapppurcahse.events.RestorePurchasesObserver;
import com.ralsavik.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class BookDetailActivity extends AppCompatActivity implements NotificationObserver {

    /**
     * Set when a purchase is re-sent with empty store data (an already-owned item, or a full
     * download failing with code -1), so that once the transaction response arrives
     * onBuyNowClicked runs a single time and the flag is cleared.
     */
    private boolean startAutoDownload;

    @BindView(R.id.action_bar_view)
    ActionBarView actionBarView;

    @BindView(R.id.collateral_imageview)
    SimpleDraweeView collateralImageView;

    @BindView(R.id.collateral_title)
    TextView collateralTitle;

    @BindView(R.id.collateral_sub_title)
    TextView collateralSubTitle;

    @BindView(R.id.collateral_description)
    TextView collateralDescription;

    @BindView(R.id.preview_textview)
    TextView previewOverlay;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.buy_now_textview)
    TextView priceButton;

    /**
     * State of the main price button; only setButtonState writes it and the click handlers branch
     * on it. It stays null if the Intent carries no collateral, so no click branch fires then.
     */
    private ButtonState buttonState;

    /**
     * State of the preview overlay: Download means the preview file must be found or fetched,
     * Downloading blocks the main button, and Preview opens the file directly.
     */
    private ButtonState previewButtonState;

    /**
     * Kept so that repeated restore events do not stack copies of the same toast, and so onPause
     * can cancel it.
     */
    private Toast restoredToast;

    private Toast notRestoredToast;

    @Override
    public void registerNotifications() {
        // Every observer added here must be removed in deRegisterNotifications;
        // java.util.Observable keeps strong references, so a missed removal keeps this activity
        // reachable and still receiving callbacks.
        DownloadObserver.getSharedInstance().addObserver(this);
        PurchaseFailedObserver.getSharedInstance().addObserver(this);
        CollateralPurchaseFinishedObserver.getSharedInstance().addObserver(this);
        NotificationUtility.registerNotification(this, "RES_ADD_TRANSACTION_DATA");
        RestorePurchasesObserver.getSharedInstance().addObserver(this);
    }

    @Override
    public void deRegisterNotifications() {
        DownloadObserver.getSharedInstance().deleteObserver(this);
        PurchaseFailedObserver.getSharedInstance().deleteObserver(this);
        CollateralPurchaseFinishedObserver.getSharedInstance().deleteObserver(this);
        NotificationUtility.deRegisterNotification(this, "RES_ADD_TRANSACTION_DATA");
        RestorePurchasesObserver.getSharedInstance().deleteObserver(this);
    }

    @Override
    protected void onDestroy() {
        deRegisterNotifications();
        // Raised on every destruction, whether or not anything changed, and after deregistering,
        // so this screen does not handle it itself.
        NotificationUtility.raiseNotification(this, "REFRESH_DATA", null, null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        removeToasts();
        super.onPause();
    }

    private void removeToasts() {
        if (isShowing(restoredToast)) {
            restoredToast.cancel();
        }

        if (isShowing(notRestoredToast)) {
            notRestoredToast.cancel();
        }
    }

    // A text toast has no view of its own from Android 11 on; such a toast counts as not showing.
    private static boolean isShowing(Toast toast) {
        return toast != null && toast.getView() != null && toast.getView().isShown();
    }

    // Observable updates come with a source; app notifications come without one
    @Override
    public void update(Observable observable, final Object arg) {
        if (observable != null) {

            // Routing is by the concrete observer class; an update from any other Observable is
            // ignored.
            if (observable instanceof CollateralPurchaseFinishedObserver) {
                onCollateralPurchaseFinish(arg);
            } else if (observable instanceof PurchaseFailedObserver) {
                onPurchaseFailed(arg);
            } else if (observable instanceof DownloadObserver) {
                onDownloadData(arg);
            } else if (observable instanceof RestorePurchasesObserver) {
                onRestorePurchases(arg);
            }

        } else {
            if (arg == null) {
                return;
            }
            // Any update without a source is assumed to carry a NotificationModel; only the
            // transaction response is acted on.
            final NotificationModel model = (NotificationModel) arg;
            switch (model.notificationName) {
                case "RES_ADD_TRANSACTION_DATA":
                    onAddTransactionDataResponse(model);
                    break;
                default:
                    break;
            }
        }
    }

    private void onRestorePurchases(Object arg) {

        // The argument is expected to be a list of restored SKUs; null or empty shows the "nothing
        // restored" toast unless it is already on screen.
        if (arg == null || ((ArrayList<?>) arg).isEmpty()) {
            if (!isShowing(notRestoredToast)) {
                notRestoredToast = Toast.makeText(this, "No item to restore.", Toast.LENGTH_SHORT);
                notRestoredToast.show();
            }
            return;
        }

        ArrayList<String> skus = (ArrayList<String>) arg;
        Collateral collateral = getCollateralFromIntent();
        if (!isShowing(restoredToast)) {
            // The count covers every restored SKU, not just this item: with skus ["abc", "XYZ"]
            // the toast reads "2 item(s) restored." even if only one matches.
            restoredToast = Toast.makeText(this, skus.size() + " item(s) restored.", Toast.LENGTH_SHORT);
            restoredToast.show();
        }

        for (String sku : skus) {
            // Matching ignores case, so product id "xyz" matches SKU "XYZ"; the loop stops at the
            // first match.
            if (collateral.playStoreProductId != null && sku != null && collateral.playStoreProductId.equalsIgnoreCase(sku)) {
                // The Restored name is stored as a price sentinel; setCollateralButtonStateAndText
                // reads it as owned and shows Download instead of Buy.
                collateral.collateralPrice = ButtonState.Restored.toString();
                // Written back so later getCollateralFromIntent calls see the changed price.
                setCollateralInIntent(collateral);
                AppUtility.storePurchasedCollateralId(collateral.collateralID);
                setCollateralButtonStateAndText(collateral);
                break;
            }
        }
    }

    private void setCollateralInIntent(Collateral collateral) {
        Intent intent = getIntent();
        intent.putExtra(Collateral.class.getSimpleName(), collateral);
    }

    /**
     * Two kinds of download share this callback, told apart by process_id: a preview uses
     * collateralID followed by series_id, a full download uses collateralID alone. For
     * collateralID "12" and series_id "3" the preview id is "123" and the full id is "12"; the
     * preview id is tested first.
     */
    public void onDownloadData(Object arg) {
        if (arg == null) {
            return;
        }

        HashMap<String, Object> downloadData = (HashMap<String, Object>) arg;

        final Collateral intentCollateral = getCollateralFromIntent();
        // The map must contain process_id; it is read before the collateral null check.
        String processId = downloadData.get("process_id").toString();

        if (intentCollateral == null) {
            return;
        }

        // String concatenation never gives null, so the null test always passes; a null series_id
        // turns into the text "null".
        String documentId = intentCollateral.collateralID + intentCollateral.series_id;
        if (documentId != null && documentId.equals(processId)) {
            // preview collateral data reply
            if (downloadData.containsKey("download_failed")) {

                // A failed preview resets the overlay, tells the manager the preview run has
                // ended, removes the partial file and re-enables the main button.
                previewOverlay.setText(getString(R.string.preview_overlay_text));
                CollateralDownloadManager.getSharedInstance().downloadComplete(intentCollateral, true);
                progressBar.setVisibility(View.INVISIBLE);
                AppUtility.showDownloadingAlert(this, getString(R.string.alert_body_download_pdf), getString(R.string.alert_title_download_pdf));
                // make the preview state to download so that user can download preview file
                previewButtonState = ButtonState.Download;
                deleteFile(intentCollateral);
                setButtonEnabling(true);

            } else if (downloadData.containsKey("download_progress") && (int) downloadData.get("download_progress") > 0) {
                previewButtonState = ButtonState.Downloading;
                int progress = (int) downloadData.get("download_progress");
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                String overlayText = getString(R.string.button_text_downloading) + " " + progress + "%";
                previewOverlay.setText(overlayText);
                // While the preview downloads the main button is disabled, but only if it is in
                // Buy or Download state (see setButtonEnabling).
                setButtonEnabling(false);

            } else if (downloadData.containsKey("download_complete")) {
                boolean completed = (boolean) downloadData.get("download_complete");
                if (completed) {
                    // Setting Preview lets the next preview tap open the file without checking the
                    // disk.
                    previewButtonState = ButtonState.Preview;
                    CollateralDownloadManager.getSharedInstance().downloadComplete(intentCollateral, true);
                    previewOverlay.setText(R.string.preview_overlay_text);
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.setProgress(0);
                    setButtonEnabling(true);

                    //open pdf
                    CollateralUtils.openPDFViewer(this, getCollateralFromIntent(), true, this);
                }
            }
        } else if (processId != null && processId.equals(intentCollateral.collateralID)) {

            // collateral data reply
            if (downloadData.containsKey("download_failed")) {
                CollateralDownloadManager.getSharedInstance().downloadComplete(intentCollateral, false);
                progressBar.setVisibility(View.INVISIBLE);
                // A failed full download carries a code under download_progress; -1 makes the
                // screen re-send the purchase with empty data and start the download again once
                // the server answers, any other code shows an alert.
                int response = (int) downloadData.get("download_progress");

                if (response == -1) {
                    startAutoDownload = true;
                    sendPurchaseDetails("");
                } else {
                    AppUtility.showDownloadingAlert(this, getString(R.string.alert_body_download_pdf), getString(R.string.alert_title_download_pdf));
                }

                // Whatever the failure code, the main button returns to Download and the stored
                // percentage to 0.
                setButtonState(priceButton, ButtonState.Download, getString(R.string.button_text_download));
                intentCollateral.downloadPercentage = 0;

            } else if (downloadData.containsKey("download_progress") && (int) downloadData.get("download_progress") >= 0) {

                int progress = (int) downloadData.get("download_progress");
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
                // The percentage is kept on the collateral so setCollateralButtonStateAndText can
                // show it when the state is rebuilt.
                intentCollateral.downloadPercentage = progress;

                setButtonState(priceButton, ButtonState.Downloading, getString(R.string.button_text_downloading) + " " + progress + "%");

            } else if (downloadData.containsKey("download_complete")) {

                boolean completed = (boolean) downloadData.get("download_complete");
                if (completed) {
                    // The preserve object is updated before the button turns to Read, because the
                    // Read path opens the copy held in the preserve object.
                    doOnDownloadComplete(intentCollateral);
                    setButtonState(priceButton, ButtonState.Read, getString(R.string.button_text_read));
                    NotificationUtility.raiseNotification(this, "DOWNLOAD_COMPLETE", null, null);
                }
            }
        }
    }

    /**
     * Expects a map holding the SKU under "Sku" and the result under the IabResult simple class
     * name; any other argument, or any other result, shows the generic failure alert.
     */
    private void onPurchaseFailed(final Object obj) {

        final Collateral collateral = getCollateralFromIntent();

        if (collateral == null) {
            return;
        }

        if (obj instanceof HashMap<?, ?>) {
            HashMap<String, Object> result = (HashMap<String, Object>) obj;
            final String productSku = (String) result.get("Sku");
            Object message = result.get(IabResult.class.getSimpleName());

            // "7": item already owned
            if (message.equals("7")) {
                String title = getString(R.string.restore_purchase_alert_text);
                AppUtility.showOkCancelAlert(this, title, "",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the SKU of this screen's collateral is re-sent, and with
                                // empty purchase data, the same path as a free item.
                                if (productSku.equals(collateral.playStoreProductId)) {
                                    startAutoDownload = true;
                                    sendPurchaseDetails("");
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

            } else {
                String title = getString(R.string.puchase_fail_alert_text);
                AppUtility.showAlert(this, title, "");
            }
        } else {
            String title = getString(R.string.puchase_fail_alert_text);
            AppUtility.showAlert(this, title, "");
        }
    }

    private void removeInAppPurchaseObserver() {
        PurchaseFailedObserver.getSharedInstance().deleteObserver(this);
        CollateralPurchaseFinishedObserver.getSharedInstance().deleteObserver(this);
    }

    /**
     * A null responseObj changes nothing. Otherwise the user's purchases are requested again, and
     * the collateral is marked Restored with its product id cleared, so isCollateralFree and
     * restore matching no longer fire for it.
     */
    private void onAddTransactionDataResponse(final NotificationModel model) {

        removeTransactionResponseObserver();
        final PurchaseInfo purchaseInfo = (PurchaseInfo) model.responseObj;

        if (purchaseInfo != null) {
            // request the user's purchases again
            final UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
            if (userModel != null) {
                NotificationUtility.raiseNotification(this, "REQ_GET_PURCHASES_DATA_FOR_USER", userModel, null);
            }

            // update current collateral data
            final Collateral collateral = getCollateralFromIntent();
            if (collateral != null) {
                collateral.collateralPrice = ButtonState.Restored.toString();
                collateral.playStoreProductId = null;

                // update in intent
                setCollateralInIntent(collateral);
                // Runs before storePurchasedCollateralId, yet still gives Download: the price is
                // Restored and the product id is null, so the Free, Loading and Buy tests all fail
                // and the last branch applies.
                setCollateralButtonStateAndText(collateral);

                AppUtility.storePurchasedCollateralId(collateral.collateralID);

                if (startAutoDownload) {
                    // With the button now in Download state, this call starts the full download;
                    // the view argument is not used.
                    onBuyNowClicked(null);
                    startAutoDownload = false;
                }
            }
        }
    }

    private void removeTransactionResponseObserver() {
        NotificationUtility.deRegisterNotification(null, "RES_ADD_TRANSACTION_DATA");
    }

    private void onCollateralPurchaseFinish(Object obj) {
        if (obj == null) {
            return;
        }

        final Purchase purchase = (Purchase) obj;
        // The purchase's original JSON becomes the transaction data sent to the server.
        sendPurchaseDetails(purchase.getOriginalJson());
    }

    /* purchaseData param could be in free scenario so it will be ""  */
    public void sendPurchaseDetails(String purchaseData) {

        // Without a collateral nothing is sent, so no transaction response or auto-download
        // follows.
        Collateral collateral = getCollateralFromIntent();
        if (collateral != null) {
            // send purchase data to server
            UserTransaction transactionData = getDataToAddInPreserve(purchaseData, collateral);
            NotificationUtility.raiseNotification(this, "REQ_ADD_TRANSACTION_DATA", transactionData, null);
        }
    }

    /**
     * Builds the server request from the stored credentials and the collateral: always one issue,
     * purchase type "collateral", and empty transaction data for free or re-sent items.
     */
    private UserTransaction getDataToAddInPreserve(String purchaseData, Collateral collateral) {
        UserTransaction transactionData = new UserTransaction();
        transactionData.username = SharedPreferenceManager.getSharedInstance().getUsername();
        transactionData.password = SharedPreferenceManager.getSharedInstance().getPassword();
        transactionData.transactionData = purchaseData;
        transactionData.issueNumber = collateral.issueNumber;
        transactionData.numberOfIssuesBought = 1;
        transactionData.purchaseItemID = collateral.collateralID;
        transactionData.purchaseType = "collateral";
        return transactionData;
    }

    private void doOnDownloadComplete(Collateral collateral) {

        // False marks the full (non-preview) download as finished in the manager.
        CollateralDownloadManager.getSharedInstance().downloadComplete(collateral, false);

        // add this collateral to the preserve object
        Series series = PreserveObjectManager.getSharedInstance().getSeriesObjectOfCollateral(collateral, this);
        // Adding the collateral under its series lets the Read branch find it later with
        // getCollateralWithIdFromPreserve.
        PreserveObjectManager.getSharedInstance().addCollateralToPreserveObject(this, collateral, series);

        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
        collateral.downloadPercentage = 0;


    }

    private void deleteFile(Collateral intentCollateral) {
        // Preview files are named collateralID, underscore, preview URL, under the destination
        // folder; checkIfFileExists(true) builds the same path.
        File file = new File(Utility.getDestinationFilePath(getApplicationContext()) + "/" + intentCollateral.collateralID + "_" + intentCollateral.collateralPreviewPdfUrl);
        if (file.exists()) {
            file.delete();
        } else
            Log.i(BookDetailActivity.class.getSimpleName(), "File does not exist");
    }

    public void changePreviewButtonState() {
        // Forces the next preview tap to check the disk again instead of opening the file
        // directly.
        previewButtonState = ButtonState.Download;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.book_detail_layout);
        // Views are bound before subscribing, so a callback that arrives at once finds them ready.
        ButterKnife.bind(this);
        registerNotifications();
        // Without a collateral in the Intent the views stay empty and buttonState stays null.
        final Collateral collateral = getCollateralFromIntent();
        if (collateral != null) {
            initialiseView(collateral);
        }
    }

    private Collateral getCollateralFromIntent() {
        Intent intent = getIntent();
        // The extra key is the simple class name of Collateral; the sender and
        // setCollateralInIntent must use the same key.
        return (Collateral) intent.getParcelableExtra(Collateral.class.getSimpleName());
    }

    private void initialiseView(Collateral collateral) {
        // The preview starts in Download state so the first tap checks whether the file is already
        // on disk.
        previewButtonState = ButtonState.Download;
        initializeActionBarView(collateral);
        collateralImageView.setImageURI(Uri.parse(collateral.getThumbNailUrl()));
        collateralTitle.setText(collateral.collateralTitle);
        collateralSubTitle.setText(collateral.collateralSubtitle);
        collateralDescription.setText(collateral.collateralDescription);
        setCollateralButtonStateAndText(collateral);
    }

    private void initializeActionBarView(final Collateral collateral) {
        View.OnClickListener onRightButtonClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right action-bar button asks the home screen to select the account tab, then
                // closes this screen.
                NotificationUtility.raiseNotification(BookDetailActivity.this, "TAB_CHANGED", HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT, null);
                finish();
            }
        };

        actionBarView.setRightButton("My Library", onRightButtonClicked);
        actionBarView.setTitle(collateral.collateralTitle);
    }

    public void onBuyNowClicked(View btn) {

        // A running preview download blocks every action except reading a downloaded item.
        if (previewButtonState == ButtonState.Downloading && buttonState != ButtonState.Read)
            return;

        if (buttonState == ButtonState.Buy) {
            // buy the collateral
            Collateral collateral = getCollateralFromIntent();
            if (collateral != null) {
                // The result arrives later through CollateralPurchaseFinishedObserver or
                // PurchaseFailedObserver, both handled in update.
                DataManager.purchaseCollateral(collateral.playStoreProductId, this, "collateral");
            }
        } else if (buttonState == ButtonState.Download) {
            // download the collateral
            if (AppUtility.isNetworkAvailable(this)) {
                Collateral collateral = getCollateralFromIntent();
                // The state is rebuilt only if the manager accepted the download; it then reports
                // the item as downloading, so the button shows Downloading at 0%.
                if (downloadPdf(collateral)) {
                    setCollateralButtonStateAndText(collateral);
                }
            } else {
                String message = getString(R.string.no_network_alert_content);
                String title = getString(R.string.no_network_alert_title);
                AppUtility.showAlert(this, message, title);
            }

        } else if (buttonState == ButtonState.Read) {
            // read the collateral
            CollateralUtils.openPDFViewer(this,
                    PreserveObjectManager.getSharedInstance().getCollateralWithIdFromPreserve(this,
                            getCollateralFromIntent().collateralID), false,
                    this);
        } else if (buttonState == ButtonState.Free) {
            // A free item is recorded with empty purchase data; the server response then marks it
            // owned and switches the button to Download. Loading, Downloading and any other state
            // do nothing.
            sendPurchaseDetails("");
        }
    }

    private boolean downloadPdf(Collateral collateral) {
        // The "pdf/" folder and the false flag mark a full download;
        // isCollateralDownloading(collateral, false) checks the same kind.
        return CollateralDownloadManager.getSharedInstance().startDownload(collateral, this, "pdf/", collateral.collateralPdfUrl, false);
    }

    public void onRestoreClicked(View btn) {
        // The restore result is delivered through RestorePurchasesObserver to onRestorePurchases.
        LHTInAppPurchase.getSharedInstance("YOUR_PLAY_BILLING_PUBLIC_KEY", this).restorePurchases(this, null);
    }

    public void onPreviewClicked(View btn) {
        // The preview is blocked while the full download runs, and does nothing while its own
        // download is running.
        if (buttonState == ButtonState.Downloading)
            return;

        if (previewButtonState == ButtonState.Download) {

            // An existing file is opened directly; otherwise it is downloaded into "preview/" with
            // the preview flag set, and opened from onDownloadData when complete.
            boolean isFileExist = checkIfFileExists(true);
            if (isFileExist) {
                // file exist then open pdf
                previewButtonState = ButtonState.Preview;
                final Collateral collateral = getCollateralFromIntent();
                if (collateral != null) {
                    CollateralUtils.openPDFViewer(this, collateral, true, this);
                }
            } else {
                // file doesn't exists first download it, then open pdf in on done
                if (AppUtility.isNetworkAvailable(this)) {
                    Collateral collateral = getCollateralFromIntent();
                    CollateralDownloadManager.getSharedInstance().startDownload(collateral, this, "preview/", getCollateralFromIntent().collateralPreviewPdfUrl, true);
                    // The overlay shows downloading only if the manager confirms that a preview
                    // download is running.
                    setPreviewPdfState();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    String msg = getString(R.string.no_network_alert_content);
                    String title = getString(R.string.no_network_alert_title);
                    AppUtility.showAlert(this, msg, title);
                }
            }
        } else if (previewButtonState == ButtonState.Preview) {
            final Collateral collateral = getCollateralFromIntent();
            if (collateral != null) {
                CollateralUtils.openPDFViewer(this, collateral, true, this);
            }
        }
    }

    /**
     * The collateral in the Intent must be non-null; the preview flag picks the preview URL,
     * otherwise the full PDF URL is used.
     */
    private boolean checkIfFileExists(boolean preview) {

        final Collateral collateral = getCollateralFromIntent();
        File file = null;
        if (preview) {
            file = new File(Utility.getDestinationFilePath(getApplicationContext()) + "/" + collateral.collateralID + "_" + collateral.collateralPreviewPdfUrl);
        } else
            file = new File(Utility.getDestinationFilePath(getApplicationContext()) + "/" + collateral.collateralID + "_" + collateral.collateralPdfUrl);

        return file.exists();

    }

    private void setPreviewPdfState() {
        final Collateral collateral = getCollateralFromIntent();
        // Like setButtonEnabling, it disables the main button only in Buy or Download state, so
        // Read stays usable during a preview download.
        boolean downloading = CollateralDownloadManager.getSharedInstance().isCollateralDownloading(collateral, true);
        if (downloading) {
            if (buttonState == ButtonState.Download || buttonState == ButtonState.Buy)
                priceButton.setEnabled(false);

            progressBar.setVisibility(View.VISIBLE);
            previewOverlay.setText(getResources().getString(R.string.downloading));
            previewButtonState = ButtonState.Downloading;
        }
    }

    /**
     * Derives the main button from local and remote data. Read needs the item both in the preserve
     * object and on disk; an active full download shows Downloading with its stored percentage. A
     * price sentinel or the free product id gives Free, a null or empty price gives Loading, any
     * other price not marked Restored gives Buy with the price itself as the label, and owned
     * items give Download. With price "$1.99", not purchased and not downloaded, the result is Buy
     * labelled "$1.99".
     */
    private void setCollateralButtonStateAndText(Collateral collateral) {

        final Collateral preserveCollateral = PreserveObjectManager.getSharedInstance().getCollateralWithIdFromPreserve(this, collateral.collateralID);
        // This full-PDF path is the file whose presence, together with the preserve entry, allows
        // Read.
        Uri fileLocation = Uri.parse(Utility.getDestinationFilePath(this) + collateral.collateralID + "_" + collateral.collateralPdfUrl);
        File file = new File(fileLocation.getPath());
        boolean isPurchased = AppUtility.isCollateralAlreadyPurchased(collateral.collateralID);

        ArrayList<Series> seriesArray = DataManager.getInstance().getSeriesFromCloud();

        // When no series list exists the Read check comes before the Downloading check; in both
        // other branches Downloading is checked first.
        if (seriesArray == null) {
            if (preserveCollateral != null && file.exists()) {
                setButtonState(priceButton, ButtonState.Read, getString(R.string.button_text_read));
            } else if (CollateralDownloadManager.getSharedInstance().isCollateralDownloading(collateral, false)) {

                progressBar.setVisibility(View.VISIBLE);
                if(collateral.downloadPercentage >= 0)
                    progressBar.setProgress(collateral.downloadPercentage);

                setButtonState(priceButton, ButtonState.Downloading, getString(R.string.button_text_downloading) + " " + collateral.downloadPercentage + "%");
            } else if (!isPurchased && (isCollateralFree(collateral)
                    || collateral.collateralPrice != null && collateral.collateralPrice.equalsIgnoreCase(ButtonState.NotExistInPlayStore.toString()))) {
                setButtonState(priceButton, ButtonState.Free, getString(R.string.button_free_text));
            } else if (!isPurchased && (collateral.collateralPrice == null || collateral.collateralPrice.equals(""))) {
                setButtonState(priceButton, ButtonState.Loading, getString(R.string.button_loading_text));
            } else if (!isPurchased && (collateral.collateralPrice == null || !collateral.collateralPrice.equals(ButtonState.Restored.toString()))) {
                setButtonState(priceButton, ButtonState.Buy, collateral.collateralPrice);
            } else {
                setButtonState(priceButton, ButtonState.Download, getString(R.string.button_text_download));
            }
        } else {
            // A collateral found in the series list is never offered as Buy or Free: both of the
            // last branches set Download.
            if (isCollateralExistsInSeriesArray(seriesArray, collateral)) {
                if (CollateralDownloadManager.getSharedInstance().isCollateralDownloading(collateral, false)) {

                    progressBar.setVisibility(View.VISIBLE);
                    if(collateral.downloadPercentage >= 0) {
                        progressBar.setProgress(collateral.downloadPercentage);
                    }

                    setButtonState(priceButton, ButtonState.Downloading, getString(R.string.button_text_downloading) + " " + collateral.downloadPercentage + "%");
                } else if (preserveCollateral != null && file.exists()) {
                    setButtonState(priceButton, ButtonState.Read, getString(R.string.button_text_read));
                } else if (!isPurchased && (collateral.collateralPrice == null || !collateral.collateralPrice.equals(ButtonState.Restored.toString()))) {
                    setButtonState(priceButton, ButtonState.Download, getString(R.string.button_text_download));
                } else {
                    setButtonState(priceButton, ButtonState.Download, getString(R.string.button_text_download));
                }
            } else {
                if (CollateralDownloadManager.getSharedInstance().isCollateralDownloading(collateral, false)) {
                    progressBar.setVisibility(View.VISIBLE);
                    if(collateral.downloadPercentage >= 0)
                        progressBar.setProgress(collateral.downloadPercentage);

                    setButtonState(priceButton, ButtonState.Downloading, getString(R.string.button_text_downloading) + " " + collateral.downloadPercentage + "%");
                } else if (preserveCollateral != null && file.exists()) {
                    setButtonState(priceButton, ButtonState.Read, getString(R.string.button_text_read));
                } else if (!isPurchased && (isCollateralFree(collateral)
                        || collateral.collateralPrice != null && collateral.collateralPrice.equalsIgnoreCase(ButtonState.NotExistInPlayStore.toString()))) {
                    setButtonState(priceButton, ButtonState.Free, getString(R.string.button_free_text));
                } else if (!isPurchased && (collateral.collateralPrice == null || collateral.collateralPrice.equals(""))) {
                    setButtonState(priceButton, ButtonState.Loading, getString(R.string.button_loading_text));
                } else if (!isPurchased && (collateral.collateralPrice == null || !collateral.collateralPrice.equals(ButtonState.Restored.toString()))) {
                    setButtonState(priceButton, ButtonState.Buy, collateral.collateralPrice);
                } else {
                    setButtonState(priceButton, ButtonState.Download, getString(R.string.button_text_download));
                }
            }
        }
    }

    private void setButtonEnabling(boolean enabled) {
        // Only Buy and Download are toggled, so a button in Read or Free state stays enabled
        // during a preview download.
        if (buttonState == ButtonState.Download || buttonState == ButtonState.Buy)
            priceButton.setEnabled(enabled);
    }

    private boolean isCollateralFree(Collateral collateral) {
        // Free means the product id equals the free-button label, ignoring case.
        return collateral.playStoreProductId != null && collateral.playStoreProductId.equalsIgnoreCase(getString(R.string.button_free_text));
    }

    /**
     * IDs are compared after trimming, so "12 " matches "12"; each series must have a non-null
     * collaterals list and every ID must be non-null.
     */
    public static boolean isCollateralExistsInSeriesArray(ArrayList<Series> seriesArray, Collateral collateral) {
        if (seriesArray == null || collateral == null) {
            return false;
        }

        for (Series series : seriesArray) {
            for (Collateral collateral1 : series.collaterals) {
                if (collateral1.collateralID.trim().equals(collateral.collateralID.trim()))
                    return true;
            }
        }
        return false;
    }

    private void setButtonState(TextView textView, ButtonState buttonState, String text) {
        // Only the price button updates buttonState; any other text view just gets its text.
        if (textView == priceButton) {
            this.buttonState = buttonState;
        }
        textView.setText(text);
    }

    /**
     * Besides button states, the names of Restored and NotExistInPlayStore are stored in
     * collateralPrice through the enum's default toString and compared as strings.
     */
    private enum ButtonState {
        Loading,
        Buy,
        Read,
        Preview,
        Downloading,
        Download,
        NotExistInPlayStore,
        Free,
        Restored
    }
}
