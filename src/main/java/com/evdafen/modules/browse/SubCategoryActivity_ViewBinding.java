/*
 * Assigns four views of SubCategoryActivity to its fields, throwing if any is missing or of the
 * wrong type, and nulls them on unbind, which may run only once.
 */
package com.evdafen.modules.browse;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.evdafen.utility.ActionBarView;

public class SubCategoryActivity_ViewBinding implements Unbinder {
  private SubCategoryActivity target;

  public SubCategoryActivity_ViewBinding(SubCategoryActivity target) {
    // The window's decor view is the root of the whole window, so the ids are searched in
    // everything set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public SubCategoryActivity_ViewBinding(SubCategoryActivity target, View source) {
    this.target = target;

    target.collateralListView = Utils.findRequiredViewAsType(source, R.id.featured_listview, "field 'collateralListView'", ListView.class);
    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'actionBarView'", ActionBarView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.list_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SubCategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means a second unbind finds null and throws.
    this.target = null;

    target.collateralListView = null;
    target.actionBarView = null;
    target.progressBar = null;
    target.emptyTextView = null;
  }
}
