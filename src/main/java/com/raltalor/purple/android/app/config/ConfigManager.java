package com.raltalor.purple.android.app.config;

/**
 * App configuration as the presenters see it. No member is called yet.
 */
public interface ConfigManager {
}
