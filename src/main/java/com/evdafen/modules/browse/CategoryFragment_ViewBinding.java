/*
 * Binds CategoryFragment's recyclerView field to the category_list view of the inflated layout,
 * and clears that field on unbind so the fragment stops holding the view.
 */
package com.evdafen.modules.browse;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;

/**
 * Throws during construction if category_list is not in the inflated layout or is not a
 * RecyclerView.
 */
public class CategoryFragment_ViewBinding implements Unbinder {
  private CategoryFragment target;

  public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
    // The target is kept only so that unbind can clear its field later.
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.category_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CategoryFragment target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
