/*
 * Shows a swipeable, auto-scrolling pager of advertisements with an offer header above it. It is
 * fed from two sources: advertisements kept by PreserveObjectManager when the view is created, and
 * the RES_GET_LATEST_DATA notification, which can set the header and replace the advertisements.
 * Once a view exists the fragment listens for that notification until onDestroyView, and update
 * routes it to onLatestDataResponse. Both sources pass advertisements through
 * addAdvertisementFragmentInView, which builds a fresh adapter and starts auto-scroll, and pass
 * the header through updateOfferHeader. onPause stops auto-scroll and records that in
 * fragmentIsInPauseState, so onResume restarts it only after such a pause.
 */
package com.evdafen.modules.featured;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Advertisement;
import com.evdafen.models.FeaturedItem;
import com.evdafen.models.LatestDataModel;
import com.viewpagerindicator.DrawablePagerIndicator;

import java.util.ArrayList;
import java.util.Observable;

public class AddScrollerFragment extends Fragment implements NotificationObserver {
    @BindView( R.id.pager )
    ViewPager mPager;

    @BindView( R.id.indicator )
    DrawablePagerIndicator drawablePagerIndicator;

    @BindView( R.id.offer_header_textview )
    TextView offerTextView;

    /**
     * True only between an onPause that found the indicator and stopped auto-scroll and the next
     * onResume that restarts it; the first resume after creation finds it false and leaves
     * starting to addAdvertisementFragmentInView.
     */
    private boolean fragmentIsInPauseState;

    @Override
    public void registerNotifications() {
        NotificationUtility.registerNotification( this, "RES_GET_LATEST_DATA" );
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification( this, "RES_GET_LATEST_DATA" );
    }

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
    }

    @Override
    public void onPause() {
        super.onPause();

        View view = getView();
        if ( view != null ) {
            DrawablePagerIndicator pagerIndicator = view.findViewById( R.id.indicator );
            if ( pagerIndicator != null ) {
                pagerIndicator.stopAutoScroll();
                fragmentIsInPauseState = true;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if ( fragmentIsInPauseState ) {
            if ( getView() != null ) {
                DrawablePagerIndicator pagerIndicator = getView().findViewById( R.id.indicator );
                // The period comes from a string resource that must parse as an integer, or
                // parseInt throws; addAdvertisementFragmentInView reads the same value.
                pagerIndicator.startAutoScroll( getActivity(), Integer.parseInt( getString( R.string.autoScrollPeriod ) ) );
                fragmentIsInPauseState = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        deRegisterNotifications();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        super.onCreateView( inflater, container, savedInstanceState );

        View returnView = inflater.inflate( R.layout.featured_image_slider_layout, container, false );
        // Fills mPager, drawablePagerIndicator and offerTextView from the inflated layout; the
        // methods below use these fields directly, so binding has to happen here before
        // onViewCreated.
        ButterKnife.bind( this, returnView );

        return returnView;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
        // Registration happens with each new view, as removal happens in onDestroyView.
        registerNotifications();
        getAdvertisementBanners();
        // An answer that came before this view is taken from the activity, as FeaturedFragment does.
        LatestDataModel latestData = ( ( HomeActivity ) getActivity() ).getLatestDataModel();
        if ( latestData != null && latestData.featuredItems != null && latestData.featuredItems.size() > 0 ) {
            // With three featured items, for example, only the first one's offerName is shown; an
            // empty or missing list leaves the header as the layout has it.
            updateOfferHeader( latestData.featuredItems.get( 0 ) );
        }
    }

    private void getAdvertisementBanners() {
        ArrayList<Advertisement> advertisementArrayList = PreserveObjectManager.getSharedInstance()
                .getAllAdvertisementFromPreserved( getActivity() );

        // A null or empty list hides the whole fragment view rather than showing an empty pager.
        if ( advertisementArrayList == null
                || advertisementArrayList.size() <= 0 ) {
            removeHeaderView();
        } else {
            addAdvertisementFragmentInView( advertisementArrayList.toArray( new Advertisement[advertisementArrayList.size()] ) );
        }
    }

    private void addAdvertisementFragmentInView( Advertisement[] advertisements ) {
        if ( advertisements == null
                || advertisements.length <= 0 ) {
            return;
        }

        View mainView = getView();
        if ( mainView == null ) {
            return;
        }

        // Undoes a GONE set by removeHeaderView, so a later response with advertisements brings
        // the slider back.
        mainView.setVisibility( View.VISIBLE );

        // Each call builds a new adapter over the given array, replacing whatever the pager showed
        // before.
        PagingFragmentAdapter adapter = new PagingFragmentAdapter( getActivity().getSupportFragmentManager() );
        adapter.advertisements = advertisements;

        mPager.setAdapter( adapter );
        // Keep the parent from stealing horizontal swipes on the pager
        mPager.setOnTouchListener( new View.OnTouchListener() {
            @Override
            public boolean onTouch( View v, MotionEvent event ) {
                v.getParent().requestDisallowInterceptTouchEvent( true );
                // Returning false leaves the event to the pager itself, so swiping still works.
                return false;
            }
        } );

        drawablePagerIndicator.setViewPager( mPager );
        drawablePagerIndicator.startAutoScroll( getActivity(), Integer.parseInt( getString( R.string.autoScrollPeriod ) ) );

    }

    @Override
    public void update( Observable o, Object arg ) {
        // Notifications without a payload are ignored; any other payload must be a
        // NotificationModel, or the cast throws.
        if ( arg == null ) {
            return;
        }

        NotificationModel notificationModel = ( NotificationModel ) arg;

        // Only RES_GET_LATEST_DATA is handled; other names pass through without effect.
        switch ( notificationModel.notificationName ) {
            case "RES_GET_LATEST_DATA":
                onLatestDataResponse( notificationModel );
                break;
        }
    }

    private void updateOfferHeader( FeaturedItem offer ) {
        offerTextView.setVisibility( View.VISIBLE );
        offerTextView.setText( offer.offerName );
    }

    private void onLatestDataResponse( NotificationModel notificationModel ) {
        if ( notificationModel.responseObj != null ) {
            LatestDataModel latestDataModel = ( LatestDataModel ) notificationModel.responseObj;

            if ( latestDataModel.featuredItems != null
                    && latestDataModel.featuredItems.size() > 0 ) {
                updateOfferHeader( latestDataModel.featuredItems.get( 0 ) );
            }

            // An empty or missing advertisement list keeps the current pager, unlike
            // getAdvertisementBanners, which hides the view in that case.
            if ( latestDataModel.advertisements != null
                    && latestDataModel.advertisements.size() > 0 ) {
                addAdvertisementFragmentInView( latestDataModel.advertisements.toArray( new Advertisement[latestDataModel.advertisements.size()] ) );
                mPager.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void removeHeaderView() {
        if ( getView() != null ) {
            // GONE rather than INVISIBLE, so the slider takes no space in its parent.
            getView().setVisibility( View.GONE );
        }
    }
}
