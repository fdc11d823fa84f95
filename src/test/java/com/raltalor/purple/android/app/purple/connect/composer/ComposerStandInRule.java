package com.raltalor.purple.android.app.purple.connect.composer;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * The Composer stand-in (stubs/composer) for tests: started on a free port of 127.0.0.1 under a
 * name of its own, announced over Bonjour there, and stopped afterwards.
 */
public class ComposerStandInRule extends ExternalResource {

    public final String name = "Composer Test " + UUID.randomUUID().toString().substring(0, 8);

    public int port;

    private Process process;

    @Override
    protected void before() throws Throwable {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        final File log = File.createTempFile("composer", ".log");
        log.deleteOnExit();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "stubs/composer/ComposerStandIn.java", String.valueOf(port), "stubs/composer/data", "127.0.0.1", name)
                .redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 300; i++) {
            if (new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("Composer stand-in on")) {
                return;
            }
            if (!process.isAlive()) {
                throw new IllegalStateException("Composer stand-in did not start, see " + log);
            }
            Thread.sleep(100);
        }
    }

    @Override
    protected void after() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
