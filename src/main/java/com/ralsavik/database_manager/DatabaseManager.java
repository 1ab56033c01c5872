package com.ralsavik.database_manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements SQLiteOpenHelper and manages all the database read and write calls for the application. 
 *
 */
public class DatabaseManager extends SQLiteOpenHelper {
	
	private SQLiteDatabase database;
	private static final int DATABASE_VERSION = 1;
	/**
	 * The first getSharedInstance call fixes the database name and Context for the life of the
	 * process. Later calls return that same object and ignore both arguments.
	 */
	public static DatabaseManager sharedInstance;
	private static String DATABASE_NAME = "healthierthymes";
	private String databasePath;

	/**
	 * Type of {@link Context} and name of {@link String} database.
	 * @param context
	 * @param databaseName
	 */
	private DatabaseManager(Context context, String databaseName) {
		super(context, databaseName, null, DATABASE_VERSION);
	}
	
	/**
	 * Type of {@link Context}.
	 * @param context
	 */
	private DatabaseManager(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Returns shared instance of {@link DatabaseManager}.
	 * @param context
	 * @return {@link DatabaseManager} shared instance
	 */
	public static DatabaseManager getSharedInstance(Context context) {
		
		// Not synchronized. Two threads arriving together can each build a helper, and only the
		// last one assigned is kept.
		if (sharedInstance == null) {
			
			sharedInstance = new DatabaseManager(context);
		}
		
		return sharedInstance;
	}

	/**
	 * Returns shared instance of {@link DatabaseManager}.
	 * @param context
	 * @param databaseName
	 * @return shared instance of {@link DatabaseManager}
	 */
	public static DatabaseManager getSharedInstance(Context context, String databaseName) {
		
		// If the one-argument form ran first, databaseName here has no effect, and the same holds
		// the other way round.
		if (sharedInstance == null) {
			
			sharedInstance = new DatabaseManager(context, databaseName);
		}
		
		return sharedInstance;
	}
	
	/**
	 * Called when the database is created; only logs the event.
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		Log.d("On Create", "In on create");
	}

	/**
	 * Notifies observers through {@link UpgradeDetectedObserver} that a database upgrade was detected.
	 * @param db - instance of {@link SQLiteDatabase}
	 * @param oldVersion - old version of the database specified by the developer
	 * @param newVersion - new version of the database specified by the developer
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Changes nothing in the schema. Any migration is left to whoever observes
		// UpgradeDetectedObserver, and the helper still records the new version afterwards.
		UpgradeDetectedObserver.getSharedInstance().raiseNotification(true);
	}
	
	/**
	 * Opens database in writable mode. This call should be made whenever some operation other than select fired on database.
	 */
	public void setDatabaseInWritableMode () {
		
		// Every query, insert, update, delete and transaction method below goes through
		// this.database. So this call, or a successful checkDataBase, must come first, or they
		// throw NullPointerException.
		this.database = this.getWritableDatabase();
	}

	/**
	 * If you are using a pre-populated database, you need to copy it to your application environment.
	 * @param context
	 * @param databaseName
	 * @param extension
	 * @return boolean value - true on successful copy, false if the database already exists
	 * @throws IOException
	 */
	public boolean copyDataBase(Context context, String databaseName, String extension) throws IOException {
		
		// Resolves to the app's private databases directory, under the file name without the
		// extension.
		this.databasePath = context.getDatabasePath(databaseName).toString();
		
		// An existing file is never overwritten. Nothing is copied and false is returned, with
		// this.database left open on that file.
		if (this.checkDataBase(this.databasePath)) {
			
			return false;
		}
		else {
			
			// The databases directory may not exist yet; the FileOutputStream below needs it. The
			// helper's database is opened only after the copy, so no connection is open on a file
			// of the same name while it is overwritten.
			new File(this.databasePath).getParentFile().mkdirs();

			//Open the file from assets
			InputStream inputDatabaseStream = context.getAssets().open(databaseName + extension);

			//Open the empty database as the output stream
			OutputStream outputDatabaseStream = new FileOutputStream(this.databasePath);

			//transfer 1k at a time
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream. Each pass copies up to 1024 bytes, so a 2500-byte
			// asset takes three writes: 1024, 1024 and 452.
			while ((length = inputDatabaseStream.read(buffer)) > 0)
				outputDatabaseStream.write(buffer, 0, length);

			//Close the streams
			outputDatabaseStream.flush();
			outputDatabaseStream.close();
			inputDatabaseStream.close();

			this.setDatabaseInWritableMode();
		}
		return (true);
	}

	/**
	 * Checks if database already exists at the path or not.
	 * @param databasePath
	 * @return boolean value to indicate whether database exists at the path or not
	 */
	private boolean checkDataBase(String databasePath) {

		try {

			// Without CREATE_IF_NECESSARY this throws SQLiteException when no file is at the path.
			// That exception is what reports "not there yet".
			this.database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
		}
		catch (SQLiteException e) {

			//database doesn't exist yet.
			Log.v("Database Error", "Database does't exist yet.", e);
			// this.database may still hold an earlier handle, which says nothing of this path.
			return false;
		}
		// A non-null handle counts as "exists".
		if (this.database != null) {

			return true;
		}
		else {

			return false;
		}
	}

	/** 
	 * Creates table in the database.
	 * <p>
	 * This should be called explicitly like any other DB operations like insert, delete etc.
	 * @param createQuery
	 */
	public void createTable(String createQuery) {
		
		this.database.execSQL(createQuery);
	}
	
	/**
	 * Inserts data in the table. TRANSACTION, COMMIT and ROLLBACK should be taken care of in higher layers before this call is even made.
	 * @param tableName
	 * @param contentValues
	 * @return long value specifying row id of the inserted data in table or -1 on failure
	 */
	public long insertData(String tableName, ContentValues contentValues) {
		
        // Same as insertDataWithConflictNone: a constraint violation is not resolved by replacing
        // or ignoring.
        return this.insertDataWithConflictNone(tableName, contentValues);
	}
	
	/**
	 * Inserts data in the table, replacing a conflicting entry.
	 * @param tableName
	 * @param contentValues
	 * @return long value specifying row id of the inserted data in table or -1 on failure
	 */
	public long insertDataWithConflictReplace(String tableName, ContentValues contentValues) {
		
		return this.insertData(tableName, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
	}
	
	/**
	 * Inserts data in the table, ignoring a conflicting entry.
	 * @param tableName
	 * @param contentValues
	 * @return long value specifying row id of the inserted data in table or -1 on failure
	 */
	public long insertDataWithConflictIgnore(String tableName, ContentValues contentValues) {
		
		return this.insertData(tableName, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
	}
	
	/**
	 * Inserts data in the table with no conflict resolution policy.
	 * <p>
	 * Refer: CONFLICT_int_VALUES variables of {@link SQLiteDatabase} for other policies. 
	 * <p>
	 * Refer: insertWithOnConflict() API of {@link SQLiteDatabase} for how to specify resolution policy.
	 * @param tableName
	 * @param contentValues
	 * @return long value specifying row id of the inserted data in table or -1 on failure
	 */
	public long insertDataWithConflictNone(String tableName, ContentValues contentValues) {
		
		return this.insertData(tableName, contentValues, SQLiteDatabase.CONFLICT_NONE);
	}
	
	/**
	 * Inserts data in the table with the given conflict resolution policy.
	 * @param tableName
	 * @param contentValues
	 * @param conflictPolicy one of the CONFLICT_ values of {@link SQLiteDatabase}
	 * @return long value specifying row id of the inserted data in table or -1 on failure
	 */
	public long insertData(String tableName, ContentValues contentValues, int conflictPolicy) {
		
		// nullColumnHack is null, so contentValues must hold at least one column for the INSERT to
		// be valid.
		return this.database.insertWithOnConflict(tableName, null, contentValues, conflictPolicy);
	}
	
	/**
	 * Fetches distinct data from the table.
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @param orderBy
	 * @param limit
	 * @return {@link Cursor} object for accessing data from returned rows.
	 */
	public Cursor getData(String tableName, String whereClause, String[] whereArgs, String orderBy, String limit) {

		// Always DISTINCT with every column (null projection) and no GROUP BY or HAVING. The
		// caller owns and must close the returned cursor.
		return this.database.query(true, tableName, null, whereClause, whereArgs, null, null, orderBy, limit);
	}
	
	/**
	 * Fetches data from the table.
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @param orderBy
	 * @param limit
	 * @param isDistinct
	 * @return {@link Cursor} object for accessing data from returned rows.
	 */
	public Cursor getData(String tableName, String whereClause, String[] whereArgs, String orderBy, String limit, boolean isDistinct) {
		
		return this.database.query(isDistinct, tableName, null, whereClause, whereArgs, null, null, orderBy, limit);
	}

	/**
	 * Updates data in the database.
	 * @param tableName
	 * @param contentValues
	 * @param whereClause
	 * @param whereArgs
	 * @return int value that specifies number of rows affected by update.
	 */
	public int updateData(String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
		
		return this.database.update(tableName, contentValues, whereClause, whereArgs);
	}
	
	/**
	 * Deletes data from the database.
	 * @param tableName
	 * @param whereClause
	 * @param whereArgs
	 * @return int value that specifies number of rows affected by delete.
	 */
	public int deleteData(String tableName, String whereClause, String[] whereArgs) {
		
		return this.database.delete(tableName, whereClause, whereArgs);
	}

	/**
	 * Executes a single SQL statement that returns no data.
	 * @param rawQuery
	 */
	public void executeRawQuery(String rawQuery) {

		this.database.execSQL(rawQuery);
	}

	/**
	 * Runs a raw query and gives the developer access to the resulting cursor.
	 * Developer is responsible for closing the cursor.
	 * @param query
	 * @param selectionArgs
	 * @return {@link Cursor} object for accessing data from returned rows.
	 */
	public Cursor getDataForRawQuery(String query, String[] selectionArgs) {

		return this.database.rawQuery(query, selectionArgs);
	}
	
	/**
	 * Called when DB query needs to run on specific columns and count is not known at compile time.
	 * @param tableName
	 * @param columns
	 * @param whereClause
	 * @param whereArgs
	 * @param orderBy
	 * @param limit
	 * @return {@link Cursor} object for accessing data from returned rows.
	 */
	public Cursor getDataForColumns(String tableName, String[] columns, String whereClause, String[] whereArgs, String orderBy, String limit) {
		
		return this.database.query(true, tableName, columns, whereClause, whereArgs, null, null, orderBy, limit);
	}
	
	/**
	 * Adds an int column to the given table.
	 * @param tableName - name of the table
	 * @param columnToUpgrade - name of the column that needs to be added
	 */
	public void updateTable(String tableName, String columnToUpgrade) {
		
		// Table and column names are pasted into the SQL text, so both must be valid identifiers.
		// The column type is always int.
		this.database.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columnToUpgrade + " int");
	}
	
	/**
	 * Set database version using PRAGMA keyword.
	 * @param version
	 */
	public void setDatabaseVersion(int version) {
		
		this.database.execSQL("PRAGMA user_version = " + version);
	}
	
	/**
	 * Fetch the current version of database.
	 * @return integer version number
	 */
	public int getDatabaseVersion() {
		
		return (this.database.getVersion());
	}
	
	/**
	 * Starts database transaction.
	 */
	public void startTransaction() {
		
		this.database.beginTransaction();
	}
	
	/**
	 * Commits database transaction.
	 */
	public void commitTransaction() {
		
		// Only marks the transaction as successful. Nothing is committed until stopTransaction,
		// and no further statements should run in between.
		this.database.setTransactionSuccessful();
	}
	
	/**
	 * Stops database transaction.
	 */
	public void stopTransaction() {
		
		// If commitTransaction was not called since startTransaction, ending here rolls back every
		// change made in between.
		this.database.endTransaction();
	}
}
