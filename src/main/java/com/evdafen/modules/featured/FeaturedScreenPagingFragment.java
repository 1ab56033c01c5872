/*
 * Shows one advertisement banner and opens the linked collateral's detail screen when tapped. The
 * caller sets the public advertisement field. onViewCreated attaches the click handler and loads
 * the banner, and updateImage can be called again after the field changes. A tap looks up the
 * collateral through the DataManager singleton, so the banner only navigates when that collateral
 * is found there.
 */
package com.evdafen.modules.featured;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdafen.R;
import com.evdafen.managers.DataManager;
import com.evdafen.models.Advertisement;
import com.evdafen.models.Collateral;

public final class FeaturedScreenPagingFragment extends Fragment{

    @BindView(R.id.slider_imageview)
    SimpleDraweeView simpleDraweeView;
    /**
     * Set this before the view is created for the banner to load at once. It is read again on
     * every tap.
     */
    public Advertisement advertisement;

    /**
     * Callback for reporting which advertisement was tapped.
     */
    public interface OnBannerItemClickListener {

        void OnItemClick(Advertisement advertisement);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.slider_image_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBannerClickListener();
        updateImage();
    }

    public void setBannerClickListener() {

        simpleDraweeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the collateral id is not found, the tap does nothing.
                Collateral collateral = DataManager.getInstance().getCollateral(advertisement.collateralID);
                if(collateral != null){
                    startNextActivity(collateral);
                }
            }
        });
    }

    public void updateImage(){

        // With no advertisement, the view keeps whatever image it already had.
        if(advertisement == null){
            return;
        }

        final String imagePath = advertisement.getCompleteBannerUrl();
        simpleDraweeView.setImageURI(Uri.parse(imagePath));
    }

    private void startNextActivity(Collateral collateral) {

        Intent intent = new Intent(getActivity(), BookDetailActivity.class);
        // The detail activity receives the collateral under its simple class name as the key, so
        // Collateral must be Parcelable or Serializable for putExtra to accept it.
        intent.putExtra(Collateral.class.getSimpleName(), collateral);
        getActivity().startActivity(intent);
    }

    private String getImageURL(String imagePath) {

        return "https://placehold.it/350x150";
    }
}
