package com.raltalor.purple.android.content;

import java.io.File;

/**
 * Post-processes the downloaded files of a package in its directory (for example unpacks them).
 */
public interface PackageProcessor {

    void process(ContentPackage contentPackage, File packageDir, ContentListener listener) throws Exception;
}
