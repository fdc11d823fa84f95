/*
 * Checks that opening the database through BookmarkDatabaseFactory upgrades a version 20 file with
 * bookmarks and states tables, and folds one bookmark's state rows into a single byte blob. The
 * old file is written with plain SQLiteDatabase and closed. The test then reads it back through
 * the DAO, so the migration runs on that first open. unpack decodes the blob as MessagePack, and
 * the result is compared with a nested map built by hand.
 */
package com.raltalor.purple.android.app.purple.bookmarks.migrations;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.raltalor.purple.android.app.bookmark.BookmarkItem;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabase;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarkDatabaseFactory;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.ExtensionTypeHeader;
import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.ValueType;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Migration_21_ByteStateTest {

    @Test
    public void statesRowsBecomeTheStateBlob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("bookmarks.db").getPath(), null);
        old.execSQL("CREATE TABLE bookmarks (content_id VARCHAR, content_name VARCHAR, id INTEGER PRIMARY KEY, note VARCHAR, "
                + "page INTEGER, page_label VARCHAR, section VARCHAR, thumbnail_path VARCHAR, title VARCHAR)");
        old.execSQL("CREATE TABLE states (bookmark_id INTEGER, state_name VARCHAR, state_value VARCHAR)");
        // The bookmark's id is 7, matching the bookmark_id that insertState gives every state row.
        old.execSQL("INSERT INTO bookmarks (content_id, id, page, title) VALUES ('issue_7', 7, 4, 'Cover story')");
        // In the expected result, currentPage 5 from this row becomes STATE_CURRENT_PAGE 5.
        // currentScene 2 from page1 and customScale 1.5 from page1_zoomer both land in one page1
        // map under STATE_ENGINE, and the "other" entry appears nowhere.
        insertState(old, "pkState:Magazine", "<int name=\"pkState:Magazine:currentPage\" value=\"5\" />");
        insertState(old, "page1", "<int name=\"stState:StageView:currentScene\" value=\"2\" />");
        insertState(old, "page1_zoomer", "<float name=\"stState:Zoomer:customScale\" value=\"1.5\" /><int name=\"other\" value=\"1\" />");
        // Version 20 makes opening the file through Room take the upgrade path.
        old.setVersion(20);
        old.close();

        // Opening through the factory is what runs the migration. subscribeOn(io) keeps the DAO
        // query off the main thread.
        BookmarkDatabase database = BookmarkDatabaseFactory.create(() -> app).get();
        List<?> bookmarks = database.bookmarkDao().getAllBookmarks().subscribeOn(Schedulers.io()).blockingGet();
        database.close();

        assertEquals(1, bookmarks.size());
        BookmarkItem bookmark = (BookmarkItem) bookmarks.get(0);
        assertEquals("Cover story", bookmark.getTitle());
        Map<String, Object> page1 = new HashMap<>();
        // unpack returns integers as Long and floats as Float, so the expected values are 2L and
        // 1.5f for HashMap.equals to match.
        page1.put("currentScene", 2L);
        page1.put("customScale", 1.5f);
        Map<String, Object> engine = new HashMap<>();
        engine.put("page1", page1);
        Map<String, Object> expected = new HashMap<>();
        expected.put("STATE_CURRENT_PAGE", 5L);
        expected.put("STATE_ENGINE", engine);
        assertEquals(expected, unpack(bookmark.getImageData()));
    }

    /**
     * Stores the entries wrapped in a <map> element, as Base64 without line breaks, on a row for
     * bookmark 7.
     */
    private static void insertState(SQLiteDatabase db, String name, String entries) {
        String xml = "<map>" + entries + "</map>";
        db.execSQL("INSERT INTO states (bookmark_id, state_name, state_value) VALUES (7, ?, ?)",
                new Object[]{name, Base64.encodeToString(xml.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)});
    }

    /** Key/value pairs without a map header; a nested map is an extension value of type 'B'. */
    private static Map<String, Object> unpack(byte[] bytes) throws Exception {
        // Reads key, then value, until the bytes run out. Any value that is neither an extension
        // nor a float is read as a long.
        Map<String, Object> map = new HashMap<>();
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(bytes)) {
            while (unpacker.hasNext()) {
                String key = unpacker.unpackString();
                ValueType type = unpacker.getNextFormat().getValueType();
                if (type == ValueType.EXTENSION) {
                    ExtensionTypeHeader header = unpacker.unpackExtensionTypeHeader();
                    assertEquals('B', header.getType());
                    // The extension payload is itself a stream of key/value pairs without a
                    // header, so it is decoded by recursion into a nested map.
                    map.put(key, unpack(unpacker.readPayload(header.getLength())));
                } else if (type == ValueType.FLOAT) {
                    map.put(key, unpacker.unpackFloat());
                } else {
                    map.put(key, unpacker.unpackLong());
                }
            }
        }
        return map;
    }
}
