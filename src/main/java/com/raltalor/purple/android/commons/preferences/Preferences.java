/*
 * Wraps a SharedPreferences with typed getters and setters. Each int overload turns its resource
 * id into the key string through Resources.getString and then calls the String overload, so both
 * forms reach the same entry. Writes use edit().apply(): the new value is visible to reads on the
 * same SharedPreferences at once, and the disk write finishes later in the background.
 */
package com.raltalor.purple.android.commons.preferences;

import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * Key/value store over SharedPreferences. A key is either a plain string or the id of a string
 * resource whose value is the key.
 */
public class Preferences {

    private final Resources resources;

    private final SharedPreferences sharedPreferences;

    public Preferences(final Resources resources, final SharedPreferences sharedPreferences) {
        this.resources = resources;
        this.sharedPreferences = sharedPreferences;
    }

    public long getLong(final String key, final long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    /**
     * Each put or remove opens its own editor and applies it on its own, so several calls are
     * written separately rather than as one batch.
     */
    public void putLong(final String key, final long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public String getString(final String key, final String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an id that has no string
     * resource, so a wrong id fails here before any preference is read.
     */
    public String getString(final int keyResId, final String defaultValue) {
        return getString(resources.getString(keyResId), defaultValue);
    }

    public void putString(final String key, final String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void putString(final int keyResId, final String value) {
        putString(resources.getString(keyResId), value);
    }

    public boolean contains(final String key) {
        return sharedPreferences.contains(key);
    }

    public void remove(final String key) {
        sharedPreferences.edit().remove(key).apply();
    }

    public void remove(final int keyResId) {
        remove(resources.getString(keyResId));
    }
}
