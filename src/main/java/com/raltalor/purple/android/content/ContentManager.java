package com.raltalor.purple.android.content;

import android.app.Application;
import android.os.StatFs;

import com.raltalor.purple.android.content.manager.FileType;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The content packages on this device, one instance per process (per Application, so that a new
 * Application, as each Robolectric test has, gets its own storage). A completely downloaded package
 * has a file list (".files" in its directory, one "FILE path" or "DIRECTORY path" line per entry,
 * relative to the directory); the package is complete while every listed entry is there.
 */
public class ContentManager {

    private static final Logger LOG = LoggerFactory.getLogger(ContentManager.class);

    private static final String FILE_LIST = ".files";

    private static ContentManager instance;

    private static Application owner;

    private final StoragePath storagePath;

    ContentManager(final StoragePath storagePath) {
        this.storagePath = storagePath;
    }

    /**
     * Content is kept in "content" in the app's external files directory, or in its internal
     * files directory when there is no external storage.
     */
    public static synchronized ContentManager getInstance(final Application application) {
        if (instance == null || owner != application) {
            owner = application;
            final File external = application.getExternalFilesDir(null);
            final File base = external != null ? external : application.getFilesDir();
            instance = new ContentManager(new StoragePath(new File(base, "content")));
        }
        return instance;
    }

    public StoragePath getStoragePath() {
        return storagePath;
    }

    /**
     * Free bytes on the storage of the path (its root need not exist yet).
     */
    public long getAvailableSpace(final StoragePath path) {
        File dir = path.getRoot();
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        return dir == null ? 0L : new StatFs(dir.getPath()).getAvailableBytes();
    }

    /**
     * No post-processing is set up: downloaded files are used as they are.
     */
    public PackageProcessor getPackageProcessor() {
        return null;
    }

    /**
     * Records the files of a downloaded package, which makes it complete.
     */
    public void updatePackageFiles(final StoragePath path, final ContentPackage contentPackage, final List<File> files) {
        final File packageDir = path.getPackageDirectory(contentPackage);
        final List<String> lines = new ArrayList<>();
        for (final File file : files) {
            final String relative = packageDir.toURI().relativize(file.toURI()).getPath();
            if (relative.isEmpty() || file.getName().equals(FILE_LIST)) {
                continue;
            }
            lines.add((file.isDirectory() ? FileType.DIRECTORY : FileType.FILE) + " " + relative);
        }
        try {
            FileUtils.writeLines(new File(packageDir, FILE_LIST), StandardCharsets.UTF_8.name(), lines);
        } catch (final IOException e) {
            LOG.warn("Could not write the file list of {}: {}", contentPackage, e.getMessage(), e);
        }
    }

    /**
     * DOWNLOAD_COMPLETE when the package's file list is there and every entry exists, INCOMPLETE
     * when its directory holds anything else, otherwise UNAVAILABLE.
     */
    public ContentPackageState getContentPackageState(final String packageId, final int version) {
        final File packageDir = storagePath.getPackageDirectory(packageId, version);
        final File fileList = new File(packageDir, FILE_LIST);
        if (fileList.isFile()) {
            try {
                for (final String line : FileUtils.readLines(fileList, StandardCharsets.UTF_8.name())) {
                    final int space = line.indexOf(' ');
                    final File entry = new File(packageDir, line.substring(space + 1));
                    final boolean present;
                    switch (FileType.valueOf(line.substring(0, space))) {
                        case DIRECTORY:
                            present = entry.isDirectory();
                            break;
                        default:
                            present = entry.isFile();
                    }
                    if (!present) {
                        return ContentPackageState.INCOMPLETE;
                    }
                }
                return ContentPackageState.DOWNLOAD_COMPLETE;
            } catch (final IOException e) {
                LOG.warn("Could not read the file list of {}: {}", packageDir, e.getMessage(), e);
                return ContentPackageState.INCOMPLETE;
            }
        }
        final String[] entries = packageDir.list();
        return entries != null && entries.length > 0 ? ContentPackageState.INCOMPLETE : ContentPackageState.UNAVAILABLE;
    }
}
