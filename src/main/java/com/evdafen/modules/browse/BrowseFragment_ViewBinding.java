/*
 * Assigns the tab_bar_view view to BrowseFragment.tabBarView, throwing if the view is missing or
 * not a TabBarView; unbind clears the field once and throws on any later call.
 */
package com.evdafen.modules.browse;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;

public class BrowseFragment_ViewBinding implements Unbinder {
  private BrowseFragment target;

  public BrowseFragment_ViewBinding(BrowseFragment target, View source) {
    this.target = target;

    target.tabBarView = Utils.findRequiredViewAsType(source, R.id.tab_bar_view, "field 'tabBarView'", TabBarView.class);
  }

  @Override
  public void unbind() {
    BrowseFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabBarView = null;
  }
}
