/*
 * Connects MyAccountFragment's tab bar, list, progress bar and empty-text view to views under the
 * fragment's inflated root, and nulls them in unbind.
 */
package com.evdafen.modules.myaccount;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.evdafen.modules.browse.TabBarView;

public class MyAccountFragment_ViewBinding implements Unbinder {
  private MyAccountFragment target;

  /**
   * Only a root-view constructor is provided, because the fragment binds against the view passed
   * to onViewCreated.
   */
  public MyAccountFragment_ViewBinding(MyAccountFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the field if the id is absent or the view has a
    // different type.
    target.tabBarView = Utils.findRequiredViewAsType(source, R.id.tab_bar_view, "field 'tabBarView'", TabBarView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.myaccount_listview, "field 'listView'", ListView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.list_progress_bar, "field 'progressBar'", ProgressBar.class);
    target.emptyTextView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    MyAccountFragment target = this.target;
    // unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views after its view is gone.
    target.tabBarView = null;
    target.listView = null;
    target.progressBar = null;
    target.emptyTextView = null;
  }
}
