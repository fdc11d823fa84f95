/*
 * Dagger factory that returns the DownloadManager held by StorytellingPresenterDependencies; get()
 * and provideDownloadManager give the same result.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.app.download.DownloadManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloadManagerFactory implements Factory<DownloadManager> {

    private final StorytellingPresenterDependencies module;

    @Override
    public DownloadManager get() {
        return provideDownloadManager();
    }

    public DownloadManagerFactory(StorytellingPresenterDependencies module) {
        this.module = module;
    }

    public DownloadManager provideDownloadManager() {
        // Throws NullPointerException with this message when the module returns null.
        return Preconditions.checkNotNull(module.getDownloadManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DownloadManager> create(StorytellingPresenterDependencies module) {
        return new DownloadManagerFactory(module);
    }
}
