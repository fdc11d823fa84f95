package com.raltalor.purple.android.app.purple.connect.manager;

import android.app.Application;
import android.preference.PreferenceManager;

import com.raltalor.purple.android.app.purple.PurpleAppState;
import com.raltalor.purple.android.app.purple.PurpleUrlBuilder;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.preferences.Preferences;
import com.raltalor.purple.android.content.ContentManager;

import retrofit2.Retrofit;

/**
 * Injection graph of the manager connect screen: the session preferences, the manager backend APIs
 * on the base URL of the string resource manager_api_base_url, the content manager and the URL
 * builder for the backend's files (absolute URLs, with the app's parameters). Built once per
 * activity; its fragments take it from there.
 */
public final class ManagerConnectComponent {

    private final Preferences preferences;
    private final ManagerBackendAPI backendApi;
    private final ManagerPreviewKioskAPI previewKioskApi;
    private final ContentManager contentManager;
    private final PurpleUrlBuilder urlBuilder;

    public ManagerConnectComponent(final Preferences preferences, final Retrofit retrofit, final ContentManager contentManager,
                                   final PurpleUrlBuilder urlBuilder) {
        this.preferences = preferences;
        this.backendApi = retrofit.create(ManagerBackendAPI.class);
        this.previewKioskApi = retrofit.create(ManagerPreviewKioskAPI.class);
        this.contentManager = contentManager;
        this.urlBuilder = urlBuilder;
    }

    public static ManagerConnectComponent create(final Application application) {
        final Preferences preferences = new Preferences(application.getResources(), PreferenceManager.getDefaultSharedPreferences(application));
        return new ManagerConnectComponent(preferences, ManagerConnectModule.createRetrofit(application.getString(R.string.manager_api_base_url)),
                ContentManager.getInstance(application),
                // The app state reads only the application (package and version for the URLs).
                new PurpleUrlBuilder(new PurpleAppState(application, null, null, null)));
    }

    public void inject(final PurpleManagerConnectActivity activity) {
        activity.preferences = preferences;
    }

    public void inject(final LoginFragment fragment) {
        fragment.preferences = preferences;
        fragment.backendApi = backendApi;
    }

    public void inject(final AccountListFragment fragment) {
        fragment.backendApi = backendApi;
    }

    public void inject(final IssueVersionsFragment fragment) {
        fragment.preferences = preferences;
        fragment.urlBuilder = urlBuilder;
        fragment.contentPackageManager = contentManager;
        fragment.previewKioskApi = previewKioskApi;
        fragment.backendApi = backendApi;
    }
}
