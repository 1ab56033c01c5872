package com.ralsavik.cmlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request.Priority;

import java.util.HashMap;

/**
 * Everything ContentManager needs for one request: where to send it, how to serve it (cache, URL
 * or both), how to convert the answer, whom to call back, and the answer itself once it arrives.
 */
public class RequestData {

	/**
	 * The ordinal is passed to Volley as its method code, so the first three follow Volley's
	 * GET = 0, POST = 1, PUT = 2.
	 */
	public enum RequestType {
		REQUEST_TYPE_GET,
		REQUEST_TYPE_POST,
		REQUEST_TYPE_PUT,
		REQUEST_TYPE_POST_WITH_RAW_JSON
	}

	public enum RequestSourceType {
		REQUEST_DATA_FROM_CACHE,
		REQUEST_DATA_FROM_URL,
		REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
		REQUEST_DATA_FROM_CACHE_AND_URL,
		REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND,
		REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
		REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE,
		REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
	}

	/** What the received bytes are converted to before the callback. */
	public enum ResponseDataType {
		RESPONSE_TYPE_STR,
		RESPONSE_TYPE_JSON,
		RESPONSE_TYPE_XML,
		RESPONSE_TYPE_IMAGE
	}

	/** Whether responseData came from the cache or from the network. */
	public enum ResponseType {
		RESPONSE_DATA_TYPE_CACHE,
		RESPONSE_DATA_TYPE_LIVE
	}

	// Request
	public Context context;
	public String baseURL;
	public String webServiceURL;
	public HashMap<String, Object> getData;
	public HashMap<String, Object> postData;
	public String putData;
	/** Form field name to local file path, sent as multipart parts by the PUT type. */
	public HashMap<String, Object> files;
	public RequestType requestType = RequestType.REQUEST_TYPE_GET;
	public RequestSourceType requestSourceType = RequestSourceType.REQUEST_DATA_FROM_URL;
	public ResponseDataType responseDataType = ResponseDataType.RESPONSE_TYPE_STR;
	public ResponseType responseType;
	public Priority priority = Priority.NORMAL;
	public String username;
	public String password;
	public String cacheKey;
	/** Stored beside the cached bytes. */
	public long updationTime;
	public boolean maintainOffline;
	public boolean useVolley;
	public boolean isZipped;
	public boolean bypassHTTPSCertification;
	public boolean parseErrorResponse;

	// Caller
	/** Receiver of the callbacks; the context until set otherwise. */
	public Object sender;
	/** Carried through untouched for the sender. */
	public Object senderData;
	public View view;
	public Callback callbackFunction;
	public Callback callbackFunctionOnError;

	// Loader and alerts
	public boolean isLoader;
	public boolean isLoaderCancelable;
	public boolean isIphoneAlert;
	public boolean shouldShowCallFailedAlert = true;
	public boolean showNoNetworkAlertMultipleTimes;
	/** The error callback waits for the alert's OK button instead of being sent at once. */
	public boolean sendCallBackOnErrorAlertOkButton;
	public String titleForNoNetwork = "No Network";
	public String messageForNoNetwork = "Please check your internet connection and try again.";
	public String titleForLowNetwork = "Slow Network";
	public String messageForLowNetwork = "The request timed out. Please try again.";
	public String titleForServerDown = "Server Unavailable";
	public String messageForServerDown = "The server is not available right now. Please try again later.";
	public String titleForNetworkError = "Network Error";
	public String messageForNetworkError = "Something went wrong while contacting the server.";

	// Response
	public Object responseData;
	public byte[] byteArrayRecievedFromWeb;
	public boolean wasCashedDataReturned;
	public int responseCode;
	public String responseStatusMessage;
	public String error;
	public boolean isError;

	private ProgressDialog progressDialog;

	public RequestData(Context context) {
		this.context = context;
		this.sender = context;
	}

	/**
	 * Finds the public method of that name on sender taking one RequestData; set sender first.
	 */
	public void setOnResponseSelector(String methodName) {
		callbackFunction = createCallback(methodName);
	}

	public void setOnErrorSelector(String methodName) {
		callbackFunctionOnError = createCallback(methodName);
	}

	private Callback createCallback(String methodName) {
		java.lang.reflect.Method method = Callback.getMethod(sender.getClass(), methodName, RequestData.class);
		return method == null ? null : new Callback(sender, method);
	}

	/**
	 * Shows a progress dialog when isLoader is set and the context is a live activity.
	 */
	public void showLoader(boolean cancelable) {
		if (!isLoader || !canShowDialog(context)) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		progressDialog = ProgressDialog.show(context, null, "Loading...", true, cancelable);
	}

	public void hideLoader() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/**
	 * An alert with one OK button. With sendCallBackOnErrorAlertOkButton the error callback is sent
	 * when OK is pressed (or at once when no alert can be shown).
	 */
	public void showAlert(Context context, String title, String message) {
		if (!canShowDialog(context)) {
			Log.v(RequestData.class.getSimpleName(), "Alert not shown: " + title + " - " + message);
			onAlertOk();
			return;
		}

		if (isIphoneAlert) {
			final Dialog dialog = new Dialog(context, R.style.CustomDialogTheme);
			dialog.setContentView(R.layout.alert_popup);
			dialog.setCancelable(false);
			((TextView) dialog.findViewById(R.id.Title)).setText(title);
			((TextView) dialog.findViewById(R.id.popupBodyText)).setText(message);
			TextView okButton = dialog.findViewById(R.id.leftButton);
			okButton.setText("OK");
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					onAlertOk();
				}
			});
			dialog.findViewById(R.id.rightButton).setVisibility(View.GONE);
			dialog.show();
		} else {
			new AlertDialog.Builder(context)
					.setTitle(title)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onAlertOk();
						}
					})
					.show();
		}
	}

	private void onAlertOk() {
		if (sendCallBackOnErrorAlertOkButton && callbackFunctionOnError != null) {
			callbackFunctionOnError.execute(this);
		}
	}

	/** A window needs an activity that is still running. */
	private static boolean canShowDialog(Context context) {
		return context instanceof Activity && !((Activity) context).isFinishing();
	}
}
