/*
 * Lets the user request a password reset by email. onCreate inflates the layout, registers for
 * RES_FORGOT_PASSWORD, binds the views and sets up the action bar. Submit checks the field and
 * then raises REQ_FORGOT_PASSWORD with a UserModel that carries only the trimmed email. The
 * RES_FORGOT_PASSWORD reply arrives in update, which routes it to onForgetPasswordResponse. The
 * registration made in onCreate is removed in onDestroy.
 */
package com.evdafen.modules.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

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

public class ForgotPasswordActivity extends AppCompatActivity implements NotificationObserver {
    @BindView(R.id.action_bar_view)
    ActionBarView actionBarView;

    @BindView(R.id.email_edittext)
    EditText emailEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        initView();
    }

    private void initView(){
        // The RES_FORGOT_PASSWORD registration does not need bound views, so it can come first.
        // ButterKnife.bind must run before initialiseActionBarView, which reads actionBarView.
        registerNotifications();
        ButterKnife.bind(this);
        initialiseActionBarView();
    }

    private void initialiseActionBarView(){
        actionBarView.setTitle("Forgot Password");
        actionBarView.setRightButton("Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void onSubmitClicked(View view){
        // Nothing is raised unless validateForm passes; it has already shown a toast for the
        // failing case.
        if(validateForm()){
            UserModel userObj = new UserModel();
            userObj.emailId = emailEditText.getText().toString().trim();
            // The request carries only emailId; the last argument is passed as null.
            NotificationUtility.raiseNotification(this,"REQ_FORGOT_PASSWORD",userObj,null);
        }
    }

    /**
     * Checks run on the trimmed text. "   " trims to empty and gets the empty-field toast.
     * Non-blank text such as "abc" is then passed to AppUtility.validateEmailAddress, and a
     * rejection shows the invalid-address toast. At most one toast is shown.
     */
    private boolean validateForm(){
        boolean isValid = true;
        if(!emailEditText.getText().toString().trim().isEmpty()){
            if(!AppUtility.validateEmailAddress(emailEditText.getText().toString().trim())){
                isValid = false;
                AppUtility.showToast(this,"Please enter a valid email address");
            }
        }else{
            isValid = false;
            AppUtility.showToast(this,"Field shouldn't be empty!");
        }
        return isValid;
    }

    @Override
    public void registerNotifications() {
        NotificationUtility.registerNotification(this,"RES_FORGOT_PASSWORD");
    }

    @Override
    public void deRegisterNotifications() {
        NotificationUtility.deRegisterNotification(this,"RES_FORGOT_PASSWORD");
    }

    @Override
    protected void onDestroy() {
        // Deregistering before super.onDestroy means a reply that arrives after this point no
        // longer reaches this closing activity.
        deRegisterNotifications();
        super.onDestroy();
    }

    @Override
    public void update(Observable o, Object arg) {
        // A null argument is ignored; any other argument is cast to NotificationModel.
        if(arg == null){
            return;
        }
        NotificationModel notificationModelObj = (NotificationModel) arg;
        switch (notificationModelObj.notificationName) {
            case "RES_FORGOT_PASSWORD":{
                onForgetPasswordResponse(notificationModelObj);
                break;
            }
            default:{
                break;
            }
        }
    }

    private void onForgetPasswordResponse(NotificationModel notificationModelObj){
        // A reply without a response object is ignored and leaves the screen as it is.
        if(notificationModelObj.responseObj != null){
            UserModel userObj = (UserModel) notificationModelObj.responseObj;
            // The server message is shown in both branches. Only success == 1 closes the screen;
            // any other value keeps it open for another try.
            if(userObj.success == 1){
                AppUtility.showToast(this,userObj.message);
                finish();
            }else{
                AppUtility.showToast(this,userObj.message);
            }
        }
    }
}
