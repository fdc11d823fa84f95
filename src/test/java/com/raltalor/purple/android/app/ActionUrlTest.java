/*
 * Checks how ActionUrl splits a URL string into a URI plus a parameter map merged with the
 * caller's map, and how ActionUrlHandler's regular-expression patterns accept or reject URLs; each
 * test builds its inputs inline, so the tests share no state.
 */
package com.raltalor.purple.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.regex.Matcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionUrlTest {

    @Test
    public void queryParametersAreOverlaidByTheCallersParameters() {
        // Both the query and the caller's map carry label: the map's Menu replaces the query's
        // Query, while title_bar, found only in the query, survives as false.
        final ActionUrl url = new ActionUrl("purple://app/resource/dynamic/a/index.html?label=Query&title_bar=false",
                Collections.singletonMap("label", "Menu"));

        assertEquals("/resource/dynamic/a/index.html", url.getUri().getPath());
        assertEquals("Menu", url.getParameters().get("label"));
        assertEquals("false", url.getParameters().get("title_bar"));
    }

    @Test
    public void opaqueUrlsHaveOnlyTheCallersParameters() {
        // A mailto URI is opaque, so its subject query is not parsed into parameters and only the
        // caller's label remains.
        final ActionUrl url = new ActionUrl("mailto:info@example.com?subject=Hi", Collections.singletonMap("label", "Mail"));

        assertEquals("mailto", url.getUri().getScheme());
        assertEquals(Collections.singletonMap("label", "Mail"), url.getParameters());
    }

    @Test
    public void patternsMatchTheWholeUrlIgnoringCase() {
        // matches(), not find(), is used, so a pattern must cover the whole string; the upper-case
        // scheme still matches, and group 1 captures pub-7 between publication/ and /open.
        final Matcher publication = ActionUrlHandler.PATTERN_OPEN_PUBLICATION.matcher("PURPLE://kiosk/publication/pub-7/open?x=1");
        assertTrue(publication.matches());
        assertEquals("pub-7", publication.group(1));

        assertTrue(ActionUrlHandler.PATTERN_KIOSK_ENTITLEMENT_LOGIN.matcher("purple://kiosk/entitlement/login?token=t").matches());
        // The login screen's own menu URL is not a login callback.
        assertFalse(ActionUrlHandler.PATTERN_KIOSK_ENTITLEMENT_LOGIN.matcher("purple://kiosk/entitlement/login/open").matches());
        // Fails because the purple URL sits inside an https URL's path and the whole string must
        // match from its start.
        assertFalse(ActionUrlHandler.PATTERN_OPEN_BOOKMARKS.matcher("https://example.com/purple://app/bookmarks/open").matches());
    }
}
