package com.raltalor.purple.android.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;

import com.raltalor.purple.android.kiosk.purple.action.ActionContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens URIs that lead out of the app (web pages, phone numbers, e-mail addresses) through an
 * {@link ActionContext}, e.g. the screen that received them. {@link #initialize()} installs the
 * handlers once; {@link #handle(ActionContext, Uri)} tries them in order.
 */
public final class ActionUrlHandlers {

    private static final Logger LOG = LoggerFactory.getLogger(ActionUrlHandlers.class);

    private static final List<UriHandler> HANDLERS = new CopyOnWriteArrayList<>();

    private ActionUrlHandlers() {
    }

    public static synchronized void initialize() {
        if (!HANDLERS.isEmpty()) {
            return;
        }
        HANDLERS.add((context, uri) -> ActionUrlHandler.PATTERN_WEB_URL.matcher(uri.toString()).matches()
                && start(context, new Intent(Intent.ACTION_VIEW, uri)));
        HANDLERS.add((context, uri) -> ActionUrlHandler.PATTERN_TEL_URL.matcher(uri.toString()).matches()
                && start(context, new Intent(Intent.ACTION_DIAL, uri)));
        HANDLERS.add((context, uri) -> MailTo.isMailTo(uri.toString())
                && start(context, new Intent(Intent.ACTION_SENDTO, uri)));
    }

    /**
     * @return true if a handler started an activity for the URI
     */
    public static boolean handle(final ActionContext context, final Uri uri) {
        for (final UriHandler handler : HANDLERS) {
            if (handler.handle(context, uri)) {
                return true;
            }
        }
        return false;
    }

    private static boolean start(final ActionContext context, final Intent intent) {
        try {
            context.startActivityWith(intent);
            return true;
        } catch (final ActivityNotFoundException e) {
            LOG.warn("No activity for {}: {}", intent.getAction(), e.getMessage());
            return false;
        }
    }

    private interface UriHandler {
        boolean handle(ActionContext context, Uri uri);
    }
}
