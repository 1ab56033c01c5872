/*
 * Turns app-wide request notifications into web service calls and turns the replies back into
 * response notifications. The constructor registers the object for nine REQ_ names, and update
 * routes each NotificationModel by name to a private handler. Each handler asks
 * APIRequestGenerator for a RequestData that names a success method and a failure method on this
 * object, then passes it to ContentManager through callWebservice. When a success method is called
 * back, APIResponseParser turns the reply into a model, and a matching RES_ notification is raised
 * with the caller's senderData. The latest-data flow adds an offline path that reads preserved
 * objects, plus a timestamp check that picks between a fresh fetch and a cache-first fetch.
 */
package com.evdafen.managers.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evdafen.managers.BaseManager;
import com.evdafen.managers.PreserveObjectManager;
import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.managers.notification.NotificationObserver;
import com.evdafen.managers.notification.NotificationUtility;
import com.evdafen.models.LatestDataModel;
import com.evdafen.models.PurchaseInfo;
import com.evdafen.models.Series;
import com.evdafen.models.UserModel;
import com.evdafen.utility.AppUtility;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;

import java.util.ArrayList;
import java.util.Observable;

public class APIManager extends BaseManager implements NotificationObserver
{
    /**
     * Created on the first getSharedInstance call and returned by every later call.
     */
    private static APIManager instance = null;
    /**
     * Holds the last no-internet dialog so that showNoInternetAlert does not open a second one
     * while the first is still on screen, and so that the OK listener can dismiss it.
     */
    private AlertDialog alertDialog;

    /**
     * Because registration happens in the constructor, the handlers are live as soon as the
     * instance exists, and no separate start call is needed.
     */
    public APIManager()
    {
        registerNotifications();
    }

    public static APIManager getSharedInstance()
    {
        if (instance == null)
        {
            instance = new APIManager();
        }
        return instance;
    }

    /**
     * Every request funnels through here, and the content library later calls back the success or
     * failure method named inside the request.
     */
    public void callWebservice(RequestData requestDataObj)
    {
        ContentManager contentMgr = ContentManager.getSharedInstance();
        // This overrides the false that getBasicRequestData sets, so every call made from this
        // class uses the Volley transport.
        requestDataObj.useVolley = true;
        contentMgr.getContentForRequestObject(requestDataObj);
    }

    // <editor-fold> Register Notifications
    @Override
    public void registerNotifications()
    {
        // These nine names must match the case labels in update and the list in
        // deRegisterNotifications. A name added in only one place is either never received or
        // never dispatched.
        NotificationUtility.registerNotification(this, "REQ_LOGIN");
        NotificationUtility.registerNotification(this, "REQ_FORGOT_PASSWORD");
        NotificationUtility.registerNotification(this, "REQ_CREATE_ACCOUNT");
        NotificationUtility.registerNotification(this, "REQ_SEND_FEEDBACK");
        NotificationUtility.registerNotification(this, "REQ_GET_LATEST_TIMESTAMP");
        NotificationUtility.registerNotification(this, "REQ_GET_LATEST_DATA");
        NotificationUtility.registerNotification(this, "REQ_GET_PURCHASES_DATA_FOR_USER");
        NotificationUtility.registerNotification(this, "REQ_ADD_TRANSACTION_DATA");
        NotificationUtility.registerNotification(this, "REQ_AUTHENTICATE_USER");
    }

    @Override
    public void deRegisterNotifications()
    {
        // Mirrors registerNotifications name for name, so the two lists must be edited together.
        NotificationUtility.deRegisterNotification(this, "REQ_LOGIN");
        NotificationUtility.deRegisterNotification(this, "REQ_FORGOT_PASSWORD");
        NotificationUtility.deRegisterNotification(this, "REQ_CREATE_ACCOUNT");
        NotificationUtility.deRegisterNotification(this, "REQ_SEND_FEEDBACK");
        NotificationUtility.deRegisterNotification(this, "REQ_GET_LATEST_TIMESTAMP");
        NotificationUtility.deRegisterNotification(this, "REQ_GET_LATEST_DATA");
        NotificationUtility.deRegisterNotification(this, "REQ_GET_PURCHASES_DATA_FOR_USER");
        NotificationUtility.deRegisterNotification(this, "REQ_ADD_TRANSACTION_DATA");
        NotificationUtility.deRegisterNotification(this, "REQ_AUTHENTICATE_USER");
    }
    // </editor-fold>

    // <editor-fold> Update Method
    @Override
    public void update(Observable observable, Object data)
    {
        // A notification without a payload object is ignored rather than cast.
        if (data == null)
        {
            return;
        }

        // The cast has no type check, so raising one of these names with a payload other than a
        // NotificationModel throws ClassCastException here.
        NotificationModel notificationObj = (NotificationModel) data;
        // Each registered REQ_ name maps to exactly one handler. Any other name falls through to
        // default and is dropped.
        switch ((notificationObj.notificationName))
        {
            case "REQ_LOGIN":
                onLoginRequest(notificationObj);
                break;

            case "REQ_FORGOT_PASSWORD":
                onForgotPasswordRequest(notificationObj);
                break;

            case "REQ_CREATE_ACCOUNT":
                onCreateAccountRequest(notificationObj);
                break;

            case "REQ_SEND_FEEDBACK":
                onSendFeedbackRequest(notificationObj);
                break;

            case "REQ_GET_LATEST_TIMESTAMP":
                onGetLatestTimestampRequest(notificationObj);
                break;

            case "REQ_GET_LATEST_DATA":
                onGetLatestDataRequest(notificationObj);
                break;

            case "REQ_GET_PURCHASES_DATA_FOR_USER":
                onGetPurchasedDataRequest(notificationObj);
                break;

            case "REQ_ADD_TRANSACTION_DATA":
                onAddTransactionDataRequest(notificationObj);
                break;

            case "REQ_AUTHENTICATE_USER":
                onAuthenticateUserRequest(notificationObj);
                break;

            default:
                break;
        }

    }
    // </editor-fold>

    // <editor-fold> Login Operations
    private void onLoginRequest(Object data)
    {
        // Each request handler repeats this null guard and then builds its request with the names
        // of its own success and failure methods. Those strings must stay equal to the public
        // method names below, because renaming a method without changing its string leaves the
        // reply with no handler.
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        // The same NotificationModel feeds the endpoint, the post body and the senderData that
        // comes back with the response.
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForLogin(notificationObj, "onLoginRequestSuccess", "onLoginRequestFailure", this);
        callWebservice(requestDataObj);
    }

    /**
     * The method is public so that it can be called back by name. It parses the reply as a
     * UserModel and raises RES_LOGIN, passing back the original requestObj as senderData.
     */
    public void onLoginRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        UserModel userObj = APIResponseParser.getParsedDataForAuthentication(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_LOGIN", requestDataObj.senderData, userObj);
    }

    public void onLoginRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>

    // <editor-fold> Forget Password Operations
    private void onForgotPasswordRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForForgetPassword(notificationObj, "onForgotPasswordRequestSuccess",
                "onForgotPasswordRequestFailure", this);
        callWebservice(requestDataObj);
    }

    public void onForgotPasswordRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        // Forgot-password replies go through the same authentication parser as login, so listeners
        // of RES_FORGOT_PASSWORD also receive a UserModel.
        UserModel userObj = APIResponseParser.getParsedDataForAuthentication(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_FORGOT_PASSWORD", requestDataObj.senderData, userObj);
    }

    public void onForgotPasswordRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>

    // <editor-fold> Create Account Operations
    private void onCreateAccountRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForCreateAccount(notificationObj, "onCreateAccountRequestSuccess",
                "onCreateAccountRequestFailure", this);
        callWebservice(requestDataObj);
    }

    public void onCreateAccountRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        // Account creation also yields a UserModel, parsed the same way as a login reply.
        UserModel userObj = APIResponseParser.getParsedDataForAuthentication(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_CREATE_ACCOUNT", requestDataObj.senderData, userObj);
    }

    public void onCreateAccountRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>

    // <editor-fold> Send Feedback Operations
    private void onSendFeedbackRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForSendFeedback(notificationObj, "onSendFeedbackRequestSuccess", "onSendFeedbackRequestFailure", this);
        callWebservice(requestDataObj);
    }

    public void onSendFeedbackRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        // Feedback replies are parsed with the authentication parser too, so RES_SEND_FEEDBACK
        // carries a UserModel rather than a feedback-specific model.
        UserModel userObj = APIResponseParser.getParsedDataForAuthentication(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_SEND_FEEDBACK", requestDataObj.senderData, userObj);
    }

    public void onSendFeedbackRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>

    // <editor-fold> Get Latest Data Operations
    private void onGetLatestTimestampRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        // With no network, no request is made. Preserved data is read instead, and if it holds
        // categories or featured items it is sent straight out as RES_GET_LATEST_DATA, so
        // RES_GET_LATEST_TIMESTAMP is never raised on this path.
        if (!AppUtility.isNetworkAvailable(notificationObj.context))
        {
            LatestDataModel latestDataObj = getLatestDataFromPreservedObject(notificationObj.context);
            // Advertisements are not checked here, so a cache that holds only advertisements still
            // counts as empty and brings up the alert.
            if (latestDataObj.featuredItems==null && latestDataObj.categories==null)
            {
                showNoInternetAlert(notificationObj);
            }
            else
            {
                // Offline replies carry notificationObj.requestObj as sender data, which is the
                // same object the online fresh-fetch path passes through senderData.
                NotificationUtility.raiseNotification(notificationObj.context, "RES_GET_LATEST_DATA", notificationObj.requestObj, latestDataObj);
            }
            // Returning here keeps the web call from being attempted while offline.
            return;
        }

        RequestData requestDataObj = APIRequestGenerator.getRequestDataForGetLatestTimestamp(notificationObj, "onGetLatestTimestampRequestSuccess",
                "onGetLatestTimestampRequestFailure", this);
        callWebservice(requestDataObj);
    }

    private void showNoInternetAlert(final NotificationModel notificationObj)
    {
        // Only one alert is shown at a time. Further offline requests made while it is up are
        // dropped, not queued.
        if (alertDialog!=null && alertDialog.isShowing())
        {
            return;
        }

        // The dialog is built on the notification's context, so that context must be able to host
        // a window, such as an Activity, for show to succeed.
        AlertDialog.Builder builder = new AlertDialog.Builder(notificationObj.context);
        builder.setTitle("No Internet");
        builder.setMessage("No internet connection available. Please provide internet connection to proceed.");
        // Because the dialog cannot be cancelled, OK is the only way out, and OK retries the
        // request.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                alertDialog.dismiss();
                // The whole timestamp request runs again, so the user keeps seeing this alert
                // until a network is available or preserved data turns up.
                onGetLatestTimestampRequest(notificationObj);
            }
        });

        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Builds a LatestDataModel from preserved objects only. The caller treats null categories and
     * null featured items as meaning nothing was preserved.
     */
    private LatestDataModel getLatestDataFromPreservedObject(Context context)
    {
        LatestDataModel latestDataObj = new LatestDataModel();
        latestDataObj.categories = PreserveObjectManager.getSharedInstance().getAllCategoriesFromPreserved(context);
        latestDataObj.featuredItems = PreserveObjectManager.getSharedInstance().getAllFeaturedFromPreserved(context);
        latestDataObj.advertisements = PreserveObjectManager.getSharedInstance().getAllAdvertisementFromPreserved(context);

        return latestDataObj;
    }

    public void onGetLatestTimestampRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        // A null timestamp ends the flow here, so neither a data request nor
        // RES_GET_LATEST_TIMESTAMP is issued.
        String timeStamp = APIResponseParser.getParsedDataForGetLatestTimeStamp(requestDataObj);

        if (timeStamp != null)
        {
            // Asks SharedPreferenceManager whether this server timestamp means the stored data is
            // out of date. The answer picks a network-first fetch when it is out of date, and a
            // cache-first fetch otherwise.
            boolean isTimeExpired = SharedPreferenceManager.getSharedInstance().isTimeStampExpired(timeStamp);

            if (isTimeExpired)
            {
                // The fresh fetch is started through the notification system rather than by a
                // direct call, and update routes it back to onGetLatestDataRequest with the
                // original senderData passed along.
                NotificationUtility.raiseNotification((requestDataObj.context), "REQ_GET_LATEST_DATA", requestDataObj.senderData, null);
            }
            else
            {
                // The cache-first request is built from the callback's context alone, so the
                // caller's sender data is not attached to it.
                getDataFromCacheForGetLatestData(requestDataObj);
            }

            // This is raised in both branches, after the data request has been issued. The data
            // itself arrives later as RES_GET_LATEST_DATA.
            NotificationUtility.raiseNotification(requestDataObj.context, "RES_GET_LATEST_TIMESTAMP", requestDataObj.senderData, timeStamp);
        }
    }

    public void onGetLatestTimestampRequestFailure(RequestData requestDataObj)
    {

    }

    private void getDataFromCacheForGetLatestData(RequestData requestDataObj)
    {
        // This shares onGetLatestDataRequestSuccess with the fresh path, so both branches end in
        // the same RES_GET_LATEST_DATA notification.
        RequestData cacheRequestDataObj = APIRequestGenerator.getRequestDataForGetLatestDataCache(requestDataObj.context, "onGetLatestDataRequestSuccess", "onGetLatestDataRequestFailure", this);
        callWebservice(cacheRequestDataObj);
    }

    private void onGetLatestDataRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        // The generator makes this request network-first, with the cache as a fallback.
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForGetLatestData(notificationObj, "onGetLatestDataRequestSuccess",
                "onGetLatestDataRequestFailure", this);
        callWebservice(requestDataObj);
    }

    public void onGetLatestDataRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        LatestDataModel latestDataObj = APIResponseParser.getParsedDataForGetLatestData(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_GET_LATEST_DATA", requestDataObj.senderData, latestDataObj);
    }

    public void onGetLatestDataRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>

    // <editor-fold> Get Purchased Data Operations
    private void onGetPurchasedDataRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForGetPurchasedData(notificationObj, "onGetPurchasedDataRequestSuccess",
                "onGetPurchasedDataRequestFailure", this);
        callWebservice(requestDataObj);
    }

    public void onGetPurchasedDataRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        // Purchase replies are parsed into a list of Series, which becomes the
        // RES_GET_PURCHASES_DATA_FOR_USER payload.
        ArrayList<Series> seriesArrayList = APIResponseParser.getParsedDataForGetPurchasedData(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_GET_PURCHASES_DATA_FOR_USER", requestDataObj.senderData, seriesArrayList);
    }

    public void onGetPurchasedDataRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>

    // <editor-fold> Add Transaction Data Operations
    private void onAddTransactionDataRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForAddTransactionData(notificationObj, "onAddTransactionDataRequestSuccess",
                "onAddTransactionDataRequestFailure", this);
        callWebservice(requestDataObj);
    }

    public void onAddTransactionDataRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        // The transaction reply is parsed into a PurchaseInfo for RES_ADD_TRANSACTION_DATA.
        PurchaseInfo infoObj = APIResponseParser.getParsedDataForAddTransactionData(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_ADD_TRANSACTION_DATA", requestDataObj.senderData, infoObj);
    }

    public void onAddTransactionDataRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>

    // <editor-fold> Authenticate User Operations
    private void onAuthenticateUserRequest(Object data)
    {
        if (data == null)
        {
            return;
        }

        NotificationModel notificationObj = (NotificationModel) data;
        // Reuses the login request builder, so the endpoint and post body are the same as for
        // login. Its own callback names make the reply come out as RES_AUTHENTICATE_USER instead
        // of RES_LOGIN.
        RequestData requestDataObj = APIRequestGenerator.getRequestDataForLogin(notificationObj, "onAuthenticateUserRequestSuccess",
                "onAuthenticateUserRequestFailure", this);
        callWebservice(requestDataObj);
    }

    public void onAuthenticateUserRequestSuccess(RequestData requestDataObj)
    {
        if (requestDataObj == null)
        {
            return;
        }

        UserModel userObj = APIResponseParser.getParsedDataForAuthentication(requestDataObj);

        NotificationUtility.raiseNotification(requestDataObj.context, "RES_AUTHENTICATE_USER", requestDataObj.senderData, userObj);
    }

    public void onAuthenticateUserRequestFailure(RequestData requestDataObj)
    {

    }
    // </editor-fold>
}
