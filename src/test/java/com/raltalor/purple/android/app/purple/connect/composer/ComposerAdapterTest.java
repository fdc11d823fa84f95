/*
 * Feeds ComposerAdapter three resolved services the way discovery does, removing each wrapper
 * before adding it, then binds row 1 and checks its text. "Studio A" comes twice, on ports 8091
 * and 8093. The count of 2 shows that the second removal matched the earlier wrapper, though it
 * wraps a different ServiceInfo. The row text "Studio A (Autumn)" shows that the later record
 * replaced it and was appended after Studio B.
 */
package com.raltalor.purple.android.app.purple.connect.composer;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.jmdns.ServiceInfo;

import static org.junit.Assert.assertEquals;

/**
 * The composer list as discovery reports services: a service resolved again replaces its row, a
 * new one adds a row.
 */
@RunWith(RobolectricTestRunner.class)
public class ComposerAdapterTest {

    private static final String TYPE = "_purple-composer._tcp.local.";

    @Test
    public void aServiceFoundAgainKeepsOneRow() {
        final ComposerAdapter adapter = new ComposerAdapter(RuntimeEnvironment.getApplication());

        for (final ServiceInfo serviceInfo : new ServiceInfo[]{
                ServiceInfo.create(TYPE, "Studio A", 8091, "project=Spring"),
                ServiceInfo.create(TYPE, "Studio B", 8092, "project=Summer"),
                ServiceInfo.create(TYPE, "Studio A", 8093, "project=Autumn")}) {
            final ServiceInfoWrapper wrapper = new ServiceInfoWrapper(serviceInfo);
            // Remove-then-add is what keeps one row per service here; an add on its own would not
            // take the old row out.
            adapter.removeWrapper(wrapper);
            adapter.addWrapper(wrapper);
        }

        // The holder's itemView is a TextView, and binding position 1 fills it with the second
        // row.
        final ComposerAdapter.ServiceInfoViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(2, adapter.getItemCount());
        assertEquals("Studio A (Autumn)", ((TextView) holder.itemView).getText().toString());
    }
}
