/*
 * OkHttp interceptor that reads PurpleAppState's parameters anew for each request, so later
 * changes reach the next call, and sets each one on the URL query.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.app.purple.PurpleAppState;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Adds the app's parameters (see PurpleAppState) to the query of every backend request.
 */
public class ApiInterceptor implements Interceptor {

    private final PurpleAppState purpleAppState;

    public ApiInterceptor(final PurpleAppState purpleAppState) {
        this.purpleAppState = purpleAppState;
    }

    @Override
    public Response intercept(final Chain chain) throws IOException {
        final HttpUrl.Builder url = chain.request().url().newBuilder();
        for (final Map.Entry<String, String> parameter : purpleAppState.getParameters().entrySet()) {
            // setQueryParameter replaces earlier values of the same name, so ?lang=en becomes
            // ?lang=de when the state holds lang=de.
            url.setQueryParameter(parameter.getKey(), parameter.getValue());
        }
        return chain.proceed(chain.request().newBuilder().url(url.build()).build());
    }
}
