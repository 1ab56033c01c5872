/*
 * Robolectric tests for the database manager and PreservedObject. They cover copying a database
 * out of the assets, transactions, raw and column queries, adding a column, versioning and upgrade
 * announcements, and PreservedObject's lookups by key, index and timestamp. withShopAsset builds a
 * real SQLite file, zips it as assets/shop.db and returns a context whose AssetManager reads that
 * zip, giving copyDataBase something to copy. DatabaseManager instances come from
 * getSharedInstance for each database name. tick keeps PreservedObject's row stamps a millisecond
 * apart, since the time-based lookups depend on that.
 */
package com.ralsavik.database_manager;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.*;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.evdafen.AppTestSupport;
import com.evdafen.R;
import com.ralsavik.preservedobject.PreservedObject;
import com.ralsavik.preservedobject.PreservedObject.RelationalOperator;
import com.ralsavik.preservedobject.activity.Product;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.*;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StorageTest extends AppTestSupport {

    @Test
    public void copyDataBaseCopiesTheAssetDatabaseOnceAndItCanBeQueried() throws Exception {
        Context withAssets = withShopAsset();
        DatabaseManager manager = DatabaseManager.getSharedInstance(withAssets, "shop");
        // The first copy returns true. The second returns false because the database is already in
        // place, and the rows read in between show the copy is usable.
        assertTrue(manager.copyDataBase(withAssets, "shop", ".db"));
        assertEquals(List.of("desk", "lamp"), rows(manager.getDataForRawQuery("SELECT name FROM items ORDER BY name", null)));
        assertFalse(manager.copyDataBase(withAssets, "shop", ".db"));
    }

    @Test
    public void copyDataBaseCopiesAMissingDatabaseWhileTheHelpersOwnIsOpen() throws Exception {
        Context withAssets = withShopAsset();
        DatabaseManager manager = DatabaseManager.getSharedInstance(withAssets, "notes");
        // Opening the helper's own notes database first shows that shop can still be copied while
        // another database is open.
        manager.setDatabaseInWritableMode();
        assertTrue(manager.copyDataBase(withAssets, "shop", ".db"));
        // Opened directly, because the manager here serves notes and not shop.
        SQLiteDatabase copied = SQLiteDatabase.openDatabase(context().getDatabasePath("shop").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(List.of("desk", "lamp"), rows(copied.rawQuery("SELECT name FROM items ORDER BY name", null)));
        copied.close();
    }

    /** A context whose assets hold a small database packed as assets/shop.db in an apk. */
    private static Context withShopAsset() throws Exception {
        File source = new File(context().getCacheDir(), "source.db");
        SQLiteDatabase made = SQLiteDatabase.openOrCreateDatabase(source, null);
        made.execSQL("CREATE TABLE items (name TEXT)");
        made.execSQL("INSERT INTO items VALUES ('lamp'), ('desk')");
        made.close();
        File apk = new File(context().getCacheDir(), "assets.apk");
        // A zip holding an assets/ entry is enough for addAssetPath to serve it as the asset
        // shop.db.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/shop.db"));
            zip.write(Files.readAllBytes(source.toPath()));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // Only getAssets is overridden. Everything else, including the database path, comes from
        // the real context, so the copy lands where context().getDatabasePath looks.
        return new ContextWrapper(context()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }

    @Test
    public void transactionsCommitOrRollBackRawQueriesReadTablesGrowVersionsAndUpgradesAreAnnounced() {
        DatabaseManager manager = DatabaseManager.getSharedInstance(context(), "notes");
        manager.setDatabaseInWritableMode();
        manager.createTable("CREATE TABLE notes (id INTEGER PRIMARY KEY, text TEXT)");
        manager.startTransaction();
        manager.insertData("notes", values("id", 1, "text", "kept"));
        // Row 1 is committed before stopTransaction ends the transaction. Row 2's transaction ends
        // without a commit, so that row is rolled back.
        manager.commitTransaction();
        manager.stopTransaction();
        manager.startTransaction();
        manager.insertData("notes", values("id", 2, "text", "rolled back"));
        manager.stopTransaction();
        // Raw SQL run outside any transaction stays, which leaves ids 1 and 3 for the query below.
        manager.executeRawQuery("INSERT INTO notes (id, text) VALUES (3, 'raw')");
        assertEquals(List.of("kept", "raw"), rows(manager.getDataForRawQuery("SELECT text FROM notes WHERE id > ? ORDER BY id", new String[]{"0"})));

        // Adds a stars column to notes, which the update and the column query then use.
        manager.updateTable("notes", "stars");
        assertEquals(1, manager.updateData("notes", values("stars", 5), "id = ?", new String[]{"3"}));
        // values stores every value through String.valueOf, and the column is read back as the
        // string "5".
        assertEquals(List.of("5"), rows(manager.getDataForColumns("notes", new String[]{"stars"}, "stars > 0", null, null, null)));
        manager.setDatabaseVersion(7);
        assertEquals(7, manager.getDatabaseVersion());

        List<Object> announced = new ArrayList<>();
        UpgradeDetectedObserver.getSharedInstance().addObserver((observable, state) -> announced.add(state));
        // Called directly with no database object. The only effect checked is that true is
        // announced once through UpgradeDetectedObserver.
        manager.onUpgrade(null, 1, 2);
        assertEquals(List.of(true), announced);
    }

    @Test
    public void preservedObjectsAreFoundByKeyIndexAndTimeAndUpdatedAndRemoved() {
        PreservedObject store = new PreservedObject(context());
        store.addObjectForKey("m1", "m");
        // second is taken after m1 is written and before m2, so LESS_THAN finds only m1 and
        // GREATER_THAN_AND_EQUAL_TO finds m2 and m3.
        Date second = tick();
        store.addObjectForKey("m2", "m");
        tick();
        store.addObjectForKey("m3", "m");
        // fourth falls between m3 and o1, which splits all rows by time regardless of key.
        Date fourth = tick();
        store.addObjectForKey("o1", "other");

        assertArrayEquals(new Object[]{"m1", "m2", "m3"}, store.getDataForKey("m"));
        // m2 is second in time order for key m, so it sits at index 2.
        assertEquals("m2", store.getObjectForKeyAtIndex("m", 2));
        assertArrayEquals(new Object[]{"m1"}, store.getDataForKeyAndTimeStamp("m", second, RelationalOperator.LESS_THAN));
        assertArrayEquals(new Object[]{"m2", "m3"}, store.getDataForKeyAndTimeStamp("m", second, RelationalOperator.GREATER_THAN_AND_EQUAL_TO));
        assertArrayEquals(new Object[]{"o1"}, store.getDataForTimeStamp(fourth, RelationalOperator.GREATER_THAN_AND_EQUAL_TO));
        assertArrayEquals(new Object[]{"m1", "m2", "m3"}, store.getDataForTimeStamp(fourth, RelationalOperator.LESS_THAN));

        // Indexes count from 1 in time order; one past the end changes nothing.
        store.updateObjectForKeyAtIndex("m2 updated", "m", 2);
        store.updateObjectForKeyAtIndex("nothing", "m", 4);
        store.removeObjectForKeyAtIndex("m", 1);
        // After m1 is removed, m3 moves to index 2, so index 3 is past the end and nothing is
        // removed.
        store.removeObjectForKeyAtIndex("m", 3);
        assertArrayEquals(new Object[]{"m2 updated", "m3"}, store.getDataForKey("m"));
        assertTrue(store.doesObjectExistForKeyAtIndex("m", 2));
        assertFalse(store.doesObjectExistForKeyAtIndex("m", 3));

        // Returns how many rows were removed: 2, for the two rows left under m.
        assertEquals(2, store.removeAllObjectsForKey("m"));
        assertFalse(store.doesObjectExistForKey("m"));
        assertTrue(store.doesObjectExistForKey("other"));
        // Only o1 is left, so 1. Afterwards getDataForKey gives null, not an empty array.
        assertEquals(1, store.removeAllObjects());
        assertNull(store.getDataForKey("other"));

        // Rows of two keys written in the same millisecond: only the given key's row is changed or removed.
        store.addObjectForKey("a1", "a");
        store.addObjectForKey("b1", "b");
        // Stamping every row with 5 gives a1 and b1 the same timestamp. The update and remove
        // below must therefore also match on key.
        DatabaseManager.getSharedInstance(context()).updateData("preserveobject", values("time_stamp", 5), null, null);
        store.updateObjectForKeyAtIndex("a1 updated", "a", 1);
        store.removeObjectForKeyAtIndex("a", 1);
        assertArrayEquals(new Object[]{"b1"}, store.getDataForKey("b"));
    }

    @Test
    public void preservedObjectDemoStoresItsFiveProductsAsParcels() {
        Activity demo = launch(com.ralsavik.preservedobject.activity.Test.class);
        // The demo logs under tag Test once for each of its five products on launch, and again on
        // every button click.
        assertEquals(5, ShadowLog.getLogsForTag("Test").size());
        assertTrue(demo.findViewById(R.id.button1).performClick());
        assertEquals("the button shows the stored products again", 10, ShadowLog.getLogsForTag("Test").size());

        PreservedObject store = new PreservedObject(context());
        // With isParceable set, getDataForKey returns Parcel objects, which Product.CREATOR turns
        // back into products.
        store.isParceable = true;
        Object[] parcels = store.getDataForKey(Product.class.getSimpleName());
        assertEquals(5, parcels.length);
        TreeSet<Integer> subCategories = new TreeSet<>();
        for (Object parcel : parcels) {
            Product product = Product.CREATOR.createFromParcel((Parcel) parcel);
            // All five products share their name, their names array and their subcategory name.
            // They differ only in subcategory ID, 1 through 5.
            assertEquals("product2 [A, B, C, D] subcategory2",
                    product.productName + " " + Arrays.toString(product.names) + " " + product.subCategory.subCategoryName);
            subCategories.add(product.subCategory.subCategoryID);
        }
        assertEquals("[1, 2, 3, 4, 5]", subCategories.toString());
    }

    // ----- helpers

    private static ContentValues values(Object... namesAndValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Values go in as strings. SQLite's column affinity then decides how each one is
            // stored.
            values.put((String) namesAndValues[i], String.valueOf(namesAndValues[i + 1]));
        }
        return values;
    }

    private static List<String> rows(Cursor cursor) {
        List<String> rows = new ArrayList<>();
        // Collects column 0 of every row, then closes the cursor, so callers must not use it
        // afterwards.
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows;
    }

    /** Waits for the wall clock (PreservedObject's row stamps) to pass this millisecond; returns the new time. */
    private static Date tick() {
        long now = new Date().getTime();
        Date next;
        // Spins with yield instead of sleeping, so the wait lasts only until the millisecond
        // changes. The next write is then stamped strictly later than the previous one.
        while ((next = new Date()).getTime() == now) {
            Thread.yield();
        }
        return next;
    }
}
