package com.raltalor.purple.android.app;

import java.util.Map;

/**
 * Keeps the registered {@link ActionUrlHandler}s and hands action URLs to them.
 *
 * @see ActionUrlManagerImpl
 */
public interface ActionUrlManager {

    void addActionUrlHandler(ActionUrlHandler handler);

    void removeActionUrlHandler(ActionUrlHandler handler);

    /**
     * @return true if a handler consumed the URL
     */
    boolean handleActionUrl(String url);

    /**
     * @param parameters extra parameters the handlers read through {@link ActionUrl#getParameters()}
     * @return true if a handler consumed the URL
     */
    boolean handleActionUrl(String url, Map<String, String> parameters);
}
