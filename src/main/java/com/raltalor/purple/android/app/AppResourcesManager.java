package com.raltalor.purple.android.app;

import java.io.File;

import io.reactivex.Observable;

/**
 * The app's downloaded resource files (menu XML, login and subscription pages, dynamic HTML
 * content, icons).
 */
public interface AppResourcesManager {

    void addUpdateListener(AppResourcesUpdateListener listener);

    /**
     * @return the local file of the named resource, or null if there is none
     */
    File getResourceFile(String name);

    boolean isResourceAvailable(String path);

    Observable<File> loadResourceFile(String path);

    interface AppResourcesUpdateListener {

        /**
         * @param changed whether the update brought new resource files
         */
        void onAppResourcesUpdateSuccess(boolean changed);

        void onAppResourcesUpdateFailure(Exception e);
    }
}
