/*
 * Sign-in screen that collects a user name and password and raises REQ_LOGIN with them. It listens
 * for RES_LOGIN and RES_CREATE_ACCOUNT and closes itself when either reports success == 1. Failed
 * logins leave it open with a toast. It also opens the forgot-password and create-account screens.
 * On tablets it widens the margins of the bottom button row. Both registrations made during setup
 * are removed in onDestroy.
 */
package com.evdafen.modules.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evdafen.R;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.UserModel;
import com.evdafen.utility.ActionBarView;
import com.evdafen.utility.AppUtility;

import java.util.Observable;

public class LoginActivity extends AppCompatActivity implements NotificationObserver {
    @BindView(R.id.action_bar_view)
    ActionBarView actionBarView;

    @BindView(R.id.user_name_edittext)
    EditText userNameEditText;

    @BindView(R.id.password_edittext)
    EditText passwordEditText;

    @BindView(R.id.bottom_button_layout)
    LinearLayout bottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView(){
        registerNotifications();
        // Binding has to come before initialiseActionBarView and the tablet layout code, since
        // both read bound fields.
        ButterKnife.bind(this);
        initialiseActionBarView();
        if(AppUtility.isTablet(this)){
            int defaultGap = AppUtility.dpToPx(72);
            int topMargin = AppUtility.dpToPx(75);
            // The cast assumes bottomLayout sits inside a RelativeLayout and would throw
            // ClassCastException otherwise. The margins are 72dp on the left and right, 75dp on
            // top, and 0 at the bottom, converted to pixels first.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)bottomLayout.getLayoutParams();
            lp.setMargins(defaultGap, topMargin, defaultGap, 0);
            bottomLayout.setLayoutParams(lp);
        }
    }
    @Override
    public void registerNotifications() {
        NotificationUtility.registerNotification(this,"RES_LOGIN");
        // Listening for account creation lets a successful sign-up close this screen as well.
        NotificationUtility.registerNotification(this,"RES_CREATE_ACCOUNT");
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification(this,"RES_LOGIN");
        NotificationUtility.deRegisterNotification(this,"RES_CREATE_ACCOUNT");
    }

    @Override
    public void update(Observable o, Object arg) {
        if(arg == null){
            return;
        }
        NotificationModel notificationModelObj = (NotificationModel) arg;
        switch (notificationModelObj.notificationName) {
            case "RES_LOGIN": {
                onLoginResponse(notificationModelObj);
                break;
            }
            case "RES_CREATE_ACCOUNT":{
                onCreateAccountResponse(notificationModelObj);
                break;
            }
            default:{
                break;
            }
        }
    }

    /**
     * Only success == 1 matters here: a failed creation shows nothing and keeps the screen open. A
     * null response is ignored.
     */
    private void onCreateAccountResponse(NotificationModel notificationModelObj){
        if (notificationModelObj.responseObj != null){
            UserModel userObj = (UserModel)notificationModelObj.responseObj;
            if(userObj.success == 1){
                finish();
            }
        }
    }

    private void onLoginResponse(NotificationModel notificationModelObj){
        if (notificationModelObj.responseObj != null){
            UserModel userObj = (UserModel)notificationModelObj.responseObj;
            if(userObj.success == 1){
                finish();
            }else{
                // A fixed message is shown for every failure; the server's message on the model is
                // not used.
                AppUtility.showToast(this,"Invalid username and password");
            }
        }
    }

    @Override
    protected void onDestroy() {
        deRegisterNotifications();
        super.onDestroy();
    }

    private void initialiseActionBarView(){
        actionBarView.setTitle("Sign In");
        actionBarView.setRightButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onForgotPasswordClicked(View view){
        // The null and empty-string arguments are passed straight to AppUtility.openActivity, as
        // every screen opened here does.
        AppUtility.openActivity(this,ForgotPasswordActivity.class,null,"");
    }

    public void onNewUserClicked(View view){
        AppUtility.openActivity(this,CreateAccountActivity.class,null,"");
    }

    public void onLoginClicked(View view){
        if(validateForm()){
            // The keyboard is hidden only after validation passes, so a rejected form keeps it
            // open.
            AppUtility.hideSoftKeyBoard(this);
            UserModel userObj = new UserModel();
            userObj.userName = userNameEditText.getText().toString().trim();
            // The password is trimmed like the user name, so leading and trailing spaces are not
            // sent.
            userObj.password = passwordEditText.getText().toString().trim();
            NotificationUtility.raiseNotification(this,"REQ_LOGIN",userObj,null);
        }
    }

    /**
     * Both trimmed fields must be non-empty. For example, user "bob" with password "  " fails and
     * shows a single toast.
     */
    private boolean validateForm(){
        boolean isValid = true;
        if(userNameEditText.getText().toString().trim().isEmpty() || passwordEditText.getText().toString().trim().isEmpty()){
            isValid = false;
            AppUtility.showToast(this,"All Fields are mandatory!");
        }
        return isValid;
    }
}
