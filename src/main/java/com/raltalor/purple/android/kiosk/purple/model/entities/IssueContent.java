package com.raltalor.purple.android.kiosk.purple.model.entities;

import android.net.Uri;

import com.raltalor.purple.android.content.manager.FileType;

/**
 * One downloadable file of kiosk content, made from a content bundle or an asset.
 */
public class IssueContent {

    private final Asset file;

    public IssueContent(final Asset file) {
        this.file = file;
    }

    /**
     * Null when the row has no URL.
     */
    public String getUrl() {
        return file.getUrl();
    }

    /**
     * The last path segment of the URL, or the row id when there is no URL.
     */
    public String getName() {
        final String url = file.getUrl();
        final String segment = url != null ? Uri.parse(url).getLastPathSegment() : null;
        return segment != null ? segment : file.getId();
    }

    public FileType getType() {
        return FileType.FILE;
    }

    /**
     * Size in bytes, -1 when unknown.
     */
    public long getSize() {
        return file.getContentLength();
    }
}
