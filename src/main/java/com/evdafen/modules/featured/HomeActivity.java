/*
 * Builds a four-tab home screen and passes app-wide notifications on to the tab fragments.
 * onCreate binds the TabHost, registers for five notification names, sets the host up with a
 * LocalActivityManager, adds the tabs through TabManager and then raises a latest-timestamp
 * request. update() dispatches by notification name. Latest-data responses are kept in
 * latestDataModel and pushed to the Featured and Browse fragments, which are looked up by tag. A
 * purchases request follows for a logged-in user. Registration in onCreate is paired with
 * deregistration in onDestroy.
 */
package com.evdafen.modules.featured;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.managers.DataManager;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.LatestDataModel;
import com.evdafen.modules.browse.BrowseFragment;
import com.evdafen.modules.contactus.ContactUsFragment;
import com.evdafen.modules.myaccount.MyAccountFragment;
import com.evdafen.utility.AppUtility;
import com.evdafen.utility.TabManager;
import com.ralsavik.android.trivialdrivesample.LHTInAppPurchase;

import java.util.ArrayList;
import java.util.Observable;

public class HomeActivity extends FragmentActivity implements NotificationObserver {

  /**
   * Filled by HomeActivity_ViewBinding during ButterKnife.bind, so it is null before onCreate
   * binds and after the binding is unbound.
   */
  @BindView(android.R.id.tabhost)
  TabHost mTabHost;
  /**
   * These indices match the order of the createTab calls in setUpHomeTabs, so reordering the tabs
   * changes which tab each constant selects.
   */
  public static final int SELECT_FEATURED_FRAGMENT = 0;
  public static final int SELECT_BROWSE_FRAGMENT = 1;
  public static final int SELECT_MY_ACCOUNT_FRAGMENT = 2;
  public static final int SELECT_CONTACT_US_FRAGMENT = 3;
  /**
   * Titles shown in each tab's indicator.
   */
  private static final String FEATURED_FRAGMENT = "Featured";
  private static final String BROWSE_FRAGMENT = "Browse";
  private static final String MY_ACCOUNT_FRAGMENT = "My Account";
  private static final String CONTACT_US_FRAGMENT = "Contact Us";

  /**
   * Each tag names a tab spec and is also used with findFragmentByTag to reach that tab's
   * fragment.
   */
  private static final String FEATURED_FRAGMENT_TAG = "featured_fragment";
  private static final String BROWSE_FRAGMENT_TAG = "browse_fragment";
  private static final String MY_ACCOUNT_FRAGMENT_TAG = "my_account_fragment";
  private static final String CONTACT_US_FRAGMENT_TAG = "contact_us_fragment";
  /**
   * Null until a response carries a non-null responseObj. On logout it is replaced by a model with
   * empty lists.
   */
  private LatestDataModel latestDataModel;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_home);
    ButterKnife.bind(this);
    
    // Registering before initializeView raises its request means this activity is already
    // listening when later notifications arrive.
    registerNotifications();
    
    // TabHost.setup needs a LocalActivityManager before any tab is added, and dispatchCreate hands
    // it the saved state.
    LocalActivityManager mLocalActivityManager = new LocalActivityManager(this, false);
    mLocalActivityManager.dispatchCreate(savedInstanceState);
    
    mTabHost.setup(mLocalActivityManager);
    initializeView();

  }

  private void initializeView(){
    setUpHomeTabs();
    // Raised only after the tabs exist, with neither a request nor a response object.
    NotificationUtility.raiseNotification(this, "REQ_GET_LATEST_TIMESTAMP", null, null);
  }

  private void setUpHomeTabs() {
    // Tab fragments are shown inside the standard tabcontent container of the host.
    TabManager mTabManager = new TabManager(this, mTabHost, android.R.id.tabcontent);

    createTab(mTabManager, FeaturedFragment.class, FEATURED_FRAGMENT_TAG, FEATURED_FRAGMENT, R.drawable.featured_tab_icon_selector);
    createTab(mTabManager, BrowseFragment.class, BROWSE_FRAGMENT_TAG, BROWSE_FRAGMENT, R.drawable.browse_tab_icon_selector);
    createTab(mTabManager, MyAccountFragment.class, MY_ACCOUNT_FRAGMENT_TAG, MY_ACCOUNT_FRAGMENT, R.drawable.myaccount_tab_icon_selector);
    createTab(mTabManager, ContactUsFragment.class, CONTACT_US_FRAGMENT_TAG, CONTACT_US_FRAGMENT, R.drawable.contactus_tab_icon_selector);

    mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
    mTabHost.getTabWidget().setDividerPadding(0);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Every activity result is handed to the in-app purchase helper singleton, which returns
    // whether it handled the result.
    if (!LHTInAppPurchase.getSharedInstance("YOUR_PLAY_BILLING_PUBLIC_KEY", this)
        .getObject().handleActivityResult(requestCode, resultCode, data)) {
      // the purchase helper's result is not used further
    }

  }

  private void createTab(TabManager mTabManager, Class mClass, String tag, String title, int res){

    TabHost.TabSpec mTabSpec = mTabHost.newTabSpec(tag);
    // attachToRoot is false, so the inflated view is attached only through setIndicator.
    View view = LayoutInflater.from(this).inflate(R.layout.home_tab_layout, mTabHost.getTabWidget(), false);
    ImageView icon = view.findViewById(R.id.tab_icon);
    icon.setBackgroundResource(res);
    TextView tabTitle = view.findViewById(R.id.tab_title);
    tabTitle.setText(title);
    mTabSpec.setIndicator(view);

    // No arguments Bundle is passed, so each tab fragment starts without arguments.
    mTabManager.addTab(mTabSpec, mClass, null);

  }

  public void setCurrentTab(int tab){

    // Guards calls made before binding or after unbind, when mTabHost is null.
    if(mTabHost != null) {
      mTabHost.setCurrentTab(tab);
    }
  }

  @Override
  public void registerNotifications() {
    // These names must match the case labels in update and the list in deRegisterNotifications.
    NotificationUtility.registerNotification(this, "TAB_CHANGED");
    NotificationUtility.registerNotification(this, "RES_GET_LATEST_DATA");
    NotificationUtility.registerNotification(this, "PRICES_FROM_PLAY_STORE_RESPONSE");
    NotificationUtility.registerNotification(this, "COLLATERAL_DELETED_FROM_LIBRARY");
    NotificationUtility.registerNotification(this, "LOGOUT_SUCCESS");
  }

  @Override
  public void deRegisterNotifications() {
    NotificationUtility.deRegisterNotification(this, "TAB_CHANGED");
    NotificationUtility.deRegisterNotification(this, "RES_GET_LATEST_DATA");
    NotificationUtility.deRegisterNotification(this, "PRICES_FROM_PLAY_STORE_RESPONSE");
    NotificationUtility.deRegisterNotification(this, "COLLATERAL_DELETED_FROM_LIBRARY");
    NotificationUtility.deRegisterNotification(this, "LOGOUT_SUCCESS");
  }

  @Override
  protected void onDestroy() {
    // Deregistering first stops notifications reaching an activity that is being torn down.
    deRegisterNotifications();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    AppUtility.hideSoftKeyBoard(HomeActivity.this);
    super.onPause();
  }

  @Override
  public void update(Observable observable, Object data) {
    // Null data is ignored. Any other data is cast to NotificationModel, so another type would
    // throw ClassCastException.
    if(data == null)
      return;

    NotificationModel obj = (NotificationModel) data;
    // Names without a case fall through with no action.
    switch (obj.notificationName) {

      case "TAB_CHANGED":
        onTabChanged(obj);
        break;
      case "RES_GET_LATEST_DATA":
        onLatestDataResponse(obj);
        break;
      case "PRICES_FROM_PLAY_STORE_RESPONSE":
        onPricesFromPlayStoreResponse();
        break;
      case "COLLATERAL_DELETED_FROM_LIBRARY":
        onDeleteCollateral(obj);
        break;
      case "LOGOUT_SUCCESS":
        onLogoutSuccess(obj);
        break;
    }

  }

  private void onLogoutSuccess(NotificationModel obj) {
    // Logout sends an empty model through the normal latest-data path so the fragments redraw with
    // no content. The purchases request there runs only if preferences still report a logged-in
    // user.
    latestDataModel = new LatestDataModel();
    latestDataModel.categories = new ArrayList<>();
    latestDataModel.featuredItems = new ArrayList<>();
    latestDataModel.advertisements = new ArrayList<>();
    obj.responseObj = latestDataModel;
    onLatestDataResponse(obj);
  }

  private void onDeleteCollateral(NotificationModel obj) {
    reloadFeaturedFragmentAdapter();
  }

  private void reloadFeaturedFragmentAdapter() {
    FeaturedFragment featuredFragment = (FeaturedFragment) getFragmentByTag(FEATURED_FRAGMENT_TAG);
    if(featuredFragment != null)
      featuredFragment.reloadAdapter();
  }

  private void onPricesFromPlayStoreResponse() {
      // DataManager's model is adopted only when it is non-null, and only the Featured fragment is
      // refreshed here, not Browse.
      LatestDataModel latestDataModel = DataManager.getInstance().getLatestDataModel();
      if(DataManager.getInstance().getLatestDataModel() != null) {
        this.latestDataModel = latestDataModel;
        showDataOnFeaturedFragment(latestDataModel);
      }

  }

  private void onLatestDataResponse(NotificationModel obj) {
    // A null responseObj leaves the previous model in place, so the fragments are redrawn with the
    // older data.
    setLatestModel(obj);
    if(latestDataModel != null) {
      showDataOnFeaturedFragment(latestDataModel);
      showDataOnBrowseFragment();
      // The purchases request carries the user model read from preferences.
      if(SharedPreferenceManager.getSharedInstance().isUserLoggedIn())
        NotificationUtility.raiseNotification(this, "REQ_GET_PURCHASES_DATA_FOR_USER", SharedPreferenceManager.getSharedInstance().getUserModelFromPreferences(), null);
    }
  }

  private void showDataOnBrowseFragment() {
    BrowseFragment browseFragment = (BrowseFragment) getFragmentByTag(BROWSE_FRAGMENT_TAG);
    if(browseFragment != null)
      browseFragment.initView();
  }

  private void showDataOnFeaturedFragment(LatestDataModel latestDataModel) {
    FeaturedFragment featuredFragment = (FeaturedFragment) getFragmentByTag(FEATURED_FRAGMENT_TAG);
    if(featuredFragment != null)
      featuredFragment.onLatestDataResponse(latestDataModel);
  }

  private void setLatestModel(NotificationModel obj) {
    if(obj.responseObj != null)
      latestDataModel = (LatestDataModel) obj.responseObj;
  }

  public LatestDataModel getLatestDataModel() {
    return latestDataModel;
  }

  private Fragment getFragmentByTag(String tag){
    // Returns null when no fragment with this tag has been added yet, which is why every caller
    // checks for null.
    return getSupportFragmentManager().findFragmentByTag(tag);
  }

  private void onTabChanged(NotificationModel obj) {
    // requestObj is unboxed as an Integer tab index. For example, SELECT_BROWSE_FRAGMENT (1)
    // selects the Browse tab.
    if(obj.requestObj != null)
      setCurrentTab((int)obj.requestObj);
  }
}
