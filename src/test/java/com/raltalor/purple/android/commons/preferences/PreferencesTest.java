/*
 * Preferences wraps Resources and SharedPreferences; its overloads that take a resource id use the
 * resource's string as the key. The test writes through an id, then reads the entry through both
 * the id and the resolved string, and checks that removing by id clears the entry under its string
 * key. A plain string key with a long value is used alongside to show the string overloads work on
 * their own.
 */
package com.raltalor.purple.android.commons.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void resourceKeysAndStringKeysNameTheSameEntries() {
        final Application app = RuntimeEnvironment.getApplication();
        final Preferences preferences = new Preferences(app.getResources(),
                app.getSharedPreferences("test", Context.MODE_PRIVATE));
        // The value of the string resource is the key.
        final String key = app.getString(android.R.string.ok);

        preferences.putString(android.R.string.ok, "category-1");
        // The default of -1 on read would expose a missing entry.
        preferences.putLong("last_sync", 1500L);

        assertEquals("category-1", preferences.getString(key, null));
        assertEquals("category-1", preferences.getString(android.R.string.ok, null));
        assertEquals(1500L, preferences.getLong("last_sync", -1L));
        // Removing by resource id must clear the entry that is read by string key, so the string
        // lookup returns null and contains() is false.
        preferences.remove(android.R.string.ok);
        assertNull(preferences.getString(key, null));
        assertFalse(preferences.contains(key));
    }
}
