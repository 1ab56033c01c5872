/*
 * AsyncTask that performs one HTTP request described by a RequestData and writes the outcome back
 * into that same object. doInBackground builds a GET, form POST, raw-JSON POST or multipart
 * request against the URL given to the constructor, runs it, and stores status, body bytes or
 * error details; any exception becomes a negative responseCode. onPostExecute then hands the
 * object to requestDidFailSelector when isError is set, otherwise to requestDidFinishSelector, so
 * both callbacks must be set before execute.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.ralsavik.cmlibrary.Callback;
import com.ralsavik.cmlibrary.ContentManager;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;


import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class ASIHttpRequest extends AsyncTask<RequestData, Void, RequestData> {

	public String url = null;
	public Callback requestDidFinishSelector;
	public Callback requestDidFailSelector;

	public ASIHttpRequest(String url) {
		this.url = url;
	}

	@Override
	protected void finalize() throws Throwable {
		url = null;
		requestDidFailSelector = null;
		requestDidFinishSelector = null;
		super.finalize();
	}

	@Override
	protected RequestData doInBackground(RequestData... params) {
		// Only the first RequestData is used; the same object is filled in and returned, so
		// failures reach the callbacks as data, not as exceptions.
		RequestData requestData = params[0];
		try {

			BasicHttpParams httpParameters = new BasicHttpParams();

			// 30 s for connecting and 30 s for waiting on data, as for Volley requests.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			// use the standard host name verification for https connections
			if (requestData.bypassHTTPSCertification) {

				// When bypassHTTPSCertification is set, the client is rebuilt with a connection
				// manager whose https scheme on port 443 uses the browser-compatible hostname
				// verifier; the same timeout parameters are kept.
				X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

				DefaultHttpClient client = new DefaultHttpClient();

				SchemeRegistry registry = new SchemeRegistry();
				SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
				socketFactory.setHostnameVerifier(hostnameVerifier);
				registry.register(new Scheme("https", socketFactory, 443));
				SingleClientConnManager mgr = new SingleClientConnManager(client.getParams(), registry);

				httpclient = new DefaultHttpClient(mgr, httpParameters);

			}

			HttpUriRequest httpRequest = null;
			// Form POST: each postData value is converted with toString and URL-encoded as UTF-8;
			// e.g. {a=1, b=x y} becomes a body like a=1&b=x+y, in HashMap iteration order. A null
			// value throws and is reported as code -3.
			if (requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST) // is POST
			{
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
				if (requestData.postData != null) {
					Set<String> keys = requestData.postData.keySet();
					for (String currentKey : keys) {
						String value = requestData.postData.get(currentKey).toString();
						nameValuePairs.add(new BasicNameValuePair(currentKey, value));
					}
				}
				HttpPost httpPost = new HttpPost(url);
				httpRequest = httpPost;
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");

			} else if (requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {
				// Raw JSON POST: postData is serialized as one JSON object; with no postData the
				// body is an empty string.
				String rawJson = "";
				if (requestData.postData != null) {
					rawJson = getRawJsonParameters(requestData.postData);
				}
				HttpPost httpPost = new HttpPost(url);
				httpRequest = httpPost;
				httpPost.setEntity(new StringEntity(rawJson, "UTF8"));
				httpPost.setHeader("Content-type", "application/json");
			} else if (requestData.requestType == RequestData.RequestType.REQUEST_TYPE_PUT) // is PUT
			{
				// The PUT type is sent as an HTTP POST with a browser-compatible multipart body:
				// file parts first, then UTF-8 string parts from postData.
				HttpPost httpPost = new HttpPost(url);
				httpRequest = httpPost;
				MultipartEntity multiEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				// requestData.files must be non-null here, as a null map ends as code -3; entries
				// with a blank path or no file on disk are skipped.
				Set<String> keys = requestData.files.keySet();
				for (String currentKey : keys) {
					String path = requestData.files.get(currentKey).toString();
					File file = getFileFromData(path);
					if (file != null && file.exists()) {
						FileBody fileBody = new FileBody(file, Utility.getMimeTypeForFile(file));
						multiEntity.addPart(currentKey, fileBody);
					}
				}
				if (requestData.postData != null) {
					keys = requestData.postData.keySet();
					for (String currentKey : keys) {
						StringBody sb = new StringBody(requestData.postData.get(currentKey).toString(), Charset.forName("UTF-8"));
						multiEntity.addPart(currentKey, sb);
					}
				}
				httpPost.setEntity(multiEntity);
			} else { // GET request
				// Any other request type is a GET with no body, so parameters must already be part
				// of url.
				httpRequest = new HttpGet(url);
			}

			Log.v("ASIHttpRequest", "httpRequest Executed");

			// Added after the branch so every request type carries the shared user agent.
			httpRequest.addHeader("User-Agent", ContentManager.userAgent);
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			readHttpResponse(httpResponse, requestData);
		} catch (SocketTimeoutException e) {
			// The catch order is required: both timeout types subclass IOException, so listing
			// them after it would not compile. Timeouts give -1, other I/O failures -2, anything
			// else -3.
			fillRequestDataWithErrorDetails(requestData, e, -1);
		} catch (ConnectTimeoutException e) {
			fillRequestDataWithErrorDetails(requestData, e, -1);
		} catch (IOException e) {
			fillRequestDataWithErrorDetails(requestData, e, -2); // Exception occured
		} catch (Exception e) {
			fillRequestDataWithErrorDetails(requestData, e, -3);
		}
		return requestData;
	}

	private File getFileFromData(String path) {
		if (path != null && !path.trim().equals("")) {
			return new File(path);
		}
		return null;
	}

	/**
	 * Fills status code and reason; any status other than 200 counts as an error (e.g. 201 or 204
	 * too), and the body is then read only when parseErrorResponse is set.
	 */
	private void readHttpResponse(HttpResponse httpResponse, RequestData requestData) throws IOException {
		if (httpResponse != null) {
			Log.v("ASIHttpRequest", "<<<<<<<<<<<<<<<<<<Starts receiving response from Web>>>>>>>>>>>>>>>>>>>>>");
			requestData.responseCode = httpResponse.getStatusLine().getStatusCode();
			requestData.responseStatusMessage = httpResponse.getStatusLine().getReasonPhrase();

			Log.v("ASIHttpRequest", "Response Code: " + requestData.responseCode + " Reason: " + requestData.responseStatusMessage);
			InputStream in = null;
			if (requestData.responseCode != 200) {
				requestData.isError = true;
				if (requestData.parseErrorResponse) {
					in = httpResponse.getEntity().getContent();
				}
			} else {
				in = httpResponse.getEntity().getContent();
			}

			if (in != null) {
				requestData.byteArrayRecievedFromWeb = getBytesFromStream(in);
				in.close();
			}
		} else {
			Log.v("ASIHttpRequest", "Response is Null");
			// A null response is recorded as code 0 with a fixed error text.
			requestData.responseCode = 0;
			requestData.error = "Response returned null";
			requestData.isError = true;
		}
	}

	private String getRawJsonParameters(HashMap<String, Object> postData) {
		return new JSONObject(postData).toString();
	}

	private void fillRequestDataWithErrorDetails(RequestData requestData, Exception e, int responseCode) {
		Log.e("ASIHttpRequest", "httpResponse Exception", e);
		requestData.responseCode = responseCode;
		requestData.error = e.getLocalizedMessage();
		requestData.isError = true;
	}

	@Override
	protected void onPostExecute(RequestData data) {
		// Runs on the UI thread after doInBackground; the isError flag alone picks the callback.
		if (data.isError) {
			performSelector(requestDidFailSelector, data);
		} else {
			performSelector(requestDidFinishSelector, data);
		}

		super.onPostExecute(data);
	}

	private void performSelector(Callback callback, RequestData data) {
		Log.v("ASIHttpRequest", "1111111111111111Call Back Sent to ContentManager11111111111111111111");
		callback.execute(data);
	}

	/**
	 * Reads the stream to its end in reads of at most 10 * 1024 = 10240 bytes into a growing
	 * buffer; e.g. a 25000-byte body takes at least three reads. Closing the input is left to the
	 * caller.
	 */
	public byte[] getBytesFromStream(InputStream is) throws IOException {
		Log.v("Start Time", "Byte parsing " + new Date());
		final int BUFFER_SIZE = 10 * 1024;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[BUFFER_SIZE];
		int readBytes = -1;
		while ((readBytes = is.read(buffer)) != -1) {
			os.write(buffer, 0, readBytes);
		}

		byte[] recvData = os.toByteArray();
		os.close();
		Log.v("Stop Time", "Byte parsing " + new Date());
		return recvData;
	}
}
