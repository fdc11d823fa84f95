package com.raltalor.purple.android.kiosk.purple.category;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A category the user may choose: its tags narrow the kiosk to the matching issues.
 */
@Root(name = "category", strict = false)
public class Category {

    @Attribute(name = "id")
    private String identifier;

    @Attribute(name = "tags", required = false)
    private String tags;

    public String getIdentifier() {
        return identifier;
    }

    public String getTags() {
        return tags;
    }
}
