/*
 * Feeds a list of Collateral rows to a ListView and keeps it current through app notifications.
 * getView inflates or reuses a row and hands it, with its ViewHolder, to CollateralCell for
 * content. It then styles the background by position so the rows read as one block. The
 * constructor subscribes to two notification names, and update redraws rows when either arrives.
 * deleteCollateral changes the list, redraws, announces the deletion and finishes the activity
 * once nothing is left. The list reference is stored, not copied, so callers that pass it in or
 * read it back share it with the adapter.
 */
package com.evdafen.modules.featured;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdafen.R;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.Collateral;

import java.util.ArrayList;
import java.util.Observable;

public class CollateralListAdapter extends BaseAdapter implements NotificationObserver{

    private final Context context;
    private ArrayList<Collateral> collateralArrayList;
    /**
     * isFeatured chooses the featured drawable set and keeps the layout's text colors.
     * canDeleteCollateral is passed on to each cell.
     */
    private final boolean isFeatured;
    private final boolean canDeleteCollateral;

    public CollateralListAdapter(Context context, ArrayList<Collateral> collateralsList, boolean isFeatured, boolean canDeleteCollaterals) {

        this.context = context;
        collateralArrayList = collateralsList;
        this.isFeatured = isFeatured;
        canDeleteCollateral = canDeleteCollaterals;
        // Registration starts at construction, so the adapter receives both notifications until
        // deRegisterNotifications is called.
        registerNotifications();
    }

    @Override
    public int getCount() {

        // A null list yields zero rows, so the ListView asks for no items.
        if (collateralArrayList == null) {
            return 0;
        }

        return collateralArrayList.size();
    }

    @Override
    public Collateral getItem(int position) {

        return collateralArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position doubles as the id, so ids shift when items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v;
        ViewHolder holder;
        Collateral collateral = collateralArrayList.get(position);

        // With no view to recycle, a new row is inflated and its holder stored as the tag. A
        // recycled row gives back that holder, whose convertView is the same row.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item, null);
            holder = new ViewHolder(context, v, isFeatured);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = holder.convertView;
        }

        ((CollateralCell) v).setDataOnView(this, holder, collateral, canDeleteCollateral);
        setListItemBackground(position, holder, isFeatured);
        return v;
    }

    public ArrayList<Collateral> getCollateralArrayList() {
        return collateralArrayList;
    }

    /**
     * Example with three items: position 0 gets the top drawable, 1 the middle one, and 2 the
     * bottom one with its divider hidden. With one item, position 0 matches the first branch, so
     * it takes the top drawable and keeps its divider.
     */
    private void setListItemBackground(int position, ViewHolder holder, boolean isFeatured) {

        // A recycled row may come from the last position, whose divider was hidden.
        holder.dividerView.setVisibility(View.VISIBLE);
        if (position == 0) {
            if (isFeatured) {
                setCellBackground(holder.mainView, context.getResources().getDrawable(R.drawable.top_row));
            } else {
                setCellBackground(holder.mainView, context.getResources().getDrawable(R.drawable.row_top));
            }
        } else if (position == collateralArrayList.size() - 1) {
            if (isFeatured) {
                setCellBackground(holder.mainView, context.getResources().getDrawable(R.drawable.lower_row));
            } else {
                setCellBackground(holder.mainView, context.getResources().getDrawable(R.drawable.row_bottom));
            }
            holder.dividerView.setVisibility(View.GONE);
        } else {
            if (isFeatured) {
                setCellBackground(holder.mainView, context.getResources().getDrawable(R.drawable.middle_row));
            } else {
                setCellBackground(holder.mainView, context.getResources().getDrawable(R.drawable.row_middle));
            }
        }
    }

    /**
     * Padding and margins are raw pixel values, not dp. The layout params are replaced by
     * LinearLayout params that copy width and height from the current ones and then add side
     * margins.
     */
    private void setCellBackground(View view, Drawable background) {

        view.setBackground(background);
        view.setPadding(10, 15, 10, 15);

        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(view.getLayoutParams());
        ll.setMargins(10, 0, 10, 0);
        view.setLayoutParams(ll);
    }

    /**
     * This only swaps the reference. The caller must call notifyDataSetChanged afterwards, as
     * FeaturedFragment.setUpListView does.
     */
    public void refreshData(ArrayList<Collateral> collateralArrayList) {

        this.collateralArrayList = collateralArrayList;
    }

    @Override
    public void registerNotifications() {

        NotificationUtility.registerNotification(this, "RES_GET_PURCHASES_DATA_FOR_USER");
        NotificationUtility.registerNotification(this, "REFRESH_DATA");
    }

    @Override
    public void deRegisterNotifications() {

        NotificationUtility.deRegisterNotification(this, "RES_GET_PURCHASES_DATA_FOR_USER");
        NotificationUtility.deRegisterNotification(this, "REFRESH_DATA");
    }

    @Override
    public void update(Observable o, Object arg) {

        // A notification without a payload is ignored. Otherwise the payload must be a
        // NotificationModel, or the cast throws.
        if (arg == null) {
            return;
        }

        final NotificationModel model = (NotificationModel) arg;

        // Both names only redraw the visible rows from the current list. Any other name matches no
        // case and does nothing.
        switch (model.notificationName) {
            case "REFRESH_DATA":
                notifyDataSetChanged();
                break;
            case "RES_GET_PURCHASES_DATA_FOR_USER":
                notifyDataSetChanged();
                break;
        }
    }

    public void deleteCollateral(Collateral collateralToDelete) {

        // contains and remove compare with equals, and remove drops only the first match, so a
        // duplicate stays in the list.
        if (collateralToDelete != null && collateralArrayList.contains(collateralToDelete)) {

            collateralArrayList.remove(collateralToDelete);
            notifyDataSetChanged();

            // The notification is raised after the removal, so a listener that reads this
            // adapter's list no longer finds the item.
            NotificationUtility.raiseNotification(context, "COLLATERAL_DELETED_FROM_LIBRARY", collateralToDelete, null);

            // When the last item goes, the context is cast to Activity and finished. An adapter
            // that can delete must therefore be built with an Activity context.
            if (collateralArrayList.size() <= 0) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Holds the views of one row so that recycled rows skip the id lookups.
     */
    public static class ViewHolder {

        View convertView;

        @BindView(R.id.collateral_imageview)
        SimpleDraweeView collateralImageView;

        @BindView(R.id.collateral_title)
        TextView collateralTitleTextView;

        @BindView(R.id.collateral_sub_title)
        TextView collateralSubTitleTextView;

        @BindView(R.id.price_button)
        Button priceButton;

        @BindView(R.id.secondary_list_item_layout)
        View mainView;

        @BindView(R.id.divider_view)
        View dividerView;

        @BindView(R.id.progressBar)
        ProgressBar progressBar;

        public ViewHolder(Context context, View convertView, boolean isFeatured) {

            this.convertView = convertView;
            // bind fills the annotated fields from convertView and must run before the fields are
            // used below.
            ButterKnife.bind(this, convertView);

            // Text colors are set once per holder. Because isFeatured is fixed for the adapter,
            // reused holders never need a reset.
            if (!isFeatured) {
                collateralTitleTextView.setTextColor(context.getResources().getColor(android.R.color.black));
                collateralSubTitleTextView.setTextColor(context.getResources().getColor(android.R.color.black));
            }
        }
    }
}
