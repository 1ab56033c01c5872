package com.evdafen.utility;

import android.content.Context;
import android.content.Intent;

import com.evdafen.models.Collateral;
import com.evdafen.modules.pdf.ReaderActivity;

/**
 * Helpers for acting on a collateral.
 */
public class CollateralUtils {

    /**
     * Opens the collateral's downloaded full file, or its preview, in ReaderActivity.
     *
     * @param context    context that starts the reader
     * @param collateral collateral to read
     * @param preview    true to open the preview file
     * @param caller     CollateralCell or BookDetailActivity, told when the file fails to open
     */
    public static void openPDFViewer(Context context, Collateral collateral, boolean preview, Object caller) {
        ReaderActivity.callingObject = caller;
        Intent intent = new Intent(context, ReaderActivity.class);
        intent.putExtra(Collateral.class.getSimpleName(), collateral);
        intent.putExtra(ReaderActivity.PREVIEW_KEY, preview);
        context.startActivity(intent);
    }
}
