package com.raltalor.purple.android.app.purple.connect.manager;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import retrofit2.Retrofit;

/**
 * The manager backend stand-in (stubs/manager-backend) on 127.0.0.1:8090, where the app's
 * manager_api_base_url points: uses the one running there, else starts its own there and stops it
 * afterwards.
 * retrofit() is the app's Retrofit (ManagerConnectModule) on it.
 */
public class ManagerBackendRule extends ExternalResource {

    private static final int DEFAULT_PORT = 8090;

    private Process process;

    private int port;

    @Override
    protected void before() throws Throwable {
        if (answers(DEFAULT_PORT)) {
            port = DEFAULT_PORT;
            return;
        }
        port = DEFAULT_PORT;
        final File log = File.createTempFile("manager-backend", ".log");
        log.deleteOnExit();
        process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/manager-backend/ManagerBackend.java", String.valueOf(port), "stubs/manager-backend/data")
                .redirectErrorStream(true).redirectOutput(log).start();
        for (int i = 0; i < 300 && !answers(port); i++) {
            if (!process.isAlive()) {
                throw new IllegalStateException("Manager backend stand-in did not start, see " + log);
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

    public Retrofit retrofit() {
        return ManagerConnectModule.createRetrofit("http://127.0.0.1:" + port + "/");
    }

    /**
     * A call without a session answers 401 once the stand-in is up.
     */
    private static boolean answers(final int port) {
        try {
            final HttpURLConnection connection =
                    (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/account/list").openConnection();
            connection.setConnectTimeout(500);
            try {
                return connection.getResponseCode() == 401;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }
}
