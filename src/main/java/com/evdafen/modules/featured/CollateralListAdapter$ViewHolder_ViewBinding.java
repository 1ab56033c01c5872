/*
 * Wires a CollateralListAdapter.ViewHolder to the views of one inflated row and later releases
 * them. The constructor resolves seven views by id inside the given row and stores them in the
 * holder's fields. unbind clears those same fields and may run only once per instance.
 */
package com.evdafen.modules.featured;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdafen.R;

public class CollateralListAdapter$ViewHolder_ViewBinding implements Unbinder {

  private CollateralListAdapter.ViewHolder target;

  /**
   * Each lookup searches only within source. findRequiredViewAsType throws an exception naming the
   * field if the id is absent or the view has another type, so a layout change surfaces here at
   * bind time rather than later.
   */
  public CollateralListAdapter$ViewHolder_ViewBinding(CollateralListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.collateralImageView = Utils.findRequiredViewAsType(source, R.id.collateral_imageview, "field 'collateralImageView'", SimpleDraweeView.class);
    target.collateralTitleTextView = Utils.findRequiredViewAsType(source, R.id.collateral_title, "field 'collateralTitleTextView'", TextView.class);
    target.collateralSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.collateral_sub_title, "field 'collateralSubTitleTextView'", TextView.class);
    target.priceButton = Utils.findRequiredViewAsType(source, R.id.price_button, "field 'priceButton'", Button.class);
    target.mainView = Utils.findRequiredView(source, R.id.secondary_list_item_layout, "field 'mainView'");
    target.dividerView = Utils.findRequiredView(source, R.id.divider_view, "field 'dividerView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CollateralListAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collateralImageView = null;
    target.collateralTitleTextView = null;
    target.collateralSubTitleTextView = null;
    target.priceButton = null;
    target.mainView = null;
    target.dividerView = null;
    target.progressBar = null;
  }
}
