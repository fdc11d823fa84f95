/*
 * Checks, under Robolectric, that ActionUrlHandlers.handle sends a tel URI to an outside activity
 * and reports the app's own purple scheme URI as not handled. A fake ActionContext records every
 * intent it is asked to start instead of starting it, and hands out the Robolectric application as
 * its Context.
 */
package com.raltalor.purple.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.raltalor.purple.android.kiosk.purple.action.ActionContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionUrlHandlersTest {

    @Test
    public void outsideUrisStartTheirActivityAndAppUrisAreLeft() {
        final List<Intent> started = new ArrayList<>();
        final ActionContext context = new ActionContext() {
            @Override
            public void startActivityWith(final Intent intent) {
                started.add(intent);
            }

            @Override
            public Context getContext() {
                return RuntimeEnvironment.getApplication();
            }
        };
        ActionUrlHandlers.initialize();

        assertTrue(ActionUrlHandlers.handle(context, Uri.parse("tel:+49301234")));
        assertFalse(ActionUrlHandlers.handle(context, Uri.parse("purple://kiosk/open")));

        // Exactly one recorded intent shows that the purple URI started nothing; the dial action
        // with the unchanged tel data shows the number is passed on as given.
        assertEquals(1, started.size());
        assertEquals(Intent.ACTION_DIAL, started.get(0).getAction());
        assertEquals("tel:+49301234", started.get(0).getDataString());
    }
}
