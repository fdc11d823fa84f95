/*
 * Checks that MetadataManagerImpl merges its listeners' maps into one, with a later-registered
 * listener winning on a shared key, and that removing every listener leaves an empty map.
 */
package com.raltalor.purple.android.app.metadata;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class MetadataManagerImplTest {

    /**
     * Wraps a fixed map as a listener whose two methods both read that same map.
     */
    private static MetadataManager.MetadataListener listener(final Map<String, String> metadata) {
        return new MetadataManager.MetadataListener() {
            @Override
            public Map<String, String> getMetadata() {
                return metadata;
            }

            @Override
            public String getMetadataValue(final String key) {
                return metadata.get(key);
            }
        };
    }

    @Test
    public void mergesRegisteredListenersLaterOnesWinning() {
        final MetadataManagerImpl manager = new MetadataManagerImpl();
        final MetadataManager.MetadataListener login = listener(Map.of("entitlement_login_mode", "login", "a", "1"));
        final MetadataManager.MetadataListener relogin = listener(Map.of("entitlement_login_mode", "relogin"));
        manager.addMetadataListener(login);
        manager.addMetadataListener(relogin);

        // relogin, added second, overrides the login mode, while a, held only by login, is kept.
        assertEquals(Map.of("entitlement_login_mode", "relogin", "a", "1"), manager.getMetadata());

        manager.removeMetadataListener(relogin);
        manager.removeMetadataListener(login);
        // Removal in reverse order of adding still leaves nothing behind.
        assertEquals(Collections.emptyMap(), manager.getMetadata());
    }
}
