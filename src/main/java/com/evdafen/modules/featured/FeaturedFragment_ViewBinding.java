/*
 * Attaches a FeaturedFragment's action bar, list and progress bar from its inflated view, and
 * later clears them. Each lookup throws if its id is missing or the view has another type. unbind
 * may run once; a second call throws because target is already cleared.
 */
package com.evdafen.modules.featured;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.evdafen.utility.ActionBarView;

public class FeaturedFragment_ViewBinding implements Unbinder {

  private FeaturedFragment target;

  public FeaturedFragment_ViewBinding(FeaturedFragment target, View source) {
    this.target = target;

    target.actionBarView = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'actionBarView'", ActionBarView.class);
    target.featuredListView = Utils.findRequiredViewAsType(source, R.id.featured_listview, "field 'featuredListView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.list_progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    FeaturedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as used, so a repeated call fails at the check
    // above.
    this.target = null;

    target.actionBarView = null;
    target.featuredListView = null;
    target.progressBar = null;
  }
}
