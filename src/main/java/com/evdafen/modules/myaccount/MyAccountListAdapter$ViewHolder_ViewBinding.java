/*
 * Fills in the row holder's title text view and main view by looking them up by id in the given
 * row view, and sets both back to null on unbind.
 */
package com.evdafen.modules.myaccount;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;

public class MyAccountListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MyAccountListAdapter.ViewHolder target;

  public MyAccountListAdapter$ViewHolder_ViewBinding(MyAccountListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.seriesTitleTextView = Utils.findRequiredViewAsType(source, R.id.series_name_textview, "field 'seriesTitleTextView'", TextView.class);
    target.mainView = Utils.findRequiredView(source, R.id.main_view, "field 'mainView'");
  }

  @Override
  public void unbind() {
    MyAccountListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seriesTitleTextView = null;
    target.mainView = null;
  }
}
