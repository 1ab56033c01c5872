/*
 * Account screen with two tabs over a list of series. The Cloud tab asks for the user's purchases
 * with REQ_GET_PURCHASES_DATA_FOR_USER and fills the list when the reply arrives. The Library tab
 * reads stored series straight from PreserveObjectManager. Both lists start with a synthetic "All
 * Items" series that merges every series' collaterals. The isCloudTabSelected and
 * isLibraryTabSelected flags record the tab the user is on and decide whether late replies and
 * download or delete events may redraw the list. Login and logout responses switch the right
 * button between "Login" and "Logout".
 */
package com.evdafen.modules.myaccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Series;
import com.evdafen.models.UserModel;
import com.evdafen.modules.browse.TabBarView;
import com.evdafen.modules.login.LoginActivity;
import com.evdafen.utility.AppUtility;

import java.util.ArrayList;
import java.util.Observable;

public class MyAccountFragment extends Fragment implements NotificationObserver{
    @BindView(R.id.tab_bar_view)
    TabBarView tabBarView;

    @BindView(R.id.myaccount_listview)
    ListView listView;

    @BindView(R.id.list_progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.empty_view)
    TextView emptyTextView;

    /**
     * These indices must match the order of titleList in initialiseTabView: "Cloud" is added first
     * and "Library" second.
     */
    public static final int CLOUD_TAB = 0;
    public static final int LIBRARY_TAB = 1;
    /**
     * Both flags are set together in onMyAccountTabSelected, so after any tab change exactly one
     * is true. Every asynchronous handler checks them before touching the list.
     */
    private boolean isCloudTabSelected = true;
    private boolean isLibraryTabSelected = false;
    /**
     * The no-network dialog is kept in a field so that repeated logout taps while offline do not
     * stack several dialogs.
     */
    private AlertDialog alertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens here and is undone only in onDestroy.
        registerNotifications();
        return inflater.inflate(R.layout.fragment_myaccount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fragments bind against their inflated view rather than the activity. This must precede
        // initView, which uses tabBarView.
        ButterKnife.bind(this,view);
        initView();
    }

    private void initView(){
        initialiseTabView();
    }

    private void initialiseTabView(){
        ArrayList<String> titleList = new ArrayList<>();
        titleList.add("Cloud");
        titleList.add("Library");
        tabBarView.setTabPadding(15,15,40,40);
        tabBarView.setTabLayout(titleList, new TabBarView.TabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                onMyAccountTabSelected(position);
            }
        });
        // The login state chooses both the initial tab and the button: logged out gives Library
        // with "Login", logged in gives Cloud with "Logout".
        if(!SharedPreferenceManager.getSharedInstance().isUserLoggedIn()){
            tabBarView.setSelection(LIBRARY_TAB);
            tabBarView.setRightButton("Login", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtility.openActivity(getActivity(),LoginActivity.class,null,"");
                }
            });
        }else{
            tabBarView.setSelection(CLOUD_TAB);
            tabBarView.setRightButton("Logout", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLogoutClicked();
                }
            });
        }
    }

    private void setUpListView(ArrayList<Series> seriesList,int selectedTab){
        // The adapter is created once. Later calls refresh its data and the cloud flag in place
        // and call notifyDataSetChanged, which keeps the same ListView adapter.
        ListAdapter currAdapter = listView.getAdapter();
        if(currAdapter == null){
            MyAccountListAdapter adapter = new MyAccountListAdapter(getActivity(),seriesList,true,selectedTab ==
                    CLOUD_TAB);
            listView.setAdapter(adapter);
        }else{
            ((MyAccountListAdapter)currAdapter).refreshData(seriesList,selectedTab == CLOUD_TAB);
            ((MyAccountListAdapter)currAdapter).notifyDataSetChanged();
        }
        // Shows the list and hides the progress bar and empty text, whichever branch ran.
        doAfterDataLoaded(true);
    }

    // Builds a series holding the collaterals of every given series.
    private Series getAllItemsSeries(ArrayList<Series> seriesList){
        Series allItemSeries = new Series();
        allItemSeries.seriesName = "All Items";
        allItemSeries.seriesImagePath = "";
        allItemSeries.collaterals = new ArrayList<>();
        // For example, series with 3 and 2 collaterals give "All Items" 5 entries, in list order.
        // An empty input gives an empty series. Each series must have non-null collaterals,
        // because addAll throws on null.
        for(int i = 0; i < seriesList.size(); i++){
            allItemSeries.collaterals.addAll(seriesList.get(i).collaterals);
        }
        return allItemSeries;
    }

    private void onMyAccountTabSelected(int selectedIndex){
        if(selectedIndex == CLOUD_TAB){
            isCloudTabSelected = true;
            isLibraryTabSelected = false;
            // Logged out, Cloud shows only the sign-in prompt. Logged in, the list is filled later
            // by onGetPurchasesResponse. If no user model is stored, no request is raised and the
            // view is left unchanged.
            if(!SharedPreferenceManager.getSharedInstance().isUserLoggedIn()){
                showLogOutViewsInCloud();
            }else{
                UserModel userModel = SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences();
                if(userModel != null){
                    NotificationUtility.raiseNotification(getActivity(),"REQ_GET_PURCHASES_DATA_FOR_USER",userModel,null);
                }
            }
        }else if(selectedIndex == LIBRARY_TAB){
            isLibraryTabSelected = true;
            isCloudTabSelected = false;
            // The Library list is built right away from stored data; no request is involved.
            loadLibraryList();
        }
    }

    private void loadLibraryList(){
        ArrayList<Series> seriesList = PreserveObjectManager.getSharedInstance().getAllSeriesFromPreserveObject(getActivity());
        // A null stored list gives the empty view. An empty but non-null list still shows the list
        // with a single empty "All Items" row.
        if (seriesList == null || !isLibraryTabSelected){
            doIfNoDataExists();
        }else{
            ArrayList<Series> series = prepareDataForListView(seriesList);
            setUpListView(series,LIBRARY_TAB);
        }
    }

    private void doIfNoDataExists(){
        // The progress bar is hidden too, so a request that returns nothing does not leave it
        // spinning.
        listView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        emptyTextView.setVisibility(View.VISIBLE);
        emptyTextView.setText("No Items Exists.");
    }

    private ArrayList<Series> prepareDataForListView(ArrayList<Series> seriesList){
        // For example, [A, B] becomes ["All Items", A, B]; the merged series always sits at index
        // 0.
        ArrayList<Series> tempSeriesList = new ArrayList<>();
        tempSeriesList.add(getAllItemsSeries(seriesList));
        tempSeriesList.addAll(seriesList);
        return tempSeriesList;
    }

    @Override
    public void registerNotifications() {
        NotificationUtility.registerNotification(this,"RES_LOGIN");
        NotificationUtility.registerNotification(this,"RES_CREATE_ACCOUNT");
        NotificationUtility.registerNotification(this,"RES_GET_PURCHASES_DATA_FOR_USER");
        NotificationUtility.registerNotification(this,"DOWNLOAD_COMPLETE");
        NotificationUtility.registerNotification(this,"COLLATERAL_DELETED_FROM_LIBRARY");
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification(this,"RES_LOGIN");
        NotificationUtility.deRegisterNotification(this,"RES_CREATE_ACCOUNT");
        NotificationUtility.deRegisterNotification(this,"RES_GET_PURCHASES_DATA_FOR_USER");
        NotificationUtility.deRegisterNotification(this,"DOWNLOAD_COMPLETE");
        NotificationUtility.deRegisterNotification(this,"COLLATERAL_DELETED_FROM_LIBRARY");
    }

    @Override
    public void onDestroy() {
        // Removes all five registrations made in onCreateView.
        deRegisterNotifications();
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        if(arg == null){
            return;
        }
        NotificationModel notificationModelObj = (NotificationModel) arg;
        switch (notificationModelObj.notificationName) {
            case "RES_LOGIN": {
                onLoginResponse(notificationModelObj);
                break;
            }
            case "RES_CREATE_ACCOUNT":{
                // A created account is handled exactly like a login: it stores the user and
                // switches to Cloud.
                onLoginResponse(notificationModelObj);
                break;
            }
            case "RES_GET_PURCHASES_DATA_FOR_USER":{
                onGetPurchasesResponse(notificationModelObj);
                break;
            }
            case "DOWNLOAD_COMPLETE":{
                onDownloadComplete(notificationModelObj);
                break;
            }
            case "COLLATERAL_DELETED_FROM_LIBRARY":{
                onDeleteCollateral(notificationModelObj);
                break;
            }
            default:{
                break;
            }
        }
    }

    private void onDeleteCollateral(NotificationModel notificationModelObj){
        // The event payload is unused. The Library list is rebuilt from storage only when that tab
        // is showing, and by going through onMyAccountTabSelected the flags stay consistent.
        if(isLibraryTabSelected){
            onMyAccountTabSelected(LIBRARY_TAB);
        }
    }

    private void onDownloadComplete(NotificationModel notificationModelObj){
        if(isLibraryTabSelected){
            // Same as a deletion: a finished download reloads the Library list only when that tab
            // is visible.
            onMyAccountTabSelected(LIBRARY_TAB);
        }
    }

    private void onGetPurchasesResponse(NotificationModel notificationModelObj){
        if (notificationModelObj.responseObj != null){
            @SuppressWarnings("unchecked") ArrayList<Series> seriesList = (ArrayList<Series>) notificationModelObj.responseObj;
            // A reply that arrives after the user has moved to Library is dropped, so it cannot
            // overwrite the Library list. When the cast list is empty and Cloud is showing, the
            // empty view is shown instead.
            if(seriesList.size() > 0  && isCloudTabSelected){
                ArrayList<Series> series = prepareDataForListView(seriesList);
                setUpListView(series,CLOUD_TAB);
            }else if(isCloudTabSelected){
                doIfNoDataExists();
            }
        }
    }

    private void onLoginResponse(NotificationModel notificationModelObj){
        if (notificationModelObj.responseObj != null){
            UserModel userModel = (UserModel)notificationModelObj.responseObj;
            UserModel requestModel = (UserModel)notificationModelObj.requestObj;
            if(userModel.success == 1){
                // The request model, meaning what the user submitted, is what gets stored, not the
                // response model. requestObj is assumed to be a UserModel.
                SharedPreferenceManager.getSharedInstance().setUserDataInPreferences(requestModel);
                doAfterDataLoaded(true);
                tabBarView.setRightButton("Logout", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLogoutClicked();
                    }
                });
                // After selecting Cloud visually, onMyAccountTabSelected is called directly so
                // that the flags are updated and the purchases request is raised.
                tabBarView.setSelection(CLOUD_TAB);
                onMyAccountTabSelected(CLOUD_TAB);
            }
        }
    }

    private void onLogoutClicked(){
        // The logout confirmation is offered only while a network connection is available.
        if (AppUtility.isNetworkAvailable(getActivity())) {
            AlertDialog logoutDialog = AppUtility.getAlertDialog(getActivity(), R.style.AlertDialogStyle, 2, true, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // LOGOUT_SUCCESS is raised before the local views are reset, so its
                            // listeners run first.
                            NotificationUtility.raiseNotification(getActivity(), "LOGOUT_SUCCESS",null,null);
                            doAfterLogout();
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, "Logout",
                    "Do you really want to logout from your Northwind account?","" ,
                    "Yes", "No");
            logoutDialog.show();
        } else {
            // A new "No Network" dialog is built only when none exists or the previous one has
            // been dismissed.
            if(alertDialog == null || !alertDialog.isShowing()){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("No Network");
                builder.setMessage("A network connection is required. Please verify your network settings and try again.");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog = builder.create();
                alertDialog.show();
            }
        }
    }

    private void doAfterLogout(){
        // On Cloud, this replaces the list with the sign-in prompt. On Library, the stored list is
        // reloaded instead.
        showLogOutViewsInCloud();
        if(isLibraryTabSelected){
            loadLibraryList();
        }
        // The button now opens LoginActivity. A later RES_LOGIN or RES_CREATE_ACCOUNT switches it
        // back to "Logout".
        tabBarView.setRightButton("Login", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtility.openActivity(getActivity(),LoginActivity.class,null,"");
            }
        });
    }

    /**
     * The Cloud tab shows the sign-in prompt on logout. The list is hidden here because
     * doAfterDataLoaded(false) does not hide it.
     */
    private void showLogOutViewsInCloud(){
        // Does nothing while Library is selected, so a logout does not hide the Library list.
        if(isCloudTabSelected){
            listView.setVisibility(View.GONE);
            doAfterDataLoaded(false);
        }
    }

    private void doAfterDataLoaded(boolean isLogin){
        // false shows the sign-in prompt text; true shows the list with the progress bar and empty
        // text hidden.
        if(!isLogin){
            progressBar.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.VISIBLE);
            emptyTextView.setText(getResources().getString(R.string.please_login_to_sync_files_with_your_fow_digital_cloud));
        }else{
            listView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyTextView.setVisibility(View.GONE);
        }
    }
}
