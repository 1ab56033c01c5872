/*
 * Binds a list of Series to grid cells: each cell loads the series image through Fresco, shows the
 * series name only when that image fails, and routes taps on a transparent overlay to the
 * listener. The list is kept by reference, so its current size drives getItemCount.
 */
package com.evdafen.modules.browse;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.toolbox.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.evdafen.R;
import com.evdafen.models.Series;
import com.evdafen.utility.CustomVolleyRequestQueue;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    public interface CategoryAdapterListener{
        void onItemClick(Series series);
    }

    private CategoryAdapterListener listener;
    ArrayList<Series> seriesArrayList;
    private ImageLoader mImageLoader;

    public CategoryAdapter(ArrayList<Series> seriesList, CategoryFragment fragment){
        this.seriesArrayList = seriesList;
        // Any CategoryFragment serves as the listener, since it implements
        // CategoryAdapterListener.
        this.listener = fragment;
   }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_list_item, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);

        mImageLoader = CustomVolleyRequestQueue.getInstance(parent.getContext()).getImageLoader();
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int position) {

        // Captured by the click listener below; each rebind installs a new listener, so a tap
        // reports the item most recently bound to this holder.
        final Series series = seriesArrayList.get(position);
        // Raised above its siblings so it is the view that receives taps on the cell.
        viewHolder.transparentView.bringToFront();
        viewHolder.transparentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(series);
                }
            }
        });

        BaseControllerListener controllerListener =  new BaseControllerListener<ImageInfo>(){
            @Override
            public void onFailure(String id, Throwable throwable) {
                // Text visibility changes only in these callbacks, so a recycled holder keeps its
                // previous state until the new image succeeds or fails.
                viewHolder.categoryTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                viewHolder.categoryTextView.setVisibility(View.GONE);
            }
        };

        // Passing the holder's old controller lets Fresco reuse it for the recycled view; the URI
        // comes from getCompleteSeriesUrl, which for the All Items entry has an empty image path.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(series.getCompleteSeriesUrl()))
                .setTapToRetryEnabled(true)
                .setOldController(viewHolder.imgThumbnail.getController())
                .setControllerListener(controllerListener)
                .build();
        viewHolder.imgThumbnail.setController(controller);

        viewHolder.categoryTextView.setText(series.seriesName);
    }

    @Override
    public int getItemCount() {
        return  seriesArrayList.size();
    }

    /**
     * Holds the three views bound by ButterKnife in the constructor.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.category_imageview) public SimpleDraweeView imgThumbnail;
        @BindView(R.id.category_textview) public TextView categoryTextView;
        @BindView(R.id.transparent_view) public View transparentView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
