/*
 * Creates a kiosk.db at version 1 by hand, then opens it through KioskDatabaseHelperFactory. The
 * test checks that the database is rebuilt to version 10: the old row is gone, the current issue
 * columns exist, and the publications, toc_settings and thumbnails tables are present.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KioskDatabaseHelperTest {

    @Test
    public void versionOneIsRebuiltAtTheCurrentSchema() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // Written at the path the helper uses, with an old issues table and one row, then marked
        // version 1 and closed so that the helper opens it itself.
        final SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(
                app.getDatabasePath("kiosk.db").getPath(), null);
        old.execSQL("CREATE TABLE issues (id TEXT PRIMARY KEY, name TEXT)");
        old.execSQL("INSERT INTO issues VALUES ('old', 'Old issue')");
        old.setVersion(1);
        old.close();

        final KioskDatabaseHelper helper = new KioskDatabaseHelperFactory(() -> app).get();
        final SQLiteDatabase db = helper.getWritableDatabase();
        assertEquals(10, db.getVersion());
        // The query needs the alias and sort_index columns to exist, and zero rows shows the 'old'
        // row was not carried over.
        try (Cursor issues = db.rawQuery("SELECT alias, sort_index FROM issues", null)) {
            assertEquals(0, issues.getCount());
        }
        // queryRow maps the single result row through the second lambda. A count of 3 means all
        // three named tables exist.
        final Integer tables = helper.queryRow(rdb -> rdb.rawQuery(
                "SELECT count(*) AS n FROM sqlite_master WHERE type = 'table' AND name IN "
                        + "('publications', 'toc_settings', 'thumbnails')", null),
                row -> row.getAsInteger("n"));
        assertEquals(Integer.valueOf(3), tables);
        helper.close();
    }
}
