package com.ralsavik.cmlibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ralsavik.database_manager.DatabaseManager;

import java.util.HashMap;

/**
 * Keeps response bytes by request key in one SQLite table. ContentManager calls it from the UI
 * thread and from its background tasks, so every access is synchronized.
 */
public class CacheManager {

	private static final String TABLE_NAME = "cm_cache";
	private static final String KEY = "key";
	private static final String VALUE = "value";
	private static final String UPDATION_TIME = "updation_time";

	private static final String CREATE_TABLE_QUERY = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ KEY + " TEXT PRIMARY KEY, "
			+ VALUE + " BLOB, "
			+ UPDATION_TIME + " INTEGER);";

	private static CacheManager instance = null;

	private final DatabaseManager databaseManager;

	private CacheManager(Context context) {
		// Same database as PreservedObject; DatabaseManager keeps whichever name is asked for first.
		databaseManager = DatabaseManager.getSharedInstance(context.getApplicationContext(), "lhtdatabase");
		databaseManager.setDatabaseInWritableMode();
		databaseManager.createTable(CREATE_TABLE_QUERY);
	}

	public static synchronized CacheManager getSharedInstance(Context context) {
		if (instance == null) {
			instance = new CacheManager(context);
		}
		return instance;
	}

	public synchronized boolean doesDataExistForKey(String key) {
		Cursor cursor = databaseManager.getDataForRawQuery("SELECT 1 FROM " + TABLE_NAME + " WHERE " + KEY + " = ? LIMIT 1", new String[]{key});
		boolean exists = cursor.getCount() > 0;
		cursor.close();
		return exists;
	}

	/**
	 * The row for key as "key", "value" (the stored bytes) and "updation_time", or null when
	 * nothing is stored under it.
	 */
	public synchronized HashMap<String, Object> getDataForKey(String key) {
		Cursor cursor = databaseManager.getData(TABLE_NAME, KEY + " = ?", new String[]{key}, null, "1");
		HashMap<String, Object> data = null;
		if (cursor.moveToFirst()) {
			data = new HashMap<String, Object>();
			data.put(KEY, cursor.getString(cursor.getColumnIndex(KEY)));
			data.put(VALUE, cursor.getBlob(cursor.getColumnIndex(VALUE)));
			data.put(UPDATION_TIME, cursor.getLong(cursor.getColumnIndex(UPDATION_TIME)));
		}
		cursor.close();
		return data;
	}

	/**
	 * Stores value under key, replacing what was there.
	 */
	public synchronized void setData(String key, byte[] value, long updationTime) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY, key);
		contentValues.put(VALUE, value);
		contentValues.put(UPDATION_TIME, updationTime);
		databaseManager.insertDataWithConflictReplace(TABLE_NAME, contentValues);
	}
}
