/*
 * Contact form screen: when the view is created it binds the form fields, subscribes to the
 * feedback response notification, titles the action bar and raises the keyboard on the name field.
 * Tapping send validates the three fields, packs them into a UserModel and raises a request
 * notification; the reply arrives later through update, and a successful reply shows a dialog
 * whose OK button clears the form. The subscription lasts until onDestroy, and three other buttons
 * open fixed external pages.
 */
package com.evdafen.modules.contactus;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evdafen.R;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.UserModel;
import com.evdafen.utility.ActionBarView;
import com.evdafen.utility.AppUtility;

import java.util.Observable;

public class ContactUsFragment extends Fragment implements NotificationObserver
{
    @BindView(R.id.action_bar_view)
    ActionBarView actionBarView;

    @BindView(R.id.name_edittext)
    EditText nameEditText;

    @BindView(R.id.email_edittext)
    EditText emailEditText;

    @BindView(R.id.message_edittext)
    EditText messageEditText;

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Fragments shown or hidden by a transaction get this callback rather than lifecycle ones,
        // so the keyboard is toggled here to follow visibility.
        if (!hidden)
        {
            AppUtility.showSoftKeyBoard(getActivity(), nameEditText);
        }
        else
        {
            AppUtility.hideSoftKeyboard(getActivity(), nameEditText);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_contactus, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before initView, which reads nameEditText and actionBarView.
        ButterKnife.bind(this, view);
        initView();
    }

    private void initView()
    {
        registerNotifications();
        initialiseActionBarView();
        AppUtility.showSoftKeyBoard(getActivity(), nameEditText);
    }

    private void initialiseActionBarView()
    {
        actionBarView.setTitle("Contact");
    }

    @OnClick(R.id.send_feedback)
    public void onSendFeedBackClicked(View view)
    {
        // Stops after validateForm has shown its toast; no request is raised for an invalid form.
        if (!validateForm())
        {
            return;
        }

        UserModel model = new UserModel();
        model.userName = nameEditText.getText().toString().trim();
        model.emailId = emailEditText.getText().toString().trim();
        model.message = messageEditText.getText().toString().trim();
        // No result is returned here; it comes back as a "RES_SEND_FEEDBACK" notification handled
        // in update.
        NotificationUtility.raiseNotification(getActivity(), "REQ_SEND_FEEDBACK", model, null);
    }

    private boolean validateForm()
    {
        // Values are trimmed first, so a field holding only spaces counts as empty; emptiness is
        // checked before the email format, so only one toast appears per attempt.
        if (nameEditText.getText().toString().trim().isEmpty()
                || emailEditText.getText().toString().trim().isEmpty()
                || messageEditText.getText().toString().trim().isEmpty())
        {
            AppUtility.showToast(getActivity(), "Field shouldn't be empty!");
            return false;
        }
        if(!AppUtility.validateEmailAddress(emailEditText.getText().toString().trim()))
        {
            AppUtility.showToast(getActivity(), "Please enter a valid email address");
            return  false;
        }
        return true;
    }

    @OnClick(R.id.facebook_button)
    public void onFacebookClicked(View view)
    {
        // Opens a fixed external page through AppUtility; no form data is involved.
        AppUtility.openUrl(getActivity(), "https://facebook.com/ExamplePage");
    }

    @OnClick(R.id.twitter_button)
    public void onTwitterClicked(View view)
    {
        AppUtility.openUrl(getActivity(), "https://twitter.com/example_account");
    }

    @OnClick(R.id.website_button)
    public void onWebsiteClicked(View view)
    {
        AppUtility.openUrl(getActivity(), "http://www.tabletop.example/");
    }

    @Override
    public void registerNotifications()
    {
        // Must match the name tested in update; registering during view setup keeps responses
        // arriving even while the fragment is hidden.
        NotificationUtility.registerNotification(this, "RES_SEND_FEEDBACK");
    }

    @Override
    public void deRegisterNotifications()
    {
        NotificationUtility.deRegisterNotification(this, "RES_SEND_FEEDBACK");
    }

    @Override
    public void onDestroy()
    {
        deRegisterNotifications();
        super.onDestroy();
    }

    @Override
    public void update(Observable observable, Object data)
    {
        // Notifications without data are ignored; any other data is cast to NotificationModel.
        if (data == null)
        {
            return;
        }
        NotificationModel notificationModel = (NotificationModel) data;
        String notificationName = notificationModel.notificationName;
        if (notificationName.equals("RES_SEND_FEEDBACK"))
        {
            onSendFeedbackResponse(notificationModel);
        }
    }

    private void onSendFeedbackResponse(NotificationModel notificationModel)
    {
        // A response with no payload, or one whose success field is not 1, changes nothing on
        // screen.
        if (notificationModel.responseObj == null)
        {
            return;
        }
        UserModel model = (UserModel) notificationModel.responseObj;
        if (model.success == 1)
        {
            AppUtility.getAlertDialog(getActivity(), R.style.AlertDialogStyle, 1, false,
                    null, null, null, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // The form is cleared only after the user confirms the success dialog,
                            // so the sent text stays visible until then.
                            resetView();
                            dialog.dismiss();
                        }
                    }, "Feedback Sent", "Thank you for sending feedback.Your feedback sent successfully.", "OK", null, null)
                    .show();
        }
    }

    /*
    Reset the view
     */
    private void resetView()
    {
        nameEditText.setText("");
        emailEditText.setText("");
        messageEditText.setText("");
        // Returns focus to the name field so the next message starts there.
        nameEditText.requestFocus();
    }
}
