package com.raltalor.purple.android.app.purple.connect.manager.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A publication of an account at the manager backend; it holds issues.
 */
@Root(name = "publication", strict = false)
public class Publication {

    @Attribute(name = "id")
    String id;

    @Attribute(name = "name", required = false)
    String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
