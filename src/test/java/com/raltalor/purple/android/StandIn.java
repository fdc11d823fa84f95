package com.raltalor.purple.android;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * A JDK-only stand-in from stubs/ run as its own process for tests: started with its source file,
 * port, data dir and further arguments (on the test class path), output in a temp log; stop() ends it
 * and waits until it has ended, so the next test finds the port free.
 */
public final class StandIn {

    private final Process process;

    private final File log;

    private StandIn(final Process process, final File log) {
        this.process = process;
        this.log = log;
    }

    /**
     * Starts the stand-in and waits up to 30 s until it is ready; fails when it ends before.
     */
    public static StandIn start(final String sourceFile, final int port, final String dataDir,
                                final Predicate<StandIn> ready, final String... extra) throws IOException, InterruptedException {
        final File log = File.createTempFile(new File(sourceFile).getName().replace(".java", ""), ".log");
        log.deleteOnExit();
        final List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path"), sourceFile, String.valueOf(port), dataDir));
        command.addAll(Arrays.asList(extra));
        final StandIn standIn = new StandIn(
                new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start(), log);
        for (int i = 0; i < 300 && !ready.test(standIn); i++) {
            if (!standIn.process.isAlive()) {
                throw new IllegalStateException(sourceFile + " did not start, see " + log);
            }
            Thread.sleep(100);
        }
        return standIn;
    }

    public void stop() {
        process.destroy();
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Whether the stand-in has written the text to its log.
     */
    public boolean logged(final String text) {
        try {
            return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains(text);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Whether a GET of the URL answers with the status.
     */
    public static boolean answers(final String url, final int status) {
        try {
            final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(500);
            try {
                return connection.getResponseCode() == status;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }
}
