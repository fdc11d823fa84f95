package com.raltalor.purple.android.content;

import java.io.File;

/**
 * A storage root for content packages. Each package version gets its own directory
 * {@code <root>/<packageId>/<version>}.
 */
public class StoragePath {

    private final File root;

    public StoragePath(final File root) {
        this.root = root;
    }

    public File getRoot() {
        return root;
    }

    public File getPackageDirectory(final ContentPackage contentPackage) {
        return getPackageDirectory(contentPackage.getId(), contentPackage.getVersion());
    }

    public File getPackageDirectory(final String packageId, final int version) {
        return new File(new File(root, packageId), String.valueOf(version));
    }
}
