/*
 * Static helpers for device identity, file MIME types, logging under one tag, the app's files
 * path, location support and null-tolerant JSON reading.
 */
package com.ralsavik.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.URLConnection;
import java.util.UUID;

public class Utility
{
	private static final String LOG_TAG            = "LHTLogs";
	private static final String PREFERENCES_NAME   = "com.ralsavik.utility";
	private static final String INSTALLATION_ID    = "installation_id";

	/**
	 * The device's ANDROID_ID. Where the platform gives none, a random id made on first use and
	 * kept in the app's preferences stands in for it.
	 */
	public static String getDeviceUniqueId(Context context)
	{
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		if(id == null)
		{
			SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

			id = preferences.getString(INSTALLATION_ID, null);

			if(id == null)
			{
				id = UUID.randomUUID().toString();
				// apply() writes in the background while the new id is returned at once. Later
				// calls read the same value back from the preferences.
				preferences.edit().putString(INSTALLATION_ID, id).apply();
			}
		}

		return id;
	}

	/**
	 * Guessed from the file name; "application/octet-stream" when unknown.
	 */
	public static String getMimeTypeForFile(File file)
	{
		String mimeType = URLConnection.guessContentTypeFromName(file.getName());

		return mimeType != null ? mimeType : "application/octet-stream";
	}

	public static void LHTLogs(String message, boolean isError)
	{
		if(isError)
		{
			Log.e(LOG_TAG, message);
		}
		else
		{
			Log.v(LOG_TAG, message);
		}
	}

	/**
	 * The app's private files folder, ending in "/" so that a file name can be appended.
	 */
	public static String getDestinationFilePath(Context context)
	{
		return context.getFilesDir().getAbsolutePath() + "/";
	}

	public static boolean isLocationFeatureExist(Context context)
	{
		// Reports whether the device declares any location support, not whether location is
		// enabled or permitted.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION);
	}

	// JSON readers: each gives null (false for booleans) for a null input or a missing key, and
	// never throws.

	public static JSONObject getJSONObjectFromString(String string)
	{
		if(string == null)
		{
			return null;
		}

		try
		{
			// Malformed text gives null rather than an exception, the same result as a null
			// string.
			return new JSONObject(string);
		}
		catch (JSONException exception)
		{
			return null;
		}
	}

	public static JSONObject getJSONObjectFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		// optJSONObject gives null when the key is missing or holds something other than an
		// object.
		return jsonObject != null ? jsonObject.optJSONObject(key) : null;
	}

	public static JSONArray getJSONArrayFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		return jsonObject != null ? jsonObject.optJSONArray(key) : null;
	}

	public static String getStringFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		// isNull is true both for a missing key and for an explicit JSON null. Neither case
		// becomes optString's empty string or the text "null".
		if(jsonObject == null || jsonObject.isNull(key))
		{
			return null;
		}

		return jsonObject.optString(key);
	}

	public static String getStringFromJSONArray(JSONArray jsonArray, int index)
	{
		// isNull is also true for an index out of range, so no separate bounds check is needed.
		if(jsonArray == null || jsonArray.isNull(index))
		{
			return null;
		}

		return jsonArray.optString(index);
	}

	public static boolean getBoolFromJSONObjectAtKey(JSONObject jsonObject, String key)
	{
		// A missing key, or a value that does not read as a boolean, gives false.
		return jsonObject != null && jsonObject.optBoolean(key, false);
	}
}
