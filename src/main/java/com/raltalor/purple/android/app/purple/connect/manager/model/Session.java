package com.raltalor.purple.android.app.purple.connect.manager.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A login at the manager backend; its id goes with every further call as "sessionID".
 */
@Root(name = "session", strict = false)
public class Session {

    @Attribute(name = "id")
    String id;

    public String getId() {
        return id;
    }
}
