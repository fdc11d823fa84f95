/*
 * Opens and maintains the local SQLite database kiosk.db, which stores publications, issues,
 * previews, promo content, subscriptions and their child rows. The constructor passes the name and
 * schema version 10 to SQLiteOpenHelper. On first access that class calls onConfigure, then
 * onCreate for a new file or onUpgrade for an older one, then onOpen. createTables builds the full
 * current schema and is shared by onCreate and the version-1 upgrade, while later versions are
 * migrated step by step with ALTER statements. queryRow reads one mapped row through the readable
 * connection.
 */
package com.raltalor.purple.android.kiosk.purple.database;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import io.reactivex.functions.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Only the version-9 migration logs through this, when its rebuild of the thumbnails table
     * fails.
     */
    private static final Logger logger = LoggerFactory.getLogger(KioskDatabaseHelper.class);

    // Database version
    // -------------------------------------------------------------
    private static final int DATABASE_VERSION = 10;
    // -------------------------------------------------------------

    private static final String DATABASE_NAME = "kiosk.db";

    /**
     * Passes a null cursor factory, so the default cursors are used. Nothing is opened here: the
     * file is created or migrated on the first getReadableDatabase or getWritableDatabase call.
     */
    public KioskDatabaseHelper(Application application) {
        super(application, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // The framework calls onConfigure only from API 16, so older devices turn on foreign
            // key enforcement here instead. Read-only connections are skipped. On those older
            // devices the keys are not yet enforced while onCreate or onUpgrade run, because
            // onOpen comes after them.
            if (Build.VERSION.SDK_INT < 16) {
                // Enable foreign key constraints
                db.execSQL("PRAGMA foreign_keys=ON;");
            }
        }
    }

    /**
     * On API 16 and above this runs before onCreate, onUpgrade and onOpen, so key checks and
     * cascading deletes already apply during schema creation and migration there.
     */
    @Override
    @TargetApi(16)
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        if (!db.isReadOnly()) {
            // Enable foreign key constraints
            db.setForeignKeyConstraintsEnabled(true);
        }
    }

    /**
     * Called only for a file with no schema version yet. The schema built here must match what
     * onUpgrade produces from every older version, since both paths end at version 10.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Migrates from oldVersion up to version 10. newVersion is never read; the target is
     * DATABASE_VERSION.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Cases 2 to 8 have no break, so execution falls through and applies every later step in
        // order. For example, oldVersion 6 adds content_bundles.number_of_pages and issues.alias,
        // creates toc_settings, rebuilds thumbnails in case 9 and stops there at version 10.
        switch (oldVersion) {
            // Version 1 is not migrated in place. Its tables are dropped, child tables before the
            // publications table they reference, and then rebuilt, so all cached rows are lost.
            case 1:
                db.execSQL(dropTableStatement("thumbnails"));
                db.execSQL(dropTableStatement("properties"));
                db.execSQL(dropTableStatement("content_bundles"));
                db.execSQL(dropTableStatement("assets"));
                db.execSQL(dropTableStatement("promo_contents"));
                db.execSQL(dropTableStatement("subscriptions"));
                db.execSQL(dropTableStatement("preview_issues"));
                db.execSQL(dropTableStatement("issues"));
                db.execSQL(dropTableStatement("publications"));

                // createTables uses IF NOT EXISTS for tables missing from the drop list, such as
                // toc_settings, so it can run on this partly emptied database.
                createTables(db);
                // Marks the target as reached so the check after the switch passes. This
                // assignment and the one at the end of case 9 must both change whenever
                // DATABASE_VERSION is raised.
                oldVersion = 10; // The final version
                break;
            // ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new column unless a
            // DEFAULT is given, as in case 6.
            case 2:
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s SMALLINT;", "issues", "locked"));
            case 3:
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s VARCHAR;", "issues", "external_id"));
            case 4:
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "issues", "publication_date"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "preview_issues", "publication_date"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "promo_contents", "publication_date"));
                //Let's try to set a default value for the new publication_date (ISO 8601 to ms since 'Unix epoch')
                db.execSQL(String.format("UPDATE %1$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1$s AS i WHERE %1$s.id = i.id)", "issues"));
                // The doubled %% survives String.format as a single %, giving SQLite
                // strftime('%s', pub_date): seconds since the Unix epoch, times 1000 for
                // milliseconds. For example, pub_date '1970-01-02 00:00:00' yields 86400 * 1000 =
                // 86400000. A pub_date that SQLite cannot parse gives NULL. The subquery matches
                // each row to itself by id.
                db.execSQL(String.format("UPDATE %1$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1$s AS i WHERE %1$s.id = i.id)", "preview_issues"));
                db.execSQL(String.format("UPDATE %1$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1$s AS i WHERE %1$s.id = i.id)", "promo_contents"));
            case 5:
                //some fields got index space
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "issues", "sort_index"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "preview_issues", "sort_index"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "promo_contents", "sort_index"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "subscriptions", "sort_index"));
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER;", "publications", "sort_index"));

                // Copies each row's old `index` value into sort_index. The backticks quote index
                // because it is an SQL keyword, and the old column itself is kept.
                db.execSQL(String.format("UPDATE %s SET %s = `index`", "issues", "sort_index"));
                db.execSQL(String.format("UPDATE %s SET %s = `index`", "preview_issues", "sort_index"));
                db.execSQL(String.format("UPDATE %s SET %s = `index`", "promo_contents", "sort_index"));
                db.execSQL(String.format("UPDATE %s SET %s = `index`", "subscriptions", "sort_index"));
                db.execSQL(String.format("UPDATE %s SET %s = `index`", "publications", "sort_index"));
            // Unlike the other added columns, number_of_pages gets DEFAULT 0, so existing
            // content_bundles rows read 0 instead of NULL.
            case 6:
                //Added number of pages to the content bundle
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;", "content_bundles", "number_of_pages"));
            case 7:
                //just add the alias text field to the issue
                db.execSQL(String.format("ALTER TABLE %s ADD COLUMN %s TEXT;", "issues", "alias"));
            // IF NOT EXISTS makes this step harmless when toc_settings is already present. The
            // definition matches the one in createTables, including the deferred cascading key to
            // publications.
            case 8:
                //first toc version
                db.execSQL("CREATE TABLE IF NOT EXISTS toc_settings\n" +
                        "(\n" +
                        "    publication_id TEXT PRIMARY KEY,\n" +
                        "    page_labels_enabled INTEGER,\n" +
                        "    style TEXT,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");");
            // Rebuilds thumbnails so it gains publication_id and its foreign key: rename the
            // table, create the new shape, copy the rows, then drop the old copy.
            case 9:
                //get a reference to the thumbnails table in order to modify the contract
                final String thumbnailsTable = "thumbnails";
                try {

                    // Key enforcement is switched off around the rename, copy and drop. The
                    // finally block switches it back on whether or not a step throws.
                    db.execSQL("PRAGMA foreign_keys=OFF;");
                    // Modify thumbnails
                    db.execSQL(String.format("ALTER TABLE %s RENAME TO %s;", thumbnailsTable, thumbnailsTable + "_old"));
                    // Same definition as in createTables, so upgraded and fresh databases end up
                    // with the same thumbnails table.
                    db.execSQL("CREATE TABLE IF NOT EXISTS " + thumbnailsTable + "\n" +
                            "(\n" +
                            "    id TEXT PRIMARY KEY,\n" +
                            "    kind TEXT,\n" +
                            "    url TEXT,\n" +
                            "    issue_id TEXT,\n" +
                            "    publication_id TEXT,\n" +
                            "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                            "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                            ");");

                    // Copy the old rows; publication_id stays empty
                    db.execSQL(String.format("INSERT INTO %1$s(`id`, `kind`, `url`, `issue_id`) SELECT `id`, `kind`, `url`, `issue_id` FROM %2$s;",
                            thumbnailsTable,
                            thumbnailsTable + "_old"
                    ));

                    // Dropped last, once the rows are copied. A failure before this point leaves
                    // thumbnails_old in place, and the exception propagates out of onUpgrade.
                    db.execSQL(dropTableStatement(thumbnailsTable + "_old"));

                } catch (final SQLException exception) {
                    // Logs the SQL error and rethrows it unchecked, so the upgrade fails instead
                    // of carrying on with a half-built thumbnails table.
                    logger.warn("Error: {}", exception.getMessage(), exception);
                    throw new RuntimeException(exception);
                } finally {
                    // Enable foreign key constraints
                    db.execSQL("PRAGMA foreign_keys=ON;");
                }
                oldVersion = 10; // The final version
                break;
        }

        // Catches versions that have no case. For example, oldVersion 0 matches nothing, stays 0,
        // and 0 < 10 throws. It would also throw on every path if DATABASE_VERSION were raised
        // while the cases still stop at 10.
        if (oldVersion < DATABASE_VERSION) {
            throw new IllegalStateException(String.format("current version was not migrated. expected:%s got:%s", DATABASE_VERSION, oldVersion));
        }
    }

    /**
     * Runs cursorQuery against the readable database and maps only the first row, if there is one,
     * through rowMapper. Returns null for an empty result, otherwise whatever rowMapper returns.
     * Exceptions from either function propagate. The cursor is closed in every case, while the
     * database stays open for the helper to reuse.
     */
    public <T> T queryRow(final Function<SQLiteDatabase, Cursor> cursorQuery, final Function<ContentValues, T> rowMapper) throws Exception {
        Cursor cursor = null;
        final SQLiteDatabase rdb = getReadableDatabase();
        try {
            cursor = cursorQuery.apply(rdb);
            // Sized to the column count, so every column of the row fits without resizing.
            final ContentValues values = new ContentValues(cursor.getColumnCount());

            // moveToFirst returns false for an empty result, which gives the null return. Rows
            // after the first are ignored.
            if (cursor.moveToFirst()) {
                // Copies each column of the current row into values, keyed by column name, so
                // rowMapper works with names rather than cursor positions.
                DatabaseUtils.cursorRowToContentValues(cursor, values);
                return rowMapper.apply(values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates the tables parent before child. Each foreign key is ON DELETE CASCADE, so deleting a
     * publication removes its issues, subscriptions, toc_settings, properties and thumbnails. Each
     * deleted issue in turn removes its preview_issues, assets, content_bundles, properties and
     * thumbnails.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS publications\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    sort_index INTEGER,\n" +
                "    version INTEGER,\n" +
                "    current_issue_id TEXT,\n" +
                "    print_subscription_enabled INTEGER,\n" +
                "    free_consumable INTEGER,\n" +
                "    free_consumption_days INTEGER,\n" +
                "    display_description TEXT,\n" +
                "    display_name TEXT,\n" +
                "    name TEXT,\n" +
                "    locale TEXT,\n" +
                "    thumbnail_url TEXT\n" +
                ");");
        // DEFERRABLE INITIALLY DEFERRED means the key is checked only at commit, so inside a
        // transaction an issue may be inserted before its publication row.
        db.execSQL("CREATE TABLE IF NOT EXISTS issues\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    external_id TEXT,\n" +
                "    paid INTEGER,\n" +
                "    locked INTEGER,\n" +
                "    publication_id TEXT,\n" +
                "    sort_index INTEGER,\n" +
                "    version INTEGER,\n" +
                "    coming_soon INTEGER,\n" +
                "    content_length INTEGER,\n" +
                "    publication_date INTEGER,\n" +
                "    number_of_pages INTEGER,\n" +
                "    filtered_by_tags INTEGER,\n" +
                "    product_id TEXT,\n" +
                "    display_description TEXT,\n" +
                "    display_name TEXT,\n" +
                "    name TEXT,\n" +
                "    locale TEXT,\n" +
                "    thumbnail_url TEXT,\n" +
                "    alias TEXT,\n" +
                "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS preview_issues\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    sort_index INTEGER,\n" +
                "    version INTEGER,\n" +
                "    coming_soon INTEGER,\n" +
                "    content_length INTEGER,\n" +
                "    publication_date INTEGER,\n" +
                "    number_of_pages INTEGER,\n" +
                "    filtered_by_tags INTEGER,\n" +
                "    product_id TEXT,\n" +
                "    display_description TEXT,\n" +
                "    display_name TEXT,\n" +
                "    name TEXT,\n" +
                "    locale TEXT,\n" +
                "    thumbnail_url TEXT,\n" +
                "    issue_id TEXT,\n" +
                "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS subscriptions\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    unlocks_all_content_during_period INTEGER,\n" +
                "    hidden INTEGER,\n" +
                "    sort_index INTEGER,\n" +
                "    period TEXT,\n" +
                "    publication_id TEXT,\n" +
                "    product_id TEXT,\n" +
                "    display_description TEXT,\n" +
                "    display_name TEXT,\n" +
                "    name TEXT,\n" +
                "    locale TEXT,\n" +
                "    thumbnail_url TEXT,\n" +
                "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
        // promo_contents references no other table; assets and content_bundles point to it through
        // promo_content_id.
        db.execSQL("CREATE TABLE promo_contents\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    sort_index INTEGER,\n" +
                "    version INTEGER,\n" +
                "    coming_soon INTEGER,\n" +
                "    content_length INTEGER,\n" +
                "    publication_date INTEGER,\n" +
                "    number_of_pages INTEGER,\n" +
                "    filtered_by_tags INTEGER,\n" +
                "    product_id TEXT,\n" +
                "    display_description TEXT,\n" +
                "    display_name TEXT,\n" +
                "    name TEXT,\n" +
                "    locale TEXT,\n" +
                "    thumbnail_url TEXT\n" +
                ");");
        // assets and content_bundles each carry three optional owner columns, one for each kind of
        // content. A NULL key passes the foreign key check.
        db.execSQL("CREATE TABLE IF NOT EXISTS assets\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    version INTEGER,\n" +
                "    url TEXT,\n" +
                "    content_length INTEGER,\n" +
                "    issue_id TEXT,\n" +
                "    preview_issue_id TEXT,\n" +
                "    promo_content_id TEXT,\n" +
                "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                "    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                "    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS content_bundles\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    version INTEGER,\n" +
                "    url TEXT,\n" +
                "    content_length INTEGER,\n" +
                "    issue_id TEXT,\n" +
                "    preview_issue_id TEXT,\n" +
                "    promo_content_id TEXT,\n" +
                "    number_of_pages INTEGER,\n" +
                "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                "    FOREIGN KEY (preview_issue_id) REFERENCES preview_issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                "    FOREIGN KEY (promo_content_id) REFERENCES promo_contents(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS properties\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    name TEXT,\n" +
                "    value TEXT,\n" +
                "    issue_id TEXT,\n" +
                "    publication_id TEXT,\n" +
                "    subscription_id TEXT,\n" +
                "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                "    FOREIGN KEY (subscription_id) REFERENCES subscriptions(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS thumbnails\n" +
                "(\n" +
                "    id TEXT PRIMARY KEY,\n" +
                "    kind TEXT,\n" +
                "    url TEXT,\n" +
                "    issue_id TEXT,\n" +
                "    publication_id TEXT,\n" +
                "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
        db.execSQL("CREATE TABLE IF NOT EXISTS toc_settings\n" +
                "(\n" +
                "    publication_id TEXT PRIMARY KEY,\n" +
                "    page_labels_enabled INTEGER,\n" +
                "    style TEXT,\n" +
                "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                ");");
    }

    /**
     * IF EXISTS lets the version-1 path drop tables the old file may lack without failing. For
     * example, dropTableStatement("issues") gives DROP TABLE IF EXISTS issues.
     */
    private static String dropTableStatement(String tableName) {
        return String.format("DROP TABLE IF EXISTS %s", tableName);
    }
}
