/*
 * Fills a CategoryAdapter.ViewHolder's three view fields from its item view, throwing if a
 * required view is missing or of the wrong type; unbind nulls them and can run only once.
 */
package com.evdafen.modules.browse;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.evdafen.R;

public class CategoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CategoryAdapter.ViewHolder target;

  public CategoryAdapter$ViewHolder_ViewBinding(CategoryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imgThumbnail = Utils.findRequiredViewAsType(source, R.id.category_imageview, "field 'imgThumbnail'", SimpleDraweeView.class);
    target.categoryTextView = Utils.findRequiredViewAsType(source, R.id.category_textview, "field 'categoryTextView'", TextView.class);
    // Looked up as a plain View, so only its presence is checked, not its type.
    target.transparentView = Utils.findRequiredView(source, R.id.transparent_view, "field 'transparentView'");
  }

  @Override
  public void unbind() {
    CategoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind hit the exception above.
    this.target = null;

    target.imgThumbnail = null;
    target.categoryTextView = null;
    target.transparentView = null;
  }
}
