package com.raltalor.purple.android.commons.bundle;

import java.io.File;
import java.util.List;

/**
 * The loaded content bundle of an issue, handed from the content presenters to the storytelling
 * fragment: the downloaded content package (id and version), its directory and its files.
 */
public class ContentBundle {

    private final String id;

    private final int version;

    private final File directory;

    private final List<String> files;

    public ContentBundle(final String id, final int version, final File directory, final List<String> files) {
        this.id = id;
        this.version = version;
        this.directory = directory;
        this.files = files;
    }

    public String getId() {
        return id;
    }

    public int getVersion() {
        return version;
    }

    public File getDirectory() {
        return directory;
    }

    /**
     * The package's files, relative to its directory, in name order.
     */
    public List<String> getFiles() {
        return files;
    }
}
