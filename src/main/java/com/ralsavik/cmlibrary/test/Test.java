/*
 * Activity showing how requests are configured: each helper fills a new RequestData with URLs,
 * sender, response selector, parameters and request, source and response types, then hands it to
 * the shared ContentManager; images load through a per-call ImageManager. Selector strings name
 * public methods of this class, so the strings and the methods must be kept in step.
 */
package com.ralsavik.cmlibrary.test;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.R;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.cmlibrary.image_manager.ImageManager;

import java.util.HashMap;

public class Test extends Activity {
	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

	}

	/**
	 * Builds a GET whose parameters are latitude, longitude, ic=1 and api_key, reads from the URL,
	 * expects JSON and names onWeatherAPIResponse as the callback.
	 */
	public void callToWeatherAPI(String lat, String lon) {
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData requestData = new RequestData(this);
		requestData.baseURL = "http://i.wxbug.net/REST/Direct/";
		requestData.webServiceURL = "GetObs.ashx";
		requestData.sender = this;
		requestData.setOnResponseSelector("onWeatherAPIResponse");
		requestData.isIphoneAlert = true;

		HashMap<String, Object> getParameters = new HashMap<String, Object>();
		getParameters.put("latitude", lat);
		getParameters.put("longitude", lon);
		getParameters.put("ic", 1);
		getParameters.put("api_key", "YOUR_API_KEY");

		requestData.getData = getParameters;
		requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_URL;
		requestData.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
		requestData.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_JSON;
		requestData.isLoader = true;
		contentManager.getContentForRequestObject(requestData);
	}

	public void onWeatherAPIResponse(RequestData data) {
		Log.v("Test", "Response Received");

		Log.v(Test.class.getSimpleName(), data.responseData.toString());
	}

	/**
	 * GET helper for the fixed local base URL, using the REQUEST_DATA_FROM_CACHE source with a
	 * string response.
	 */
	public void makeCall(Context cst, Object sender, String onResponseSelector, HashMap<String, Object> getParam, String webServiceUrl,
			boolean needLoader) {
		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData requestData = new RequestData(cst);
		requestData.baseURL = "http://192.168.0.192:8888/demo/";
		requestData.webServiceURL = webServiceUrl;
		requestData.sender = sender;
		requestData.setOnResponseSelector(onResponseSelector);
		requestData.isIphoneAlert = false;
		requestData.getData = getParam;
		requestData.requestSourceType = RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE;
		requestData.requestType = RequestData.RequestType.REQUEST_TYPE_GET;
		requestData.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_STR;
		requestData.isLoader = needLoader;
		contentManager.getContentForRequestObject(requestData);

	}

	/**
	 * Starts an image download into imageViewObj; with a null sender the Activity itself becomes
	 * the target, and because a view is passed the with-view callback onImageResponseWithView is
	 * named.
	 */
	public void buttonClick(View v) {
		HashMap<String, Object> hasData = new HashMap<String, Object>();
		hasData.put("SortBy", "ShipName");
		hasData.put("Limit", "999");
		hasData.put("Offset", "1");
		hasData.put("DeviceID", "0");

		String url = "http://www.travel-deals.example/imgs/iphone/hotdeals/iPad_contest.png";
		getImageInMethod(this, url, null, (ImageView) findViewById(R.id.imageViewObj), null, "onImageResponseWithView");
	}

	/**
	 * Fixed-default POST: null base URL and path take the defaults from setBaseAndWebServiceUrl,
	 * parameters go through the XML branch, the response is XML and the source type is
	 * cache-then-URL.
	 */
	public void makeDefaultCallToWebService(Context cst, Object sender, String onResponseSelector, HashMap<String, Object> postParam,
			String webServiceUrl) {
		makeCallToWebService(cst, sender, null, null, onResponseSelector, null, postParam, webServiceUrl, true,
				RequestData.ResponseDataType.RESPONSE_TYPE_XML,
				RequestData.RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE);
	}

	/**
	 * Every request built here is a POST; the layout's TextView is attached as requestData.view.
	 */
	public void makeCallToWebService(Context cst, Object sender, String baseUrl, String basePath, String onResponseSelector, String onErrorSelector,
			HashMap<String, Object> postParam, String webServiceUrl, boolean xmlParamaterRequest, RequestData.ResponseDataType responseType,
			RequestData.RequestSourceType sourceType) {

		ContentManager contentManager = ContentManager.getSharedInstance();
		RequestData requestData = new RequestData(cst);
		TextView v = findViewById(R.id.textView);
		requestData.view = v;
		setBaseAndWebServiceUrl(requestData, baseUrl, basePath);
		// Sender and error selector are only overwritten when supplied, so a null leaves whatever
		// value RequestData already holds.
		if (sender != null) {
			requestData.sender = sender;
		}

		requestData.setOnResponseSelector(onResponseSelector);
		if (onErrorSelector != null) {
			requestData.setOnErrorSelector(onErrorSelector);
		}

		// With xmlParamaterRequest set, postParam is not sent as is; a fresh map is passed to
		// addXmlParameterToHashMap with postParam and webServiceUrl as the method name, and that
		// map becomes postData.
		if (xmlParamaterRequest) {
			HashMap<String, Object> dataToSend = new HashMap<String, Object>();
			addXmlParameterToHashMap(dataToSend, postParam, webServiceUrl);
			requestData.postData = dataToSend;
		} else {
			requestData.postData = postParam;
		}

		requestData.requestSourceType = sourceType;
		requestData.requestType = RequestData.RequestType.REQUEST_TYPE_POST;
		requestData.responseDataType = responseType;
		requestData.isIphoneAlert = false;
		contentManager.getContentForRequestObject(requestData);
	}

	private void setBaseAndWebServiceUrl(RequestData requestData, String baseUrl, String path) {
		if (baseUrl == null) {
			// Set some default values here
			requestData.baseURL = "http://www.travel-deals.example/feed/";
		} else {
			requestData.baseURL = baseUrl;
		}
		if (path == null) {
			// some default
			requestData.webServiceURL = "napi.php";
		} else {
			requestData.webServiceURL = path;
		}
	}

	private void addXmlParameterToHashMap(HashMap<String, Object> dataToSend, HashMap<String, Object> postParam, String methodName) {

	}

	/**
	 * Creates one ImageManager per download; a null sender falls back to the context, and a
	 * non-null view selects setResponseCallbackWithView, matching onImageResponseWithView(Bitmap,
	 * View), while a null view selects setResponseCallback, matching onImageResponse(Bitmap).
	 */
	private void getImageInMethod(Context cst, String url, String placeholderImage, View imageView, Object sender, String onImageResponseSelector) {

		ImageManager imager = new ImageManager(url, placeholderImage);
		if (sender == null) {
			sender = cst;
		}
		if (imageView != null) {
			imager.setResponseCallbackWithView(sender, onImageResponseSelector);
		} else {
			imager.setResponseCallback(sender, onImageResponseSelector);
		}
		imager.execute(cst, imageView);
	}

	public void onResponse(RequestData data) {
		Log.v("Test", "Response Received");
		data.responseData = null;
	}

	public void onImageResponse(Bitmap bitmap) {
		Log.v("Test", "Bitmap Received");
		ImageView imageView = findViewById(R.id.imageViewObj);
		imageView.setImageBitmap(bitmap);
	}

	/**
	 * The View handed in is cast to ImageView, so it must be an ImageView or the cast throws.
	 */
	public void onImageResponseWithView(Bitmap bitmap, View v) {
		Log.v("Test", "Bitmap Received");
		ImageView imageView = (ImageView) v;
		imageView.setImageBitmap(bitmap);
	}

}
