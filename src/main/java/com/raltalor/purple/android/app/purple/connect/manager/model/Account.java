package com.raltalor.purple.android.app.purple.connect.manager.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An account of the manager backend that the logged-in user may see; it owns publications.
 */
@Root(name = "account", strict = false)
public class Account {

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
