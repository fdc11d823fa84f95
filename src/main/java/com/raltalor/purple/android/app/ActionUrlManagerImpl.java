package com.raltalor.purple.android.app;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Asks the registered handlers in turn, the most recently added first, until one handles the
 * URL. Screens register in onResume, after the app-wide handler that registers at start, so the
 * screen in front gets the first say. Adding a registered handler again has no effect.
 */
public class ActionUrlManagerImpl implements ActionUrlManager {

    private static final Logger LOG = LoggerFactory.getLogger(ActionUrlManagerImpl.class);

    private final List<ActionUrlHandler> handlers = new CopyOnWriteArrayList<>();

    @Override
    public void addActionUrlHandler(final ActionUrlHandler handler) {
        synchronized (handlers) {
            if (!handlers.contains(handler)) {
                handlers.add(0, handler);
            }
        }
    }

    @Override
    public void removeActionUrlHandler(final ActionUrlHandler handler) {
        handlers.remove(handler);
    }

    @Override
    public boolean handleActionUrl(final String url) {
        return handleActionUrl(url, Collections.<String, String>emptyMap());
    }

    @Override
    public boolean handleActionUrl(final String url, final Map<String, String> parameters) {
        // Callers pass optional URLs straight through (e.g. a missing success_url after login).
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final ActionUrl actionUrl = new ActionUrl(url, parameters);
        // The list is copy-on-write, so handlers may register or unregister while handling.
        for (final ActionUrlHandler handler : handlers) {
            if (handler.handleActionUrl(actionUrl)) {
                return true;
            }
        }
        // The query may carry login credentials, so it is left out of the log.
        LOG.warn("No handler for action url {}", actionUrl.getUri().buildUpon().clearQuery().build());
        return false;
    }
}
