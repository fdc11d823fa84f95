package com.raltalor.purple.android.app.purple.connect.composer;

import com.raltalor.purple.android.StandIn;

import org.junit.rules.ExternalResource;

import java.util.UUID;

/**
 * The Composer stand-in (stubs/composer) for tests: started on a free port of 127.0.0.1 under a
 * name of its own, announced over Bonjour there, and stopped afterwards.
 */
public class ComposerStandInRule extends ExternalResource {

    public final String name = "Composer Test " + UUID.randomUUID().toString().substring(0, 8);

    public int port;

    private StandIn composer;

    @Override
    protected void before() throws Throwable {
        port = StandIn.freePort();
        composer = StandIn.start("stubs/composer/ComposerStandIn.java", port, "stubs/composer/data",
                standIn -> standIn.logged("Composer stand-in on"), "127.0.0.1", name);
    }

    @Override
    protected void after() {
        if (composer != null) {
            composer.stop();
        }
    }
}
