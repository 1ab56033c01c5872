/*
 * Attaches the banner image view of a FeaturedScreenPagingFragment by id and clears it on unbind.
 * The lookup throws if the id is missing or is not a SimpleDraweeView. A second unbind throws
 * because target was already cleared.
 */
package com.evdafen.modules.featured;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdafen.R;

public final class FeaturedScreenPagingFragment_ViewBinding implements Unbinder {

  private FeaturedScreenPagingFragment target;

  public FeaturedScreenPagingFragment_ViewBinding(FeaturedScreenPagingFragment target,
      View source) {
    this.target = target;

    target.simpleDraweeView = Utils.findRequiredViewAsType(source, R.id.slider_imageview, "field 'simpleDraweeView'", SimpleDraweeView.class);
  }

  @Override
  public void unbind() {
    FeaturedScreenPagingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.simpleDraweeView = null;
  }
}
