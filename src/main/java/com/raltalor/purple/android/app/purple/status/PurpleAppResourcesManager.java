package com.raltalor.purple.android.app.purple.status;

import com.raltalor.purple.android.app.AppResourcesManager;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArraySet;

import io.reactivex.Observable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The app's resource files (the app menu, dynamic HTML content, menu icons), kept in one
 * directory; names and paths are relative to it. {@link #updateResources()} checks the directory
 * and tells the update listeners whether its files changed since the last check of this process
 * (the first check counts as a change, so the listeners load what is there).
 */
public class PurpleAppResourcesManager implements AppResourcesManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(PurpleAppResourcesManager.class);

    private final File resourcesDir;

    private final Set<AppResourcesUpdateListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Name and last-modified time of every file at the last check; null before the first one.
     */
    private Map<String, Long> lastState;

    public PurpleAppResourcesManager(final File resourcesDir) {
        this.resourcesDir = resourcesDir;
    }

    @Override
    public void addUpdateListener(final AppResourcesUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public File getResourceFile(final String name) {
        final File file = new File(resourcesDir, name);
        return file.isFile() ? file : null;
    }

    @Override
    public boolean isResourceAvailable(final String path) {
        return getResourceFile(path) != null;
    }

    /**
     * Emits the file of the path, or fails with a {@link java.io.FileNotFoundException} when it is
     * not there.
     */
    @Override
    public Observable<File> loadResourceFile(final String path) {
        return Observable.fromCallable(() -> {
            final File file = getResourceFile(path);
            if (file == null) {
                throw new java.io.FileNotFoundException(path);
            }
            return file;
        });
    }

    /**
     * Checks the resource directory and tells the listeners whether it changed.
     */
    public void updateResources() {
        final Map<String, Long> state;
        try {
            state = new TreeMap<>();
            collect(resourcesDir, "", state);
        } catch (final RuntimeException e) {
            LOGGER.warn("Could not read the app resources: {}", e.getMessage());
            for (final AppResourcesUpdateListener listener : listeners) {
                listener.onAppResourcesUpdateFailure(e);
            }
            return;
        }
        final boolean changed = !state.equals(lastState);
        lastState = state;
        for (final AppResourcesUpdateListener listener : listeners) {
            listener.onAppResourcesUpdateSuccess(changed);
        }
    }

    private static void collect(final File dir, final String prefix, final Map<String, Long> state) {
        final File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.isDirectory()) {
                collect(file, prefix + file.getName() + "/", state);
            } else {
                state.put(prefix + file.getName(), file.lastModified());
            }
        }
    }
}
