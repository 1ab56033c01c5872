/*
 * Connects a ContactUsFragment to its inflated view tree: the constructor looks up four required
 * views into the fragment's fields and attaches debounced click listeners that forward to the
 * fragment's four click methods. The clickable views are kept in fields so unbind can detach their
 * listeners and drop each reference, and unbind may run only once per binding.
 */
package com.evdafen.modules.contactus;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evdafen.R;
import com.evdafen.utility.ActionBarView;

public class ContactUsFragment_ViewBinding implements Unbinder
{
    private ContactUsFragment target;

    private View sendFeedbackView;
    private View facebookButtonView;
    private View twitterButtonView;
    private View websiteButtonView;

    public ContactUsFragment_ViewBinding(final ContactUsFragment target, View source)
    {
        this.target = target;

        // Each lookup requires the id to exist in source with the given type; the quoted
        // description names the field or method in the error raised otherwise.
        target.actionBarView = Utils.findRequiredViewAsType(source, R.id.action_bar_view, "field 'actionBarView'", ActionBarView.class);
        target.nameEditText = Utils.findRequiredViewAsType(source, R.id.name_edittext, "field 'nameEditText'", EditText.class);
        target.emailEditText = Utils.findRequiredViewAsType(source, R.id.email_edittext, "field 'emailEditText'", EditText.class);
        target.messageEditText = Utils.findRequiredViewAsType(source, R.id.message_edittext, "field 'messageEditText'", EditText.class);
        View view;
        view = Utils.findRequiredView(source, R.id.send_feedback, "method 'onSendFeedBackClicked'");
        sendFeedbackView = view;
        // DebouncingOnClickListener ignores clicks that follow too closely after one just handled,
        // so a rapid double tap on send does not raise two requests.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onSendFeedBackClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.facebook_button, "method 'onFacebookClicked'");
        facebookButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onFacebookClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.twitter_button, "method 'onTwitterClicked'");
        twitterButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onTwitterClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.website_button, "method 'onWebsiteClicked'");
        websiteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onWebsiteClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind()
    {
        ContactUsFragment target = this.target;
        // Clearing target first makes a second unbind throw instead of touching views already
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fragment's fields lets the view tree be collected even while the fragment
        // object lives on.
        target.actionBarView = null;
        target.nameEditText = null;
        target.emailEditText = null;
        target.messageEditText = null;

        // Listeners are removed before the references are dropped, so the views no longer hold
        // anonymous listeners that point back to the fragment.
        sendFeedbackView.setOnClickListener(null);
        sendFeedbackView = null;
        facebookButtonView.setOnClickListener(null);
        facebookButtonView = null;
        twitterButtonView.setOnClickListener(null);
        twitterButtonView = null;
        websiteButtonView.setOnClickListener(null);
        websiteButtonView = null;
    }
}
