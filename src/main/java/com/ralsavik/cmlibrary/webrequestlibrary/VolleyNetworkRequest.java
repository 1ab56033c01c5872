/*
 * Volley request that carries a RequestData: the method and body come from its request type and
 * postData, the raw response bytes and status code are written back into the same object, and the
 * ResponseListener receives that object on success or error. Priority defaults to NORMAL and can
 * be changed per request.
 */
package com.ralsavik.cmlibrary.webrequestlibrary;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ralsavik.cmlibrary.RequestData;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class VolleyNetworkRequest extends Request<byte[]> {
	/** Default charset for JSON request. */
	private static final String PROTOCOL_CHARSET = "utf-8";

	/** Content type for request. */
	private static final String PROTOCOL_CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";
	private static final String PROTOCOL_CONTENT_TYPE_JSON = "application/json";

	/**
	 * Formats to application/json; charset=utf-8, which getBodyContentType returns for every
	 * request type.
	 */
	private static final String PROTOCOL_CONTENT_TYPE = String.format("%1$s; charset=%2$s", PROTOCOL_CONTENT_TYPE_JSON, PROTOCOL_CHARSET);

	private ResponseListener mListener;
	private RequestData mRequestData;
	private Priority mPriority = Priority.NORMAL;

	public VolleyNetworkRequest(String url, RequestData requestData, ResponseListener listener) {
		// The Volley method is taken from the RequestType ordinal, so that enum's order must line
		// up with Volley's method codes; a raw-JSON request is a POST (its ordinal 3 is DELETE).
		super(requestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON ? Method.POST : requestData.requestType.ordinal(), url, null);
		this.mRequestData = requestData;
		this.mListener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		// Records the status code on the shared RequestData before delivery; the raw body is
		// passed through unparsed, with cache headers taken from the response.
		try {
			mRequestData.responseCode = response.statusCode;
			return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			// A failure here becomes a ParseError, which reaches deliverError without a network
			// response.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(byte[] response) {
		mRequestData.byteArrayRecievedFromWeb = response;
		mListener.onResponse(mRequestData);
	}

	@Override
	public void deliverError(VolleyError error) {
		// Without a network response, as on a timeout, only isError is set, leaving the previous
		// code, bytes and error text untouched.
		if (error != null && error.networkResponse != null) {
			mRequestData.byteArrayRecievedFromWeb = error.networkResponse.data;
			mRequestData.responseCode = error.networkResponse.statusCode;
			mRequestData.error = error.getLocalizedMessage();
		}
		mRequestData.isError = true;
		mListener.onErrorResponse(mRequestData);
	}

	@Override
	protected Map<String, String> getParams() {
		// Read by Volley's default getBody for non-JSON requests; each postData value becomes a
		// String via toString, e.g. {n=5} gives n=5.
		HashMap<String, String> params = new HashMap<String, String>();

		if (mRequestData.postData != null) {
			Set<String> keys = mRequestData.postData.keySet();
			for (String currentKey : keys) {
				String value = mRequestData.postData.get(currentKey).toString();
				params.put(currentKey, value);
			}
		}

		return params;
	}

	@Override
	public String getBodyContentType() {
		return PROTOCOL_CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		// Raw JSON: the whole postData map becomes one JSON object encoded in UTF-8.
		if (mRequestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {
			JSONObject json = new JSONObject(mRequestData.postData);
			String requestBody = json.toString();
			try {
				return requestBody.getBytes(PROTOCOL_CHARSET);
			} catch (UnsupportedEncodingException uee) {
				VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", requestBody, PROTOCOL_CHARSET);
				return null;
			}
		} else {
			// Other types fall back to Volley's form encoding of getParams, which yields null when
			// there are no parameters.
			return super.getBody();
		}
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers = new HashMap<String, String>();
		// The JSON type is put after the form type and overwrites it, so a raw-JSON request ends
		// with application/json and all others with application/x-www-form-urlencoded.
		headers.put("Content-Type", PROTOCOL_CONTENT_TYPE_URL_ENCODED);

		if (mRequestData.requestType == RequestData.RequestType.REQUEST_TYPE_POST_WITH_RAW_JSON) {
			headers.put("Content-Type", PROTOCOL_CONTENT_TYPE_JSON);
		}
		return headers;
	}

	@Override
	public Priority getPriority() {
		return mPriority;
	}

	/**
	 * Volley reads the priority when ordering queued requests, so set it before the request is
	 * added.
	 */
	public void setPriority(Priority priority) {
		this.mPriority = priority;
	}

	public interface ResponseListener {
		public void onResponse(RequestData requestData);

		public void onErrorResponse(RequestData requestData);
	}
}
