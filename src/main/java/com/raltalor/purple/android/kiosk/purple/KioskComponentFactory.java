/*
 * Supplies a DataSource built by PurpleKioskModule.provideDataSource from the IssueRepository its
 * provider returns. KioskModuleFactory takes a DataSource provider as one of its five inputs.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.data.DataSource;
import com.raltalor.purple.android.kiosk.purple.database.IssueRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class KioskComponentFactory implements Factory<DataSource> {

    private final javax.inject.Provider<IssueRepository> issueRepositoryProvider;

    public KioskComponentFactory(javax.inject.Provider<IssueRepository> issueRepositoryProvider) {
        this.issueRepositoryProvider = issueRepositoryProvider;
    }

    @Override
    public DataSource get() {
        // The repository lookup and the module call repeat on each get(). A null DataSource throws
        // NullPointerException with the message below.
        return Preconditions.checkNotNull(PurpleKioskModule.provideDataSource(this.issueRepositoryProvider.get()),
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DataSource> create(javax.inject.Provider<IssueRepository> issueRepositoryProvider) {
        return new KioskComponentFactory(issueRepositoryProvider);
    }
}
