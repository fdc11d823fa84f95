/*
 * Checks the order in which ActionUrlManagerImpl asks its handlers and how it reports the result.
 * Each test handler records its name and the URL's label parameter in the shared asked list, then
 * returns a fixed answer. The list therefore shows which handlers ran and in what order.
 */
package com.raltalor.purple.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionUrlManagerImplTest {

    private final List<String> asked = new ArrayList<>();

    private ActionUrlHandler handler(final String name, final boolean handles) {
        return actionUrl -> {
            asked.add(name + ":" + actionUrl.getParameters().get("label"));
            return handles;
        };
    }

    @Test
    public void latestHandlerIsAskedFirstAndTheFirstThatHandlesWins() {
        final ActionUrlManagerImpl manager = new ActionUrlManagerImpl();
        manager.addActionUrlHandler(handler("app", true));
        manager.addActionUrlHandler(handler("kiosk", true));
        manager.addActionUrlHandler(handler("screen", false));

        assertTrue(manager.handleActionUrl("purple://app/bookmarks/open", Collections.singletonMap("label", "L")));
        // The handlers were added as app, kiosk, screen but asked as screen, then kiosk: the last
        // one added runs first, and kiosk's true ends the search before app is asked.
        assertEquals(List.of("screen:L", "kiosk:L"), asked);
    }

    @Test
    public void unhandledAndRemovedHandlers() {
        final ActionUrlManagerImpl manager = new ActionUrlManagerImpl();
        final ActionUrlHandler handling = handler("handling", true);
        manager.addActionUrlHandler(handler("other", false));
        manager.addActionUrlHandler(handling);
        manager.removeActionUrlHandler(handling);

        assertFalse(manager.handleActionUrl("purple://kiosk/open"));
        assertFalse(manager.handleActionUrl(null));
        // Only other was asked, with a null label from the URL that has no parameters: the removed
        // handler is gone, and the null URL reached no handler.
        assertEquals(List.of("other:null"), asked);
    }
}
