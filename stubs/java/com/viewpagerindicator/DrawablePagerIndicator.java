// Stand-in for the ViewPagerIndicator library's com.viewpagerindicator.DrawablePagerIndicator: one
// mark per page of a ViewPager (the adapter's icon, or a dot when it gives none), the current page's
// mark distinct, and optional auto-scrolling that moves the pager on every period and wraps.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class DrawablePagerIndicator extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private Handler mHandler;
    private int mPeriodMs;

    private final ViewPager.SimpleOnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    private final Runnable mScroll = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 0)
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
            mHandler.postDelayed(this, mPeriodMs);
        }
    };

    public DrawablePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        if (mViewPager != null)
            mViewPager.removeOnPageChangeListener(mPageListener);
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(mPageListener);
        invalidate();
    }

    /** Moves the pager to the next page every periodMs, from the first page after the last. */
    public void startAutoScroll(Context context, int periodMs) {
        stopAutoScroll();
        mHandler = new Handler(context.getMainLooper());
        mPeriodMs = periodMs;
        mHandler.postDelayed(mScroll, periodMs);
    }

    public void stopAutoScroll() {
        if (mHandler != null)
            mHandler.removeCallbacks(mScroll);
    }

    private int pageCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) return;
        PagerAdapter adapter = mViewPager.getAdapter();
        int current = mViewPager.getCurrentItem();
        float radius = getHeight() / 4f;
        float spacing = radius * 3;
        float x = (getWidth() - spacing * (count - 1)) / 2f;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++, x += spacing) {
            int icon = adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(i) : 0;
            if (icon != 0) {
                Drawable drawable = getContext().getDrawable(icon).mutate();
                drawable.setBounds((int) (x - radius), (int) (y - radius), (int) (x + radius), (int) (y + radius));
                drawable.setAlpha(i == current ? 255 : 100);
                drawable.draw(canvas);
            } else {
                mPaint.setColor(i == current ? Color.WHITE : Color.argb(100, 255, 255, 255));
                canvas.drawCircle(x, y, i == current ? radius : radius * 0.7f, mPaint);
            }
        }
    }
}
