package com.evdafen.utility;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical grid whose number of columns is as many columns of the given width as the list's
 * width holds, at least one.
 */
public class AutoGridLayoutManager extends GridLayoutManager {

    private final int columnWidth;
    private int lastWidth = -1;

    /**
     * @param columnWidth width of a column in pixels
     */
    public AutoGridLayoutManager(Context context, int columnWidth) {
        super(context, 1);
        this.columnWidth = columnWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        if (columnWidth > 0 && width > 0 && width != lastWidth) {
            int totalSpace = width - getPaddingLeft() - getPaddingRight();
            setSpanCount(Math.max(1, totalSpace / columnWidth));
            lastWidth = width;
        }
        super.onLayoutChildren(recycler, state);
    }
}
