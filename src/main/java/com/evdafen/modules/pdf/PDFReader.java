/*
 * Keeps the shown page number, the view mode, the paging direction and the search state. onDraw
 * paints a white sheet labelled "Page n of m", plus a yellow note when the last search match lies
 * on the shown page. Every page move, whether from a tap, PDFGotoPage or PDFFind, goes through
 * PDFGotoPage, which clamps the number and calls the listener. PDFOpen must come first; before it
 * and after PDFClose, drawing shows only grey and touches are not taken.
 */
package com.evdafen.modules.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.pdf.Page;
import com.radaee.view.PDFVPage;

import java.util.regex.Pattern;

/**
 * Shows one page of an open document at a time, with its page number, and moves between pages on
 * taps, on PDFGotoPage and on text search. A tap on the far half of the view (bottom in vertical
 * view, right in horizontal view, left when paging right to left) goes to the next page, on the
 * near half to the previous one. Every page change is reported to the listener.
 */
public class PDFReader extends View {

    public interface PDFReaderListener {
        void OnZoomStart();

        void OnZoomEnd();

        /** The shown page changed; pageno counts from 0. */
        void OnPageChanged(int pageno);

        void OnOpenURI(String uri);

        void OnOpen3D(String path3d);

        void OnOpenMovie(String path);

        void OnOpenSound(int[] paras, String mode);

        void OnOpenJS(String script);

        void OnOpenAttachment(String fpath);

        void OnSelectEnd(String text);

        void OnPageModified(int pageno);

        void OnAnnotClicked(PDFVPage vpage, Page.Annotation annot);
    }

    /**
     * Any other mode value, including 0, is treated as vertical by onTouchEvent.
     */
    private static final int VIEW_HORIZONTAL = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Document mDoc;
    private PDFReaderListener mListener;
    private boolean mRightToLeft;
    private int mViewMode;
    private int mPage;

    private Pattern mFindPattern;
    private String mFindTerm;
    /**
     * True only between PDFFindStart and the next PDFFind, so the first search also checks the
     * shown page.
     */
    private boolean mFindFromCurrent;
    /** Page of the last match, highlighted while it is shown; -1 for none. */
    private int mFoundPage = -1;

    public PDFReader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows the document from its first page.
     *
     * @param rightToLeft pages run right to left in horizontal view
     */
    public void PDFOpen(Document doc, boolean rightToLeft, PDFReaderListener listener) {
        mDoc = doc;
        mRightToLeft = rightToLeft;
        mListener = listener;
        // The first page is set directly, so OnPageChanged is not called for it.
        mPage = 0;
        removeSearchHighlights();
    }

    public Document PDFGetDoc() {
        return mDoc;
    }

    /** 0 pages vertically, 1 horizontally. */
    public void PDFSetView(int viewMode) {
        mViewMode = viewMode;
        invalidate();
    }

    /** Shows the given page, kept within the document. */
    public void PDFGotoPage(int pageno) {
        if (mDoc == null || mDoc.GetPageCount() == 0) return;
        // Clamping example: in a 10-page document, 12 becomes 9 and -1 becomes 0.
        int page = Math.max(0, Math.min(mDoc.GetPageCount() - 1, pageno));
        // An unchanged page reports nothing, so a tap past the first or the last page has no
        // effect.
        if (page == mPage) return;
        mPage = page;
        invalidate();
        if (mListener != null)
            mListener.OnPageChanged(page);
    }

    /** Sets the search term; the next PDFFind looks from the shown page on. */
    public void PDFFindStart(String term, boolean matchCase, boolean wholeWord) {
        // Pattern.quote makes the term literal, so characters such as . or * match themselves;
        // whole-word mode adds word boundaries on both sides.
        String regex = wholeWord ? "\\b" + Pattern.quote(term) + "\\b" : Pattern.quote(term);
        mFindPattern = Pattern.compile(regex, matchCase ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        mFindTerm = term;
        mFindFromCurrent = true;
        mFoundPage = -1;
        invalidate();
    }

    /**
     * Goes to the next page holding the term in the given direction (1 forward, -1 back). The first
     * find after PDFFindStart includes the shown page. Without a further match the page stays.
     */
    public void PDFFind(int direction) {
        if (mDoc == null || mFindPattern == null) return;
        int step = direction < 0 ? -1 : 1;
        // Example: with page 3 shown and matches on pages 3 and 7, the first forward find goes to
        // 3, the next to 7, and a third finds nothing and stays on 7.
        int start = mFindFromCurrent ? mPage : mPage + step;
        mFindFromCurrent = false;
        for (int i = start; i >= 0 && i < mDoc.GetPageCount(); i += step) {
            if (mFindPattern.matcher(mDoc.GetPage(i).GetText()).find()) {
                mFoundPage = i;
                PDFGotoPage(i);
                // Needed when the match is on the shown page: PDFGotoPage then returns early
                // without redrawing, and the highlight would not appear.
                invalidate();
                return;
            }
        }
    }

    public void removeSearchHighlights() {
        mFindPattern = null;
        mFindTerm = null;
        mFoundPage = -1;
        invalidate();
    }

    /**
     * The stand-in renderer reads no annotations, so OnAnnotClicked is never reported and there is
     * no annotation to perform.
     */
    public void PDFPerformAnnot() {
    }

    /** Lets go of the document; the caller closes it. */
    public void PDFClose() {
        removeSearchHighlights();
        mDoc = null;
        mListener = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.GRAY);
        if (mDoc == null || mDoc.GetPageCount() == 0) return;
        // Sizes follow the view width: at 800 px wide, the margin is 40 px and the text is about
        // 53.3 px.
        int margin = getWidth() / 20;
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, mPaint);

        float size = getWidth() / 15f;
        mPaint.setTextSize(size);
        mPaint.setColor(Color.BLACK);
        canvas.drawText("Page " + (mPage + 1) + " of " + mDoc.GetPageCount(), getWidth() / 2f, getHeight() / 2f, mPaint);

        if (mFoundPage == mPage && mFindTerm != null) {
            String found = "\"" + mFindTerm + "\" found on this page";
            float half = mPaint.measureText(found) / 2;
            float y = getHeight() / 2f + size * 2;
            mPaint.setColor(Color.YELLOW);
            // The box runs from one text size above the baseline to a third of it below, and is as
            // wide as the measured message.
            canvas.drawRect(getWidth() / 2f - half, y - size, getWidth() / 2f + half, y + size / 3, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(found, getWidth() / 2f, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDoc == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            boolean farHalf;
            // Right-to-left flips the horizontal halves: with mRightToLeft set, a tap on the left
            // half counts as the far half and goes to the next page.
            if (mViewMode == VIEW_HORIZONTAL)
                farHalf = (event.getX() > getWidth() / 2f) != mRightToLeft;
            else
                farHalf = event.getY() > getHeight() / 2f;
            PDFGotoPage(farHalf ? mPage + 1 : mPage - 1);
        }
        // Every event is consumed, including ACTION_DOWN, so the view goes on to receive the
        // ACTION_UP it acts on.
        return true;
    }
}
