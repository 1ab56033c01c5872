package com.ralsavik.cmlibrary.image_manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.ralsavik.cmlibrary.Callback;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image off the UI thread and hands the Bitmap to a named method of the caller on the
 * UI thread: (Bitmap) or, registered with setResponseCallbackWithView, (Bitmap, View) with the view
 * given to execute. The Bitmap is null when the image could not be loaded.
 */
public class ImageManager {

	private final String url;
	/** Name of a drawable shown in an ImageView while the image loads; may be null. */
	private final String placeholderImage;
	private Callback callback;
	private boolean callbackTakesView;

	public ImageManager(String url, String placeholderImage) {
		this.url = url;
		this.placeholderImage = placeholderImage;
	}

	public void setResponseCallback(Object sender, String methodName) {
		callback = createCallback(sender, Callback.getMethod(sender.getClass(), methodName, Bitmap.class));
		callbackTakesView = false;
	}

	public void setResponseCallbackWithView(Object sender, String methodName) {
		callback = createCallback(sender, Callback.getMethod(sender.getClass(), methodName, Bitmap.class, View.class));
		callbackTakesView = true;
	}

	private static Callback createCallback(Object sender, Method method) {
		return method == null ? null : new Callback(sender, method);
	}

	public void execute(Context context, final View view) {
		if (placeholderImage != null && view instanceof ImageView) {
			int placeholderId = context.getResources().getIdentifier(placeholderImage, "drawable", context.getPackageName());
			if (placeholderId != 0) {
				((ImageView) view).setImageResource(placeholderId);
			}
		}

		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return download();
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (callback == null) {
					return;
				}
				if (callbackTakesView) {
					callback.execute(bitmap, view);
				} else {
					callback.execute(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Bitmap download() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.v(ImageManager.class.getSimpleName(), "Image not loaded, HTTP " + connection.getResponseCode() + ": " + url);
				return null;
			}
			InputStream in = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (Exception e) {
			Log.e(ImageManager.class.getSimpleName(), "Image not loaded: " + url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
