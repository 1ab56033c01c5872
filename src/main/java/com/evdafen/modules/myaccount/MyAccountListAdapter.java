/*
 * Backs a list of series rows. Each row shows the series name with its collateral count, and a tap
 * opens the sub-category screen for that series. getView inflates a new row or reuses an old one,
 * keeps the row's views in a holder stored as the row's tag, and then sets the text, the click
 * listener and a background chosen by position. refreshData swaps the list and the cloud-tab flag,
 * which later rows and taps read.
 */
package com.evdafen.modules.myaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.models.Series;
import com.evdafen.modules.browse.SubCategoryActivity;

import java.util.ArrayList;

public class MyAccountListAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<Series> seriesArrayList;
    private final boolean isFeatured;
    /**
     * Package-visible and reset by refreshData; it is read when a row is tapped, not when the row
     * is drawn.
     */
    boolean isForCloudTab;

    public MyAccountListAdapter(Context context, ArrayList<Series> seriesArrayList, boolean isFeatured, boolean isForCloudTab) {
        this.context = context;
        this.seriesArrayList = seriesArrayList;
        this.isFeatured = isFeatured;
        this.isForCloudTab = isForCloudTab;
    }

    @Override
    public int getCount() {
        return seriesArrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return seriesArrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are just positions, so the same id can point to another series after the list
        // is replaced.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        View rowView;
        MyAccountListAdapter.ViewHolder viewHolder;


        // A recycled row already carries its holder in its tag, so inflation and view lookup
        // happen only for new rows.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.my_account_list_item, null);
            viewHolder = new MyAccountListAdapter.ViewHolder(context, rowView, isFeatured);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (MyAccountListAdapter.ViewHolder) view.getTag();
            rowView = viewHolder.convertView;
        }

        Series series = seriesArrayList.get(i);
        // Text, listener and background are set on every call, because a reused row may still hold
        // another series' values.
        setDataOnView(viewHolder, series);
        setListItemBackground(i, viewHolder);

        return rowView;
    }

    /**
     * Picks the background by position: first row, last row or middle. With three items, 0 gets
     * the top drawable, 2 the bottom one and 1 the middle one. A one-item list gets the first-row
     * drawable because the i == 0 check comes first.
     */
    private void setListItemBackground(int i, ViewHolder viewHolder) {
        if (i == 0)
            setCellBackground(viewHolder.mainView, context.getResources().getDrawable(R.drawable.top_row_ma));
        else if (i == seriesArrayList.size() - 1)
            setCellBackground(viewHolder.mainView, context.getResources().getDrawable(R.drawable.top_bottom_ma));
        else
            setCellBackground(viewHolder.mainView, context.getResources().getDrawable(R.drawable.middle_row_ma));
    }

    private void setCellBackground(View view, Drawable background) {
        view.setBackground(background);
        view.setPadding(10, 15, 10, 15);

        // Builds LinearLayout params from the view's current layout params so that margins can be
        // set; the view must already have layout params here.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(view.getLayoutParams());
        params.setMargins(10, 0, 10, 0); // substitute parameters for left, top, right, bottom

        view.setLayoutParams(params);
    }

    private void setDataOnView(ViewHolder viewHolder, final Series series){

        viewHolder.seriesTitleTextView.setText(series.seriesName + " (" + series.collaterals.size() + ")");
        viewHolder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startNextActivity(series);
            }
        });
    }

    private void startNextActivity(Series series) {
        Intent intent = new Intent(context, SubCategoryActivity.class);
        // The series is stored under its class's simple name as the key, and isForDelete is always
        // the opposite of isForCloudTab.
        intent.putExtra(Series.class.getSimpleName(), series);
        intent.putExtra("isForCloudTab", isForCloudTab);
        intent.putExtra("isForDelete", !isForCloudTab);
        context.startActivity(intent);
    }

    /**
     * Only replaces the data and the flag; rows show the new values once the list is drawn again.
     */
    public void refreshData(ArrayList<Series> seriesArrayList, boolean isForCloudTab){
        this.seriesArrayList = seriesArrayList;
        this.isForCloudTab = isForCloudTab;
    }

    static class ViewHolder {
        @BindView(R.id.series_name_textview)
        TextView seriesTitleTextView;
        @BindView(R.id.main_view)
        View mainView;
        View convertView;

        /**
         * Binding fills the two annotated fields from the row view, and the row view is kept so
         * getView can return it when the row is reused.
         */
        public ViewHolder(Context context, View convertView, boolean isFeatured) {
            this.convertView = convertView;
            ButterKnife.bind(this, convertView);
        }
    }
}
