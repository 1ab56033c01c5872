// Stand-in for the Radaee PDF library's com.radaee.util.PDFThumbView: the thumbnail strip. It draws
// one numbered box per page, the current page's box highlighted, and reports taps on a box.
package com.radaee.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.Document;
import com.radaee.view.PDFViewThumb;

public class PDFThumbView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Document mDoc;
    private PDFViewThumb.PDFThumbListener mListener;
    private int mCurrent;

    public PDFThumbView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void thumbOpen(Document doc, PDFViewThumb.PDFThumbListener listener) {
        mDoc = doc;
        mListener = listener;
        mCurrent = 0;
        invalidate();
    }

    public void thumbClose() {
        mDoc = null;
        mListener = null;
        invalidate();
    }

    public void thumbGotoPage(int pageno) {
        mCurrent = pageno;
        invalidate();
    }

    private int pageCount() {
        return mDoc == null ? 0 : mDoc.GetPageCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) return;
        float cell = (float) getWidth() / count;
        float gap = Math.min(cell, getHeight()) / 10;
        mPaint.setTextSize(getHeight() / 3f);
        for (int i = 0; i < count; i++) {
            mPaint.setColor(i == mCurrent ? Color.rgb(255, 200, 0) : Color.WHITE);
            canvas.drawRect(i * cell + gap, gap, (i + 1) * cell - gap, getHeight() - gap, mPaint);
            mPaint.setColor(Color.BLACK);
            canvas.drawText(String.valueOf(i + 1), (i + 0.5f) * cell, getHeight() / 2f + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = pageCount();
        if (count == 0 || mListener == null) return false;
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int page = (int) (event.getX() * count / getWidth());
            mListener.OnPageClicked(Math.max(0, Math.min(count - 1, page)));
        }
        return true;
    }
}
