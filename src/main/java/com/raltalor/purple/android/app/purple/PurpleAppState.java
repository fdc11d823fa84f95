package com.raltalor.purple.android.app.purple;

import android.app.Application;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.raltalor.purple.android.app.AppPreferences;
import com.raltalor.purple.android.kiosk.KioskConfig;
import com.raltalor.purple.android.kiosk.purple.KioskConfigurationManager;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Who is asking the backend: the app's package and version and the platform. Every backend
 * request carries them as query parameters (see ApiInterceptor), and so do the image URLs built
 * here.
 */
public class PurpleAppState {

    public static final String PARAM_APP_ID = "app_id";
    public static final String PARAM_APP_VERSION = "app_version";
    public static final String PARAM_PLATFORM = "platform";

    private final Map<String, String> parameters;

    public PurpleAppState(final Application application, final KioskConfig kioskConfig,
                          final AppPreferences appPreferences, final KioskConfigurationManager kioskConfiguration) {
        final Map<String, String> map = new LinkedHashMap<>();
        map.put(PARAM_APP_ID, application.getPackageName());
        map.put(PARAM_APP_VERSION, versionName(application));
        map.put(PARAM_PLATFORM, "android");
        this.parameters = Collections.unmodifiableMap(map);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * A builder for the URL with the app's parameters added.
     */
    public Uri.Builder newUriBuilder(final String url) {
        final Uri.Builder builder = Uri.parse(url).buildUpon();
        for (final Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.appendQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return builder;
    }

    private static String versionName(final Application application) {
        try {
            final String name = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (final PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
