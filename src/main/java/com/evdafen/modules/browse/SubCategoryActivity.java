/*
 * Lists the collaterals of a Series received in its intent, titling the action bar with the series
 * name and showing an empty view when the list is empty. It listens for TAB_CHANGED notifications
 * from onCreate until onDestroy and finishes itself when the selected tab is the My Account tab;
 * its My Library button raises that same notification and finishes. The isForCloudTab extra
 * relabels every collateral's price, and isForDelete is passed on to CollateralListAdapter.
 */
package com.evdafen.modules.browse;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;
import com.evdafen.models.Series;
import com.evdafen.modules.featured.CollateralCell;
import com.evdafen.modules.featured.CollateralListAdapter;
import com.evdafen.modules.featured.HomeActivity;
import com.evdafen.utility.ActionBarView;

import java.util.ArrayList;
import java.util.Observable;

public class SubCategoryActivity extends Activity implements NotificationObserver {

    @BindView(R.id.title_layout) ActionBarView actionBarView;
    @BindView(R.id.featured_listview) ListView collateralListView;
    @BindView(R.id.list_progress_bar) ProgressBar progressBar;
    @BindView(R.id.empty_view) TextView emptyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_featured);
        // Views must be bound before initializeListView touches them.
        ButterKnife.bind(this);
        registerNotifications();
        initializeListView();
    }

    private void initializeListView() {
        Series series = getSeriesFromIntent();
        // When the series or its list is missing, nothing is changed, so the title stays unset and
        // the views keep their layout state.
        if (series != null && series.collaterals != null) {
            initializeActionBarView(series);
            if (series.collaterals.size() <= 0) {
                progressBar.setVisibility(View.GONE);
                emptyTextView.setVisibility(View.VISIBLE);
                return;
            }
            setUpListView(series.collaterals);
        }
    }

    private Series getSeriesFromIntent() {
        // The key must match the one CategoryFragment uses in putExtra; returns null when the
        // extra is absent.
        return getIntent().getParcelableExtra(Series.class.getSimpleName());
    }

    private boolean isCloudTabSelected() {
        // Both flags read false when the extra is absent.
        return getIntent().getBooleanExtra("isForCloudTab", false);
    }

    private boolean isForDelete() {
        return getIntent().getBooleanExtra("isForDelete", false);
    }

    private void initializeActionBarView(Series series) {
        actionBarView.setRightButton("My Library", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The My Account tab holds the library; onTabChanged checks the same value.
                NotificationUtility.raiseNotification(SubCategoryActivity.this, NotificationTabChanged, HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT , null);
                finish();
            }
        });
        actionBarView.setTitle(series.seriesName);
    }

    private void setUpListView(ArrayList<Collateral> collaterals){
        if (isCloudTabSelected()) {
            for (int i = 0; i < collaterals.size(); i++) {
                // Overwrites the price on the list itself, which is the intent's parcelled copy,
                // not the caller's objects.
                collaterals.get(i).collateralPrice = CollateralCell.ButtonState.Restored.toString();
            }
        }
        // A first call creates the adapter; later calls reuse it, which assumes nothing else set a
        // different adapter type on this list.
        ListAdapter adapter = collateralListView.getAdapter();
        if (adapter == null) {
            CollateralListAdapter collateralAdapter = new CollateralListAdapter(this, collaterals, false, isForDelete());
            collateralListView.setAdapter(collateralAdapter);
        } else {
            CollateralListAdapter collateralListAdapter = (CollateralListAdapter) adapter;
            collateralListAdapter.refreshData(collaterals);
            collateralListAdapter.notifyDataSetChanged();
        }
        collateralListView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * A compile-time constant, as its use as a switch case label requires.
     */
    private static final String NotificationTabChanged = "TAB_CHANGED";

    @Override
    public void registerNotifications() {
        NotificationUtility.registerNotification(this, NotificationTabChanged);
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification(this, NotificationTabChanged);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate so the activity stops receiving notifications
        // once destroyed.
        deRegisterNotifications();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Null payloads are ignored; any other object must be a NotificationModel or the cast
        // throws ClassCastException.
        if (o == null) {
            return;
        }

        NotificationModel notificationModel = (NotificationModel) o;
        String notificationName = notificationModel.notificationName;
        switch(notificationName) {
            case NotificationTabChanged:
                onTabChanged(notificationModel);
                break;

            default:
                break;
        }
    }

    private void onTabChanged(NotificationModel notificationModel) {
        if (notificationModel.requestObj != null) {
            // requestObj must be an Integer here; another type throws ClassCastException.
            int selectedTabNumber = (Integer) notificationModel.requestObj;
            // The My Account tab holds the library
            if (selectedTabNumber == HomeActivity.SELECT_MY_ACCOUNT_FRAGMENT) {
                finish();
            }

        }
    }
}
