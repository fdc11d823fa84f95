package com.raltalor.purple.android.kiosk.purple.model.network;

/**
 * A row of the search result list: an issue or one of its pages.
 */
public interface SearchResultItem {
}
