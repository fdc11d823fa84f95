/*
 * Supplies BookmarkDatabase with its open helper, invalidation tracker and DAO. createOpenHelper
 * wraps a RoomOpenHelper delegate at VERSION. The delegate creates the bookmarks table and records
 * IDENTITY_HASH on a fresh file, and drops the table when asked. After a migration it checks the
 * table against COLUMNS and throws if they differ. onOpen stores the database and starts the
 * invalidation tracker before the builder's callbacks run. bookmarkDao hands out one lazily
 * created BookmarkDao_Impl per database instance.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * What Room generates for BookmarkDatabase, written by hand: Room.databaseBuilder finds this class
 * by its name. The table has the columns that Migration_21_ByteState creates.
 */
public final class BookmarkDatabase_Impl extends BookmarkDatabase {

    /**
     * Written into room_master_table on create and passed to RoomOpenHelper, which checks it
     * against the stored value when the file is opened. A schema change needs a new value here.
     */
    private static final String IDENTITY_HASH = "a3f1c0b5d2e84f6097b1c2d3e4f50621";

    /**
     * Name and type of each column that validateMigration expects after a migration; it must match
     * what createAllTables and Migration_21_ByteState create.
     */
    private static final String[][] COLUMNS = {
            {"content_id", "VARCHAR"}, {"content_name", "VARCHAR"}, {"id", "INTEGER"}, {"note", "VARCHAR"},
            {"page", "INTEGER"}, {"page_label", "VARCHAR"}, {"presenter", "VARCHAR"}, {"section", "VARCHAR"},
            {"state", "BLOB"}, {"thumbnail_path", "VARCHAR"}, {"title", "VARCHAR"}};

    private volatile BookmarkDao bookmarkDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        final SupportSQLiteOpenHelper.Callback openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(VERSION) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `bookmarks` (`content_id` VARCHAR, `content_name` VARCHAR, `id` INTEGER PRIMARY KEY, "
                        + "`note` VARCHAR, `page` INTEGER, `page_label` VARCHAR, `presenter` VARCHAR, `section` VARCHAR, `state` BLOB, "
                        + "`thumbnail_path` VARCHAR, `title` VARCHAR)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single master row under that fixed id, holding the
                // current hash.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"" + IDENTITY_HASH + "\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `bookmarks`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks is null when the builder added none, so the loop is guarded.
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the tracker starts and before the callbacks run, so both
                // see the open database.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (int i = 0; i < mCallbacks.size(); i++) {
                        mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
                final HashMap<String, TableInfo.Column> columns = new HashMap<>();
                for (String[] column : COLUMNS) {
                    // No column is marked not-null, and only id gets primary-key position 1. For
                    // example, a migrated table whose state column is TEXT instead of BLOB fails
                    // the equality check, and the open throws.
                    columns.put(column[0], new TableInfo.Column(column[0], column[1], false, "id".equals(column[0]) ? 1 : 0));
                }
                // Both sets are empty, so the table must have no foreign keys and no indices for
                // the check to pass.
                final TableInfo expected = new TableInfo("bookmarks", columns, new HashSet<>(), new HashSet<>());
                final TableInfo existing = TableInfo.read(db, "bookmarks");
                if (!expected.equals(existing)) {
                    throw new IllegalStateException("Migration didn't properly handle bookmarks.\n Expected:\n" + expected
                            + "\n Found:\n" + existing);
                }
            }
        }, IDENTITY_HASH);
        final SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the bookmarks table is observed for changes.
        return new InvalidationTracker(this, "bookmarks");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // The delete runs inside a transaction, so a failure leaves every row in place.
            db.execSQL("DELETE FROM `bookmarks`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public BookmarkDao bookmarkDao() {
        // The fast path reads the volatile field without a lock. The check inside synchronized
        // makes two racing threads get the same BookmarkDao_Impl.
        if (bookmarkDao != null) {
            return bookmarkDao;
        }
        synchronized (this) {
            if (bookmarkDao == null) {
                bookmarkDao = new BookmarkDao_Impl(this);
            }
            return bookmarkDao;
        }
    }
}
