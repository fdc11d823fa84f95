/*
 * Runs the bookmark reads and writes against the RoomDatabase it is given. The constructor builds
 * three statement adapters that hold the INSERT, DELETE and UPDATE SQL and bind a Bookmark through
 * the shared helpers bindColumns and bindId. The parameter order of those statements and of
 * bindColumns therefore has to stay in step. Each write runs at once on the calling thread inside
 * its own transaction. The reads are wrapped in Maybe or Single and touch the database only when
 * subscribed; readBookmark maps each row back by column name.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Maybe;
import io.reactivex.Single;

/**
 * What Room generates for BookmarkDao, written by hand. A Bookmark is stored as: id - id,
 * url - content_id (the kiosk identifier of the content), author - content_name, source - section
 * (the entity name: issue, preview or promo), title - title, position - page, page - page_label,
 * note - note, imagePath - thumbnail_path, imageData - state. presenter is not mapped.
 */
public final class BookmarkDao_Impl implements BookmarkDao {

    /**
     * Common start of every list query; getBookmarks and getBookmarksForPage append their WHERE
     * clauses to it.
     */
    private static final String SELECT = "SELECT * FROM bookmarks";

    private final RoomDatabase db;

    private final EntityInsertionAdapter<Bookmark> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Bookmark> deletionAdapter;

    private final EntityDeletionOrUpdateAdapter<Bookmark> updateAdapter;

    public BookmarkDao_Impl(RoomDatabase db) {
        this.db = db;
        // Parameters 1 to 9 are the columns in bindColumns order and 10 is the id. A null id binds
        // NULL, and SQLite then picks the rowid for the INTEGER PRIMARY KEY. OR ABORT makes an
        // existing id fail the statement.
        this.insertionAdapter = new EntityInsertionAdapter<Bookmark>(db) {
            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `bookmarks`(`content_id`,`content_name`,`section`,`title`,`page`,`page_label`,"
                        + "`note`,`thumbnail_path`,`state`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Bookmark value) {
                bindColumns(stmt, value);
            }
        };
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `bookmarks` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Bookmark value) {
                // The only parameter is the id. A null id binds NULL, and `id` = NULL matches no
                // row, so delete returns 0.
                bindId(stmt, 1, value);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Bookmark>(db) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `bookmarks` SET `content_id` = ?,`content_name` = ?,`section` = ?,`title` = ?,`page` = ?,"
                        + "`page_label` = ?,`note` = ?,`thumbnail_path` = ?,`state` = ?,`id` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Bookmark value) {
                // Parameters 1 to 10 carry the new values, including the id, and 11 is the WHERE
                // id; both hold the same id, so the row keeps its key.
                bindColumns(stmt, value);
                bindId(stmt, 11, value);
            }
        };
    }

    @Override
    public Maybe<List<Bookmark>> getAllBookmarks() {
        return query(SELECT);
    }

    @Override
    public Maybe<List<Bookmark>> getBookmarks(String entity, String kioskId) {
        return query(SELECT + " WHERE section = ? AND content_id = ?", entity, kioskId);
    }

    @Override
    public Maybe<List<Bookmark>> getBookmarksForPage(String entity, String kioskId, int page) {
        return query(SELECT + " WHERE section = ? AND content_id = ? AND page = ?", entity, kioskId, page);
    }

    @Override
    public void insert(Bookmark bookmark) {
        // setTransactionSuccessful is reached only if the adapter did not throw; otherwise
        // endTransaction in finally rolls the insert back and the exception propagates.
        db.beginTransaction();
        try {
            insertionAdapter.insert(bookmark);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(Bookmark bookmark) {
        db.beginTransaction();
        try {
            // Updates the row whose id matches; a bookmark whose id matches no row changes nothing
            // and raises no error.
            updateAdapter.handle(bookmark);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Bookmark bookmark) {
        int count;
        db.beginTransaction();
        try {
            // handle returns the number of rows the DELETE affected, 1 or 0 by id.
            count = deletionAdapter.handle(bookmark);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return count;
    }

    @Override
    public Single<Integer> countBookmarks() {
        return Single.fromCallable(() -> {
            // The cursor is closed by try-with-resources; a cursor with no first row would give 0.
            try (Cursor cursor = db.query("SELECT COUNT(*) FROM bookmarks", null)) {
                return cursor.moveToFirst() ? cursor.getInt(0) : 0;
            }
        });
    }

    /**
     * The query runs on each subscription, with the arguments bound as parameters.
     */
    private Maybe<List<Bookmark>> query(String sql, Object... args) {
        // Each subscription opens a new cursor, so the rows are read fresh every time and not when
        // the Maybe is created.
        return Maybe.fromCallable(() -> {
            try (Cursor cursor = db.query(sql, args)) {
                // When no row matches the result is an empty list, so the Maybe emits an empty
                // list rather than completing without a value.
                final List<Bookmark> result = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    result.add(readBookmark(cursor));
                }
                return result;
            }
        });
    }

    private static Bookmark readBookmark(Cursor cursor) {
        final Bookmark bookmark = new Bookmark();
        // A NULL id is read as null rather than 0, so the bookmark keeps no id.
        final int id = cursor.getColumnIndexOrThrow("id");
        bookmark.setId(cursor.isNull(id) ? null : cursor.getLong(id));
        bookmark.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("content_id")));
        bookmark.setAuthor(cursor.getString(cursor.getColumnIndexOrThrow("content_name")));
        bookmark.setSource(cursor.getString(cursor.getColumnIndexOrThrow("section")));
        bookmark.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        bookmark.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow("page")));
        bookmark.setPage(cursor.getString(cursor.getColumnIndexOrThrow("page_label")));
        bookmark.setNote(cursor.getString(cursor.getColumnIndexOrThrow("note")));
        bookmark.setImagePath(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_path")));
        // The state column holds imageData as a blob; the presenter column is never read.
        bookmark.setImageData(cursor.getBlob(cursor.getColumnIndexOrThrow("state")));
        return bookmark;
    }

    private static void bindColumns(SupportSQLiteStatement stmt, Bookmark value) {
        bindString(stmt, 1, value.getUrl());
        bindString(stmt, 2, value.getAuthor());
        bindString(stmt, 3, value.getSource());
        bindString(stmt, 4, value.getTitle());
        // The page position is a primitive int and so is always bound as a number, never NULL.
        stmt.bindLong(5, value.getPosition());
        bindString(stmt, 6, value.getPage());
        bindString(stmt, 7, value.getNote());
        bindString(stmt, 8, value.getImagePath());
        stmt.bindBlob(9, value.getImageData());
        bindId(stmt, 10, value);
    }

    private static void bindId(SupportSQLiteStatement stmt, int index, Bookmark value) {
        // NULL for a missing id lets INSERT take a new rowid, while DELETE and UPDATE then match
        // no row.
        if (value.getId() == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindLong(index, value.getId());
        }
    }

    private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
        if (value == null) {
            stmt.bindNull(index);
        } else {
            stmt.bindString(index, value);
        }
    }
}
