package com.raltalor.purple.android.kiosk.purple;

import android.net.Uri;
import android.support.v4.util.Pair;

import com.raltalor.purple.android.app.AppResourcesManager;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * Resolves a page URL to the app resource file of the same path (the URL's path without the
 * leading "/"): emits the URL with the file, or nothing when the app has no such resource.
 */
public class ResourceFileResolver implements Function<String, ObservableSource<Pair<String, File>>> {

    private final AppResourcesManager appResourcesManager;

    public ResourceFileResolver(final AppResourcesManager appResourcesManager) {
        this.appResourcesManager = appResourcesManager;
    }

    @Override
    public ObservableSource<Pair<String, File>> apply(final String url) {
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return Observable.empty();
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.isEmpty() || !appResourcesManager.isResourceAvailable(path)) {
            return Observable.empty();
        }
        return appResourcesManager.loadResourceFile(path).map(file -> new Pair<>(url, file));
    }
}
