/*
 * Turns a package id and version into a ContentBundle. openBundle returns the inherited
 * loadBundle, and the overridden fetchRemoteBundle does the work lazily: it checks the package
 * state in the ContentManager, walks every file under the package directory, and builds the bundle
 * from the sorted relative names.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.commons.bundle.ContentBundle;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackageState;

import io.reactivex.Observable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Opens the content bundle of the presented issue: its downloaded content package in the content
 * store. The bundle is kept once opened (see {@link AbstractContentPresenter}).
 */
public class StorytellingContentPresenter extends AbstractContentPresenter<ContentView> {

    private final ContentManager contentManager;

    private final String packageId;

    private final int version;

    public StorytellingContentPresenter(final ContentManager contentManager, final String packageId, final int version) {
        this.contentManager = contentManager;
        this.packageId = packageId;
        this.version = version;
    }

    public Observable<ContentBundle> openBundle() {
        return loadBundle();
    }

    /**
     * Only a completely downloaded package is opened; otherwise the load fails.
     */
    @Override
    protected Observable<ContentBundle> fetchRemoteBundle() {
        // fromCallable defers the state check and the file walk until subscription, so they run on
        // the subscriber's scheduler, and anything thrown reaches onError.
        return Observable.fromCallable(() -> {
            if (contentManager.getContentPackageState(packageId, version) != ContentPackageState.DOWNLOAD_COMPLETE) {
                // For example, package x at version 3 in any other state fails with "Content
                // package x version 3 is not downloaded".
                throw new FileNotFoundException(String.format("Content package %s version %d is not downloaded", packageId, version));
            }
            final File directory = contentManager.getStoragePath().getPackageDirectory(packageId, version);
            // Passing TrueFileFilter for both files and directories walks every subdirectory, and
            // the result holds files only.
            final Collection<File> files = FileUtils.listFiles(directory, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
            final List<String> names = new ArrayList<>();
            for (final File file : files) {
                // Relativizing the URIs gives a slash-separated path under the package directory,
                // so pkg/images/a.png becomes images/a.png.
                final String name = directory.toURI().relativize(file.toURI()).getPath();
                // Only paths that start with a dot are dropped, so .hidden at the top goes while
                // images/.hidden stays.
                if (!name.startsWith(".")) {
                    names.add(name);
                }
            }
            // Sorting makes the order independent of the file system, and String order is
            // case-sensitive, so Z.png comes before a.png.
            Collections.sort(names);
            return new ContentBundle(packageId, version, directory, names);
        });
    }
}
