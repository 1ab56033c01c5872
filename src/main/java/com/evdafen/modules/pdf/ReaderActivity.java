/*
 * Shows a downloaded collateral PDF, either the full file or the preview, with a page view, a
 * thumbnail strip, an orientation toggle and text search. onCreate builds the file path from the
 * collateral in the intent and opens the file only if it exists. If the PDF library cannot open
 * the file, the file is deleted, a deletion notification is raised and the screen that launched
 * the reader is told to update. The reader view and the thumbnail view share one document, and
 * page events from each move the other. Search keeps the last searched term, so repeated taps step
 * through the matches instead of starting over.
 */
package com.evdafen.modules.pdf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;
import com.evdafen.modules.featured.BookDetailActivity;
import com.evdafen.modules.featured.CollateralCell;
import com.evdafen.utility.AppUtility;
import com.ralsavik.utility.Utility;
import com.radaee.pdf.Document;
import com.radaee.pdf.Global;
import com.radaee.pdf.Page;
import com.radaee.util.PDFThumbView;
import com.radaee.view.PDFVPage;
import com.radaee.view.PDFViewThumb;

import java.io.File;

public class ReaderActivity extends AppCompatActivity implements PDFReader.PDFReaderListener, PDFViewThumb.PDFThumbListener {
    /**
     * Static reference to the launching CollateralCell or BookDetailActivity; it is not assigned
     * in this class and is read only when opening fails.
     */
    public static Object callingObject;
    private static final int VERTICAL_SCROLL = 0;
    private static final int HORIZONTAL_SCROLL = 1;
    /**
     * Any saved value other than HORIZONTAL_SCROLL falls back to vertical, so the state is always
     * 0 or 1.
     */
    private int scrollState = SharedPreferenceManager.getSharedInstance().getOrientationState() == HORIZONTAL_SCROLL ? HORIZONTAL_SCROLL : VERTICAL_SCROLL;
    public static final String PREVIEW_KEY = "preview";

    private String strFind;
    private Document document = new Document();

    @BindView(R.id.pdfReaderView)
    PDFReader pdfReader;
    @BindView(R.id.pdfThumbsView)
    PDFThumbView pdfThumbView;
    @BindView(R.id.orientation_view_button)
    ImageButton orientationButton;
    @BindView(R.id.search_view_layout)
    View searchView;
    @BindView(R.id.action_bar_view)
    View actionBarView;
    @BindView(R.id.title_textview)
    TextView titleTextView;
    @BindView(R.id.search_edittext)
    EditText searchEditText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reader);
        ButterKnife.bind(this);
        // The PDF library is set up before any document opens, and its temp path is used for the
        // cache in openPDF.
        Global.Init(this);
        Global.debug_mode = false;

        Intent intent = this.getIntent();
        Collateral collateral = getCollateralFromIntent();
        if (collateral != null) {
            titleTextView.setText(collateral.collateralTitle);
            boolean isPreviewOpen = intent.getBooleanExtra(PREVIEW_KEY, false);
            Uri fileUri = Uri.parse(Utility.getDestinationFilePath(this) + collateral.collateralID + "_" + collateral.collateralPdfUrl);
            if (isPreviewOpen)
                fileUri = Uri.parse(Utility.getDestinationFilePath(this) + collateral.collateralID + "_" + collateral.collateralPreviewPdfUrl);
            String filePath = fileUri.getPath();
            File file = new File(filePath);
            // A missing file ends the activity at once, so openPDF runs only with a file that
            // exists.
            if (file.exists()) {
                openPDF(filePath, isPreviewOpen);
            } else {
                Toast.makeText(this, "File doesn't exists. Please re-download the file!", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            AppUtility.showToast(this, "Couldn't find file. Please re-download and try again!");
            finish();
        }
    }

    private Collateral getCollateralFromIntent() {
        return getIntent().getParcelableExtra(Collateral.class.getSimpleName());
    }

    private void openPDF(String sFile, boolean isPreview) {
        if (document == null || sFile == null) return;

        // Closing first lets the same Document object be reopened for a new path.
        document.Close();
        int ret = document.Open(sFile, null);
        // Open returning 0 is treated as success; any other code takes the damaged-file branch.
        if (ret == 0) {
            document.SetCache(Global.tmp_path + "/temp.dat");
            pdfReader.PDFOpen(document, false, this);
            // The thumbnail strip opens on the document that the reader holds, so both show the
            // same pages.
            pdfThumbView.thumbOpen(pdfReader.PDFGetDoc(), this);
            // The button image and the scroll mode follow the saved scrollState, using the same
            // pairing that onOrientationClicked sets.
            orientationButton.setImageResource(scrollState == HORIZONTAL_SCROLL ? R.drawable.orientation_icon_verticle : R.drawable.orientation_icon);
            pdfReader.PDFSetView(scrollState);
        } else {
            AppUtility.showToast(this, "Damaged or corrupted PDF. Please download again.");
            // The unreadable file is removed, a deletion notification is sent for the collateral
            // and the caller is updated. A cell, or a book detail showing the full copy, gets
            // sendPurchaseDetails(""), and a book detail showing a preview gets
            // changePreviewButtonState().
            File file = new File(sFile);
            if (file.exists())
                file.delete();

            NotificationUtility.raiseNotification(ReaderActivity.this, "COLLATERAL_DELETED_FROM_LIBRARY", getCollateralFromIntent(), null);
            if (ReaderActivity.callingObject != null) {
                if(callingObject instanceof CollateralCell)
                    ((CollateralCell)callingObject).sendPurchaseDetails("");
                else if(callingObject instanceof BookDetailActivity) {
                    if(isPreview)
                        ((BookDetailActivity)callingObject).changePreviewButtonState();
                    else
                        ((BookDetailActivity)callingObject).sendPurchaseDetails("");
                }
            }
        }
    }

    /**
     * Thumbnails close before the reader, and the document closes last, since both views hold it.
     * pdfThumbView is set to null so that later page events skip it.
     */
    private void releaseResources() {
        if (null != pdfThumbView) {
            pdfThumbView.thumbClose();
            pdfThumbView = null;
        }
        if (pdfReader != null)
            pdfReader.PDFClose();
        if (document != null)
            document.Close();
    }

    @Override
    protected void onPause() {
        // Hides the keyboard so it is not left open when the screen goes to the background.
        AppUtility.hideSoftKeyboard(this, searchEditText);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        // Temp files, including the cache set in openPDF, are removed only after the document is
        // closed.
        Global.RemoveTmp();
        super.onDestroy();
    }

    @Override
    public void OnZoomStart() {
    }

    @Override
    public void OnZoomEnd() {
    }

    @Override
    public void OnPageChanged(int pageno) {
        // Page turns in the reader move the thumbnail strip to the same page.
        if (null != pdfThumbView)
            pdfThumbView.thumbGotoPage(pageno);
    }

    @Override
    public void OnPageClicked(int pageno) {
        // Tapping a thumbnail moves the reader to that page.
        if (null != pdfReader)
            pdfReader.PDFGotoPage(pageno);
    }

    @Override
    public void OnOpenURI(String uri) {

    }

    @Override
    public void OnOpen3D(String path3d) {

    }

    @Override
    public void OnOpenMovie(String path) {

    }

    @Override
    public void OnOpenSound(int[] paras, String mode) {

    }

    @Override
    public void OnOpenJS(String script) {
    }

    @Override
    public void OnOpenAttachment(String fpath) {
    }

    @Override
    public void OnSelectEnd(String text) {
    }

    @Override
    public void OnPageModified(int pageno) {

    }

    @Override
    public void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot) {
        // Acts only when both the page and the annotation are given.
        if (null != vpage && null != annot)
            pdfReader.PDFPerformAnnot();
    }

    public void onSearchButtonClicked(View view) {
        actionBarView.setVisibility(View.INVISIBLE);
        searchView.setVisibility(View.VISIBLE);
        AppUtility.showSoftKeyBoard(this, searchEditText);
    }

    /**
     * Switches between the two modes and updates the icon, the view and the saved preference, so
     * the next opening uses the same mode.
     */
    public void onOrientationClicked(View view) {
        if (scrollState == VERTICAL_SCROLL) {
            orientationButton.setImageResource(R.drawable.orientation_icon_verticle);
            pdfReader.PDFSetView(HORIZONTAL_SCROLL);
            scrollState = HORIZONTAL_SCROLL;
            SharedPreferenceManager.getSharedInstance().saveOrientationState(HORIZONTAL_SCROLL);
        } else {
            pdfReader.PDFSetView(VERTICAL_SCROLL);
            scrollState = VERTICAL_SCROLL;
            orientationButton.setImageResource(R.drawable.orientation_icon);
            SharedPreferenceManager.getSharedInstance().saveOrientationState(VERTICAL_SCROLL);
        }
    }

    /**
     * When the box holds text, the first tap clears it and keeps the keyboard up; when the box is
     * empty, the tap closes search, restores the action bar and clears the highlights. strFind is
     * reset in both cases, so the next search starts fresh.
     */
    public void onCloseSearchClicked(View view) {
        strFind = null;
        if (!searchEditText.getText().toString().trim().isEmpty()) {
            AppUtility.showSoftKeyBoard(this, searchEditText);
            searchEditText.getText().clear();
        } else {
            AppUtility.hideSoftKeyboard(this, searchEditText);
            searchView.setVisibility(View.INVISIBLE);
            actionBarView.setVisibility(View.VISIBLE);
            pdfReader.removeSearchHighlights();
        }
    }

    /**
     * If the trimmed text equals the last term, this steps back one match. Otherwise a non-empty
     * term starts a new search, moves forward to its first match and becomes the last term. For
     * example, entering "cell" and tapping prev twice starts the search forward on the first tap
     * and steps back on the second. Empty text with no last term does nothing.
     */
    private void onFindPrev() {
        String str = searchEditText.getText().toString().trim();
        if (!str.isEmpty()) {
            AppUtility.hideSoftKeyboard(this, searchEditText);
        }
        if (strFind != null && str.compareTo(strFind) == 0) {
            pdfReader.PDFFind(-1);
        } else {
            if (str.length() > 0) {
                boolean isMatchCase = false;
                boolean isWholeWord = false;
                pdfReader.PDFFindStart(str, isMatchCase, isWholeWord);
                pdfReader.PDFFind(1);
                strFind = str;
            }
        }
    }

    /**
     * Works like onFindPrev, except that a repeated term steps forward to the next match.
     */
    private void onFindNext() {
        String str = searchEditText.getText().toString().trim();
        if (!str.isEmpty()) {
            AppUtility.hideSoftKeyboard(this, searchEditText);
        }
        if (strFind != null && str.compareTo(strFind) == 0) {
            pdfReader.PDFFind(1);
        } else {
            if (str.length() > 0) {
                boolean matchCase = false;
                boolean wholeWord = false;
                pdfReader.PDFFindStart(str, matchCase, wholeWord);
                pdfReader.PDFFind(1);
                strFind = str;
            }
        }
    }

    public void onNextSearchClicked(View view) {
        onFindNext();
    }

    public void onPrevSearchClicked(View view) {
        onFindPrev();
    }
}
