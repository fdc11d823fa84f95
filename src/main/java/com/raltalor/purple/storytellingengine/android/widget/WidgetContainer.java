package com.raltalor.purple.storytellingengine.android.widget;

import com.raltalor.purple.storytellingengine.android.widget.style.WidgetStyle;

import java.util.List;

/**
 * What the stage XML gives every element that holds or is a widget: a stage, a scene or a widget.
 */
public interface WidgetContainer {

    String getId();

    void setId(String id);

    void setAlias(String alias);

    void setName(String name);

    void setX(int x);

    void setY(int y);

    void setZ(int z);

    void setHeight(int height);

    void setWidth(int width);

    void setContentsHeight(int contentsHeight);

    void setContentsWidth(int contentsWidth);

    void setLayoutMode(LayoutMode layoutMode);

    /**
     * The events of the container; the list is its own and may be added to.
     */
    List<WidgetEvent> getEvents();

    void setStyle(WidgetStyle style);
}
