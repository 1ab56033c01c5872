/*
 * Binds AddScrollerFragment's pager, indicator and offer header fields to views found by id under
 * a given root, and clears them again on unbind.
 */
package com.evdafen.modules.featured;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.viewpagerindicator.DrawablePagerIndicator;

public class AddScrollerFragment_ViewBinding implements Unbinder {
  private AddScrollerFragment target;

  public AddScrollerFragment_ViewBinding(AddScrollerFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must hold
    // all three.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.drawablePagerIndicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'drawablePagerIndicator'", DrawablePagerIndicator.class);
    target.offerTextView = Utils.findRequiredViewAsType(source, R.id.offer_header_textview, "field 'offerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    AddScrollerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind fail with the exception above instead of
    // repeating.
    this.target = null;

    target.mPager = null;
    target.drawablePagerIndicator = null;
    target.offerTextView = null;
  }
}
