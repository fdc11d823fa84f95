package com.raltalor.purple.android.content.manager;

/**
 * The kind of a content entry: a single file or a directory of files.
 */
public enum FileType {
    FILE,
    DIRECTORY
}
