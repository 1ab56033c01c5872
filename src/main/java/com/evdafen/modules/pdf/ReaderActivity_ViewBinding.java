/*
 * Looks up the reader screen's seven views by id in a root view, stores them in the activity's
 * fields, and sets them back to null on unbind. When only the activity is given, the window's
 * decor view is used as the root.
 */
package com.evdafen.modules.pdf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.radaee.util.PDFThumbView;

public class ReaderActivity_ViewBinding implements Unbinder {
  private ReaderActivity target;

  public ReaderActivity_ViewBinding(ReaderActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReaderActivity_ViewBinding(ReaderActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so the layout must contain all seven views.
    target.pdfReader = Utils.findRequiredViewAsType(source, R.id.pdfReaderView, "field 'pdfReader'", PDFReader.class);
    target.pdfThumbView = Utils.findRequiredViewAsType(source, R.id.pdfThumbsView, "field 'pdfThumbView'", PDFThumbView.class);
    target.orientationButton = Utils.findRequiredViewAsType(source, R.id.orientation_view_button, "field 'orientationButton'", ImageButton.class);
    target.searchView = Utils.findRequiredView(source, R.id.search_view_layout, "field 'searchView'");
    target.actionBarView = Utils.findRequiredView(source, R.id.action_bar_view, "field 'actionBarView'");
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextView'", TextView.class);
    target.searchEditText = Utils.findRequiredViewAsType(source, R.id.search_edittext, "field 'searchEditText'", EditText.class);
  }

  @Override
  public void unbind() {
    ReaderActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbinding, the activity's view fields are null, so code that uses them must not run
    // afterwards.
    target.pdfReader = null;
    target.pdfThumbView = null;
    target.orientationButton = null;
    target.searchView = null;
    target.actionBarView = null;
    target.titleTextView = null;
    target.searchEditText = null;
  }
}
