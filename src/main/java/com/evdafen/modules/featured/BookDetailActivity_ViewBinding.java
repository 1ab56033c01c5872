/*
 * Binds BookDetailActivity's image, title, subtitle, description, action bar, progress, price and
 * preview fields to views found by id. On unbind it sets them all back to null, so the activity
 * keeps no references to those views afterwards.
 */
package com.evdafen.modules.featured;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdafen.R;
import com.evdafen.utility.ActionBarView;

public class BookDetailActivity_ViewBinding implements Unbinder {
  private BookDetailActivity target;

  public BookDetailActivity_ViewBinding(BookDetailActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the activity's whole
    // view tree.
    this(target, target.getWindow().getDecorView());
  }

  public BookDetailActivity_ViewBinding(BookDetailActivity target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing or the view is not of the stated type; the
    // description string names the field in that error.
    target.collateralImageView = Utils.findRequiredViewAsType(source, R.id.collateral_imageview, "field 'collateralImageView'", SimpleDraweeView.class);
    target.collateralTitle = Utils.findRequiredViewAsType(source, R.id.collateral_title, "field 'collateralTitle'", TextView.class);
    target.collateralSubTitle = Utils.findRequiredViewAsType(source, R.id.collateral_sub_title, "field 'collateralSubTitle'", TextView.class);
    target.collateralDescription = Utils.findRequiredViewAsType(source, R.id.collateral_description, "field 'collateralDescription'", TextView.class);
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.action_bar_view, "field 'actionBarView'", ActionBarView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.priceButton = Utils.findRequiredViewAsType(source, R.id.buy_now_textview, "field 'priceButton'", TextView.class);
    target.previewOverlay = Utils.findRequiredViewAsType(source, R.id.preview_textview, "field 'previewOverlay'", TextView.class);
  }

  @Override
  public void unbind() {
    BookDetailActivity target = this.target;
    // A second unbind finds target already null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.collateralImageView = null;
    target.collateralTitle = null;
    target.collateralSubTitle = null;
    target.collateralDescription = null;
    target.actionBarView = null;
    target.progressBar = null;
    target.priceButton = null;
    target.previewOverlay = null;
  }
}
