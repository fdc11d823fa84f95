/*
 * Migrates the bookmarks database from schema 20 to 21 by rebuilding the bookmarks table with a
 * BLOB state column, copying the old rows into it and then filling state for each bookmark. For
 * every bookmark it reads the rows of the states table and decodes each value into a Bundle with
 * XmlHelper. convertStructure reshapes those Bundles into a map of page and per-element engine
 * state, which convertToStorytellingStateBytes and serializeMap pack as MessagePack bytes. Foreign
 * keys stay off for the whole run and a finally block turns them back on. A failure for one
 * bookmark is logged and skipped, while SQL exceptions outside that block are rethrown wrapped in
 * RuntimeException.
 */
package com.raltalor.purple.android.app.purple.bookmarks.migrations

import android.annotation.SuppressLint
import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.migration.Migration
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.raltalor.purple.android.commons.utils.XmlHelper
import mu.KLogging
import org.msgpack.core.MessagePack
import org.msgpack.core.MessagePacker
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.sql.SQLException as JavaSqlException
import java.util.HashMap

/**
 * Room runs migrate when it opens a version 20 database with version 21 as the target.
 */
class Migration_21_ByteState : Migration(20, 21) {

    @SuppressLint("TryFinallyCanBeTryWithResources")
    @Suppress("DEPRECATION")
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            // The finally block at the end turns enforcement back on, even when a step throws.
            db.execSQL("PRAGMA foreign_keys=OFF;")
            // The old rows stay under bookmarks_old2, and the INSERT ... SELECT below reads from
            // it.
            db.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_old2;")
            // presenter and state receive nothing from the copy, so they start as NULL.
            db.execSQL(
                "create table bookmarks\n" +
                    "(\n" +
                    "\tcontent_id VARCHAR,\n" +
                    "\tcontent_name VARCHAR,\n" +
                    "\tid INTEGER\n" +
                    "\t\tprimary key,\n" +
                    "\tnote VARCHAR,\n" +
                    "\tpage INTEGER,\n" +
                    "\tpage_label VARCHAR,\n" +
                    "\tpresenter VARCHAR,\n" +
                    "\tsection VARCHAR,\n" +
                    // now we create new state column with type blob
                    "\tstate BLOB,\n" +
                    "\tthumbnail_path VARCHAR,\n" +
                    "\ttitle VARCHAR\n" +
                    ")"
            )
            // Here, we transfer all the old data to the new one (without state)
            db.execSQL(
                """
                INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`)
                SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`
                FROM bookmarks_old2;
                """
            )
            // Time to deserialize state for every bookmark
            var cursor: Cursor? = null
            try {
                // Visits every copied bookmark, and the outer finally closes this cursor.
                cursor = db.query("SELECT * FROM bookmarks", emptyArray<String>())
                while (cursor!!.moveToNext()) {
                    // The id is read as a string so it can be passed as a bind argument.
                    val bookmarkId = cursor.getString(cursor.getColumnIndex("id"))
                    var stateCursor: Cursor? = null
                    try {
                        stateCursor = db.query("SELECT * FROM states WHERE `bookmark_id` = ?", arrayOf(bookmarkId))
                        // If a state_name repeats for one bookmark, the later row overwrites the
                        // earlier one.
                        val state = HashMap<String, Bundle>()
                        while (stateCursor!!.moveToNext()) {
                            val stateName = stateCursor.getString(stateCursor.getColumnIndex("state_name"))
                            val stateValue = stateCursor.getString(stateCursor.getColumnIndex("state_value"))
                            // Any exception thrown while decoding skips this bookmark through the
                            // catch below.
                            val deserializedStateValue = XmlHelper.deserializeB64(stateValue)
                            state[stateName] = deserializedStateValue
                        }
                        // Now we have state bundle structure
                        val convertedMap: Map<String, Any> = convertStructure(state)
                        // With no states rows, convertStructure returns an empty root, and packing
                        // it yields an empty byte array rather than NULL.
                        val newStateBytes: ByteArray = convertToStorytellingStateBytes(convertedMap)
                        // UPDATE bookmarks SET state = ? WHERE id = ?
                        val newStateValues = ContentValues()
                        newStateValues.put("state", newStateBytes)
                        // The id is the primary key, so at most one row matches.
                        val rowsAffected = db.update("bookmarks", SQLiteDatabase.CONFLICT_REPLACE, newStateValues, "`id` = ?", arrayOf(bookmarkId))
                        if (rowsAffected == 1) {
                            logger.debug("Migrated bookmark with id {}", bookmarkId)
                        }
                    } catch (e: Exception) {
                        logger.warn("Could not migrate state for bookmark with id {}", bookmarkId, e)
                    } finally {
                        stateCursor?.close()
                    }
                }
            } finally {
                cursor?.close()
            }
        } catch (e: android.database.SQLException) {
            throw RuntimeException(e)
        } catch (e: JavaSqlException) {
            throw RuntimeException(e)
        } finally {
            db.execSQL("PRAGMA foreign_keys=ON;")
        }
    }

    /**
     * The "pkState:Magazine" Bundle contributes only its currentPage int, as STATE_CURRENT_PAGE.
     * Every other Bundle becomes an entry under STATE_ENGINE, keyed by its name without a trailing
     * "_zoomer". That way "img1" and "img1_zoomer" merge into one map "img1". Only four known keys
     * are renamed and kept, and all other keys are dropped.
     */
    private fun convertStructure(state: Map<String, Bundle>): Map<String, Any> {
        // root
        val root = HashMap<String, Any>()

        // engine state, one map per element
        val convertMap = HashMap<String, Any>()

        for ((mapKey, map) in state) {
            if (mapKey == "pkState:Magazine") {

                // now we deserialize map into new state
                for (subStateKey in map.keySet()) {
                    if (subStateKey == "pkState:Magazine:currentPage") {
                        val currentPage = map.getInt(subStateKey)
                        root["STATE_CURRENT_PAGE"] = currentPage
                    }
                }
            } else {
                // get key based on map key
                var key = mapKey
                // For example, "stage_zoomer" becomes "stage".
                if (key.endsWith("_zoomer")) {
                    key = key.substring(0, key.length - "_zoomer".length)
                }

                val element = map

                // Reuses a map already stored under this key, so the values of the plain and the
                // zoomer Bundle end up together.
                val schema = getOrCreateStateMap(convertMap, key)

                for (elementKey in element.keySet()) {
                    // Keys whose Bundle value is null are skipped.
                    val elementValue = element[elementKey] ?: continue
                    if (elementKey == "stState:StageView:currentScene") {
                        schema["currentScene"] = elementValue
                    } else if (elementKey == "stState:Zoomer:customScale") {
                        schema["customScale"] = elementValue
                    } else if (elementKey == "stState:Zoomer:relativeX") {
                        schema["scrollX"] = elementValue
                    } else if (elementKey == "stState:Zoomer:relativeY") {
                        schema["scrollY"] = elementValue
                    }
                }
                convertMap[key] = schema
            }
        }

        // STATE_ENGINE is left out entirely when there were no element Bundles.
        if (!convertMap.isEmpty()) {
            root["STATE_ENGINE"] = convertMap
        }
        return root
    }

    @Suppress("UNCHECKED_CAST")
    private fun getOrCreateStateMap(stateMap: Map<String, Any>, stateName: String): MutableMap<String, Any> {
        val value = stateMap[stateName]
        return if (value is MutableMap<*, *>) value as MutableMap<String, Any> else HashMap()
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    private fun convertToStorytellingStateBytes(state: Map<String, Any>): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val packer: MessagePacker = MessagePack.newDefaultPacker(outputStream)
        // traverse the map and write to bytes
        for ((key, value) in state) {
            when (value) {
                is String -> {
                    packer.packString(key)
                    packer.packString(value.toString())
                }
                is Int -> {
                    packer.packString(key)
                    packer.packLong(value.toLong())
                }
                is Map<*, *> -> {
                    // nested map packed as extension type 'B'
                    packer.packString(key)
                    val subFields = serializeMap(value as Map<String, Any>)
                    // The header length equals the payload size, so a reader can skip the nested
                    // block without parsing it.
                    packer.packExtensionTypeHeader('B'.toByte(), subFields.size)
                    packer.writePayload(subFields)
                }
            }
        }

        // Flushing before close makes sure toByteArray sees all the buffered output.
        packer.flush()
        packer.close()
        return outputStream.toByteArray()
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    private fun serializeMap(schema: Map<String, Any>): ByteArray {
        val outputStream = ByteArrayOutputStream()
        val packer: MessagePacker = MessagePack.newDefaultPacker(outputStream)
        // traverse the map and write to bytes
        for ((key, value) in schema) {
            when (value) {
                is Int -> {
                    packer.packString(key)
                    packer.packLong(value.toLong())
                }
                is Long -> {
                    packer.packString(key)
                    packer.packLong(value)
                }
                is Float -> {
                    packer.packString(key)
                    packer.packFloat(value)
                }
                is Double -> {
                    packer.packString(key)
                    packer.packDouble(value)
                }
                is String -> {
                    packer.packString(key)
                    packer.packString(value)
                }
                is Boolean -> {
                    packer.packString(key)
                    packer.packBoolean(value)
                }
                is Map<*, *> -> {
                    // nested map!
                    packer.packString(key)
                    val subFields = serializeMap(value as Map<String, Any>)
                    packer.packExtensionTypeHeader('B'.toByte(), subFields.size)
                    packer.writePayload(subFields)
                }
            }
        }
        packer.flush()
        packer.close()
        return outputStream.toByteArray()
    }

    /**
     * KLogging supplies the logger used for the debug and warn messages in migrate.
     */
    companion object: KLogging()
}
