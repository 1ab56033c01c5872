/*
 * Stores arbitrary objects as BLOB rows in one SQLite table through a shared DatabaseManager, each
 * row tagged with a string key and its insertion time in milliseconds. Objects become bytes either
 * by Java serialization or, when isParceable is set, by marshalling a Parcel, and reads must use
 * the same flag so bytes go back through the matching path. A key can hold many rows; index-based
 * methods take a 1-based index into that key's rows as the cursor returns them, turn it into that
 * row's time stamp, and then act on the row matching key and time stamp.
 */
package com.ralsavik.preservedobject;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.util.Log;

import com.ralsavik.database_manager.DatabaseManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

public class PreservedObject
{
    private DatabaseManager databaseManager;

    private final String tableName         = "preserveobject";

    /**
     * Each constant holds a SQL comparison followed by a ? placeholder, so the compared value
     * always travels in whereArgs; for example TIME_STAMP plus LESS_THAN gives "time_stamp < ?".
     */
    public enum RelationalOperator
    {
        LESS_THAN(" < ?"),
        GREATER_THAN(" > ?"),
        EQUAL_TO(" = ?"),
        LESS_THAN_AND_EQUAL_TO(" <= ?"),
        GREATER_THAN_AND_EQUAL_TO(" >= ?");

        private final String tag;

        public String getTag()
        {
            return tag;
        }

        private RelationalOperator(String tag)
        {
            this.tag = tag;
        }
    }

    private final String KEY               = "key";
    private final String VALUE             = "value";
    private final String TIME_STAMP        = "time_stamp";

    /**
     * The key is not unique, so one key can hold many rows. time_stamp holds Date.getTime()
     * milliseconds and, together with the key, is also what identifies a single row.
     */
    private final String createTableQuery  = "CREATE TABLE IF NOT EXISTS " + tableName + " ("
                    + KEY
                    + " TEXT, "
                    + VALUE
                    + " BLOB, "
                    + TIME_STAMP + " INTEGER);";

    /**
     * Chooses the byte conversion for both writes and reads: when true every stored object must be
     * a Parcel and every read returns a Parcel. It defaults to false and is per instance, so
     * callers set it right after construction, before any add or get.
     */
    public boolean isParceable;

    public PreservedObject(Context context)
    {
        // Writable mode is set before createTable and before any insert, update or delete this
        // class issues, and the table is created only if it is absent.
        databaseManager = DatabaseManager.getSharedInstance(context, "lhtdatabase");
        databaseManager.setDatabaseInWritableMode();
        databaseManager.createTable(createTableQuery);
    }

    // Add a record of object
    public long addObjectForKey(Object object, String key)
    {
        // This time stamp and the key later serve as the row's identity for updates and removals by index.
        long timeStamp = getCurrentTimeStamp();

        ContentValues contentValue = prepareDataToStoreInDatabase(key, object, timeStamp);

        return databaseManager.insertData(tableName, contentValue);
    }

    // Update a record of object
    public void updateObjectForKeyAtIndex(Object object, String key, int index)
    {
        // Turns the 1-based index into that row's time stamp; -1 means the key has fewer rows than
        // index, and then nothing is updated.
        long timeStamp = getTimeStampForKeyAndIndex(key, index);

        if(timeStamp != -1)
        {
            // Only VALUE is replaced, so the row keeps its key and original time stamp.
            ContentValues contentValue = getContentValuesForUpdate(object);

            // The row is matched by key and time stamp, so rows of other keys written in the same
            // millisecond stay as they are.
            String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag() + " AND " + TIME_STAMP + RelationalOperator.EQUAL_TO.getTag();

            String[] whereArgs = new String[]{key, timeStamp + ""};

            databaseManager.updateData(tableName, contentValue, whereClause, whereArgs);
        }
    }

    private ContentValues getContentValuesForUpdate(Object object)
    {
        byte[] arrayOfBytes = convertObjectIntoByteArray(object);

        ContentValues contentValue = new ContentValues();

        contentValue.put(VALUE, arrayOfBytes);

        return contentValue;
    }

    // Prepare data to put into database
    private ContentValues prepareDataToStoreInDatabase(String key, Object object, long timeStamp)
    {

        byte[] arrayOfBytes = convertObjectIntoByteArray(object);

        ContentValues contentValue = new ContentValues();

        contentValue.put(KEY, key);

        contentValue.put(VALUE, arrayOfBytes);

        contentValue.put(TIME_STAMP, timeStamp);

        return contentValue;

    }

    // Remove all object for key
    public int removeAllObjectsForKey(String key)
    {
        String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag();

        String[] whereArgs = new String[]{key};

        return databaseManager.deleteData(tableName, whereClause, whereArgs);
    }

    // Remove all objects
    public int removeAllObjects()
    {
        // A null clause and null arguments pass no filter, so rows of every key are targeted.
        return databaseManager.deleteData(tableName, null, null);
    }

    // Remove one object for key
    public void removeObjectForKeyAtIndex(String key, int index)
    {
        // Same lookup as the update. When two rows of this key were added in the same millisecond
        // they share a time stamp, so removing either index removes both.
        long timeStamp = getTimeStampForKeyAndIndex(key, index);

        if(timeStamp != -1)
        {
            String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag() + " AND " + TIME_STAMP + RelationalOperator.EQUAL_TO.getTag();

            String[] whereArgs = new String[]{key, timeStamp + ""};

            databaseManager.deleteData(tableName, whereClause, whereArgs);
        }
    }

    // check a record exist or not
    public boolean doesObjectExistForKey(String key)
    {
        String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag();

        String[] whereArgs = new String[]{key};

        Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, "1");

        boolean status = cursor.getCount() > 0;

        cursor.close();

        return status;
    }

    public boolean doesObjectExistForKeyAtIndex(String key, int index)
    {
        String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag();

        String[] whereArgs = new String[]{key};

        Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);

        // Index counts from 1: with 3 rows, indexes 1 to 3 give true and 4 gives false.
        boolean status = cursor.getCount() >= index;

        cursor.close();

        return status;
    }

    // Get TimeStamp relation to key on particular index
    private long getTimeStampForKeyAndIndex(String key, int index)
    {
        String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag();

        String whereArgs[] = new String[] {key};

        Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);

        long timeStamp = -1;

        // Example: 3 rows and index 2 pass the check and moveToPosition(1) reaches the second row;
        // index 4 fails and -1 is returned. Index must be at least 1, because position index - 1
        // is read.
        if(cursor.getCount()>=index)
        {
            cursor.moveToPosition(index - 1);

            int columnIndex = cursor.getColumnIndex(TIME_STAMP);

            timeStamp = cursor.getLong(columnIndex);
        }

        cursor.close();

        return timeStamp;
    }

    // Get object for key on particular index
    public Object getObjectForKeyAtIndex(String key, int index)
    {
        String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag();

        String whereArgs[] = new String[] {key};

        Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);

        Object object = null;

        // A null result here means either that index is past the last row or that the conversion
        // failed.
        if(cursor.getCount()>=index)
        {
            cursor.moveToPosition(index - 1);

            int columnIndex = cursor.getColumnIndex(VALUE);

            byte[] arrayOfBytes = cursor.getBlob(columnIndex);

            object = convertByteArrayIntoObject(arrayOfBytes);
        }

        cursor.close();

        return object;
    }

    // Get all object for specific key
    public Object[] getDataForKey(String key)
    {
        String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag();

        String[] whereArgs = new String[]{key};

        return getDataObjects(whereClause, whereArgs);
    }

    // Get all object for key and time stamp
    public Object[] getDataForKeyAndTimeStamp(String key, Date date, RelationalOperator relationalOperator)
    {
        String whereClause = KEY + RelationalOperator.EQUAL_TO.getTag() + " AND " + TIME_STAMP + relationalOperator.getTag();

        // The Date becomes getTime() milliseconds, the same unit TIME_STAMP is stored in, so the
        // comparison lines up with insertion times.
        String[] whereArgs = new String[]{key, "" + getDateInMilliseconds(date)};

        return getDataObjects(whereClause, whereArgs);
    }

    // Get all object for time stamp
    public Object[] getDataForTimeStamp(Date date, RelationalOperator relationalOperator)
    {
        // No key filter, so rows under every key can match.
        String whereClause = TIME_STAMP + relationalOperator.getTag();

        String[] whereArgs = new String[]{"" + getDateInMilliseconds(date)};

        return getDataObjects(whereClause, whereArgs);
    }

    // Generalize function to get data
    private Object[] getDataObjects(String whereClause, String[] whereArgs)
    {
        Cursor cursor = databaseManager.getData(tableName, whereClause, whereArgs, TIME_STAMP, null);

        Object[] objects = null;

        // With zero rows, objects stays null, so callers must check for null, not for an empty
        // array.
        if(cursor.getCount()>0)
        {
            int loopCount = 0;

            objects = new Object[cursor.getCount()];

            for(cursor.moveToFirst();!cursor.isAfterLast(); cursor.moveToNext(), loopCount++)
            {

                int columnIndex = cursor.getColumnIndex(VALUE);

                byte[] arrayOfBytes = cursor.getBlob(columnIndex);

                // In serialization mode a row that fails to convert leaves a null entry, so the
                // array length still equals the row count.
                Object object = convertByteArrayIntoObject(arrayOfBytes);

                objects[loopCount] = object;
            }
        }

        cursor.close();

        return objects;
    }

    private long getDateInMilliseconds(Date date)
    {
        return date.getTime();
    }

    private long getCurrentTimeStamp()
    {
        return getDateInMilliseconds(new Date());
    }



    // Convert an Object into byte array
    private byte[] convertObjectIntoByteArray(Object object)
    {
        ByteArrayOutputStream byteArrayOutputStream = null;

        byte[] arrayOfBytes = null;

        // The object must be a Parcel, or the cast throws ClassCastException; the parcel is
        // recycled after marshalling, so the caller must not use it afterwards.
        if(isParceable)
        {

            Parcel parcel = (Parcel) object;

            arrayOfBytes = parcel.marshall();

            parcel.recycle();
        }
        else
        {
            // The object and everything it references must be Serializable; an IOException is only
            // logged.
            byteArrayOutputStream = new ByteArrayOutputStream();

            try
            {
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream) ;
                objectOutputStream.writeObject(object);
            }
            catch (IOException exception)
            {
                Log.e("Exception", "Converting Object into ByteArray", exception);
            }

            arrayOfBytes = byteArrayOutputStream.toByteArray();

        }


        return arrayOfBytes;
    }

    // convert a byte array into an Object
    private Object convertByteArrayIntoObject(byte[] arrayOfBytes)
    {
        ByteArrayInputStream byteArrayInputStream = null;

        Object object = null;

        if(isParceable)
        {
            // A new Parcel is filled from the bytes and rewound to position 0, so a reader such as
            // a CREATOR starts at the first field; the caller owns the returned parcel.
            Parcel parcel = Parcel.obtain();

            parcel.unmarshall(arrayOfBytes, 0, arrayOfBytes.length);

            parcel.setDataPosition(0);

            object = parcel;
        }
        else
        {
            byteArrayInputStream = new ByteArrayInputStream(arrayOfBytes);

            try
            {
                // Failures such as an unknown class or bad bytes are caught and logged, and null
                // is returned.
                ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream) ;

                object = objectInputStream.readObject();
            }
            catch (Exception exception)
            {
                Log.e("Exception", "Converting ByteArray into Object", exception);
            }

        }


        return object;
    }


}
