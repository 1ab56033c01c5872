/*
 * Routes each RequestData to the local cache, the network or both, according to its
 * requestSourceType, through one shared instance. Network calls go through Volley or
 * ASIHttpRequest, and both report back through requestFinished or requestFailed. A 200 response of
 * a cache-updating type is stored in CacheManager, and the bytes are converted to a String,
 * JSONObject, DOM Document or Bitmap on a pool thread. The success or error Callback then runs in
 * onPostExecute. requestHistory, keyed by cache key, blocks duplicate in-flight requests and holds
 * maintainOffline requests made while offline, which are resent when InternetAvailableObserver
 * reports the network back.
 */
package com.ralsavik.cmlibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.ralsavik.cmlibrary.RequestData.RequestSourceType;
import com.ralsavik.cmlibrary.RequestData.ResponseDataType;
import com.ralsavik.cmlibrary.RequestData.ResponseType;
import com.ralsavik.cmlibrary.network.InternetAvailableObserver;
import com.ralsavik.cmlibrary.network.NetworkConnectionStatusManager;
import com.ralsavik.cmlibrary.webrequestlibrary.ASIHttpRequest;
import com.ralsavik.cmlibrary.webrequestlibrary.VolleyNetworkRequest;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONObject;

public class ContentManager implements Observer,
        VolleyNetworkRequest.ResponseListener {

    private String TAG = ContentManager.class.getSimpleName();

    public static boolean alertShown = false;
    public static String userAgent;

    /**
     * Created lazily by getSharedInstance, so the constructor registers the observer only when
     * that first call happens.
     */
    private static ContentManager instance = null;
    /**
     * Written by prepareToCallWebservice on every network attempt and shared by all requests. It
     * reflects only the most recent connectivity check.
     */
    private boolean reachable = false;
    /**
     * Makes the conditional no-network alert appear once per offline spell. It is set when that
     * alert is shown and cleared when a later call finds a connection.
     */
    private boolean noNetworkAlertShown;

    /**
     * Key is the request's cache key. An entry means the request is running or is waiting offline,
     * and callWebService drops any new request with that key. requestFinished and requestFailed
     * remove the entry.
     */
    private HashMap<String, RequestData> requestHistory = null;

    private ContentManager() {
        noNetworkAlertShown = false;
        requestHistory = new HashMap<String, RequestData>();
        addObservers();
    }

    private void addObservers() {
        InternetAvailableObserver.getSharedInstance().addObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications from any other Observable are ignored.
        if (observable instanceof InternetAvailableObserver) {
            onInternetAvailable();
        }
    }

    private void onInternetAvailable() {
        Log.v(ContentManager.class.getSimpleName(),"OnInternetAvailable!");
        // Iterates over a copy because the loop removes entries and callWebService puts them back.
        // Changing the live map inside its own iteration would throw
        // ConcurrentModificationException.
        for(Map.Entry<String,RequestData> entry : new HashMap<String,RequestData>(requestHistory).entrySet()){
            // Only requests flagged maintainOffline are resent. The entry goes first, or
            // callWebService takes the request for a running duplicate and drops it.
            if(entry.getValue().maintainOffline) {
                requestHistory.remove(entry.getKey());
                callWebService(entry.getValue());
                Log.v(ContentManager.class.getSimpleName(),"Request:"+entry.getValue().cacheKey);
            }
        }
    }

    public static ContentManager getSharedInstance() {

        if (instance == null) {
            instance = new ContentManager();
        }
        return instance;
    }

    private RequestQueue mRequestQueue;

    /**
     * Builds the Volley queue only once. A null context leaves the queue unset, and
     * addToRequestQueue then does nothing with the request.
     */
    public void initiateRequestQueue(Context context) {
        if (mRequestQueue == null) {
            if (context == null) return;
            mRequestQueue = Volley.newRequestQueue(context);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Clearing the static reference makes the next getSharedInstance build and register a new
        // instance.
        instance = null;
        super.finalize();
    }

    /*
     * Serves the request from the cache, from the URL or from both, depending on requestSourceType.
     * Required parameters: context, baseURL, webServiceURL
     */
    public void getContentForRequestObject(RequestData requestData) {
        // Every exit path must hide this loader again: the catch below, the offline branch, the
        // duplicate check, failure handling and the conversion callbacks.
        requestData.showLoader(requestData.isLoaderCancelable);

        createAndSaveUserAgent(requestData.context);
        try {

            // Used here only for the existence check on the cache-if-fail type. If
            // requestData.cacheKey is already set, it is returned unchanged.
            String cacheKey = createKeyUsingRequestData(requestData);

            if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                    ) {
                // The read runs on a pool thread and reports through responseFromCache after this
                // method has returned. For REQUEST_DATA_FROM_CACHE_AND_URL, the cache and the
                // network can both deliver to the caller.
                getDataFromCacheInBackground(requestData);
            }

            // call the web service; for the cache-first-then-URL type only when nothing is cached yet
            if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE ||
                    (!CacheManager.getSharedInstance(requestData.context).doesDataExistForKey(cacheKey) && requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE

                    )) {

                prepareToCallWebservice(requestData);
            }

            // This type also passes the network branch above, so reachable was set by this same
            // call. False means the connectivity check failed, and the cache is read as a
            // fallback.
            if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE &&
                    !reachable) {
                getDataFromCacheInBackground(requestData);

            }

        } catch (Exception e) {
            // Any exception thrown while dispatching, such as one from the cache existence check,
            // ends the request with the error callback.
            requestData.hideLoader();
            performSelector(requestData.callbackFunctionOnError, requestData);
        }
    }

    private boolean isInternetConnected(Context context ){
        try{
            // If the connectivity check throws, the code treats the device as connected and still
            // attempts the call.
            return NetworkConnectionStatusManager.getInstance().haveNetworkConnection(context);
        }catch (Exception e){
            return true;
        }
    }

    private void prepareToCallWebservice(RequestData requestData) {

        if (!isInternetConnected(requestData.context)) {
            requestData.hideLoader();
            reachable = false;
            
            // showNoNetworkAlertMultipleTimes takes precedence. With only
            // shouldShowCallFailedAlert set, the alert shows once until noNetworkAlertShown is
            // cleared.
            if (requestData.showNoNetworkAlertMultipleTimes) { //show alert for each call
                requestData.showAlert(requestData.context, requestData.titleForNoNetwork, requestData.messageForNoNetwork);
            } else if (requestData.shouldShowCallFailedAlert) { //conditional alerts
                if (!noNetworkAlertShown) {
                    requestData.showAlert(requestData.context, requestData.titleForNoNetwork, requestData.messageForNoNetwork);
                    noNetworkAlertShown = true; //multiple alerts safe
                }
            }

            if (null != requestData.callbackFunctionOnError) {
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
			if(requestData.maintainOffline){
				// While this entry is stored, callWebService drops new requests with the same key
				// as duplicates. The entry is removed just before onInternetAvailable resends it.
				requestHistory.put(createKeyUsingRequestData(requestData),requestData);
			}
        } else {
            noNetworkAlertShown = false;
            reachable = true;
            callWebService(requestData);
        }
    }
//*********************Call Webservice operations*******************//

    public void callWebService(RequestData requestData) {

        // The URL omits POST, PUT and file parameters, while the key includes them, so two POSTs
        // to one URL with different bodies stay distinct requests.
        String urlString = createURLUsingRequestDataObject(requestData);
        // Stored on the request, so every later createKeyUsingRequestData call returns this same
        // string. That includes the put below and the removals in requestFinished and
        // requestFailed.
        requestData.cacheKey = createKeyUsingRequestData(requestData);

        Log.v(TAG, "Request URL: " + urlString);

        // Authenticator.setDefault is process-wide, so the authenticator answers only challenges
        // from this request's host.
        getAuthenticate(requestData);
        if (requestHistory.containsKey(requestData.cacheKey)) {
        	requestData.hideLoader();
        	Log.v(TAG,"Request already running: "+urlString);
            return;
        }
        requestHistory.put(createKeyUsingRequestData(requestData), requestData);

        if (requestData.useVolley) {
            initiateRequestQueue(requestData.context);
            VolleyNetworkRequest requestManager = new VolleyNetworkRequest(urlString, requestData, this);
            requestManager.setShouldCache(false);
            requestManager.setTag("WEB_SERVICE");
            requestManager.setPriority(requestData.priority);
            // A 30000 ms timeout, zero retries and a backoff multiplier of 1: a slow call fails
            // once and is not resent.
            requestManager.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1));
            addToRequestQueue(requestManager);
        } else {
            ASIHttpRequest request = new ASIHttpRequest(urlString);
            // The handlers are looked up by name with a RequestData parameter. requestFinished and
            // requestFailed must keep these names and signatures, or this path loses its
            // callbacks.
            java.lang.reflect.Method finishedMethod = Callback.getMethod(ContentManager.class, "requestFinished", RequestData.class);
            request.requestDidFinishSelector = new Callback(this, finishedMethod);
            java.lang.reflect.Method failedMethod = Callback.getMethod(ContentManager.class, "requestFailed", RequestData.class);
            request.requestDidFailSelector = new Callback(this, failedMethod);
            // The RequestData goes to the task as its argument, and the same object later arrives
            // in the callback methods.
            request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestData);

        }
    }

    private <T> void addToRequestQueue(Request<T> req) {
        if (null == mRequestQueue) return;
        mRequestQueue.add(req);
    }

    private void getAuthenticate(RequestData requestData) {
        // Only when both credentials are non-null. Otherwise any authenticator already set as the
        // default stays in effect.
        if (requestData.username != null && requestData.password != null) {
            PasswordAuthenticator auth = new PasswordAuthenticator(Uri.parse(requestData.baseURL).getHost(), requestData.username, requestData.password);
            Authenticator.setDefault(auth);
        }
    }

    /**
     * Example: baseURL "B", webServiceURL "/items" and getData {id=5} give "B/items?id=5" for GET.
     * For POST the result is just "B/items".
     */
    public String createURLUsingRequestDataObject(RequestData requestData) {

        String urlByPassingGetParameters = createKeyUsingMap(requestData.getData);

        //GET parameters are not appended to the URL of a POST request
        if (requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST) {
            urlByPassingGetParameters = "";
        }

        return requestData.baseURL + requestData.webServiceURL + urlByPassingGetParameters;
    }
//*********************Key creation operations*******************//


    private String createKeyUsingRequestData(RequestData requestData) {
        // A key that is already set wins, even if the request's parameters have changed since it
        // was computed.
        if (requestData.cacheKey != null && !requestData.cacheKey.equals("")) {
            return requestData.cacheKey;
        }

        //All parameters are added to the key so that it is unique per request.
        String urlByPassingGetParameters = createKeyUsingMap(requestData.getData);
        String putParameters = requestData.putData;
        String filesParameters = createKeyUsingMap(requestData.files);
        String postParameters = createKeyUsingMap(requestData.postData);

        // Example: getData {id=5}, postData {q=a b}, putData null and no files give
        // base+path+"?id=5?q=a+b"+"null". A null String concatenates as "null", and a null map
        // contributes "".
        return requestData.baseURL + requestData.webServiceURL + urlByPassingGetParameters + postParameters + putParameters + filesParameters;
    }

    /**
     * Builds "?k1=v1&k2=v2" with URL-encoded values, in HashMap iteration order. A null map gives
     * "" and an empty map gives "?".
     */
    private String createKeyUsingMap(HashMap<String, Object> dict) {

        String key = "";
        if (dict != null) {
            int i = 0;

            key = key + "?";
            for (String entry : dict.keySet()) {

                try {
                    if (i == 0) {
                        key = key + entry + "=" + URLEncoder.encode(dict.get(entry).toString(), "utf-8");
                    } else {
                        key = key + "&" + entry + "=" + URLEncoder.encode(dict.get(entry).toString(), "utf-8");
                    }
                } catch (UnsupportedEncodingException e) {
                    if (i == 0) {
                        // Falls back to the platform-default encoding if UTF-8 is reported as
                        // unsupported.
                        key = key + entry + "=" + URLEncoder.encode(dict.get(entry).toString());
                    } else {
                        key = key + "&" + entry + "=" + URLEncoder.encode(dict.get(entry).toString());
                    }
                }
                i++;
            }

        }

        return key;
    }

//**************Cache data extraction Code********************//

    private class ExtractDataFromCacheInBackground extends AsyncTask<RequestData, Void, RequestData> {
        /**
         * Carries the bytes from the pool thread to onPostExecute on the main thread. One task
         * instance serves a single request.
         */
        private byte[] dataFromCache;

        @Override
        protected RequestData doInBackground(RequestData... params) {
            dataFromCache = getDataFromCacheForRequestObject(params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(RequestData result) {
            // Runs on the main thread and passes null on a miss, so responseFromCache handles hit
            // and miss alike.
            responseFromCache(result, dataFromCache);

            super.onPostExecute(result);
        }

    }

    private void getDataFromCacheInBackground(RequestData requestData) {
        new ExtractDataFromCacheInBackground().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestData);
    }

    private byte[] getDataFromCacheForRequestObject(RequestData requestData) {

        // Set before the read so that the callback can tell cached data from live data.
        // SetDataToCacheInBackground switches it to LIVE.
        requestData.responseType = ResponseType.RESPONSE_DATA_TYPE_CACHE;

        String cacheKey = createKeyUsingRequestData(requestData);
        byte[] responseFromCache = null;

        // Zipped requests skip the cache entirely and return null, which responseFromCache treats
        // as a miss.
        if (!requestData.isZipped) {
            CacheManager cm = CacheManager.getSharedInstance(requestData.context);
            HashMap<String, Object> cache;
            cache = cm.getDataForKey(cacheKey);
            if (cache != null) {
                // CacheManager returns a map whose "value" entry holds the stored bytes.
                responseFromCache = (byte[]) cache.get("value");
            }
            System.gc();
        }
        return responseFromCache;
    }



    public void requestFinished(RequestData requestData) {
        // Removed before the cache write, so the same key can be requested again while the
        // response is still being stored and converted.
        requestHistory.remove(requestData.cacheKey);

        SetDataToCacheInBackground saveDataInCache = new SetDataToCacheInBackground();
        saveDataInCache.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestData);
    }

    private class SetDataToCacheInBackground extends AsyncTask<RequestData, Void, RequestData> {

        @Override
        protected RequestData doInBackground(RequestData... params) {
            // The cache write happens on a pool thread. Delivery waits in onPostExecute until the
            // write has finished.
            setResponseReceivedFromServerToCache(params[0]);
            return params[0];
        }

        @Override
        protected void onPostExecute(RequestData result) {

            // REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND is not listed, so its live
            // response only refreshes the cache. Example: for cache-then-URL with a cache hit,
            // wasCashedDataReturned is true, and the new data is stored but not delivered.
            if (
                    result.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                            result.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL ||

                            result.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE ||
                            result.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL ||
                            //cache-first types deliver the live data only when no cached data was returned
                            (!result.wasCashedDataReturned && (
                                    result.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                                            result.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE
                            ))) {

                result.responseType = ResponseType.RESPONSE_DATA_TYPE_LIVE;
                respondToCaller(result, result.byteArrayRecievedFromWeb);
                // The conversion task already holds its own reference to the bytes, so clearing
                // the field here does not affect delivery.
                result.byteArrayRecievedFromWeb = null;

            }
            super.onPostExecute(result);
        }

    }

    private void performSelector(Callback callback, RequestData requestData) {
        // A null callback is skipped, so callers may leave either callback unset.
        if (callback != null) {
            callback.execute(requestData);
        }

    }

    //*****about server failure check******************//
    public void requestFailed(RequestData requestData) {
        requestData.hideLoader();
        requestHistory.remove(requestData.cacheKey);
        if (requestData.wasCashedDataReturned) { // dont show failure callback if we are already showing data from the caches.
            return;
        }

        if (requestData.shouldShowCallFailedAlert) {
            // Chooses the alert text by status: -1 shows the low-network text, 503 or 404 the
            // server-down text, and any other code the generic network-error text.
            if (requestData.responseCode == -1) {
                requestData.showAlert(requestData.context, requestData.titleForLowNetwork, requestData.messageForLowNetwork);
            } else if (requestData.responseCode == 503 || requestData.responseCode == 404) {
                requestData.showAlert(requestData.context, requestData.titleForServerDown, requestData.messageForServerDown);
            } else {
                requestData.showAlert(requestData.context, requestData.titleForNetworkError, requestData.messageForNetworkError);
            }
        }

        // When this flag is set, no callback fires from here at all.
        if (!requestData.sendCallBackOnErrorAlertOkButton) {
            // The error body is delivered as a String through DataConversionAndCallback, which
            // picks the success or error callback by isError.
            if (requestData.parseErrorResponse) {
                requestData.responseDataType = RequestData.ResponseDataType.RESPONSE_TYPE_STR;
                respondToCaller(requestData, requestData.byteArrayRecievedFromWeb);
            } else {

                if (null != requestData.callbackFunctionOnError) {
                    performSelector(requestData.callbackFunctionOnError, requestData);
                }
            }
        }

    }

    /**
     * Only a 200 response of a type that updates the cache is written, so REQUEST_DATA_FROM_URL
     * never touches the cache.
     */
    private void setResponseReceivedFromServerToCache(RequestData requestData) {
        String cacheKey = createKeyUsingRequestData(requestData);
        if (
                        (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                                requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND ||
                                requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                                requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_URL ||
                                requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE ||
                                requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_URL_AND_UPDATE_CACHE_IF_FAIL_THEN_REQUEST_DATA_FROM_CACHE
                        )
                        && requestData.responseCode == 200) {


            try {

                // A failed write is swallowed so that onPostExecute still delivers the live
                // response.
                CacheManager.getSharedInstance(requestData.context).setData(cacheKey, requestData.byteArrayRecievedFromWeb, requestData.updationTime);

            } catch (Exception e) {
            }
        }
    }

    //**** convert array to obj and execute call back*****************//

    private class DataConversionAndCallback extends AsyncTask<RequestData, Void, RequestData> {
        /**
         * Must be set before executeOnExecutor; doInBackground reads it on the pool thread.
         */
        public byte[] byteArray;
        /**
         * Put on the request only in onPostExecute, so a cached and a live conversion of one
         * request that overlap on the pool do not share one field.
         */
        private Object responseObj;

        @Override
        protected RequestData doInBackground(RequestData... params) {
            responseObj = performDataConversion(params[0], byteArray);
            return params[0];
        }

        @Override
        protected void onPostExecute(RequestData result) {
            result.responseData = responseObj;

            //Error
            if (result.responseData == null) {
                result.hideLoader();
                performSelector(result.callbackFunctionOnError, result);
            }
            //Sucess
            else {
                result.hideLoader();
                Callback success = result.callbackFunction;
                Callback error = result.callbackFunctionOnError;
                Callback callback = null;
                // isError sends even a successfully converted response to the error callback.
                if (result.isError) {
                    callback = error;

                } else {
                    callback = success;
                }

                performSelector(callback, result);
                // Cleared after the callback returns, so a callback that needs the data later must
                // keep its own reference during the call.
                result.responseData = null;
                result = null;
            }
            super.onPostExecute(result);
        }
    }

    private void respondToCaller(RequestData requestData, byte[] byteArrayRecievedFromWeb) {
        DataConversionAndCallback convertByteArray = new DataConversionAndCallback();
        convertByteArray.byteArray = byteArrayRecievedFromWeb;
        convertByteArray.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestData);
    }

    private Object performDataConversion(RequestData requestData, byte[] byteArrayInfo) {

        // Any responseDataType not handled below returns the raw byte array unchanged.
        Object object = byteArrayInfo;
        if (byteArrayInfo == null) return null;

        if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_STR) {

            // Decodes with the platform default charset.
            object = new String(byteArrayInfo);
        } else if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_JSON) {
            try {
                object = new JSONObject(new String(byteArrayInfo));
            } catch (Exception e) {
                object = null;
            }
        } else if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_XML) {

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // Makes the parser reject any document that has a DOCTYPE declaration. A
                    // parser that does not recognise the feature parses without this restriction.
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    // feature not supported by this parser
                }
                DocumentBuilder builder = factory.newDocumentBuilder();
                ByteArrayInputStream bais = new ByteArrayInputStream(byteArrayInfo);
                object = builder.parse(bais);
                bais.close();
            } catch (Exception e) {
                object = null;
            }
        } else if (requestData.responseDataType == ResponseDataType.RESPONSE_TYPE_IMAGE) {
            object = getBitmapFromByteArray(byteArrayInfo);
        }
        return object;
    }

    public Bitmap getBitmapFromByteArray(byte[] byteArrayInfo) {
        // Returns null when the bytes are not a format BitmapFactory can decode.
        Bitmap b = BitmapFactory.decodeByteArray(byteArrayInfo, 0, byteArrayInfo.length);
        if (b == null) {

            return null;
        }
        return b;
    }

    //******RECIEVE CACHED AND CALL SUCESSFULL CALL BACK**************//
    public void responseFromCache(RequestData requestData, byte[] byteArrayInfo) {

        // A miss clears wasCashedDataReturned, so cache-first types will still deliver the live
        // response, and the error callback fires now. Types that deliver no live response hide
        // the loader here.
        if (byteArrayInfo == null) {
            requestData.wasCashedDataReturned = false;
            if (requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE ||
                    requestData.requestSourceType == RequestSourceType.REQUEST_DATA_FROM_CACHE_AND_UPDATE_CACHE_IN_BACKGROUND) {
                requestData.hideLoader();
            }
            if (null != requestData.callbackFunctionOnError) {
                performSelector(requestData.callbackFunctionOnError, requestData);
            }
        } else {
            // Set before conversion starts. requestFailed then returns early without an alert or
            // callback, and cache-first types skip delivering the live response.
            requestData.wasCashedDataReturned = true;
            respondToCaller(requestData, byteArrayInfo);
        }
    }

    @Override
    public void onResponse(RequestData requestData) {
        requestFinished(requestData);
    }

    @Override
    public void onErrorResponse(RequestData requestData) {
        requestFailed(requestData);
    }

    private void createAndSaveUserAgent(Context ctx) {
    }
}
