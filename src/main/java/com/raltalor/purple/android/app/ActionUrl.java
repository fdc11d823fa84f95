package com.raltalor.purple.android.app;

import android.net.Uri;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An action URL as handed to the {@link ActionUrlHandler}s: the parsed URI plus named parameters.
 * The parameters are the query parameters of a hierarchical URI (the first value of each name),
 * overlaid by the parameters the caller passed along (e.g. the "label" of a menu entry). Opaque
 * URIs such as {@code mailto:}, {@code tel:} or {@code pkapp:action/...} have no query
 * parameters.
 */
public final class ActionUrl {

    private final Uri uri;
    private final Map<String, String> parameters;

    public ActionUrl(final Uri uri, final Map<String, String> parameters) {
        this.uri = uri;
        final Map<String, String> merged = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (final String name : uri.getQueryParameterNames()) {
                merged.put(name, uri.getQueryParameter(name));
            }
        }
        if (parameters != null) {
            merged.putAll(parameters);
        }
        this.parameters = Collections.unmodifiableMap(merged);
    }

    public ActionUrl(final String url, final Map<String, String> parameters) {
        this(Uri.parse(url), parameters);
    }

    public Uri getUri() {
        return uri;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
