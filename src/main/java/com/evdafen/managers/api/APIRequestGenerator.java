/*
 * Builds the RequestData objects that APIManager hands to the content library, with one public
 * factory per web service. Every factory starts from getBasicRequestData, which sets the shared
 * defaults and wires the success and failure method names to the sender, then overrides the
 * endpoint, base address, request source, context and loader flag. Where a body is sent, a private
 * helper casts notificationObj.requestObj to the model that call expects (UserModel, or
 * UserTransaction for transactions), and it returns a null body when that object is absent. Most
 * factories also store that requestObj as senderData, so APIManager's reply handlers can hand it
 * back to the caller.
 */
package com.evdafen.managers.api;

import android.content.Context;

import com.evdafen.managers.SharedPreferenceManager;
import com.evdafen.managers.notification.NotificationModel;
import com.evdafen.models.UserModel;
import com.evdafen.models.UserTransaction;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.util.HashMap;

public class APIRequestGenerator
{
    // getBasicRequestData
    private static RequestData getBasicRequestData(Context context, String onSuccessFunctionName, String onFailureFunctionName, Object sender)
    {
        // Holds the defaults shared by every call: POST, a JSON response, a network-only source,
        // no loader, and both the call-failed alert and repeated no-network alerts turned on. Each
        // factory overrides only the fields that differ, so a change here reaches every request
        // that does not override that field.
        RequestData requestData = new RequestData(context);

        requestData.baseURL = "https://content.example/API/index.php/webservice/";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
        requestData.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
        requestData.sender = sender;
        requestData.isIphoneAlert = false;
        requestData.shouldShowCallFailedAlert = true;
        requestData.showNoNetworkAlertMultipleTimes = true;
        requestData.isLoaderCancelable = false;
        requestData.parseErrorResponse = true;
        // APIManager.callWebservice sets this back to true before every request it sends.
        requestData.useVolley = false;
        requestData.isLoader = false;

        // Callbacks are method names invoked on the sender
        requestData.setOnResponseSelector(onSuccessFunctionName);
        // The failure method is optional. When it is null, no error selector is set and only the
        // success method is wired.
        if (onFailureFunctionName != null)
        {
            requestData.setOnErrorSelector(onFailureFunctionName);
        }


        return requestData;
    }

    // getRequestDataForLogin
    public static RequestData getRequestDataForLogin(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, Object sender)
    {
        // Login goes to the user API base instead of the default one and shows a loader.
        // senderData keeps the UserModel so that it comes back with the response.
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/UserAPI/index.php/webservice/";
        requestData.webServiceURL = "authenticateUser";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        requestData.senderData = notificationObj.requestObj;
        // A requestObj that is not a UserModel fails in getPostDataForLogin, while a null one
        // leaves postData null.
        requestData.postData = getPostDataForLogin(notificationObj);
        requestData.context = notificationObj.context;
        requestData.isLoader = true;

        return requestData;
    }

    // getPostDataForLogin
    private static HashMap<String, Object> getPostDataForLogin(NotificationModel notificationObj)
    {
        // Any other type in requestObj throws ClassCastException. A null value returns null, and
        // the request is still built and sent without a body.
        UserModel userObj = (UserModel) notificationObj.requestObj;
        if (userObj==null)
        {
            return null;
        }

        HashMap<String, Object> postData = new HashMap<>();
        postData.put("username", userObj.userName);
        postData.put("password", userObj.password);
        // The credentials are paired with this device's id, which comes from Utility.
        postData.put("device_id", Utility.getDeviceUniqueId(notificationObj.context));

        return postData;
    }

    // getRequestDataForForgetPassword
    public static RequestData getRequestDataForForgetPassword(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, Object sender)
    {
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/UserAPI/index.php/webservice/";
        requestData.webServiceURL = "forgetPassword";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        requestData.senderData = notificationObj.requestObj;
        requestData.postData = getPostDataForForgetPassword(notificationObj);
        requestData.context = notificationObj.context;
        requestData.isLoader = true;

        return requestData;
    }

    // getPostDataForForgetPassword
    private static HashMap<String, Object> getPostDataForForgetPassword(NotificationModel notificationObj)
    {
        UserModel userObj = (UserModel) notificationObj.requestObj;
        if (userObj==null)
        {
            return null;
        }

        HashMap<String, Object> postData = new HashMap<>();
        // Only email_id is posted for a password reset.
        postData.put("email_id", userObj.emailId);

        return postData;
    }

    // getRequestDataForCreateAccount
    public static RequestData getRequestDataForCreateAccount(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, APIManager sender)
    {
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/UserAPI/index.php/webservice/";
        requestData.webServiceURL = "addUser";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        requestData.senderData = notificationObj.requestObj;
        // Uses the user API base, like login and password reset.
        requestData.postData = getPostDataForCreateAccount(notificationObj);
        requestData.context = notificationObj.context;
        requestData.isLoader = true;

        return requestData;
    }

    // getPostDataForCreateAccount
    private static HashMap<String, Object> getPostDataForCreateAccount(NotificationModel notificationObj)
    {
        UserModel userObj = (UserModel) notificationObj.requestObj;
        if (userObj==null)
        {
            return null;
        }

        HashMap<String, Object> postData = new HashMap<>();
        postData.put("username", userObj.userName);
        postData.put("password", userObj.password);
        postData.put("device_id", Utility.getDeviceUniqueId(notificationObj.context));
        // Account creation posts the three login fields plus email_id.
        postData.put("email_id", userObj.emailId);

        return postData;
    }

    // getRequestDataForSendFeedback
    public static RequestData getRequestDataForSendFeedback(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, APIManager sender)
    {
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/API/index.php/webservice/";
        requestData.webServiceURL = "sendFeedback";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        requestData.senderData = notificationObj.requestObj;
        requestData.postData = getPostDataForSendFeedback(notificationObj);
        requestData.context = notificationObj.context;
        requestData.isLoader = true;

        return requestData;
    }

    // getPostDataForSendFeedback
    private static HashMap<String, Object> getPostDataForSendFeedback(NotificationModel notificationObj)
    {
        UserModel userObj = (UserModel) notificationObj.requestObj;
        if (userObj==null)
        {
            return null;
        }

        HashMap<String, Object> postData = new HashMap<>();
        postData.put("username", userObj.userName);
        // The keys here differ from the other calls: email instead of email_id, and comment, whose
        // text comes from userObj.message.
        postData.put("email", userObj.emailId);
        postData.put("comment", userObj.message);

        return postData;
    }

    // getRequestDataForGetLatestTimestamp
    public static RequestData getRequestDataForGetLatestTimestamp(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, APIManager sender)
    {
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/API/index.php/webservice/";
        requestData.webServiceURL = "getLatestTimeStamp";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        // No post body is set, so only the endpoint is requested. The reply is fetched from the
        // network and also written to the cache.
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        requestData.senderData = notificationObj.requestObj;
        requestData.context = notificationObj.context;
        requestData.isLoader = true;

        return requestData;
    }

    // getRequestDataForGetLatestDataCache
    public static RequestData getRequestDataForGetLatestDataCache(Context context, String onSuccessFunctionName, String onFailureFunctionName, APIManager sender)
    {
        // Takes a bare Context because it is built from a success callback rather than a
        // notification. Since no senderData is set, the reply carries none from the original
        // caller.
        RequestData requestData = getBasicRequestData(context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/API/index.php/webservice/";
        requestData.webServiceURL = "getLatestData";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        // Reads the cache first and goes to the network only if that read fails, with the network
        // reply refreshing the cache. This is the path taken when the timestamp is not expired.
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE;
        requestData.context = context;
        requestData.isLoader = true;

        return requestData;
    }

    // getRequestDataForGetLatestData
    public static RequestData getRequestDataForGetLatestData(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, APIManager sender)
    {
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/API/index.php/webservice/";
        requestData.webServiceURL = "getLatestData";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        // The reverse order of the cache variant: the network first, with the cache as a fallback.
        // This is the path taken when the timestamp has expired, and both variants hit the same
        // getLatestData endpoint.
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE;
        requestData.senderData = notificationObj.requestObj;
        requestData.context = notificationObj.context;
        requestData.isLoader = true;

        return requestData;
    }

    // getRequestDataForGetPurchasedData
    public static RequestData getRequestDataForGetPurchasedData(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, APIManager sender)
    {
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/API/index.php/webservice/";
        requestData.webServiceURL = "getAllPurchasedDataForUser";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE;
        requestData.senderData = notificationObj.requestObj;
        requestData.context = notificationObj.context;
        // This is the only factory that turns repeated no-network alerts off.
        requestData.showNoNetworkAlertMultipleTimes = false;
        requestData.postData = getPostDataForGetPurchasedData(notificationObj);
        requestData.isLoader = true;

        return requestData;
    }

    // getPostDataForGetPurchasedData
    private static HashMap<String, Object> getPostDataForGetPurchasedData(NotificationModel notificationObj)
    {
        // Posts the same three fields as login, so the server identifies the user the same way.
        UserModel userObj = (UserModel) notificationObj.requestObj;
        if (userObj==null)
        {
            return null;
        }

        HashMap<String, Object> postData = new HashMap<>();
        postData.put("username", userObj.userName);
        postData.put("password", userObj.password);
        postData.put("device_id", Utility.getDeviceUniqueId(notificationObj.context));

        return postData;
    }

    // getRequestDataForAddTransactionData
    public static RequestData getRequestDataForAddTransactionData(NotificationModel notificationObj, String onSuccessFunctionName, String onFailureFunctionName, APIManager sender)
    {
        RequestData requestData = getBasicRequestData(notificationObj.context, onSuccessFunctionName, onFailureFunctionName, sender);
        requestData.baseURL = "https://content.example/API/index.php/webservice/";
        requestData.webServiceURL = "addTransactionData";
        requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
        // Network only: the transaction is neither read from nor written to the cache.
        requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
        requestData.senderData = notificationObj.requestObj;
        requestData.context = notificationObj.context;
        requestData.postData = getPostDataForAddTransactionData(notificationObj);
        requestData.isLoader = true;

        return requestData;
    }

    // getPostDataForAddTransactionData
    private static HashMap<String, Object> getPostDataForAddTransactionData(NotificationModel notificationObj)
    {
        // For this call requestObj must be a UserTransaction rather than a UserModel, or the cast
        // throws.
        UserTransaction transactionObj = (UserTransaction) notificationObj.requestObj;
        if (transactionObj==null)
        {
            return null;
        }

        HashMap<String, Object> postData = new HashMap<>();
        // Credentials are added only when SharedPreferenceManager reports a logged-in user.
        // Otherwise the transaction is tied to the device id alone, which is sent in every case.
        if (SharedPreferenceManager.getSharedInstance().isUserLoggedIn())
        {
            postData.put("username", transactionObj.username);
            postData.put("password", transactionObj.password);
        }
        postData.put("device_id", Utility.getDeviceUniqueId(notificationObj.context));
        // The raw transaction data and the item fields follow, stored as given, without
        // conversion.
        postData.put("transaction_data", transactionObj.transactionData);
        postData.put("purchase_type", transactionObj.purchaseType);
        postData.put("issue_number", transactionObj.issueNumber);
        postData.put("number_of_issues_bought", transactionObj.numberOfIssuesBought);
        postData.put("purchase_item_id", transactionObj.purchaseItemID);

        return postData;
    }
}
