package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.StandIn;

import org.junit.rules.ExternalResource;

import retrofit2.Retrofit;

/**
 * The manager backend stand-in (stubs/manager-backend) on 127.0.0.1:8090, where the app's
 * manager_api_base_url points: uses the one running there, else starts its own there and stops it
 * afterwards.
 * retrofit() is the app's Retrofit (ManagerConnectModule) on it.
 */
public class ManagerBackendRule extends ExternalResource {

    private static final int PORT = 8090;

    /**
     * A call without a session answers 401 once the stand-in is up.
     */
    private static final String ANSWERS_401 = "http://127.0.0.1:" + PORT + "/account/list";

    private StandIn backend;

    @Override
    protected void before() throws Throwable {
        if (!StandIn.answers(ANSWERS_401, 401)) {
            backend = StandIn.start("stubs/manager-backend/ManagerBackend.java", PORT, "stubs/manager-backend/data",
                    standIn -> StandIn.answers(ANSWERS_401, 401));
        }
    }

    @Override
    protected void after() {
        if (backend != null) {
            backend.stop();
        }
    }

    public Retrofit retrofit() {
        return ManagerConnectModule.createRetrofit("http://127.0.0.1:" + PORT + "/");
    }
}
