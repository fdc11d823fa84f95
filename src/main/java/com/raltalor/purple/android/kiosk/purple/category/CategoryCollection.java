package com.raltalor.purple.android.kiosk.purple.category;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The categories of the app, read from the app resource categories.xml:
 * {@code <categories><category id=".." tags=".."/>*</categories>}.
 */
@Root(name = "categories", strict = false)
public class CategoryCollection {

    @ElementList(entry = "category", inline = true, required = false)
    private List<Category> categories = new ArrayList<>();

    public Collection<Category> getCategories() {
        return categories;
    }

    /**
     * Null when no category has the identifier.
     */
    public Category findCategory(final String identifier) {
        for (final Category category : categories) {
            if (category.getIdentifier().equals(identifier)) {
                return category;
            }
        }
        return null;
    }
}
