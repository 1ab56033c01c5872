/*
 * Shows the featured collaterals in a ListView with a fixed header, under an action bar whose
 * right button jumps to the account tab. When the view is created, it binds views, sets up the
 * action bar and the header, then loads any data the host HomeActivity already holds.
 * onLatestDataResponse flattens the collaterals of the first featured item. It then creates the
 * CollateralListAdapter or refreshes the existing one, and swaps the progress bar for the list.
 * The fragment must be hosted by HomeActivity, since it casts getActivity() to that type.
 */
package com.evdafen.modules.featured;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.models.Collateral;
import com.evdafen.models.FeaturedItem;
import com.evdafen.models.LatestDataModel;
import com.evdafen.models.Series;
import com.evdafen.utility.ActionBarView;

import java.util.ArrayList;

public class FeaturedFragment extends Fragment {

    @BindView(R.id.featured_listview)
    ListView featuredListView;

    @BindView(R.id.list_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.title_layout)
    ActionBarView actionBarView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_featured, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ButterKnife.bind(this, view);
        initializeActionBarView();
        // The header is added before any adapter is set. With a header present, the ListView wraps
        // the adapter in a HeaderViewListAdapter, which setUpListView and reloadAdapter rely on
        // when they cast.
        initializeListView();
        // Data that came before this view (the offline answer comes during HomeActivity.onCreate)
        // is taken from the activity, as BrowseFragment.initView does.
        LatestDataModel latestData = ((HomeActivity) getActivity()).getLatestDataModel();
        // When this is null, setUpListView is not reached. The list and the progress bar keep
        // their layout visibility until onLatestDataResponse is called again.
        if (latestData != null)
            onLatestDataResponse(latestData);
    }

    private void initializeListView() {
        // Adds the header at most once per ListView instance.
        if (featuredListView.getHeaderViewsCount() == 0) {
            final View listheader = View.inflate(getActivity(), R.layout.featured_list_header, null);
            featuredListView.addHeaderView(listheader);
        }
    }

    private void initializeActionBarView(){

        // The click switches the host HomeActivity to its account tab instead of starting a new
        // screen.
        actionBarView.setRightButton("My Library", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((HomeActivity) getActivity()).setCurrentTab(HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT);
            }
        });

        actionBarView.setTitle("Featured");
    }

    private void setUpListView(final ArrayList<Collateral> collateralArrayList) {

        // The first call builds a featured adapter that cannot delete. Later calls unwrap the
        // HeaderViewListAdapter to reach it, swap in the new list and redraw.
        if (featuredListView.getAdapter() == null) {
            CollateralListAdapter collateralListAdapter = new CollateralListAdapter(getActivity(), collateralArrayList, true, false);
            featuredListView.setAdapter(collateralListAdapter);
        } else {
            final HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) featuredListView.getAdapter();
            final CollateralListAdapter collateralListAdapter = (CollateralListAdapter) headerListAdapter.getWrappedAdapter();
            collateralListAdapter.refreshData(collateralArrayList);
            collateralListAdapter.notifyDataSetChanged();
        }

        // This runs on both paths, so even an empty result hides the progress bar and shows the
        // list with only its header.
        featuredListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void onLatestDataResponse(LatestDataModel latestData) {

        // Data without featured items leaves the list as it was.
        if (latestData.featuredItems != null) {
            ArrayList<Collateral> allFeaturedCollaterals = getCollateralsFromFeaturedList(latestData.featuredItems);

            if (allFeaturedCollaterals != null) {
                setUpListView(allFeaturedCollaterals);
            }
        }
    }

    /**
     * Example: the first featured item has series A with two collaterals, B with null and C with
     * one. The result holds A's two, then C's one. Later featured items are skipped, and an empty
     * featured list gives an empty list, not null.
     */
    private ArrayList<Collateral> getCollateralsFromFeaturedList(ArrayList<FeaturedItem> featuredList) {

        ArrayList<Collateral> allCollaterals = new ArrayList<>();

        if (featuredList.size() > 0) {

            // Only the series of the first featured item are used.
            final FeaturedItem featuredItem = featuredList.get(0);
            ArrayList<Series> seriesArrayList = featuredItem.seriesArray;

            if (seriesArrayList != null) {
                for (int i = 0; i < seriesArrayList.size(); i++) {
                    if(seriesArrayList.get(i).collaterals != null) {
                        allCollaterals.addAll(seriesArrayList.get(i).collaterals);
                    }
                }
            }
        }

        return allCollaterals;
    }

    public void reloadAdapter() {

        // Until data has been set the list has no adapter, and there is nothing to reload.
        HeaderViewListAdapter headerListAdapter = (HeaderViewListAdapter) featuredListView.getAdapter();
        CollateralListAdapter collateralListAdapter = headerListAdapter == null ? null : (CollateralListAdapter) headerListAdapter.getWrappedAdapter();

        if (collateralListAdapter != null) {
            collateralListAdapter.notifyDataSetChanged();
        }
    }
}
